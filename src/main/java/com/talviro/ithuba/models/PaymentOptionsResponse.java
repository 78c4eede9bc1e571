/*
 * Holds a payment-options response: an error code and messages, redeem accounts, payment accounts
 * keyed by string, and pay types keyed by string. Only PayTypeObject is Parcelable. Its Parcel
 * constructor reads the same sequence writeToParcel writes.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PaymentOptionsResponse
{
    public int errorCode;
    public String errorMessage;
    public String respMsg;

    public RedeemAccountData redeemAccounts;
    public HashMap<String, BankProfileData> paymentAccounts;
    public HashMap<String, PayTypeObject> payTypeMap;


    public static class PayTypeObject implements Parcelable
    {
        public int payTypeId;
        public String payTypeCode;
        public String currencyCode;
        public LinkedHashMap<String, String> subTypeMap;
        public HashMap<String, String> currencyMap;
        public List<BankProfileData> bankProfileData;
        public double minValue;
        public double maxValue;

        /**
         * True only when payTypeId equals 2; every other id gives false.
         */
        public boolean isDirect()
        {
            return (payTypeId == 2);
        }

        /**
         * Falls back to the literal "12" when currencyCode is null or empty; otherwise returns
         * currencyCode unchanged. For example, null or "" gives "12", while "7" gives "7".
         */
        public String getCurrencyId()
        {
            String currencyID = "12";
            if (currencyCode != null && !currencyCode.isEmpty())
            {
                currencyID = currencyCode;
            }

            return currencyID;
        }

        /**
         * Reads values in the same order writeToParcel writes them. The two maps go through
         * Serializable with unchecked casts.
         */
        protected PayTypeObject(Parcel in)
        {
            payTypeId = in.readInt();
            payTypeCode = in.readString();
            currencyCode = in.readString();
            subTypeMap = (LinkedHashMap<String, String>) in.readSerializable();
            currencyMap = (HashMap<String, String>) in.readSerializable();
            // Pairs with writeTypedList and uses BankProfileData.CREATOR to rebuild each element.
            // A list written as null reads back as null.
            bankProfileData = in.createTypedArrayList(BankProfileData.CREATOR);
            minValue = in.readDouble();
            maxValue = in.readDouble();
        }

        public static final Creator<PayTypeObject> CREATOR = new Creator<PayTypeObject>()
        {
            @Override
            public PayTypeObject createFromParcel(Parcel in)
            {
                return new PayTypeObject(in);
            }

            @Override
            public PayTypeObject[] newArray(int size)
            {
                return new PayTypeObject[size];
            }
        };

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(payTypeId);
            dest.writeString(payTypeCode);
            dest.writeString(currencyCode);
            dest.writeSerializable(subTypeMap);
            dest.writeSerializable(currencyMap);
            dest.writeTypedList(bankProfileData);
            dest.writeDouble(minValue);
            dest.writeDouble(maxValue);
        }
    }

    /**
     * Not Parcelable, unlike PayTypeObject, so it is not carried by the Parcel code in this class.
     */
    static public class RedeemAccountData
    {
        public HashMap<String, BankProfileData> bankRedAccMap;
    }
}
