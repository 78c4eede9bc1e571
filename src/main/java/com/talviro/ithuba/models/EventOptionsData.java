package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A sports pool event (match or race) of a ticket with the options played on it. */
public class EventOptionsData {

    @SerializedName("eventId")
    private int eventId;

    @SerializedName("eventName")
    private String eventName;

    @SerializedName("homeTeamName")
    private String homeTeamName;

    @SerializedName("awayTeamName")
    private String awayTeamName;

    @SerializedName("options")
    private List<Options> options;

    public int getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }

    public List<Options> getOptions() {
        return options;
    }

    public static class Options {

        @SerializedName("id")
        private int id;

        @SerializedName("code")
        private String code;

        @SerializedName("name")
        private String name;

        @SerializedName("displayName")
        private String displayName;

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
