/*
 * Response of upcoming fixtures keyed by string in a LinkedHashMap, so entries keep the order in
 * which they were parsed. Each Data gives a fixture's list type and its opening, closing and draw
 * dates as text, plus its own ordered map of Matches. Each match has a position, home and away
 * teams, a date and a status. Fields are private and read through getters, and both maps start
 * empty and stay so when the JSON leaves them out.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class SportStakeUpcomingFixturesModel {

    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private LinkedHashMap<String, Data> data = new LinkedHashMap<>();

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public LinkedHashMap<String, Data> getData() {
        return data;
    }

    public static class Data {

        @SerializedName("fixture")
        private String fixture;

        @SerializedName("listType")
        private String listType;

        @SerializedName("openingDate")
        private String openingDate;

        @SerializedName("closingDate")
        private String closingDate;

        @SerializedName("drawDate")
        private String drawDate;

        /**
         * Iterating this map gives matches in the order the JSON listed them, not sorted by key or
         * position.
         */
        @SerializedName("matches")
        private LinkedHashMap<String, Matches> matches = new LinkedHashMap<>();

        public String getFixture() {
            return fixture;
        }

        public String getListType() {
            return listType;
        }

        public String getOpeningDate() {
            return openingDate;
        }

        public String getClosingDate() {
            return closingDate;
        }

        public String getDrawDate() {
            return drawDate;
        }

        public LinkedHashMap<String, Matches> getMatches() {
            return matches;
        }
    }

    public static class Matches {

        /**
         * Position is text, so sorting by it compares strings: "10" comes before "2".
         */
        @SerializedName("position")
        private String position;

        @SerializedName("homeTeam")
        private String homeTeam;

        @SerializedName("awayTeam")
        private String awayTeam;

        @SerializedName("date")
        private String date;

        @SerializedName("status")
        private String status;

        public String getPosition() {
            return position;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public String getAwayTeam() {
            return awayTeam;
        }

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }
    }
}
