/*
 * Models a game-list response: a message, an error code, a session timeout and an
 * insertion-ordered map from key to GameInfo. Gson fills GameInfo's fields from the snake_case
 * JSON names given in @SerializedName. GameInfo can also travel as a Parcel, with its constructor
 * reading fields in the order writeToParcel writes them. getNextDrawDate turns the stored
 * next-draw string into a Date, appending a fixed per-game time of day unless the game counts as a
 * sports pool game.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.talviro.ithuba.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class GameData {

    public String message;
    public int errorCode;
    public int playerSessionTimeout;

    public LinkedHashMap<String, GameInfo> data;

    /**
     * Starts with an empty message and an empty map, so a freshly built object exposes neither as
     * null.
     */
    public GameData() {
        message = "";
        data = new LinkedHashMap<>();
    }

    public static class GameInfo implements Parcelable {

        /**
         * Reads eight strings and then the int active, matching writeToParcel's order exactly. A
         * change on one side must be mirrored on the other.
         */
        protected GameInfo(Parcel in) {
            gameCode = in.readString();
            datetime = in.readString();
            estimatedJackpot = in.readString();
            guaranteedJackpot = in.readString();
            jackpotTitle = in.readString();
            jackpotAmount = in.readString();
            drawDate = in.readString();
            nextDrawDate = in.readString();
            active = in.readInt();
        }

        public static final Creator<GameInfo> CREATOR = new Creator<GameInfo>() {
            @Override
            public GameInfo createFromParcel(Parcel in) {
                return new GameInfo(in);
            }

            @Override
            public GameInfo[] newArray(int size) {
                return new GameInfo[size];
            }
        };

        @SerializedName("game_code")
        public String gameCode;

        @SerializedName("datetime")
        public String datetime;

        @SerializedName("estimated_jackpot")
        public String estimatedJackpot;

        @SerializedName("guaranteed_jackpot")
        public String guaranteedJackpot;

        /**
         * jackpotTitle and jackpotAmount default to empty strings rather than null on objects
         * built with the no-argument constructor.
         */
        @SerializedName("jackpot_title")
        public String jackpotTitle = "";

        @SerializedName("jackpot_amount")
        public String jackpotAmount = "";

        @SerializedName("draw_date")
        public String drawDate;

        @SerializedName("next_draw_date")
        public String nextDrawDate;

        @SerializedName("active")
        public int active;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(gameCode);
            dest.writeString(datetime);
            dest.writeString(estimatedJackpot);
            dest.writeString(guaranteedJackpot);
            dest.writeString(jackpotTitle);
            dest.writeString(jackpotAmount);
            dest.writeString(drawDate);
            dest.writeString(nextDrawDate);
            dest.writeInt(active);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public GameInfo() {
        }

        /**
         * Parses with the pattern yyyy/MM/dd HH:mm:ss. For other games, nextDrawDate holds only
         * the day, so the game's time is appended first: for LOTTO, a value yyyy/MM/dd becomes
         * yyyy/MM/dd 20:30:00 before parsing. If parsing fails, the stack trace is printed and the
         * current moment is returned instead of null.
         */
        public Date getNextDrawDate() {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            Date date;
            try {
                // sports pool dates already carry their time
                if (!Utils.isSportsPoolGame(gameCode)) {
                    date = sdf.parse(nextDrawDate + " " + getNextDrawTime());
                } else {
                    date = sdf.parse(nextDrawDate);
                }
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }

            return date;
        }

        /**
         * Maps a game code to its draw time of day. Codes that share a time fall through to a
         * single return, and any unlisted code gets midnight.
         */
        private String getNextDrawTime() {

            switch (gameCode) {
                case "RAPIDO":
                    return "23:45:00";
                case "PICK3":
                    return "20:00:00";
                case "SPORTSTAKE":
                case "SS08":
                    return "19:30:00";
                case "DAILYLOTTO":
                case "DAILYLOTTOPLUS":
                    return "21:00:00";
                case "POWERBALL":
                case "POWERBALLPLUS":
                case "LOTTO":
                case "LOTTOPLUS":
                case "LOTTOPLUS2":
                    return "20:30:00";
            }

            return "00:00:00";
        }
    }
}
