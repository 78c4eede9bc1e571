/*
 * Maps a ticket-details JSON reply onto nested objects that Gson fills through the @SerializedName
 * keys, and that can travel inside a Parcel between Android components. The top level holds a
 * result code, a message and a Data block. Data holds the game, amount and result date together
 * with a TicketData and an IgtResponse, and IgtResponse carries a list of BoardData. Each
 * Parcelable class writes its fields in one fixed order and reads them back in that same order in
 * its Parcel constructor. Nested objects are handed to their own writeToParcel and CREATOR, so the
 * chain runs top-down when writing and again when reading.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TicketDetailsModel implements Parcelable {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    public TicketDetailsModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: int, String, then
     * Parcelable. If either side is reordered, later reads take bytes meant for another field.
     */
    protected TicketDetailsModel(Parcel in) {
        code = in.readInt();
        message = in.readString();
        // The nested class's loader lets the Parcel locate Data.CREATOR. A null data written by
        // writeParcelable comes back as null.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    /**
     * Android calls this through the static CREATOR field to rebuild instances, so the field must
     * stay public, static and named exactly CREATOR.
     */
    public static final Creator<TicketDetailsModel> CREATOR = new Creator<TicketDetailsModel>() {
        @Override
        public TicketDetailsModel createFromParcel(Parcel in) {
            return new TicketDetailsModel(in);
        }

        @Override
        public TicketDetailsModel[] newArray(int size) {
            return new TicketDetailsModel[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        // Passes the caller's flags on, so nested objects see the same write context.
        dest.writeParcelable(data, flags);
    }

    public static class Data implements Parcelable {

        @SerializedName("gameName")
        private String gameName;

        /**
         * Primitive double, so a reply without "ticketAmount" leaves it at 0.0 rather than null.
         */
        @SerializedName("ticketAmount")
        private double ticketAmount;

        @SerializedName("resultDate")
        private String resultDate;

        @SerializedName("ticketData")
        private TicketData ticketData;

        @SerializedName("igtResponse")
        private IgtResponse igtResponse;

        public Data() {
        }

        /**
         * Mirrors Data.writeToParcel field by field: three scalars first, then the two nested
         * Parcelables, each read with its own class's loader.
         */
        protected Data(Parcel in) {
            gameName = in.readString();
            ticketAmount = in.readDouble();
            resultDate = in.readString();
            ticketData = in.readParcelable(TicketData.class.getClassLoader());
            igtResponse = in.readParcelable(IgtResponse.class.getClassLoader());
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

        public String getGameName() {
            return gameName;
        }

        public double getTicketAmount() {
            return ticketAmount;
        }

        public String getResultDate() {
            return resultDate;
        }

        public TicketData getTicketData() {
            return ticketData;
        }

        public IgtResponse getIgtResponse() {
            return igtResponse;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(gameName);
            dest.writeDouble(ticketAmount);
            dest.writeString(resultDate);
            dest.writeParcelable(ticketData, flags);
            dest.writeParcelable(igtResponse, flags);
        }
    }

    public static class IgtResponse implements Parcelable {

        @SerializedName("serialNumber")
        private String serialNumber;

        @SerializedName("drawId")
        private String drawId;

        @SerializedName("groupId")
        private String groupId;

        /**
         * Held as a long here, so the JSON value must be a number Gson can read into a long; the
         * transaction time is handled the same way.
         */
        @SerializedName("drawStartDate")
        private long drawStartDate;

        @SerializedName("transactionTime")
        private long transactionTime;

        /**
         * Gson builds the object through the no-argument constructor, so if "boards" is absent
         * from the reply this empty list stays in place.
         */
        @SerializedName("boards")
        private ArrayList<BoardData> boards = new ArrayList<>();

        public IgtResponse() {
        }

        protected IgtResponse(Parcel in) {
            serialNumber = in.readString();
            drawId = in.readString();
            groupId = in.readString();
            drawStartDate = in.readLong();
            transactionTime = in.readLong();
            // Each element is rebuilt with BoardData.CREATOR. A list written as null comes back as
            // null, not as the empty list from the field initializer.
            boards = in.createTypedArrayList(BoardData.CREATOR);
        }

        public static final Creator<IgtResponse> CREATOR = new Creator<IgtResponse>() {
            @Override
            public IgtResponse createFromParcel(Parcel in) {
                return new IgtResponse(in);
            }

            @Override
            public IgtResponse[] newArray(int size) {
                return new IgtResponse[size];
            }
        };

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getDrawId() {
            return drawId;
        }

        public String getGroupId() {
            return groupId;
        }

        public long getDrawStartDate() {
            return drawStartDate;
        }

        public long getTransactionTime() {
            return transactionTime;
        }

        public ArrayList<BoardData> getBoards() {
            return boards;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(serialNumber);
            dest.writeString(drawId);
            dest.writeString(groupId);
            dest.writeLong(drawStartDate);
            dest.writeLong(transactionTime);
            // Written last, so it must also stay the last thing the Parcel constructor reads.
            dest.writeTypedList(boards);
        }
    }
}
