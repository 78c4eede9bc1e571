/*
 * Describes a sports-pool cart using only public fields. Draw and merchant details sit at the top
 * level, followed by a MainDrawData and an AddOnDrawData. Each of those holds a line count, a
 * total, a unit price and a list of markets. Each market lists events, each event lists its chosen
 * options, and team holds nested string lists for that market. The main and add-on branches are
 * separate types that match field for field.
 */
package com.talviro.ithuba.models;

import java.util.List;

public class SportsPoolCartData {
    public int merchantId;
    public String orderId;
    public String domainName;
    public String locale;
    public String drawStatus;
    public String currencyCode;
    public String deviceId;
    public int drawId;
    public String drawName;
    public String drawDateTime;
    public String drawFreezeTime;
    public boolean isMobile;
    public double totalSaleAmount;
    public double prizePoolAmount;
    public String service;
    public String gameCode;
    public int noOfTicketPerLine;
    public String saleStartTime;
    public MainDrawData mainDrawData;
    public AddOnDrawData addOnDrawData;

    public static class MainDrawData {

        /**
         * Here noOfLines is a String, while AddOnDrawData.noOfLines is an int, so code copying
         * between the two branches must convert it.
         */
        public String noOfLines;
        public double totalAmount;
        public double unitTicketPrice;
        public List<Market> markets;

        public static class Market {

            public String marketCode;
            public String boardNo;
            public List<Event> events;
            /**
             * A list of string lists; the class sets no fixed inner size.
             */
            public List<List<String>> team;

            public static class Event {

                public int eventId;
                public List<Option> options;

                public static class Option {

                    public int id;
                    public String code;
                    public String val;
                    public String name;
                }
            }
        }
    }

    public static class AddOnDrawData {

        public int noOfLines;
        public double totalAmount;
        public double unitTicketPrice;
        public List<Market> markets;

        public static class Market {

            public String marketCode;
            public String boardNo;
            public List<Event> events;
            public List<List<String>> team;

            public static class Event {

                public int eventId;
                public List<Option> options;

                public static class Option {

                    public int id;
                    public String code;
                    public String val;
                    public String name;
                }
            }
        }
    }
}
