/*
 * Wraps a String-to-String HashMap so it can be passed as a Parcelable. writeToParcel stores the
 * whole map through Java serialization, and the Parcel constructor reads it back with an unchecked
 * cast; a null map round-trips as null.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

class PriceSchemes implements Parcelable {
    private HashMap<String, String> priceSchemes;

    protected PriceSchemes(Parcel in) {
        priceSchemes = (HashMap<String, String>) in.readSerializable();
    }

    public static final Creator<PriceSchemes> CREATOR = new Creator<PriceSchemes>() {
        @Override
        public PriceSchemes createFromParcel(Parcel in) {
            return new PriceSchemes(in);
        }

        @Override
        public PriceSchemes[] newArray(int size) {
            return new PriceSchemes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(priceSchemes);
    }
}
