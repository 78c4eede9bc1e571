/*
 * Holds a banner response: an error code and, for each key, an array of banners, each giving an
 * image item and a game code; the map keeps keys in insertion order.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class BottomBanner {

    public int errorCode;

    public LinkedHashMap<String, BannerInfo[]> data;

    public BottomBanner() {
        // The map starts empty, so data is non-null for an instance built by this constructor.
        data = new LinkedHashMap<>();
    }

    public static class BannerInfo {

        @SerializedName("imageItem")
        public String imageItem;

        @SerializedName("gameCode")
        public String gameCode;
    }
}
