/*
 * Describes one payment type: ids and codes, four string-to-string lookup maps, and int display
 * order and limits. The maps travel through a parcel by Java serialization between the int and
 * string fields. getCurrencyID and getSubTypeID each pick a single key out of currencyMap or
 * subTypeMap.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;

public class PayUDetails implements Parcelable
{
    public int payTypeId;
    public String payTypeCode;
    public String payTypeDispCode;
    public String imagePath;

    public HashMap<String, String> subTypeMap;
    public HashMap<String, String> providerMap;
    public HashMap<String, String> currencyMap;
    public HashMap<String, String> subTypeMapPortal;

    public int uiOrder;
    public int minValue;
    public int maxValue;

    /**
     * Leaves all maps null and all ints 0, so fields must be assigned directly before the lookup
     * methods are called.
     */
    public PayUDetails()
    {
    }

    /**
     * The maps are read as subTypeMap, subTypeMapPortal, providerMap, currencyMap, which is not
     * their declaration order but must match writeToParcel.
     */
    protected PayUDetails(Parcel in)
    {
        payTypeId = in.readInt();
        payTypeCode = in.readString();
        payTypeDispCode = in.readString();
        imagePath = in.readString();
        subTypeMap = (HashMap<String, String>) in.readSerializable();
        subTypeMapPortal = (HashMap<String, String>) in.readSerializable();
        providerMap = (HashMap<String, String>) in.readSerializable();
        currencyMap = (HashMap<String, String>) in.readSerializable();
        uiOrder = in.readInt();
        minValue = in.readInt();
        maxValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(payTypeId);
        dest.writeString(payTypeCode);
        dest.writeString(payTypeDispCode);
        dest.writeString(imagePath);
        dest.writeSerializable(subTypeMap);
        dest.writeSerializable(subTypeMapPortal);
        dest.writeSerializable(providerMap);
        dest.writeSerializable(currencyMap);
        dest.writeInt(uiOrder);
        dest.writeInt(minValue);
        dest.writeInt(maxValue);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Scans currencyMap for a value equal to "ZAR" ignoring case, returns its key and stops at the
     * first hit. For example, {"7":"zar","9":"USD"} gives "7". With no match it returns "". If
     * several keys match, HashMap iteration order decides which one wins.
     */
    public String getCurrencyID()
    {
        Iterator<String> iterator = currencyMap.keySet().iterator();
        String currencyID = "";
        while (iterator.hasNext())
        {
            String key = iterator.next();
            String value = currencyMap.get(key);
            if(value.equalsIgnoreCase("ZAR"))
            {
                currencyID = key;
                break;
            }
        }
        return currencyID;
    }

    /**
     * Returns whatever key the map's iterator yields first, or "" when the map is empty. HashMap
     * iteration order is unspecified, so with several keys the result is not tied to insertion
     * order.
     */
    public String getSubTypeID()
    {
        Iterator<String> iterator = subTypeMap.keySet().iterator();
        String subTypeID = "";
        if (iterator.hasNext())
        {
            subTypeID = iterator.next();
        }

        return subTypeID;
    }
    public static final Creator<PayUDetails> CREATOR = new Creator<PayUDetails>()
    {
        @Override
        public PayUDetails createFromParcel(Parcel in)
        {
            return new PayUDetails(in);
        }

        @Override
        public PayUDetails[] newArray(int size)
        {
            return new PayUDetails[size];
        }
    };
}
