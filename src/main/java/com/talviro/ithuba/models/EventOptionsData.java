/*
 * Holds an event's home and away team names and its list of options, each a code and a display
 * name. Gson fills these from the JSON keys named in the annotations. Both classes are
 * Serializable, so an instance can be put into an Intent or Bundle extra.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EventOptionsData implements Serializable {

    @SerializedName("homeTeamName")
    private String homeTeamName;

    @SerializedName("awayTeamName")
    private String awayTeamName;

    /**
     * Gson leaves this null when the JSON has no options key, so callers of getOptions must allow
     * for null.
     */
    @SerializedName("options")
    private List<Options> options;

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }

    public List<Options> getOptions() {
        return options;
    }

    public static class Options implements Serializable {

        @SerializedName("code")
        private String code;

        @SerializedName("name")
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
