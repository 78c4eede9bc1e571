/*
 * Holds daily limit records that Gson fills from the DAILY_FOR_ALL and DAILY keys, shared through
 * one lazily created static instance that setRgModel can replace. Game lookups scan the DAILY list
 * for an attribute whose service is DRAW_GAMES or SPORTS_LOTTERY and whose game name matches
 * ignoring case, with a map of earlier matches as fallback. LimitValue keeps its amounts as
 * strings, parses them on demand and travels through an Android Parcel.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RGModel {
    private static RGModel rgModel;

    @SerializedName("DAILY_FOR_ALL")
    private List<LimitValue> dailyForAllList;

    @SerializedName("DAILY")
    private List<LimitValue> dailyList;

    /**
     * Filled only by addGameLimit and keyed by the game name exactly as passed; getGameLimit reads
     * it only when the list scan finds nothing.
     */
    HashMap<String, LimitValue> gameLimit = new HashMap<>();

    private RGModel() {
    }

    public static RGModel getInstance() {
        if (rgModel == null) {
            rgModel = new RGModel();
        }
        return rgModel;
    }

    public static void setRgModel(RGModel rgModel) {
        RGModel.rgModel = rgModel;
    }

    public List<LimitValue> getDailyList() {
        return dailyList;
    }

    public void setDailyList(List<LimitValue> dailyList) {
        this.dailyList = dailyList;
    }

    public List<LimitValue> getDailyForAllList() {
        return dailyForAllList;
    }

    public void setDailyForAllList(List<LimitValue> dailyForAllList) {
        this.dailyForAllList = dailyForAllList;
    }


    /**
     * dailyList must be non-null. When several entries match, the last one scanned wins. Adding a
     * game that is already cached clears the whole map first, so other cached games are dropped.
     */
    public void addGameLimit(String gameName) {
        for (LimitValue lv : dailyList)
            for (LimitValue.Attribute attribute : lv.attributes) {
                if ((attribute.serviceName.equalsIgnoreCase("DRAW_GAMES") || attribute.serviceName.equalsIgnoreCase("SPORTS_LOTTERY")) && attribute.gameName.equalsIgnoreCase(gameName)) {
                    if (gameLimit.containsKey(gameName))
                        gameLimit.clear();
                    gameLimit.put(gameName, lv);
                }
            }
    }

    /**
     * Returns the first match in list order, unlike addGameLimit, which keeps the last. Both use
     * the same test, so the map fallback only yields a value for a game cached before dailyList
     * was replaced.
     */
    public LimitValue getGameLimit(String gameName) {
        for (LimitValue lv : dailyList) {
            for (LimitValue.Attribute attribute : lv.attributes)
                if ((attribute.serviceName.equalsIgnoreCase("DRAW_GAMES") || attribute.serviceName.equalsIgnoreCase("SPORTS_LOTTERY")) && attribute.gameName.equalsIgnoreCase(gameName)) {
                    return lv;
                }
        }
        return gameLimit.get(gameName);
    }

    /**
     * Reads the shared instance's list, not this object's. Returns its first element, or null when
     * the list is empty.
     */
    public LimitValue getGameLimitForAll() {
        for (LimitValue limitValue : getInstance().getDailyForAllList())
            return limitValue;
        return null;
    }


    public static class LimitValue implements Parcelable {

        public int limitId;
        public String type;
        public String limitValue;
        public String limitName;
        public String consumedValue;
        public String consumedPercentage;
        public String availableLimit;
        public List<Attribute> attributes;

        /**
         * Fields must be read in the same order writeToParcel writes them, limitId third as an
         * int, or every later field shifts.
         */
        protected LimitValue(Parcel in) {
            limitValue = in.readString();
            limitName = in.readString();
            limitId = in.readInt();
            consumedValue = in.readString();
            consumedPercentage = in.readString();
            availableLimit = in.readString();
            type = in.readString();
            attributes = in.readArrayList(Attribute.class.getClassLoader());
        }

        public static final Creator<LimitValue> CREATOR = new Creator<LimitValue>() {
            @Override
            public LimitValue createFromParcel(Parcel in) {
                return new LimitValue(in);
            }

            @Override
            public LimitValue[] newArray(int size) {
                return new LimitValue[size];
            }
        };

        /**
         * Double.parseDouble throws NullPointerException on a null string and
         * NumberFormatException on non-numeric text; "250.5" gives 250.5.
         */
        public double getLimitValue() {
            return Double.parseDouble(limitValue);
        }

        public double getAvailableLimit() {
            return Double.parseDouble(availableLimit);
        }

        public double getConsumedValue() {
            return Double.parseDouble(consumedValue);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(limitValue);
            parcel.writeString(limitName);
            parcel.writeInt(limitId);
            parcel.writeString(consumedValue);
            parcel.writeString(consumedPercentage);
            parcel.writeString(availableLimit);
            parcel.writeString(type);
            // Attribute is Serializable, so writeList can store it, and the constructor restores
            // it with Attribute's class loader.
            parcel.writeList(attributes);
        }

        public static class Attribute implements Serializable {
            public String serviceName;//SPORTS_LOTTERY, DRAW_GAMES
            public String gameName;
            public String providerName;
        }

    }
}
