/*
 * Holds a ticket-details reply as plain mutable objects. A top-level response code and message
 * wrap one ResponseData, which carries the ticket's identifiers, draw information, cost and
 * outcome fields, together with two lists of market groups. Each market group pairs a market name,
 * code and id with a list of EventOptionsData entries. The nested Events and Options classes
 * describe an event's teams and its selectable options in the same getter/setter style. No method
 * does more than read or replace one field, so nothing checks values or requires a call order, and
 * any field never set stays at null, 0 or 0.0.
 */
package com.talviro.ithuba.models;

import java.util.List;

/**
 * The top-level envelope. getResponseData returns null until setResponseData is called, so callers
 * must handle a missing ResponseData before reading ticket fields.
 */
public class SPTicketDetailsModel {

    /**
     * Numeric status of the reply, defaulting to 0; this class gives no meaning to particular
     * values.
     */
    private int responseCode;
    private String responseMessage;
    /**
     * The single payload object, replaced as a whole by setResponseData and never merged.
     */
    private ResponseData responseData;

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseData(ResponseData responseData) {
        this.responseData = responseData;
    }

    public ResponseData getResponseData() {
        return responseData;
    }


    /**
     * A static nested class, so it can be created without an enclosing SPTicketDetailsModel
     * instance; it carries the per-ticket data.
     */
    public static class ResponseData {

        /**
         * The numeric ticket id is kept apart from the string serialNumber and
         * merchantTransactionId; the three are independent fields with no cross-check between
         * them.
         */
        private int ticketId;
        private String game;
        private String gameCode;
        private int betDuration;
        /**
         * drawDate and ticketDate are stored as raw strings and never parsed, so their format is
         * whatever the setter received.
         */
        private String drawDate;
        private String playerId;
        private String serialNumber;
        private String merchantTransactionId;
        private String ticketDate;
        /**
         * drawNo and drawId are two separate ints, and neither is derived from the other.
         */
        private int drawNo;
        private int drawId;
        private String drawName;
        private String drawStatus;
        /**
         * ticketCost and winningAmount are doubles. winningAmount stays 0.0 unless set, which
         * reads the same as a recorded zero win.
         */
        private double ticketCost;
        /**
         * The status fields are free-form strings; this class defines no fixed set of accepted
         * values.
         */
        private String ticketStatus;
        private String settlementStatus;
        private String winningStatus;
        private double winningAmount;
        /**
         * Market groups for the main draw. The list reference is stored and returned as given, so
         * changes made through it are seen by every holder of that list.
         */
        private List<MainDrawData> mainDrawData;
        /**
         * Add-on draw markets reuse the MainDrawData type, so main and add-on groups have the same
         * shape and the same code can handle both.
         */
        private List<MainDrawData> addOnDrawData;

        public void setTicketId(int ticketId) {
            this.ticketId = ticketId;
        }

        public int getTicketId() {
            return ticketId;
        }

        public void setGame(String game) {
            this.game = game;
        }

        public String getGame() {
            return game;
        }

        public void setGameCode(String gameCode) {
            this.gameCode = gameCode;
        }

        public String getGameCode() {
            return gameCode;
        }

        public void setBetDuration(int betDuration) {
            this.betDuration = betDuration;
        }

        public int getBetDuration() {
            return betDuration;
        }

        public void setDrawDate(String drawDate) {
            this.drawDate = drawDate;
        }

        public String getDrawDate() {
            return drawDate;
        }

        public void setPlayerId(String playerId) {
            this.playerId = playerId;
        }

