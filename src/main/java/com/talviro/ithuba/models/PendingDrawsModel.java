/*
 * Response for pending draws: a code and a list of DrawData. Each entry gives the game, the ticket
 * number, a reference id, how many draws it covers, and its draw date as a number. Values are
 * read-only after Gson fills them, and data stays null when the key is missing.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PendingDrawsModel {

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private ArrayList<DrawData> data;

    public int getCode() {
        return code;
    }

    public ArrayList<DrawData> getData() {
        return data;
    }

    public static class DrawData {

        @SerializedName("gameName")
        private String gameName;

        @SerializedName("ticketNumber")
        private String ticketNumber;

        @SerializedName("weaverRefId")
        private long weaverRefId;

        @SerializedName("numberOfDraws")
        private int numberOfDraws;

        @SerializedName("drawDate")
        private long drawDate;

        public String getGameName() {
            return gameName;
        }

        public String getTicketNumber() {
            return ticketNumber;
        }

        public long getWeaverRefId() {
            return weaverRefId;
        }

        public int getNumberOfDraws() {
            return numberOfDraws;
        }

        public long getDrawDate() {
            return drawDate;
        }
    }
}
