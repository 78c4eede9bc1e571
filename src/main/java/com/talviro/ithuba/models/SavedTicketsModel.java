package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The tickets the player saved to play later. */
public class SavedTicketsModel {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<Datum> data = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {

        @SerializedName("id")
        private int id;

        @SerializedName("playerId")
        private int playerId;

        @SerializedName("gameName")
        private String gameName;

        @SerializedName("status")
        private String status;

        /** Save time, in milliseconds. */
        @SerializedName("saveTime")
        private long saveTime;

        @SerializedName("ticketData")
        private ArrayList<TicketData> ticketData = new ArrayList<>();

        public int getId() {
            return id;
        }

        public int getPlayerId() {
            return playerId;
        }

        public String getGameName() {
            return gameName;
        }

        public String getStatus() {
            return status;
        }

        public long getSaveTime() {
            return saveTime;
        }

        public ArrayList<TicketData> getTicketData() {
            return ticketData;
        }
    }
}
