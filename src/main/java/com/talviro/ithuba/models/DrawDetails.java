/*
 * Carries one draw's descriptive fields and its results as plain public fields, and moves them
 * between Android components through Parcel. Each Parcelable class writes its fields in
 * writeToParcel and reads them back, in exactly the same order, in a protected constructor that
 * its static CREATOR calls, because a Parcel stores values by position and not by name.
 * DrawDetails holds two DrawWinningData blocks, each with a typed list of WinnerData rows, while
 * per-market event data travels as Serializable maps. EventData can also turn its stored timestamp
 * into a shorter display form.
 */
package com.talviro.ithuba.models;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Top-level parcel payload; nested blocks are written after the thirteen scalar fields, so
 * anything appended to writeToParcel must be appended to the constructor at the same position.
 */
public class DrawDetails implements Parcelable {

    public int id;

    /*Basic information: started*/
    public String provider;
    public String drawType;
    public String drawNo;

    public String drawName;
    /**
     * Sale, freeze and draw dates are kept as the raw strings received; nothing in this class
     * parses or checks them.
     */
    public String drawSaleDate;
    public String drawFreezeDate;
    public String drawDate;

    public String drawStatus;

    public String fixtureType;
    public String resultStatus;
    public String gameName;
    public String gameCode;

    /*Basic information: end*/


    public LinkedHashMap<String, Object> marketWiseEventData;
    /**
     * Both maps are written with writeSerializable, so at runtime every key, value and list
     * element put into them must itself be Serializable or writing the parcel fails. LinkedHashMap
     * keeps the insertion order of markets across the round trip.
     */
    public LinkedHashMap<String, List<?>> marketWiseEventList;

    /**
     * Same type as the add-on block below; the two are distinguished only by position in the
     * parcel, main result first.
     */
    public DrawWinningData drawWinningData;

    public DrawWinningData drawWinningDataAddOn;


    /**
     * Reads the fields in the order writeToParcel wrote them; swapping two reads of the same type
     * would silently put a value into the wrong field instead of failing.
     */
    protected DrawDetails(Parcel in) {
        id = in.readInt();
        provider = in.readString();
        drawType = in.readString();
        drawNo = in.readString();
        drawName = in.readString();
        drawSaleDate = in.readString();
        drawFreezeDate = in.readString();
        drawDate = in.readString();
        drawStatus = in.readString();
        fixtureType = in.readString();
        resultStatus = in.readString();
        gameName = in.readString();
        gameCode = in.readString();
        // The casts are unchecked: readSerializable returns a new map rebuilt from the bytes
        // written at the matching writeSerializable call, and its generic types are not verified.
        marketWiseEventData = (LinkedHashMap<String, Object>) in.readSerializable();
        marketWiseEventList = (LinkedHashMap<String, List<?>>) in.readSerializable();
        // The DrawWinningData class loader is passed so the parcel can find that class and its
        // CREATOR when rebuilding the object.
        drawWinningData = in.readParcelable(DrawWinningData.class.getClassLoader());
        drawWinningDataAddOn = in.readParcelable(DrawWinningData.class.getClassLoader());
    }

