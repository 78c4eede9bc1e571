/*
 * Represents one row of a fixture or results list: either a header carrying headerText, or a data
 * row with teams, date, score, result and horse or toss details. Several getters rewrite the
 * stored text for display. A result of "Cancel" in any case becomes "Canceled", "home" and "away"
 * become "Home Win" and "Away Win", and the horse getters return "-" when the row's result is
 * "Cancel".
 */
package com.talviro.ithuba.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SportStakeFixtureRowModel {
    /**
     * The fields are package-private, so classes in this package can read them directly without
     * the rewriting the getters apply.
     */
    boolean isHeader;
    String headerText;
    String homeTeam;
    String awayTeam;
    String dateTime;
    String score;
    String result;
    String horseName;
    String horseNumber;
    String tossResult;

    public String getTossResult() {
        return tossResult.equalsIgnoreCase("Cancel") ? "Canceled" : tossResult;
    }

    public void setTossResult(String tossResult) {
        this.tossResult = tossResult;
    }

    /**
     * This tests result, not horseName, so the horse's own value is hidden whenever the row is
     * cancelled.
     */
    public String getHorseName() {
        return result.equalsIgnoreCase("Cancel") ? "-" : horseName;
    }

    public void setHorseName(String horseName) {
        this.horseName = horseName;
    }

    public String getHorseNumber() {
        return result.equalsIgnoreCase("Cancel") ? "-" : horseNumber;
    }

    public void setHorseNumber(String horseNumber) {
        this.horseNumber = horseNumber;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    /**
     * Parses the stored text as yyyy/MM/dd and re-formats it as dd-MMM-yyyy, with the month
     * abbreviation taken from the default locale. If parsing fails, the raw string is returned
     * unchanged. A new formatter is built on each call.
     */
    public String getDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        try {
            Date d = sdf.parse(dateTime);
            sdf.applyPattern("dd-MMM-yyyy");
            return sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateTime;
        }
    }

    /**
     * Returns the stored text exactly as it was set, for callers that need the original form
     * rather than the display form.
     */
    public String getDateTimeWithoutParsing() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getResult() {
        if (result.equalsIgnoreCase("home")) {
            return "Home Win";
        } else if (result.equalsIgnoreCase("away")) {
            return "Away Win";
        } else if (result.equalsIgnoreCase("Cancel")) {
            return "Canceled";
        } else {
            return result;
        }
    }

    public void setResult(String result) {
        this.result = result;
    }
}
