/*
 * Holds a market's name, code, numeric id and list of event options, and flattens them into an
 * Android Parcel and rebuilds them through CREATOR.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpBoardData implements Parcelable {
    public List<EventOptionsData> events;
    public String marketName, marketCode;
    public int marketId;

    /**
     * Reads must follow writeToParcel's order (name, code, id, then list), or every later value is
     * misread; the element class loader lets list items be rebuilt.
     */
    protected SpBoardData(Parcel in) {
        marketName = in.readString();
        marketCode = in.readString();
        marketId = in.readInt();
        events = in.readArrayList(EventOptionsData.class.getClassLoader());
    }

    public static final Creator<SpBoardData> CREATOR = new Creator<SpBoardData>() {
        @Override
        public SpBoardData createFromParcel(Parcel in) {
            return new SpBoardData(in);
        }

        @Override
        public SpBoardData[] newArray(int size) {
            return new SpBoardData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(marketName);
        parcel.writeString(marketCode);
        parcel.writeInt(marketId);
        // Written last, so the constructor reads the list last too.
        parcel.writeList(events);
    }
}