    /**
     * Used by Parcel and Bundle code to rebuild DrawDetails objects and arrays; the name CREATOR
     * and its public static final modifiers are what the Parcelable contract looks up.
     */
    public static final Creator<DrawDetails> CREATOR = new Creator<DrawDetails>() {
        @Override
        public DrawDetails createFromParcel(Parcel in) {
            return new DrawDetails(in);
        }

        @Override
        public DrawDetails[] newArray(int size) {
            return new DrawDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means none of the fields written below carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the read order in the protected constructor; keep both lists aligned
        // when adding or removing a field.
        dest.writeInt(id);
        dest.writeString(provider);
        dest.writeString(drawType);
        dest.writeString(drawNo);
        dest.writeString(drawName);
        dest.writeString(drawSaleDate);
        dest.writeString(drawFreezeDate);
        dest.writeString(drawDate);
        dest.writeString(drawStatus);
        dest.writeString(fixtureType);
        dest.writeString(resultStatus);
        dest.writeString(gameName);
        dest.writeString(gameCode);
        // The maps go through Java serialization rather than typed parcel calls because their
        // values are declared as Object or as lists of unknown type.
        dest.writeSerializable(marketWiseEventData);
        dest.writeSerializable(marketWiseEventList);
        dest.writeParcelable(drawWinningData, flags);
        dest.writeParcelable(drawWinningDataAddOn, flags);
    }


    public static class MarketWiseEventData implements Parcelable {

        public LinkedHashMap<String, EventData> eventDataMap;

        protected MarketWiseEventData(Parcel in) {
        }

        public static final Creator<MarketWiseEventData> CREATOR = new Creator<MarketWiseEventData>() {
            @Override
            public MarketWiseEventData createFromParcel(Parcel in) {
                return new MarketWiseEventData(in);
            }

            @Override
            public MarketWiseEventData[] newArray(int size) {
                return new MarketWiseEventData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    /**
     * One market event row, with teams, scores and result strings, flattened as twelve strings
     * followed by a string list.
     */
    public static class EventData implements Parcelable {

        public String result;
        public String eventId;
        public String score;
        public String marketName;
        public String awayTeam;
        public String eventName;
        public String homeTeam;
        public String marketIdentifier;
        public String marketId;
        public String eventDate;
        public String homeScore;
        public String awayScore;
        public List<String> results;

        protected EventData(Parcel in) {
            result = in.readString();
            eventId = in.readString();
            score = in.readString();
            marketName = in.readString();
            awayTeam = in.readString();
            eventName = in.readString();
            homeTeam = in.readString();
            marketIdentifier = in.readString();
            marketId = in.readString();
            eventDate = in.readString();
            homeScore = in.readString();
            awayScore = in.readString();
            // createStringArrayList pairs with writeStringList in writeToParcel and rebuilds the
            // list as an ArrayList.
            results = in.createStringArrayList();
        }

        public static final Creator<EventData> CREATOR = new Creator<EventData>() {
            @Override
            public EventData createFromParcel(Parcel in) {
                return new EventData(in);
            }

            @Override
            public EventData[] newArray(int size) {
                return new EventData[size];
            }
        };

        /**
         * Returns eventDate reformatted for display, or an empty string when the stored text does
         * not match the expected input pattern. A new SimpleDateFormat is built on each call, so
         * no formatter instance is shared between threads.
         */
        @SuppressLint("SimpleDateFormat")
        public String getEventDate() {
            // Output is two-digit day, month abbreviation and four-digit year, joined by hyphens;
            // the month text follows the default locale.
            DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
            String outputString = "";
            try {
                // Input must start with year-month-day, a space, then hours, minutes and seconds;
                // parse reads only the prefix it needs, so trailing text after the seconds does
                // not cause a failure.
                outputString = outputFormat.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(eventDate));
            } catch (ParseException e) {
                // The failure is only logged; callers see the empty string set above and must
                // treat it as no date.
                e.printStackTrace();
            }

            return outputString;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(result);
            dest.writeString(eventId);
            dest.writeString(score);
            dest.writeString(marketName);
            dest.writeString(awayTeam);
            dest.writeString(eventName);
            dest.writeString(homeTeam);
            dest.writeString(marketIdentifier);
            dest.writeString(marketId);
            dest.writeString(eventDate);
            dest.writeString(homeScore);
            dest.writeString(awayScore);
            dest.writeStringList(results);
        }
    }


    /**
     * Prize summary for one draw: the pool as a double, the next jackpot estimate as a string,
     * then one WinnerData row per rank.
     */
    public static class DrawWinningData implements Parcelable {

        public double totalPrizePool;
        public String nextEstimatedJackpotAmt;

        public List<WinnerData> winnerData;

        protected DrawWinningData(Parcel in) {
            totalPrizePool = in.readDouble();
            nextEstimatedJackpotAmt = in.readString();
            // Reads the rows with WinnerData.CREATOR, matching writeTypedList below, which writes
            // a count followed by each row.
            winnerData = in.createTypedArrayList(WinnerData.CREATOR);
        }

        public static final Creator<DrawWinningData> CREATOR = new Creator<DrawWinningData>() {
            @Override
            public DrawWinningData createFromParcel(Parcel in) {
                return new DrawWinningData(in);
            }

            @Override
            public DrawWinningData[] newArray(int size) {
                return new DrawWinningData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(totalPrizePool);
            dest.writeString(nextEstimatedJackpotAmt);
            // Each row is written through WinnerData.writeToParcel, so the row layout lives in
            // that nested class.
            dest.writeTypedList(winnerData);
        }

        /**
         * One prize tier: its rank, the payout per winner, the number of winners and the matched
         * and total outcome counts.
         */
        public static class WinnerData implements Parcelable {

            public int rank_id;
            public double payout_per_winner_system;
            public int no_of_winners;
            public int no_of_matched_outcomes;
            public int no_of_total_outcomes;

            /**
             * Reads one int, one double and then three ints, in the same order writeToParcel
             * writes them.
             */
            protected WinnerData(Parcel in) {
                rank_id = in.readInt();
                payout_per_winner_system = in.readDouble();
                no_of_winners = in.readInt();
                no_of_matched_outcomes = in.readInt();
                no_of_total_outcomes = in.readInt();
            }

            public static final Creator<WinnerData> CREATOR = new Creator<WinnerData>() {
                @Override
                public WinnerData createFromParcel(Parcel in) {
                    return new WinnerData(in);
                }

                @Override
                public WinnerData[] newArray(int size) {
                    return new WinnerData[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(rank_id);
                dest.writeDouble(payout_per_winner_system);
                dest.writeInt(no_of_winners);
                dest.writeInt(no_of_matched_outcomes);
                dest.writeInt(no_of_total_outcomes);
            }
        }
    }

}
