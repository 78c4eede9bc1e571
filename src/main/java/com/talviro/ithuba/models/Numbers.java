/*
 * Represents one selectable number on a board. Its text and type come from JSON, while selected,
 * frequency and bet type are set through setters. It is Parcelable, and all five fields are
 * written and read in the same order. Equality and hashing use only number and type, so two
 * instances that differ only in selection state compare equal.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Numbers implements Parcelable {

    @SerializedName("number")
    private String number;

    @SerializedName("type")
    public int type;

    private boolean selected;
    private int frequency;
    private int betType;

    public Numbers() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; a change to one method has to be made
     * in the other as well.
     */
    protected Numbers(Parcel in) {
        number = in.readString();
        type = in.readInt();
        selected = in.readByte() != 0;
        frequency = in.readInt();
        betType = in.readInt();
    }

    public static final Creator<Numbers> CREATOR = new Creator<Numbers>() {
        @Override
        public Numbers createFromParcel(Parcel in) {
            return new Numbers(in);
        }

        @Override
        public Numbers[] newArray(int size) {
            return new Numbers[size];
        }
    };

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setBetType(int betType) {
        this.betType = betType;
    }

    // equal on number and type, so lists are searched with fresh instances
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Numbers)) return false;
        Numbers other = (Numbers) o;
        return type == other.type && (number == null ? other.number == null : number.equals(other.number));
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: for number "7" and type 1 it is 31 * 55 + 1 = 1706, and a
        // null number leaves only the type.
        return 31 * (number == null ? 0 : number.hashCode()) + type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeInt(type);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(frequency);
        dest.writeInt(betType);
    }
}
