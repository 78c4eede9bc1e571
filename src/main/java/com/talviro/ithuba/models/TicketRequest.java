/*
 * A request body mapped by Gson. @SerializedName fixes each JSON key, and @Expose marks the fields
 * kept when Gson excludes unannotated ones.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TicketRequest {
    @SerializedName("playerId")
    @Expose
    public int playerId;
    @SerializedName("gameName")
    @Expose
    public String gameName;
    @SerializedName("ticketData")
    @Expose
    public List<TicketData> ticketData = new ArrayList<>();
    @SerializedName("sessionId")
    @Expose
    public String sessionId;
}
