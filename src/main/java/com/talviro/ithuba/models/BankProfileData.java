/*
 * Holds a payment account's bank profile, with two nested status objects, and passes it between
 * Android components as a Parcelable. The outer Parcel constructor and writeToParcel move the flat
 * fields in one fixed order, then hand each nested object to its own CREATOR and writeToParcel, so
 * all three classes must keep their read and write orders in step. Gson can fill the public fields
 * directly, and the string and object defaults leave them empty rather than null when a key is
 * absent.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BankProfileData implements Parcelable {
    public int paymentAccId;
    public int redeemAccId;
    public int paymentTypeId;
    /**
     * Each string starts as "", so a profile from the no-arg constructor can be shown or compared
     * without null checks until something assigns null.
     */
    public String paymentType="",bankName="",ifscCode="",accHolderName="",accNum="",accType="",status="";

    public BankIdDetails bankIdDetails = new BankIdDetails();
    public BankIdentifyDetails bankIdentityDetails = new BankIdentifyDetails();

    public int subTypeId;

    public BankProfileData() {}

    /**
     * Reads must follow writeToParcel exactly: subTypeId sits between paymentType and bankName, so
     * moving a line on only one side shifts every later value into the wrong field.
     */
    protected BankProfileData(Parcel in) {
        paymentAccId = in.readInt();
        redeemAccId = in.readInt();
        paymentTypeId = in.readInt();
        paymentType = in.readString();
        subTypeId = in.readInt();
        bankName = in.readString();
        ifscCode = in.readString();
        accHolderName = in.readString();
        accNum = in.readString();
        accType = in.readString();
        status = in.readString();
        // Each nested object is read with its own class loader, matching writeParcelable below; a
        // null written there comes back as null here and replaces the non-null default.
        bankIdDetails = in.readParcelable(BankIdDetails.class.getClassLoader());
        bankIdentityDetails = in.readParcelable(BankIdentifyDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(paymentAccId);
        dest.writeInt(redeemAccId);
        dest.writeInt(paymentTypeId);
        dest.writeString(paymentType);
        dest.writeInt(subTypeId);
        dest.writeString(bankName);
        dest.writeString(ifscCode);
        dest.writeString(accHolderName);
        dest.writeString(accNum);
        dest.writeString(accType);
        dest.writeString(status);
        dest.writeParcelable(bankIdDetails, flags);
        dest.writeParcelable(bankIdentityDetails, flags);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<BankProfileData> CREATOR = new Creator<BankProfileData>() {
        @Override public BankProfileData createFromParcel(Parcel in) { return new BankProfileData(in); }
        @Override public BankProfileData[] newArray(int size) { return new BankProfileData[size]; }
    };

    // Nested BankIdDetails
    public static class BankIdDetails implements Parcelable {
        public String bankIdName = "";

        /**
         * Gson matches the JSON key spelled "bankIdVerficationStatus", not the field name, so
         * changing the annotation value stops this field from being filled.
         */
        @SerializedName("bankIdVerficationStatus")
        public String bankIdVerificationStatus = "";

        public BankIdDetails() {}

        protected BankIdDetails(Parcel in) {
            bankIdName = in.readString();
            bankIdVerificationStatus = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bankIdName);
            dest.writeString(bankIdVerificationStatus);
        }

        @Override
        public int describeContents() { return 0; }

        public static final Creator<BankIdDetails> CREATOR = new Creator<BankIdDetails>() {
            @Override public BankIdDetails createFromParcel(Parcel in) { return new BankIdDetails(in); }
            @Override public BankIdDetails[] newArray(int size) { return new BankIdDetails[size]; }
        };
    }

    // Nested BankIdentifyDetails
    public static class BankIdentifyDetails implements Parcelable {
        public String bankIdentityName = "";

        /**
         * The JSON key here is "bankIdentityVerficationStatus", so the annotation value must stay
         * as written for Gson to fill the field.
         */
        @SerializedName("bankIdentityVerficationStatus")
        public String bankIdentityVerificationStatus = "";

        public BankIdentifyDetails() {}

        protected BankIdentifyDetails(Parcel in) {
            bankIdentityName = in.readString();
            bankIdentityVerificationStatus = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bankIdentityName);
            dest.writeString(bankIdentityVerificationStatus);
        }

        @Override
        public int describeContents() { return 0; }

        public static final Creator<BankIdentifyDetails> CREATOR = new Creator<BankIdentifyDetails>() {
            @Override public BankIdentifyDetails createFromParcel(Parcel in) { return new BankIdentifyDetails(in); }
            @Override public BankIdentifyDetails[] newArray(int size) { return new BankIdentifyDetails[size]; }
        };
    }
}
