/*
 * Carries one cart item: a game entry with its price, duration, add-on and extra flags, and its
 * boards. Gson fills the fields from the named JSON keys, and the class is Parcelable so items can
 * pass between Android components. The Parcel constructor reads back exactly what writeToParcel
 * wrote, field by field in the same order. That includes gameCode and totalSaleAmount, which this
 * class inherits from SportsPoolCartData.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CartData extends SportsPoolCartData implements Parcelable {

    @SerializedName("itemId")
    public String itemId;

    @SerializedName("gameName")
    public String gameName;

    @SerializedName("provider")
    public String provider;

    @SerializedName("revision")
    public int revision;

    @SerializedName("duration")
    public int duration;

    @SerializedName("price")
    public float price;

    @SerializedName("addonPlayed")
    public boolean addonPlayed;

    @SerializedName("extraPlayed")
    public boolean extraPlayed;

    @SerializedName("createdDate")
    public String createdDate;

    @SerializedName("boards")
    public ArrayList<BoardData> boards;

    public CartData() {
    }

    /**
     * Read order must match writeToParcel exactly; a new field has to go in at the same place in
     * both methods, or every later value is read from the wrong bytes.
     */
    protected CartData(Parcel in) {
        itemId = in.readString();
        gameName = in.readString();
        provider = in.readString();
        revision = in.readInt();
        duration = in.readInt();
        price = in.readFloat();
        // Booleans travel as one byte each, 1 for true and 0 for false; any non-zero byte reads as
        // true.
        addonPlayed = in.readByte() != 0;
        extraPlayed = in.readByte() != 0;
        createdDate = in.readString();
        // Boards are rebuilt through BoardData.CREATOR, matching writeTypedList on the writing
        // side.
        boards = in.createTypedArrayList(BoardData.CREATOR);
        gameCode = in.readString();
        totalSaleAmount = in.readDouble();
    }

    public static final Creator<CartData> CREATOR = new Creator<CartData>() {
        @Override
        public CartData createFromParcel(Parcel in) {
            return new CartData(in);
        }

        @Override
        public CartData[] newArray(int size) {
            return new CartData[size];
        }
    };

    public String getGameName() {
        // Falls back to the inherited gameCode when no gameName was set, so an item that carries
        // only a code still yields a name.
        return gameName != null ? gameName : gameCode;
    }

    public int getRevision() {
        return revision;
    }

    public int getDuration() {
        return duration;
    }

    public float getPrice() {
        return price;
    }

    public ArrayList<BoardData> getBoards() {
        return boards;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(gameName);
        dest.writeString(provider);
        dest.writeInt(revision);
        dest.writeInt(duration);
        dest.writeFloat(price);
        dest.writeByte((byte) (addonPlayed ? 1 : 0));
        dest.writeByte((byte) (extraPlayed ? 1 : 0));
        dest.writeString(createdDate);
        dest.writeTypedList(boards);
        dest.writeString(gameCode);
        dest.writeDouble(totalSaleAmount);
    }
}
