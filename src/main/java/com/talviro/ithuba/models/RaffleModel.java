/*
 * Public-field holder for one raffle draw's schedule, price and prize divisions, with helpers that
 * reformat its date and time strings.
 */
package com.talviro.ithuba.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RaffleModel {

    public Integer id;
    public String cancelCloseTime, cancelCloseDate;
    public String salesOpenTime, salesOpenDate;
    public Integer costPerTicket;
    public Integer ticketsForPurchase;
    public String wagerCloseTime, wagerCloseDate;
    public String[] divPrizeValue=null,divPrizeCount=null,divPrizeName=null;
    public String drawTime,drawDate;
    public boolean soldOut;

    /**
     * Parses the input as yyyy/MM/dd, then reuses the same formatter with outputFormat, so the
     * default locale affects any names in the output. A ParseException yields an empty string, but
     * an invalid outputFormat still throws.
     */
    public String getFormattedDate(String raffleModelDate, String outputFormat) {
        SimpleDateFormat sdf;
        String output = "";
        try {
            sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            Date date = sdf.parse(raffleModelDate);
            sdf.applyPattern(outputFormat);
            output = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Follows the same flow for HH:mm:ss input, so "18:30:00" with "HH:mm" gives "18:30". It
     * catches every exception, so bad input or a bad format returns an empty string.
     */
    public String getFormattedTime(String raffleModelTime, String outputFormat) {
        SimpleDateFormat sdf;
        String output = "";
        try {
            sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            Date date = sdf.parse(raffleModelTime);
            sdf.applyPattern(outputFormat);
            output = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}
