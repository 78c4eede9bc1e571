/*
 * Holds one game's catalogue entry and carries it between Android components as a Parcelable. The
 * entry is made of flat string fields, a string map, an int sort key and two nested Parcelable
 * objects, Config and ExtraParams. The only constructors shown take a Parcel. Each class's Parcel
 * constructor must read its values in exactly the order its writeToParcel writes them. SortGames
 * orders entries by orderId.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.HashMap;

/**
 * The only constructor is the protected Parcel one, so outside the Parcelable path instances come
 * only from code that can reach it.
 */
public class Games implements Parcelable {
    private String id;
    private String ordering;
    private String gameCategory;
    private String currencyCode;
    private String windowHeight;
    private String windowWidth;
    private String gameName;
    private String published;
    private String merchant_code;
    private String gameImageLocations;
    private String gameNumber;
    private String gamePrice;
    private String gameDescription;
    /**
     * Read and written as a Serializable rather than field by field. The same map is exposed
     * through two getter and setter pairs: getPrizeSchemeIge/getPriceSchemes and
     * setPrizeSchemeIge/setPriceSchemes.
     */
    private HashMap<String, String> prizeSchemeIge;
    private ExtraParams extraParams;
    private String portal_bg;
    private Config config;
    private String background;
    /**
     * This is the sort key used by SortGames. Being a primitive int, it is 0 when never set.
     */
    private int orderId;

    public ExtraParams getExtraParams() {
        return extraParams;
    }

