/*
 * Holds one saved cart entry: ids, the game, timestamps, a price, the provider and a list of
 * CartData. Gson fills it from the annotated JSON keys, and CartItem's second constructor reads
 * provider and cartdata to decide which rows to build. As a Parcelable its CREATOR rebuilds it
 * through the Parcel constructor.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CartItemData implements Parcelable {
    /**
     * Starts as "" so a missing status key leaves an empty string rather than null.
     */
    @SerializedName("status")
    public String status = "";

    /**
     * Boxed, so a missing JSON key leaves null; the Parcel constructor autoboxes the int it reads.
     */
    @SerializedName("id")
    public Integer id;

    @SerializedName("itemId")
    public String itemId;

    @SerializedName("playerId")
    public Integer playerId;

    @SerializedName("gameName")
    public String gameName;

    @SerializedName("itemAddTime")
    public String itemAddTime;

    @SerializedName("createTime")
    public long createTime;

    @SerializedName("purchaseInitiateTime")
    public String purchaseInitiateTime;

    @SerializedName("lastUpdateTime")
    public String lastUpdateTime;

    @SerializedName("gamePrice")
    public double gamePrice;

    /**
     * Compared with "IGT", ignoring case, in CartItem to choose board rows or a sports pool body,
     * so it must be non-null before a CartItem is built from this object.
     */
    @SerializedName("provider")
    public String provider;

    /**
     * Defaults to an empty list, so a CartItem built from data without this key loops zero times
     * instead of failing.
     */
    @SerializedName("cartdata")
    public List<CartData> cartdata = new ArrayList<>();

    /**
     * Reads in a fixed order that ends with the CartData list rebuilt through CartData.CREATOR, so
     * data written for it must follow the same order and types.
     */
    protected CartItemData(Parcel in) {
        id = in.readInt();
        itemId = in.readString();
        playerId = in.readInt();
        gameName = in.readString();
        itemAddTime = in.readString();
        purchaseInitiateTime = in.readString();
        lastUpdateTime = in.readString();
        gamePrice = in.readDouble();
        provider = in.readString();
        cartdata = in.createTypedArrayList(CartData.CREATOR);
    }

    public CartItemData() {
    }

    public List<CartData> getCartdata() {
        return cartdata;
    }

    public void setCartdata(List<CartData> cartdata) {
        this.cartdata = cartdata;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getItemAddTime() {
        return itemAddTime;
    }

    public void setItemAddTime(String itemAddTime) {
        this.itemAddTime = itemAddTime;
    }

    public String getPurchaseInitiateTime() {
        return purchaseInitiateTime;
    }

    public void setPurchaseInitiateTime(String purchaseInitiateTime) {
        this.purchaseInitiateTime = purchaseInitiateTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public double getGamePrice() {
        return gamePrice;
    }

    public void setGamePrice(double gamePrice) {
        this.gamePrice = gamePrice;
    }

    public static final Creator<CartItemData> CREATOR = new Creator<CartItemData>() {
        @Override
        public CartItemData createFromParcel(Parcel in) {
            return new CartItemData(in);
        }

        @Override
        public CartItemData[] newArray(int size) {
            return new CartItemData[size];
        }
    };

    /**
     * Returns the same static CREATOR instance held in the field.
     */
    public static Creator<CartItemData> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
