/*
 * Describes one ticket entry: its game, revision, duration, price, add-on and extra flags, and its
 * boards. Gson reads it from JSON, and it is Parcelable, with the Parcel constructor reading the
 * seven fields in exactly the order writeToParcel writes them. SavedTicketDialogAdapter takes its
 * boards and game name to list the boards of a saved ticket.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TicketData implements Parcelable {

    @SerializedName("gameName")
    public String gameName;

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

    // sent as "boards" when a ticket is saved (TicketAPIUtils reads them so); ticket details name them "boardsItems"
    @SerializedName(value = "boards", alternate = "boardsItems")
    public ArrayList<BoardData> boardsItems = new ArrayList<>();

    public TicketData() {
    }

    /**
     * Reordering these reads without the same change in writeToParcel would shift every later
     * field; each boolean is a single byte, where any non-zero value means true.
     */
    protected TicketData(Parcel in) {
        gameName = in.readString();
        revision = in.readInt();
        duration = in.readInt();
        price = in.readFloat();
        addonPlayed = in.readByte() != 0;
        extraPlayed = in.readByte() != 0;
        // A boards list that was written as null comes back as null here, not as the empty list
        // the field starts with.
        boardsItems = in.createTypedArrayList(BoardData.CREATOR);
    }

    public static final Creator<TicketData> CREATOR = new Creator<TicketData>() {
        @Override
        public TicketData createFromParcel(Parcel in) {
            return new TicketData(in);
        }

        @Override
        public TicketData[] newArray(int size) {
            return new TicketData[size];
        }
    };

    public String getGameName() {
        return gameName;
    }

    public int getDuration() {
        return duration;
    }

    public float getPrice() {
        return price;
    }

    public ArrayList<BoardData> getBoardsItems() {
        return boardsItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gameName);
        dest.writeInt(revision);
        dest.writeInt(duration);
        dest.writeFloat(price);
        dest.writeByte((byte) (addonPlayed ? 1 : 0));
        dest.writeByte((byte) (extraPlayed ? 1 : 0));
        dest.writeTypedList(boardsItems);
    }
}
