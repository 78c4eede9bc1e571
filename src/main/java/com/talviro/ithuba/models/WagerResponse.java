/*
 * Holds the reply to a wager request: a code plus a Data block with a purchase id and one
 * WagerData per wager. Gson fills the public fields directly from the keys in @SerializedName. The
 * outer class is not Parcelable and is only parsed. Data, WagerData and DrawData can be passed on
 * in a Parcel, and each one reads its fields back in the same order its writeToParcel writes them.
 * WagerData refers to DrawData and to list element types through their CREATORs, so rebuilding a
 * Data rebuilds the whole tree beneath it.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WagerResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    /**
     * Only this part of the reply can be placed in a Parcel; to pass the result to another
     * component, send data rather than the outer object.
     */
    public static class Data implements Parcelable {

        @SerializedName("poId")
        public String poId;

        @SerializedName("wagerData")
        public ArrayList<WagerData> wagerData;

        public Data() {
        }

        /**
         * Reads in write order: the id string first, then the typed list. The list is rebuilt
         * through WagerData.CREATOR and comes back null if it was written as null.
         */
        protected Data(Parcel in) {
            poId = in.readString();
            wagerData = in.createTypedArrayList(WagerData.CREATOR);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(poId);
            dest.writeTypedList(wagerData);
        }

        /**
         * Describes one wager in the reply: status, reject reason, game and draw identifiers,
         * prices and several board lists. Most fields are public for direct access, while the
         * ticket and serial numbers are reached through getters.
         */
        public static class WagerData implements Parcelable {

            @SerializedName("code")
            public int code;

            @SerializedName("status")
            public String status;

            @SerializedName("rejectReason")
            public String rejectReason;

            @SerializedName("rgRespJson")
            public String rgRespJson;

            @SerializedName("gameName")
            public String gameName;

            @SerializedName("gameCode")
            public String gameCode;

            /**
             * Unlike the fields around it, this one and serialNumber are private, so outside code
             * reads them through getTicketNumber and getSerialNumber.
             */
            @SerializedName("ticketNumber")
            private String ticketNumber;

            @SerializedName("serialNumber")
            private String serialNumber;

            @SerializedName("drawId")
            public String drawId;

            @SerializedName("groupId")
            public String groupId;

            @SerializedName("drawNo")
            public int drawNo;

            @SerializedName("drawDate")
            public String drawDate;

            @SerializedName("drawStartDate")
            public String drawStartDate;

            @SerializedName("drawDateTime")
            public String drawDateTime;

            /**
             * Boxed Double, so a reply that omits "price" or "ticketAmount" leaves null here.
             * gamePrice and totalSaleAmount are primitives and become 0.0 instead.
             */
            @SerializedName("price")
            public Double price;

            @SerializedName("ticketAmount")
            public Double ticketAmount;

            @SerializedName("gamePrice")
            public double gamePrice;

            @SerializedName("totalSaleAmount")
            public double totalSaleAmount;

            /**
             * Each of these four lists stays null when its key is missing, since there is no
             * initializer. The Parcel round trip keeps that null.
             */
            @SerializedName("boards")
            public ArrayList<BoardData> boards;

            @SerializedName("poBoards")
            public ArrayList<BoardData> poBoards;

            @SerializedName("spBoards")
            public ArrayList<SpBoardData> spBoards;

            @SerializedName("spAddOnDrawData")
            public ArrayList<SpBoardData> spAddOnDrawData;

            /**
             * Both draw blocks are DrawData objects holding SpBoardData lists. Either block may be
             * null and is written and read as a nested Parcelable.
             */
            @SerializedName("mainDrawData")
            public DrawData mainDrawData;

            @SerializedName("addOnDrawData")
            public DrawData addOnDrawData;

            public WagerData() {
            }

            /**
             * Must follow writeToParcel step for step: ints, strings, boxed doubles, primitive
             * doubles, four typed lists, then the two DrawData objects. Moving any one read shifts
             * every read after it.
             */
            protected WagerData(Parcel in) {
                code = in.readInt();
                status = in.readString();
                rejectReason = in.readString();
                rgRespJson = in.readString();
                gameName = in.readString();
                gameCode = in.readString();
                ticketNumber = in.readString();
                serialNumber = in.readString();
                drawId = in.readString();
                groupId = in.readString();
                drawNo = in.readInt();
                drawDate = in.readString();
                drawStartDate = in.readString();
                drawDateTime = in.readString();
                // readValue is paired with writeValue, which also records whether the value is
                // null, so a null price survives the round trip. readDouble could not carry a
                // null.
                price = (Double) in.readValue(Double.class.getClassLoader());
                ticketAmount = (Double) in.readValue(Double.class.getClassLoader());
                gamePrice = in.readDouble();
                totalSaleAmount = in.readDouble();
                boards = in.createTypedArrayList(BoardData.CREATOR);
                poBoards = in.createTypedArrayList(BoardData.CREATOR);
                spBoards = in.createTypedArrayList(SpBoardData.CREATOR);
                spAddOnDrawData = in.createTypedArrayList(SpBoardData.CREATOR);
                mainDrawData = in.readParcelable(DrawData.class.getClassLoader());
                addOnDrawData = in.readParcelable(DrawData.class.getClassLoader());
            }

            public static final Creator<WagerData> CREATOR = new Creator<WagerData>() {
                @Override
                public WagerData createFromParcel(Parcel in) {
                    return new WagerData(in);
                }

                @Override
                public WagerData[] newArray(int size) {
                    return new WagerData[size];
                }
            };

            public String getTicketNumber() {
                return ticketNumber;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(code);
                dest.writeString(status);
                dest.writeString(rejectReason);
                dest.writeString(rgRespJson);
                dest.writeString(gameName);
                dest.writeString(gameCode);
                dest.writeString(ticketNumber);
                dest.writeString(serialNumber);
                dest.writeString(drawId);
                dest.writeString(groupId);
                dest.writeInt(drawNo);
                dest.writeString(drawDate);
                dest.writeString(drawStartDate);
                dest.writeString(drawDateTime);
                // writeValue records the type and allows null, matching the boxed Double fields
                // read back with readValue.
                dest.writeValue(price);
                dest.writeValue(ticketAmount);
                dest.writeDouble(gamePrice);
                dest.writeDouble(totalSaleAmount);
                dest.writeTypedList(boards);
                dest.writeTypedList(poBoards);
                dest.writeTypedList(spBoards);
                dest.writeTypedList(spAddOnDrawData);
                dest.writeParcelable(mainDrawData, flags);
                dest.writeParcelable(addOnDrawData, flags);
            }
        }

        /**
         * Wraps a single SpBoardData list under the "boards" key. It is used for both the main
         * draw and the add-on draw of a WagerData.
         */
        public static class DrawData implements Parcelable {

            @SerializedName("boards")
            public ArrayList<SpBoardData> boards;

            public DrawData() {
            }

            protected DrawData(Parcel in) {
                boards = in.createTypedArrayList(SpBoardData.CREATOR);
            }

            public static final Creator<DrawData> CREATOR = new Creator<DrawData>() {
                @Override
                public DrawData createFromParcel(Parcel in) {
                    return new DrawData(in);
                }

                @Override
                public DrawData[] newArray(int size) {
                    return new DrawData[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The list is the only content, so the Parcel constructor reads just this one
                // typed list.
                dest.writeTypedList(boards);
            }
        }
    }
}
