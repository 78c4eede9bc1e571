package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

/** The banners of each screen (keyed by screen name, e.g. "PLAYNOW"), shown at the bottom of the drawer. */
public class BottomBanner {

    public String message;
    public int errorCode;

    public LinkedHashMap<String, BannerInfo[]> data;

    public BottomBanner() {
        message = "";
        data = new LinkedHashMap<>();
    }

    public static class BannerInfo {

        @SerializedName("imageItem")
        public String imageItem;

        @SerializedName("gameCode")
        public String gameCode;
    }
}
