package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The player's tickets whose draws are still to come. */
public class PendingDrawsModel {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<DrawData> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<DrawData> getData() {
        return data;
    }

    public static class DrawData {

        @SerializedName("gameName")
        private String gameName;

        @SerializedName("ticketNumber")
        private String ticketNumber;

        /** Id to fetch the ticket's details with (draw games). */
        @SerializedName("weaverRefId")
        private long weaverRefId;

        @SerializedName("numberOfDraws")
        private int numberOfDraws;

        /** Next draw date, in milliseconds. */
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
