/*
 * Gson request body like CartSaveRequest, but with a status and SportsPoolCartData entries under
 * "cartdata".
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CartSaveRequestSP {
    public CartSaveRequestSP() {
    }

    @SerializedName("playerId")
    public String playerId;
    @SerializedName("device")
    public String device;
    @SerializedName("userAgent")
    public String userAgent = "";
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("status")
    public String status;

    /**
     * Starts empty, so it serializes as [] when nothing is added.
     */
    @SerializedName("cartdata")
    public List<SportsPoolCartData> cartData = new ArrayList<>();

}
