package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Historical draw results: each draw is the flat map the backend sends,
 * all values strings (drawNumber, drawDate, ball1 ..., bonusBall, powerball).
 */
public class HistoricalData {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<HashMap<String, Object>> data = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<HashMap<String, Object>> getData() {
        return data;
    }
}
