/*
 * Read-only response model that Gson fills from errorCode, errorMsg and games; getGames returns
 * the array itself, which stays null when the key is absent.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

public class EasyWinGames {

    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("errorMsg")
    private String errorMsg;

    @SerializedName("games")
    private Games[] games;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Games[] getGames() {
        return games;
    }
}
