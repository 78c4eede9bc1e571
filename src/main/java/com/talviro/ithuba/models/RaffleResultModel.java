/*
 * Models a raffle result response: a code and message plus a Data block holding the draw details
 * and a total-winner record. DrawDetails is the one Parcelable part. It writes its scalar fields
 * in a fixed order, then its resultData list as a count followed by name and value pairs, and its
 * Parcel constructor reads them back the same way. Data, ResultData and TotalWinnerRecord are
 * inner classes, so creating one needs an enclosing RaffleResultModel.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RaffleResultModel {

    private int code;
    private Data data;
    private  String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

/**
 * As a non-static inner class, Data can only be created through an outer instance, as in model.new
 * Data(). drawDetails is public as well as having accessors.
 */
public class Data{
    private TotalWinnerRecord totalWinnerRecord;
    public DrawDetails drawDetails;

    public DrawDetails getDrawDetails() {
        return drawDetails;
    }

    public void setDrawDetails(DrawDetails drawDetails) {
        this.drawDetails = drawDetails;
    }

    public TotalWinnerRecord getTotalWinnerRecord() {
        return totalWinnerRecord;
    }

    public void setTotalWinnerRecord(TotalWinnerRecord totalWinnerRecord) {
        this.totalWinnerRecord = totalWinnerRecord;
    }
}

/**
 * Static nested, so it can be built from a Parcel without any enclosing RaffleResultModel, unlike
 * the other nested types.
 */
public static class DrawDetails implements Parcelable {

    /**
     * Scalars go first, in a fixed order that the Parcel constructor mirrors; flags is unused.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.drawDate);
        dest.writeString(this.totalPrizePool);
        dest.writeString(this.totalSales);
        dest.writeString(this.estimatedJackpot);
        dest.writeString(this.guaranteedJackpot);
        dest.writeString(this.millionairs);
        dest.writeString(this.winners);
        dest.writeString(this.totalPayout);
        dest.writeString(this.drawName);
        // A count of -1 marks a null list so it reads back as null, while 0 marks an empty list.
        // For example, two entries are written as 2, then name1, value1, name2, value2.
        if (this.resultData == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.resultData.size());
            for (ResultData item : this.resultData) {
                dest.writeString(item.getName());
                dest.writeString(item.getValue());
            }
        }
    }

    /**
     * Reads exactly in write order; any field added to writeToParcel must be read here at the same
     * position, or every later value shifts.
     */
    protected DrawDetails(Parcel in) {
        this.id = in.readInt();
        this.drawDate = in.readString();
        this.totalPrizePool = in.readString();
        this.totalSales = in.readString();
        this.estimatedJackpot = in.readString();
        this.guaranteedJackpot = in.readString();
        this.millionairs = in.readString();
        this.winners = in.readString();
        this.totalPayout = in.readString();
        this.drawName = in.readString();
        int resultDataSize = in.readInt();
        // A negative count leaves resultData null, keeping the null-versus-empty distinction that
        // writeToParcel makes.
        if (resultDataSize >= 0) {
            this.resultData = new ArrayList<>(resultDataSize);
            // ResultData is an inner class, so a fresh RaffleResultModel is created only to serve
            // as the enclosing instance for each item; it holds no data.
            RaffleResultModel outer = new RaffleResultModel();
            for (int i = 0; i < resultDataSize; i++) {
                ResultData item = outer.new ResultData();
                item.setName(in.readString());
                item.setValue(in.readString());
                this.resultData.add(item);
            }
        }
    }

    /**
     * Android looks up this CREATOR to rebuild DrawDetails objects and arrays from a Parcel.
     */
    public static final Creator<DrawDetails> CREATOR = new Creator<DrawDetails>() {
        @Override
        public DrawDetails createFromParcel(Parcel source) {
            return new DrawDetails(source);
        }

        @Override
        public DrawDetails[] newArray(int size) {
            return new DrawDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private int id;
    /**
     * Explicit null default; writeToParcel encodes this case as a -1 count.
     */
    private List<ResultData> resultData = null;
    private String drawDate;
    private String totalPrizePool;
    private String totalSales;
    private String estimatedJackpot;
    private String guaranteedJackpot;
    private String millionairs;
    /**
     * Amounts and counts here are kept as strings exactly as received; nothing in this class
     * parses them.
     */
    private String winners;
    private String totalPayout;
    private String drawName;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ResultData> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultData> resultData) {
        this.resultData = resultData;
    }

    public String getDrawDate() {
        return drawDate;
    }

    public void setDrawDate(String drawDate) {
        this.drawDate = drawDate;
    }

    public String getTotalPrizePool() {
        return totalPrizePool;
    }

    public void setTotalPrizePool(String totalPrizePool) {
        this.totalPrizePool = totalPrizePool;
    }

    public String getTotalSales() {
        return totalSales;
    }

    public void setTotalSales(String totalSales) {
        this.totalSales = totalSales;
    }

    public String getEstimatedJackpot() {
        return estimatedJackpot;
    }

    public void setEstimatedJackpot(String estimatedJackpot) {
        this.estimatedJackpot = estimatedJackpot;
    }

    public String getGuaranteedJackpot() {
        return guaranteedJackpot;
    }

    public void setGuaranteedJackpot(String guaranteedJackpot) {
        this.guaranteedJackpot = guaranteedJackpot;
    }

    public String getMillionairs() {
        return millionairs;
    }

    public void setMillionairs(String millionairs) {
        this.millionairs = millionairs;
    }

    public String getWinners() {
        return winners;
    }

    public void setWinners(String winners) {
        this.winners = winners;
    }

    public String getTotalPayout() {
        return totalPayout;
    }

    public void setTotalPayout(String totalPayout) {
        this.totalPayout = totalPayout;
    }

    public String getDrawName() {
        return drawName;
    }

    public void setDrawName(String drawName) {
        this.drawName = drawName;
    }

}

/**
 * One name/value pair of a draw result, parceled as two strings by DrawDetails.
 */
public class ResultData{
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
    /**
     * Winner and millionaire counts held as longs, which stay 0 when not set.
     */
    public class TotalWinnerRecord{
    private long lottoMillionairs;
    private long lottoWinners;
    private long ithubaMillionairs;
    private long ithubaWinners;

    public long getLottoMillionairs() {
        return lottoMillionairs;
    }

    public void setLottoMillionairs(long lottoMillionairs) {
        this.lottoMillionairs = lottoMillionairs;
    }

    public long getLottoWinners() {
        return lottoWinners;
    }

    public void setLottoWinners(long lottoWinners) {
        this.lottoWinners = lottoWinners;
    }

    public long getIthubaMillionairs() {
        return ithubaMillionairs;
    }

    public void setIthubaMillionairs(long ithubaMillionairs) {
        this.ithubaMillionairs = ithubaMillionairs;
    }

    public long getIthubaWinners() {
        return ithubaWinners;
    }

    public void setIthubaWinners(long ithubaWinners) {
        this.ithubaWinners = ithubaWinners;
    }
}

   }
