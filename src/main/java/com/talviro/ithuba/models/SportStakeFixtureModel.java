/*
 * Response for a fixture: a code, a message and a Data whose drawDetails is an untyped map kept in
 * key order. Gson fills it with whatever the JSON holds, with JSON numbers arriving as Double, so
 * callers must cast each value themselves.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class SportStakeFixtureModel {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("drawDetails")
        private LinkedHashMap<String, Object> drawDetails;

        public LinkedHashMap<String, Object> getDrawDetails() {
            return drawDetails;
        }
    }
}
