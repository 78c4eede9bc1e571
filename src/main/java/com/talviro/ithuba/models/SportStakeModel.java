/*
 * Models one row of a sport-stake selection list. A row is either a game row, with a game number,
 * home and away team names, three check flags and option info, or a header or label row built by
 * the three-argument constructor. The check flags and checkCount are separate state.
 * increaseCheckCount and decreaseCheckCount change the count directly, while getCheckCountForSp
 * recomputes it from the flags and overwrites it. The object moves between components as a
 * Parcelable, and writeToParcel and the Parcel constructor share one field order.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SportStakeModel implements Parcelable {

    private int gameNumber;
    private String homeTeamName;
    private String awayTeamName;
    /**
     * All three flags start false and checkCount starts at 0, so a new game row has no selection.
     */
    private boolean isHomeChecked = false;
    private boolean isDrawChecked = false;
    private boolean isAwayChecked = false;
    private int checkCount = 0;
    /**
     * Set only by the header constructor or the setters; the game constructor leaves isHeader and
     * isLabel false.
     */
    private boolean isHeader;
    private boolean isLabel;
    private String headerText;
    private int horseNumber;
    private int horseListPos;


    /**
     * Options attached to a game row; the header constructor leaves this null.
     */
    private ArrayList<SLGameRuleModel.ResponseData.Market.EventDetail.OptionInfo> optionInfo;

    /**
     * The game-row constructor. The check flags, header fields and horse fields keep their
     * defaults.
     */
    public SportStakeModel(int gameNumber, String homeTeamName, String awayTeamName,
                           ArrayList<SLGameRuleModel.ResponseData.Market.EventDetail.OptionInfo> info) {
        this.gameNumber = gameNumber;
        this.homeTeamName = homeTeamName;
        this.awayTeamName = awayTeamName;
        this.optionInfo = info;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three flag bytes, gameNumber,
     * the two names, checkCount, two more flag bytes, headerText, the option list, then
     * horseNumber and horseListPos. Reordering either side shifts every later read.
     */
    protected SportStakeModel(Parcel in) {
        isHomeChecked = in.readByte() != 0;
        isDrawChecked = in.readByte() != 0;
        isAwayChecked = in.readByte() != 0;
        gameNumber = in.readInt();
        homeTeamName = in.readString();
        awayTeamName = in.readString();
        checkCount = in.readInt();
        isHeader = in.readByte() != 0;
        isLabel = in.readByte() != 0;
        headerText = in.readString();
        // readTypedList fills an existing list, so a fresh ArrayList is created first and then
        // filled through CREATOR_OPTIONS.
        optionInfo = new ArrayList<>();
        in.readTypedList(optionInfo, CREATOR_OPTIONS);
        horseNumber =in.readInt();
        horseListPos =in.readInt();
    }

    public static final Creator<SportStakeModel> CREATOR = new Creator<SportStakeModel>() {
        @Override
        public SportStakeModel createFromParcel(Parcel in) {
            return new SportStakeModel(in);
        }

        @Override
        public SportStakeModel[] newArray(int size) {
            return new SportStakeModel[size];
        }
    };

    /**
     * The header or label constructor; gameNumber stays 0 and both team names stay null.
     */
    public SportStakeModel(boolean isHeader, boolean isLabel, String headerText) {
        this.isHeader = isHeader;
        this.isLabel = isLabel;
        this.headerText = headerText;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Each boolean is written as one byte, 1 for true and 0 for false, and read back as byte
        // != 0.
        dest.writeByte((byte) (isHomeChecked ? 1 : 0));
        dest.writeByte((byte) (isDrawChecked ? 1 : 0));
        dest.writeByte((byte) (isAwayChecked ? 1 : 0));
        dest.writeInt(gameNumber);
        dest.writeString(homeTeamName);
        dest.writeString(awayTeamName);
        dest.writeInt(checkCount);
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeByte((byte) (isLabel ? 1 : 0));
        dest.writeString(headerText);
        dest.writeTypedList(optionInfo);
        dest.writeInt(horseNumber);
        dest.writeInt(horseListPos);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGameNumber() {
        return gameNumber;
    }

    public void setGameNumber(int gameNumber) {
        this.gameNumber = gameNumber;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public void setHomeTeamName(String homeTeamName) {
        this.homeTeamName = homeTeamName;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }

    public int getHorseNumber() {
        return horseNumber;
    }

    public void setHorseNumber(int horseNumber) {
        this.horseNumber = horseNumber;
    }

    public void setHorseListPos(int position) {
        this.horseListPos = position;
    }
    public int getHorseListPos() {
        return horseListPos;
    }


    public void setAwayTeamName(String awayTeamName) {
        this.awayTeamName = awayTeamName;
    }

    public int getCheckCount() {
        return checkCount;
    }

    /**
     * Counts how many of home, draw and away are checked and stores that in checkCount before
     * returning it. For example, home and away checked with draw unchecked gives 2, discarding any
     * value left by increaseCheckCount or decreaseCheckCount.
     */
    public int getCheckCountForSp() {
        checkCount = 0;
        if (isHomeChecked()) {
            checkCount++;
        }
        if (isDrawChecked()) {
            checkCount++;
        }
        if (isAwayChecked()) {
            checkCount++;
        }
        return checkCount;
    }

    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    public boolean isHomeChecked() {
        return isHomeChecked;
    }

    public void setHomeChecked(boolean homeChecked) {
        isHomeChecked = homeChecked;
    }

    public boolean isDrawChecked() {
        return isDrawChecked;
    }

    public void setDrawChecked(boolean drawChecked) {
        isDrawChecked = drawChecked;
    }

    public boolean isAwayChecked() {
        return isAwayChecked;
    }

    public void setAwayChecked(boolean awayChecked) {
        isAwayChecked = awayChecked;
    }

    /**
     * These change the stored count by one, without touching the check flags and with no upper or
     * lower limit, so the count can drift from the flags until getCheckCountForSp runs.
     */
    public void increaseCheckCount() {
        this.checkCount++;
    }

    public void decreaseCheckCount() {
        this.checkCount--;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public boolean isLabel() {
        return isLabel;
    }

    public void setLabel(boolean label) {
        isLabel = label;
    }

    public String getHeaderText() {
        return headerText;
    }

    public ArrayList<SLGameRuleModel.ResponseData.Market.EventDetail.OptionInfo> getOptionInfo() {
        return optionInfo;
    }

    public void setOptionInfo(ArrayList<SLGameRuleModel.ResponseData.Market.EventDetail.OptionInfo> optionInfo) {
        this.optionInfo = optionInfo;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    /**
     * The Creator used when reading optionInfo; it rebuilds each entry through OptionInfo's Parcel
     * constructor.
     */
    public static final Creator<SLGameRuleModel.ResponseData.Market.EventDetail.OptionInfo> CREATOR_OPTIONS = new Creator<SLGameRuleModel.ResponseData.Market.EventDetail.OptionInfo>() {
        @Override
        public SLGameRuleModel.ResponseData.Market.EventDetail.OptionInfo createFromParcel(Parcel in) {
            return new SLGameRuleModel.ResponseData.Market.EventDetail.OptionInfo(in);
        }

        @Override
        public SLGameRuleModel.ResponseData.Market.EventDetail.OptionInfo[] newArray(int size) {
            return new SLGameRuleModel.ResponseData.Market.EventDetail.OptionInfo[size];
        }
    };
}
