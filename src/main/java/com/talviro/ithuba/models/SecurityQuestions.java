/*
 * Carries a list of security questions, each an id with its text, together with the response's
 * error code and message. Both the outer class and Data are Parcelable, so the whole list can be
 * handed to another component. The outer writeToParcel writes the code, the message and then the
 * list, whose entries are written by Data.writeToParcel and rebuilt through Data.CREATOR. Each
 * Parcel constructor reads in the same order its writeToParcel writes.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SecurityQuestions implements Parcelable {

    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    /**
     * Starts as an empty list, but a list that was written to a Parcel as null comes back as null
     * from createTypedArrayList.
     */
    @SerializedName("data")
    private ArrayList<Data> data = new ArrayList<>();

    public SecurityQuestions() {
    }

    protected SecurityQuestions(Parcel in) {
        errorCode = in.readInt();
        errorMessage = in.readString();
        data = in.createTypedArrayList(Data.CREATOR);
    }

    public static final Creator<SecurityQuestions> CREATOR = new Creator<SecurityQuestions>() {
        @Override
        public SecurityQuestions createFromParcel(Parcel in) {
            return new SecurityQuestions(in);
        }

        @Override
        public SecurityQuestions[] newArray(int size) {
            return new SecurityQuestions[size];
        }
    };

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
        dest.writeTypedList(data);
    }

    /**
     * One question, parceled as its int id first and then its text; the Parcel constructor relies
     * on that order.
     */
    public static class Data implements Parcelable {

        @SerializedName("questionId")
        private int questionId;

        @SerializedName("question")
        private String question;

        public Data() {
        }

        protected Data(Parcel in) {
            questionId = in.readInt();
            question = in.readString();
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public int getQuestionId() {
            return questionId;
        }

        public String getQuestion() {
            return question;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(questionId);
            dest.writeString(question);
        }
    }
}
