/*
 * Gson request body for saving one game's cart entry: player, session, device and a CartData list
 * under "cartdata".
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CartSaveRequest {
    public CartSaveRequest() {
    }

    @SerializedName("gameName")
    public String gameName;
    @SerializedName("playerId")
    public String playerId;
    @SerializedName("itemId")
    public String itemId;
    @SerializedName("device")
    public String device;

    @SerializedName("userAgent")
    public String userAgent = "";
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("gameId")
    public String gameId;

    /**
     * Starts empty, so Gson sends [] rather than dropping the key.
     */
    @SerializedName("cartdata")
    public List<CartData> cartData = new ArrayList<>();

}