    public String getPortal_bg() {
        return portal_bg;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * The read order here must match writeToParcel exactly, and it is not the declaration order.
     * For example, gameImageLocations is read fifth, straight after currencyCode. Moving one read
     * without the matching write shifts every later value into the wrong field.
     */
    protected Games(Parcel in) {
        id = in.readString();
        ordering = in.readString();
        gameCategory = in.readString();
        currencyCode = in.readString();
        gameImageLocations = in.readString();
        windowHeight = in.readString();
        windowWidth = in.readString();
        gameName = in.readString();
        gameNumber = in.readString();
        gamePrice = in.readString();
        gameDescription = in.readString();
        published = in.readString();
        merchant_code = in.readString();
        // The cast is unchecked. readSerializable returns whatever object writeSerializable
        // stored, including null.
        prizeSchemeIge = (HashMap<String, String>) in.readSerializable();
        // The nested class's loader is passed so the Parcel can locate ExtraParams.CREATOR when
        // rebuilding the object.
        extraParams = in.readParcelable(ExtraParams.class.getClassLoader());
        portal_bg = in.readString();
        config = in.readParcelable(Config.class.getClassLoader());
        background = in.readString();
        // The int is read last because writeToParcel writes it last.
        orderId = in.readInt();
    }

    /**
     * Sorts in ascending orderId. For example, orderIds 3 and 5 give 3 - 5 = -2, so 3 sorts first;
     * equal ids give 0 and count as equal.
     */
    public static class SortGames implements Comparator<Games> {
        @Override
        public int compare(Games o1, Games o2) {
            return o1.orderId - o2.orderId;
        }
    }

    /**
     * Android's Parcelable contract requires a public static CREATOR; it rebuilds instances from a
     * Parcel through the protected constructor.
     */
    public static final Creator<Games> CREATOR = new Creator<Games>() {
        @Override
        public Games createFromParcel(Parcel in) {
            return new Games(in);
        }

        @Override
        public Games[] newArray(int size) {
            return new Games[size];
        }
    };

    /**
     * Returns 0 because none of the written fields carry file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(ordering);
        parcel.writeString(gameCategory);
        parcel.writeString(currencyCode);
        parcel.writeString(gameImageLocations);
        parcel.writeString(windowHeight);
        parcel.writeString(windowWidth);
        parcel.writeString(gameName);
        parcel.writeString(gameNumber);
        parcel.writeString(gamePrice);
        parcel.writeString(gameDescription);
        parcel.writeString(published);
        parcel.writeString(merchant_code);
        parcel.writeSerializable(prizeSchemeIge);
        parcel.writeParcelable(extraParams, i);
        parcel.writeString(portal_bg);
        parcel.writeParcelable(config, i);
        parcel.writeString(background);
        parcel.writeInt(orderId);
    }

    public String getGameCategory() {
        return gameCategory;
    }

    public void setGameCategory(String gameCategory) {
        this.gameCategory = gameCategory;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Returns the same gameImageLocations field as getGameImageLocations. setImagePath likewise
     * writes the same field as setGameImageLocations.
     */
    public String getImagePath() {
        return gameImageLocations;
    }

    public void setImagePath(String gameImageLocations) {
        this.gameImageLocations = gameImageLocations;
    }

    public String getWindowHeight() {
        return windowHeight;
    }

    public void setWindowHeight(String windowHeight) {
        this.windowHeight = windowHeight;
    }

    public String getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(String windowWidth) {
        this.windowWidth = windowWidth;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getMerchant_code() {
        return merchant_code;
    }

    public void setMerchant_code(String merchant_code) {
        this.merchant_code = merchant_code;
    }

    public String getGameImageLocations() {
        return gameImageLocations;
    }

    public void setGameImageLocations(String gameImageLocations) {
        this.gameImageLocations = gameImageLocations;
    }

    public HashMap<String, String> getPrizeSchemeIge() {
        return prizeSchemeIge;
    }

    public void setPrizeSchemeIge(HashMap<String, String> prizeSchemeIge) {
        this.prizeSchemeIge = prizeSchemeIge;
    }

    /**
     * Returns the same field as getPrizeSchemeIge.
     */
    public HashMap<String, String> getPriceSchemes() {
        return prizeSchemeIge;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrdering() {
        return ordering;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Replaces the same field that setPrizeSchemeIge sets.
     */
    public void setPriceSchemes(HashMap<String, String> prizeSchemeMap) {
        this.prizeSchemeIge = prizeSchemeMap;
    }

    public String getGameNumber() {
        return gameNumber;
    }

    public void setGameNumber(String gameNumber) {
        this.gameNumber = gameNumber;
    }

    public String getGamePrice() {
        return gamePrice;
    }

    public void setGamePrice(String gamePrice) {
        this.gamePrice = gamePrice;
    }

    public String getGameDescription() {
        return gameDescription;
    }

    public void setGameDescription(String gameDescription) {
        this.gameDescription = gameDescription;
    }

    /**
     * Travels inside Games via writeParcelable and readParcelable. It has getters only, so in the
     * shown code its fields are filled solely by the Parcel constructor.
     */
    public static class Config implements Parcelable {

        private String server;
        private String language;
        private String mode;
        private String repo;
        /**
         * These Integer fields are boxed so they can hold null. A Parcel int cannot carry null, so
         * a presence byte is written ahead of each one.
         */
        private Integer timezone;
        private Integer shop_id;

        /**
         * Reads in the order server, shop_id, timezone, mode, language, repo. This is not the
         * declaration order, but it must stay matched to writeToParcel.
         */
        protected Config(Parcel in) {
            server = in.readString();
            // A presence byte of 0 means the value was null and no int follows. Any other byte
            // means an int follows.
            if (in.readByte() == 0) {
                shop_id = null;
            } else {
                shop_id = in.readInt();
            }
            if (in.readByte() == 0) {
                timezone = null;
            } else {
                timezone = in.readInt();
            }
            mode = in.readString();
            language = in.readString();
            repo = in.readString();
        }

        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(server);
            // Writes a presence byte before each Integer. For example, shop_id 42 writes byte 1
            // then int 42, while a null shop_id writes only byte 0 and no int.
            if (shop_id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(shop_id);
            }
            if (timezone == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(timezone);
            }
            dest.writeString(mode);
            dest.writeString(language);
            dest.writeString(repo);
        }

        public String getServer() {
            return server;
        }

        public Integer getShop_id() {
            return shop_id;
        }

        public Integer getTimezone() {
            return timezone;
        }

        public String getMode() {
            return mode;
        }

        public String getLanguage() {
            return language;
        }

        public String getRepo() {
            return repo;
        }
    }


    /**
     * Travels inside Games via writeParcelable. Its flat fields are mostly strings, and
     * loaderImage is a string map sent as a Serializable.
     */
    public static class ExtraParams implements Parcelable {

        private String isHTML5;
        private String isKeyboard;
        private HashMap<String, String> loaderImage;
        private String gameVersion;
        private String isFlash;
        private String isImageGeneration;
        /**
         * A primitive double, so it is 0.0 when unset. It is carried with writeDouble and
         * readDouble.
         */
        private double gameWinUpto;
        private String orientation;
        private String status;

        /**
         * The read order must match writeToParcel field for field. The double sits between
         * isImageGeneration and orientation.
         */
        protected ExtraParams(Parcel in) {
            isHTML5 = in.readString();
            isKeyboard = in.readString();
            // The cast is unchecked. A null map written by writeSerializable comes back as null.
            loaderImage = (HashMap<String, String>) in.readSerializable();
            gameVersion = in.readString();
            isFlash = in.readString();
            isImageGeneration = in.readString();
            gameWinUpto = in.readDouble();
            orientation = in.readString();
            status = in.readString();
        }

        public static final Creator<ExtraParams> CREATOR = new Creator<ExtraParams>() {
            @Override
            public ExtraParams createFromParcel(Parcel in) {
                return new ExtraParams(in);
            }

            @Override
            public ExtraParams[] newArray(int size) {
                return new ExtraParams[size];
            }
        };

        public String getIsHTML5() {
            return isHTML5;
        }

        public void setIsHTML5(String isHTML5) {
            this.isHTML5 = isHTML5;
        }

        public String getIsKeyboard() {
            return isKeyboard;
        }

        public void setIsKeyboard(String isKeyboard) {
            this.isKeyboard = isKeyboard;
        }

        public HashMap<String, String> getLoaderImage() {
            return loaderImage;
        }

        public void setLoaderImage(HashMap<String, String> loaderImage) {
            this.loaderImage = loaderImage;
        }

        public String getGameVersion() {
            return gameVersion;
        }

        public void setGameVersion(String gameVersion) {
            this.gameVersion = gameVersion;
        }

        public String getIsFlash() {
            return isFlash;
        }

        public void setIsFlash(String isFlash) {
            this.isFlash = isFlash;
        }

        public String getIsImageGeneration() {
            return isImageGeneration;
        }

        public void setIsImageGeneration(String isImageGeneration) {
            this.isImageGeneration = isImageGeneration;
        }

        public double getGameWinUpto() {
            return gameWinUpto;
        }

        public void setGameWinUpto(double gameWinUpto) {
            this.gameWinUpto = gameWinUpto;
        }

        public String getStatus() {
            return status;
        }

        public String getOrientation() {
            return orientation;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(isHTML5);
            dest.writeString(isKeyboard);
            dest.writeSerializable(loaderImage);
            dest.writeString(gameVersion);
            dest.writeString(isFlash);
            dest.writeString(isImageGeneration);
            dest.writeDouble(gameWinUpto);
            dest.writeString(orientation);
            dest.writeString(status);
        }
    }
}
