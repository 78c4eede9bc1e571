/*
 * A data holder for one betting board: Gson fills the public fields from JSON using the keys in
 * the SerializedName annotations, and Parcelable lets Android pass a board between components. The
 * constructor that takes a Parcel and writeToParcel must read and write the fields in the same
 * order, because a Parcel stores bare values with no field names. The accessors get and set those
 * same fields directly.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BoardData implements Parcelable {

    @SerializedName("betType")
    public String betType;

    @SerializedName("stake")
    public int stake;

    /**
     * The JSON key is "team", not "teams"; each inner list is one group of strings.
     */
    @SerializedName("team")
    public List<List<java.lang.String>> teams;

    @SerializedName("selections")
    public ArrayList<java.lang.String> selections;

    @SerializedName("selectedNumbers")
    public ArrayList<Numbers> selectedNumbers;

    @SerializedName("quickpick")
    public boolean quickpick;

    @SerializedName("boardNo")
    public String boardNo;

    @SerializedName("primarySelections")
    public ArrayList<java.lang.String> primarySelections;

    @SerializedName("secondarySelections")
    public ArrayList<java.lang.String> secondarySelections;

    /**
     * With no SerializedName, Gson matches this field by its own name; it is still carried through
     * the parcel like the others.
     */
    public String systemBetType;

    public BoardData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving one line on either side without the
     * other shifts every later value into the wrong field.
     */
    protected BoardData(Parcel in) {
        selections = in.createStringArrayList();
        // Written as 1 or 0, so any nonzero byte reads back as true.
        quickpick = in.readByte() != 0;
        boardNo = in.readString();
        primarySelections = in.createStringArrayList();
        secondarySelections = in.createStringArrayList();
        betType = in.readString();
        stake = in.readInt();
        systemBetType = in.readString();
        // teams uses the untyped writeList and readArrayList pair, so each inner list is written
        // as a generic value; the class loader is used to resolve element classes on read.
        teams = in.readArrayList(BoardData.class.getClassLoader());
        selectedNumbers = in.createTypedArrayList(Numbers.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(selections);
        dest.writeByte((byte) (quickpick ? 1 : 0));
        dest.writeString(boardNo);
        dest.writeStringList(primarySelections);
        dest.writeStringList(secondarySelections);
        dest.writeString(betType);
        dest.writeInt(stake);
        dest.writeString(systemBetType);
        dest.writeList(teams);
        dest.writeTypedList(selectedNumbers);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<BoardData> CREATOR = new Creator<BoardData>() {
        @Override
        public BoardData createFromParcel(Parcel in) {
            return new BoardData(in);
        }

        @Override
        public BoardData[] newArray(int size) {
            return new BoardData[size];
        }
    };

    /**
     * The getters and setters return and store the list references themselves without copying, so
     * changes through a returned list show up in this board.
     */
    public ArrayList<java.lang.String> getSelections() {
        return selections;
    }

    public void setSelections(ArrayList<java.lang.String> selections) {
        this.selections = selections;
    }

    public boolean isQuickpick() {
        return quickpick;
    }

    public void setQuickpick(boolean quickpick) {
        this.quickpick = quickpick;
    }

    public String getBoardNo() {
        return boardNo;
    }

    public void setBoardNo(String boardNo) {
        this.boardNo = boardNo;
    }

    public List<java.lang.String> getPrimarySelections() {
        return primarySelections;
    }

    public void setPrimarySelections(ArrayList<java.lang.String> primarySelections) {
        this.primarySelections = primarySelections;
    }

    public List<java.lang.String> getSecondarySelections() {
        return secondarySelections;
    }

    public void setSecondarySelections(ArrayList<java.lang.String> secondarySelections) {
        this.secondarySelections = secondarySelections;
    }

    public String getSystemBetType() {
        return systemBetType;
    }

    public void setSystemBetType(String systemBetType) {
        this.systemBetType = systemBetType;
    }

    public List<List<java.lang.String>> getTeams() {
        return teams;
    }

    public void setTeams(List<List<java.lang.String>> teams) {
        this.teams = teams;
    }

    public ArrayList<Numbers> getSelectedNumbers() {
        return selectedNumbers;
    }

    public void setSelectedNumbers(ArrayList<Numbers> selectedNumbers) {
        this.selectedNumbers = selectedNumbers;
    }

}
