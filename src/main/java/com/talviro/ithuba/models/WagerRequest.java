/*
 * Holds the body of a wager call, with its JSON field names fixed by the SerializedName
 * annotations, and lets it travel between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so a field added to
 * one must be added to the other at the same position.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WagerRequest implements Parcelable {

    @SerializedName("ticketData")
    public List<TicketData> ticketData = new ArrayList<>();

    @SerializedName("playerId")
    public String playerId;

    @SerializedName("sessionId")
    public String sessionId;

    @SerializedName("device")
    public String device;

    @SerializedName("userAgent")
    public String userAgent;

    @SerializedName("gameName")
    public String gameName;

    @SerializedName("itemId")
    public List<String> itemId = new ArrayList<>();

    public WagerRequest() {}

    /**
     * Reads back in writeToParcel's order; any mismatch would shift every later value into the
     * wrong field.
     */
    protected WagerRequest(Parcel in) {
        playerId = in.readString();
        sessionId = in.readString();
        device = in.readString();
        userAgent = in.readString();
        gameName = in.readString();
        ticketData = in.createTypedArrayList(TicketData.CREATOR);
        // Appends into the list already made by the field initializer rather than replacing it;
        // the null class loader is enough for String items.
        in.readList(itemId, null);
    }

    public static final Creator<WagerRequest> CREATOR = new Creator<WagerRequest>() {
        @Override
        public WagerRequest createFromParcel(Parcel in) {
            return new WagerRequest(in);
        }

        @Override
        public WagerRequest[] newArray(int size) {
            return new WagerRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playerId);
        dest.writeString(sessionId);
        dest.writeString(device);
        dest.writeString(userAgent);
        dest.writeString(gameName);
        dest.writeTypedList(ticketData);
        dest.writeList(itemId);
    }
}
