/*
 * Response for saved tickets: a code, a message and a list of Datum, each with an id, a game name
 * and its TicketData entries. SavedTicketsAdapter shows one row per Datum, and
 * SavedTicketDialogAdapter reads the first TicketData of one. Both lists start empty when their
 * keys are absent.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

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

        @SerializedName("gameName")
        private String gameName;

        @SerializedName("ticketData")
        private ArrayList<TicketData> ticketData = new ArrayList<>();

        public int getId() {
            return id;
        }

        public String getGameName() {
            return gameName;
        }

        public ArrayList<TicketData> getTicketData() {
            return ticketData;
        }
    }
}