        public String getPlayerId() {
            return playerId;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setMerchantTransactionId(String merchantTransactionId) {
            this.merchantTransactionId = merchantTransactionId;
        }

        public String getMerchantTransactionId() {
            return merchantTransactionId;
        }

        public void setTicketDate(String ticketDate) {
            this.ticketDate = ticketDate;
        }

        public String getTicketDate() {
            return ticketDate;
        }

        public void setDrawNo(int drawNo) {
            this.drawNo = drawNo;
        }

        public int getDrawNo() {
            return drawNo;
        }

        public void setDrawId(int drawId) {
            this.drawId = drawId;
        }

        public int getDrawId() {
            return drawId;
        }

        public void setDrawName(String drawName) {
            this.drawName = drawName;
        }

        public String getDrawName() {
            return drawName;
        }

        public void setDrawStatus(String drawStatus) {
            this.drawStatus = drawStatus;
        }

        public String getDrawStatus() {
            return drawStatus;
        }

        public void setTicketCost(double ticketCost) {
            this.ticketCost = ticketCost;
        }

        public double getTicketCost() {
            return ticketCost;
        }

        public void setTicketStatus(String ticketStatus) {
            this.ticketStatus = ticketStatus;
        }

        public String getTicketStatus() {
            return ticketStatus;
        }

        public void setSettlementStatus(String settlementStatus) {
            this.settlementStatus = settlementStatus;
        }

        public String getSettlementStatus() {
            return settlementStatus;
        }

        public void setWinningStatus(String winningStatus) {
            this.winningStatus = winningStatus;
        }

        public String getWinningStatus() {
            return winningStatus;
        }

        public void setWinningAmount(double winningAmount) {
            this.winningAmount = winningAmount;
        }

        public double getWinningAmount() {
            return winningAmount;
        }

        public void setMainDrawData(List<MainDrawData> mainDrawData) {
            this.mainDrawData = mainDrawData;
        }

        public List<MainDrawData> getMainDrawData() {
            return mainDrawData;
        }

        public void setAddOnDrawData(List<MainDrawData> addOnDrawData) {
            this.addOnDrawData = addOnDrawData;
        }

        public List<MainDrawData> getAddOnDrawData() {
            return addOnDrawData;
        }

        /**
         * One market group: its name, code and numeric id, plus the list of EventOptionsData
         * entries under it.
         */
        public static class MainDrawData {

            private String marketName;
            private String marketCode;
            private int marketId;
            /**
             * Typed as EventOptionsData rather than the sibling Events class, so Events objects
             * cannot be placed in this list.
             */
            private List<EventOptionsData> events;

            public void setMarketName(String marketName) {
                this.marketName = marketName;
            }

            public String getMarketName() {
                return marketName;
            }

            public void setMarketCode(String marketCode) {
                this.marketCode = marketCode;
            }

            public String getMarketCode() {
                return marketCode;
            }

            public void setEvents(List<EventOptionsData> events) {
                this.events = events;
            }

            public List<EventOptionsData> getEvents() {
                return events;
            }

            public void setMarketId(int marketId) {
                this.marketId = marketId;
            }

            public int getMarketId() {
                return marketId;
            }

        }


        /**
         * Describes one event with its id, name, home and away team names and a list of Options.
         * It is declared inside ResponseData, but MainDrawData's field types do not refer to it.
         */
        public static class Events {

            private int eventId;
            private List<Options> options;
            private String eventName;
            private String homeTeamName;
            /**
             * This field name starts with a capital letter, unlike its siblings; its accessors are
             * still getAwayTeamName and setAwayTeamName.
             */
            private String AwayTeamName;

            public void setEventId(int eventId) {
                this.eventId = eventId;
            }

            public int getEventId() {
                return eventId;
            }

            public void setOptions(List<Options> options) {
                this.options = options;
            }

            public List<Options> getOptions() {
                return options;
            }

            public void setEventName(String eventName) {
                this.eventName = eventName;
            }

            public String getEventName() {
                return eventName;
            }

            public void setHomeTeamName(String homeTeamName) {
                this.homeTeamName = homeTeamName;
            }

            public String getHomeTeamName() {
                return homeTeamName;
            }

            public void setAwayTeamName(String AwayTeamName) {
                this.AwayTeamName = AwayTeamName;
            }

            public String getAwayTeamName() {
                return AwayTeamName;
            }

            /**
             * One selectable option of an event: a numeric id, a code, a name and a separate
             * displayName, each set and read on its own.
             */
            public static class Options {

                private int id;
                private String code;
                private String name;
                private String displayName;

                public void setId(int id) {
                    this.id = id;
                }

                public int getId() {
                    return id;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getCode() {
                    return code;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getName() {
                    return name;
                }

                public void setDisplayName(String displayName) {
                    this.displayName = displayName;
                }

                public String getDisplayName() {
                    return displayName;
                }

            }
        }
    }
}
