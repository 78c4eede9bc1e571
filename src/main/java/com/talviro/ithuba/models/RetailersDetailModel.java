/*
 * Response listing retailers: an error code, a message and a list of Datum. Each Datum holds a
 * name, a type, coordinates, up to three address lines, a city, a province and a telephone number.
 * Gson fills the private fields and only getters are exposed. The list, latitude, longitude and
 * province start out set, so they keep those starting values when the JSON leaves their keys out,
 * while the other strings stay null.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RetailersDetailModel {

    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<Datum> data = new ArrayList<>();

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {

        @SerializedName("name")
        private String name;

        @SerializedName("type")
        private int type;

        /**
         * Coordinates are held as strings; callers that need numbers must parse them.
         */
        @SerializedName("latitude")
        private String latitude = "";

        @SerializedName("longitude")
        private String longitude = "";

        @SerializedName("address")
        private String address;

        @SerializedName("address2")
        private String address2;

        @SerializedName("address3")
        private String address3;

        @SerializedName("city")
        private String city;

        @SerializedName("province")
        private String province = "";

        @SerializedName("telephone")
        private String telephone;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }

        public String getAddress2() {
            return address2;
        }

        public String getAddress3() {
            return address3;
        }

        public String getCity() {
            return city;
        }

        public String getProvince() {
            return province;
        }

        public String getTelephone() {
            return telephone;
        }
    }
}
