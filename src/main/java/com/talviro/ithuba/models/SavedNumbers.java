/*
 * Carries a saved selection, made of an id, a bet type string and two lists of Numbers, across
 * Android Parcels. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Any added field must therefore go
 * into both methods at matching positions.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SavedNumbers implements Parcelable {
    private int id;
    private String betType;
    /**
     * Both lists start empty, so the no-argument constructor yields non-null lists; the setters
     * replace the reference outright.
     */
    private ArrayList<Numbers> primarySavedNumbers = new ArrayList<>();
    private ArrayList<Numbers> secondarySavedNumbers = new ArrayList<>();


    public SavedNumbers() {

    }

    public SavedNumbers(Parcel in) {
        id = in.readInt();
        betType = in.readString();
        // createTypedArrayList builds new lists through Numbers.CREATOR, replacing the initial
        // empty lists.
        primarySavedNumbers = in.createTypedArrayList(Numbers.CREATOR);
        secondarySavedNumbers = in.createTypedArrayList(Numbers.CREATOR);
    }

    public static final Creator<SavedNumbers> CREATOR = new Creator<SavedNumbers>() {
        @Override
        public SavedNumbers createFromParcel(Parcel in) {
            return new SavedNumbers(in);
        }

        @Override
        public SavedNumbers[] newArray(int size) {
            return new SavedNumbers[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBetType() {
        return betType;
    }

    public void setBetType(String betType) {
        this.betType = betType;
    }

    public ArrayList<Numbers> getPrimarySavedNumbers() {
        return primarySavedNumbers;
    }

    public void setPrimarySavedNumbers(ArrayList<Numbers> primary) {
        this.primarySavedNumbers = primary;
    }

    public ArrayList<Numbers> getSecondarySavedNumbers() {
        return secondarySavedNumbers;
    }

    public void setSecondarySavedNumbers(ArrayList<Numbers> secondarySavedNumbers) {
        this.secondarySavedNumbers = secondarySavedNumbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(betType);
        // writeTypedList needs Numbers to be Parcelable. The primary list is written before the
        // secondary one to match the read order.
        dest.writeTypedList(primarySavedNumbers);
        dest.writeTypedList(secondarySavedNumbers);
    }
}
