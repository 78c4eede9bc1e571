/*
 * Holds a raffle result's winners, winner count and payout, defaulting to empty values rather than
 * null.
 */
package com.talviro.ithuba.models;

import java.util.ArrayList;

public class RaffleResultData {

    public ArrayList<String> winners = new ArrayList<>();
    public String noOfWinners = "";
    public String payout = "";
}
