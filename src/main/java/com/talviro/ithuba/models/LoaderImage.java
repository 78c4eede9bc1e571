/*
 * Wraps one string-to-string map as a package-private Parcelable. The map is sent with Java
 * serialization, so the constructor's single readSerializable mirrors writeToParcel's single
 * writeSerializable, and it has no accessors outside the class.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

class LoaderImage implements Parcelable {

    private HashMap<String, String> loaderImage;


    protected LoaderImage(Parcel in) {
        loaderImage = (HashMap<String, String>) in.readSerializable();
    }

    public static final Creator<LoaderImage> CREATOR = new Creator<LoaderImage>() {
        @Override
        public LoaderImage createFromParcel(Parcel in) {
            return new LoaderImage(in);
        }

        @Override
        public LoaderImage[] newArray(int size) {
            return new LoaderImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(loaderImage);
    }
}
