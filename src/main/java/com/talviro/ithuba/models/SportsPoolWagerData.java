/*
 * A wager summary with public fields, plus main and add-on DrawData, each holding a board count,
 * prices and SpBoardData boards.
 */
package com.talviro.ithuba.models;

import java.util.ArrayList;

public class SportsPoolWagerData {

    public String ticketNumber;

    public double gamePrice;
    public double totalSaleAmount;
    public Long drawNo;
    public String drawDateTime;
    public String drawId;
    public String gameCode;
    public int playerId;

    public DrawData mainDrawData;
    public DrawData addOnDrawData;

    public static class DrawData {
        public int boardCount;
        public double totalPrice;
        public double boardUnitPrice;
        public ArrayList<SpBoardData> boards;
    }

    /**
     * Left-pads ticketNumber with zeros until its non-hyphen characters number 20. For example,
     * "1234-5678" has 8 such characters, so 12 zeros are prefixed, and the hyphen is kept. A value
     * with 20 or more is returned unchanged.
     */
    public String getTicketNumber() {
        int requiredZeros = 20 - ticketNumber.replaceAll("-", "").length();
        if (requiredZeros > 0) {
            return String.format("%0"+requiredZeros+"d%s", 0, ticketNumber);
        } else {
            return ticketNumber;
        }
    }
}
