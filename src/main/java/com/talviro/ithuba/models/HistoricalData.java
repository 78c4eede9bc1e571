/*
 * Wraps a list of loosely typed records, each a map from key to value; the list starts empty
 * rather than null.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoricalData {

    @SerializedName("data")
    private ArrayList<HashMap<String, Object>> data = new ArrayList<>();

    public ArrayList<HashMap<String, Object>> getData() {
        return data;
    }
}
