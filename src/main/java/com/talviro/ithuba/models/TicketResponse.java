/*
 * A Gson-mapped reply made of code, message and a nested data object, with every key fixed by
 * @SerializedName.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TicketResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    /**
     * A non-static, package-private inner class holding the game name, ticket entries, id,
     * playerId, status and the two long values lastUpdationTime and saveTime.
     */
    class Data  {
        @SerializedName("gameName")
        public String gameName;
        @SerializedName("ticketData")
        public List<TicketData> ticketData;
        @SerializedName("lastUpdationTime")
        public long lastUpdationTime;
        @SerializedName("id")
        public int id;
        @SerializedName("playerId")
        public int playerId;
        @SerializedName("saveTime")
        public long saveTime;
        @SerializedName("status")
        public String status;
    }


    @SerializedName("data")
    public Data data;
}
