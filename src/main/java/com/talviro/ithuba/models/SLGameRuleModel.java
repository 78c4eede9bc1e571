/*
 * Holds one shared registry object that maps game names to rule models, together with a response
 * code, a message and a `ResponseData` tree describing a draw. Callers get the shared object
 * through `getInstance`, store per-game models with `addGame` and fetch them with `getGame`. Both
 * methods upper-case the name, so the lookup ignores case. `ResponseData` nests `Market`, then
 * `EventDetail`, then `OptionInfo`, and also carries an optional `AddOnDrawData` with the same
 * draw fields. The `OptionInfo` classes implement `Parcelable`, and each one's `Parcel`
 * constructor must read values in the same order its `writeToParcel` writes them.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SLGameRuleModel {

    /**
     * The single shared instance. It stays null until the first `getInstance` call and is then
     * reused for every later call.
     */
    private static SLGameRuleModel slGameRuleModel;

    /**
     * Keyed by the upper-cased game name, so `addGame("lotto", m)` stores under "LOTTO" and
     * `getGame("Lotto")` finds it. A second `addGame` with a name that differs only in case
     * replaces the earlier entry.
     */
    private HashMap<String, SLGameRuleModel> gamesMap;
    private Map<String, Integer> gameId;

    /**
     * The status fields below have only getters in this class. Until they are filled they hold the
     * Java defaults: 0 for `responseCode` and null for the message and data.
     */
    private int responseCode;
    private String responseMessage;
    private ResponseData responseData;

    /**
     * Creates the instance on the first call and returns that same object on each later call. The
     * registry in `gamesMap` therefore lives as long as this static field holds it.
     */
    public static SLGameRuleModel getInstance() {

        //lazily create the shared instance
        if (slGameRuleModel == null)
            slGameRuleModel = new SLGameRuleModel();


        return slGameRuleModel;
    }

    /**
     * Private, so within this code only `getInstance` builds the object. Creating both maps here
     * means `addGame` and `getGame` never see a null map.
     */
    private SLGameRuleModel() {
        gamesMap = new HashMap<>();
        gameId = new HashMap<>();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Returns null when no response data has been set. Callers must check before walking into
     * markets or the add-on draw.
     */
    public ResponseData getResponseData() {
        return responseData;
    }

    /**
     * The key is `gameName.toUpperCase()`, so a null name throws `NullPointerException` before
     * anything is stored. Both this method and `getGame` use the same default-locale upper-casing,
     * which keeps their keys in step.
     */
    public void addGame(String gameName, SLGameRuleModel gameRuleModel) {
        gamesMap.put(gameName.toUpperCase(), gameRuleModel);
    }

    /**
     * Returns null when no game was stored under the upper-cased name. A null name throws at
     * `toUpperCase` rather than returning null.
     */
    public SLGameRuleModel getGame(String gameName) {
        return gamesMap.get(gameName.toUpperCase());
    }

    /**
     * Describes one draw. It holds its identifiers, sale and draw times as strings, draw and
     * result status, and pricing and pool amounts as doubles. It also holds the list of markets
     * offered and an optional linked add-on draw.
     */
    public static class ResponseData {
        private int id;
        private String provider;
        private String providerUid;
        private String drawType;
        private int drawNo;
        private String drawName;
        private String saleStartTime;
        private String drawFreezeTime;
        private String drawDateTime;
        private String drawStatus;
        private String resultStatus;
        private String currency;
        private double betAmountMultiple;
        private boolean isMultiPlayAllowed;
        private double minimumPoolAmount;
        private double totalSaleTillNow;
        private double unitTicketPrice;
        /**
         * Starts as an empty map, so `getUnitTicketPriceJson` returns a non-null map unless the
         * field is replaced. The getter hands out this same map, so edits made through it change
         * the model.
         */
        private Map<String, String> unitTicketPriceJson = new HashMap<>();
        private double maxTicketPrice;
        private String sportCode;
        private String gameName;
        private double jackpotAmount;
        private String gameCode;
        private int merchantGameId;
        private String createdAt;
        private String updatedAt;
        /**
         * Null until assigned. `getMarkets` returns this list itself, not a copy, so changes made
         * through it are seen by every holder of this `ResponseData`.
         */
        private List<Market> markets;
        /**
         * The linked add-on draw. It may be null, and `AddOnDrawData` has no add-on field of its
         * own, so the chain stops after one level.
         */
        private AddOnDrawData addOnDrawData;

        /**
         * Repeats the draw fields of `ResponseData` for an add-on draw but has no further add-on
         * link. Its `markets` list holds `ResponseData.Market` objects, the same element type as
         * the main draw's list.
         */
        public static class AddOnDrawData {

            private int id;
            private String provider;
            private String providerUid;
            private String drawType;
            private int drawNo;
            private String drawName;
            private String saleStartTime;
            private String drawFreezeTime;
            private String drawDateTime;
            private String drawStatus;
            private String resultStatus;
            private String currency;
            private double betAmountMultiple;
            private boolean isMultiPlayAllowed;
            private double minimumPoolAmount;
            private double totalSaleTillNow;
            private double unitTicketPrice;
            /**
             * Same empty-map default as in `ResponseData`, so the getter is non-null unless the
             * field is replaced.
             */
            private Map<String, String> unitTicketPriceJson = new HashMap<>();
            private double maxTicketPrice;
            private String sportCode;
            private String gameName;
            private double jackpotAmount;
            private String gameCode;
            private int merchantGameId;
            private String createdAt;
            private String updatedAt;
            /**
             * Typed as `ResponseData.Market`, the outer market class, so options reached through
             * the add-on draw carry the same `checked` flag as those of the main draw.
             */
            private List<ResponseData.Market> markets;

            public int getId() {
                return id;
            }

            public String getProvider() {
                return provider;
            }

            public String getProviderUid() {
                return providerUid;
            }

            public String getDrawType() {
                return drawType;
            }

            public int getDrawNo() {
                return drawNo;
            }

            public String getDrawName() {
                return drawName;
            }

            public String getSaleStartTime() {
                return saleStartTime;
            }

            public String getDrawFreezeTime() {
                return drawFreezeTime;
            }

            public String getDrawDateTime() {
                return drawDateTime;
            }

            public String getDrawStatus() {
                return drawStatus;
            }

            public String getResultStatus() {
                return resultStatus;
            }

            public String getCurrency() {
                return currency;
            }

            public double getBetAmountMultiple() {
                return betAmountMultiple;
            }

            public boolean isMultiPlayAllowed() {
                return isMultiPlayAllowed;
            }

            public double getMinimumPoolAmount() {
                return minimumPoolAmount;
            }

            public double getTotalSaleTillNow() {
                return totalSaleTillNow;
            }

            public double getUnitTicketPrice() {
                return unitTicketPrice;
            }

            /**
             * Returns the live map, not a copy.
             */
            public Map<String, String> getUnitTicketPriceJson() {
                return unitTicketPriceJson;
            }

            public double getMaxTicketPrice() {
                return maxTicketPrice;
            }

            public String getSportCode() {
                return sportCode;
            }

            public String getGameName() {
                return gameName;
            }

            public double getJackpotAmount() {
                return jackpotAmount;
            }

            public String getGameCode() {
                return gameCode;
            }

            public int getMerchantGameId() {
                return merchantGameId;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public String getUpdatedAt() {
                return updatedAt;
            }

            /**
             * Returns the list itself, or null when none was set.
             */
            public List<ResponseData.Market> getMarkets() {
                return markets;
            }

            /**
             * Market shape for the add-on draw: an id, code and name plus event details. Its event
             * list is typed with the outer `ResponseData.Market.EventDetail`.
             */
            public static class Market {
                private int marketId;
                private String marketCode;
                private String marketName;
                private List<ResponseData.Market.EventDetail> eventDetail;

                public int getMarketId() {
                    return marketId;
                }

                public String getMarketCode() {
                    return marketCode;
                }

                public String getMarketName() {
                    return marketName;
                }

                /**
                 * Returns the stored list directly. It may be null.
                 */
                public List<ResponseData.Market.EventDetail> getEventDetail() {
                    return eventDetail;
                }

                /**
                 * One event inside an add-on market: provider references, the venue, home and away
                 * team ids and names, schedule and start times as strings, a feed flag and the
                 * option list.
                 */
                public static class EventDetail {
                    private int id;
                    private String eventType;
                    private String provider;
                    private String providerReferenceId;
                    private int sportId;
                    private String venueName;
                    private String eventName;
                    private int homeTeamId;
                    private String homeTeamName;
                    private int awayTeamId;
                    private String awayTeamName;
                    private String scheduledAt;
                    private String startTime;
                    private boolean feedEvent;
                    private ArrayList<ResponseData.Market.EventDetail.OptionInfo> optionInfo;

                    public int getId() {
                        return id;
                    }

                    public String getEventType() {
                        return eventType;
                    }

                    public String getProvider() {
                        return provider;
                    }

                    public String getProviderReferenceId() {
                        return providerReferenceId;
                    }

                    public int getSportId() {
                        return sportId;
                    }

                    public String getVenueName() {
                        return venueName;
                    }

                    public String getEventName() {
                        return eventName;
                    }

                    public int getHomeTeamId() {
                        return homeTeamId;
                    }

                    public String getHomeTeamName() {
                        return homeTeamName;
                    }

                    public int getAwayTeamId() {
                        return awayTeamId;
                    }

                    public String getAwayTeamName() {
                        return awayTeamName;
                    }

                    public String getScheduledAt() {
                        return scheduledAt;
                    }

                    public String getStartTime() {
                        return startTime;
                    }

                    /**
                     * Returns the live option list. It may be null when no options were set.
                     */
                    public ArrayList<ResponseData.Market.EventDetail.OptionInfo> getOptionInfo() {
                        return optionInfo;
                    }

                    public boolean isFeedEvent() {
                        return feedEvent;
                    }

                    /**
                     * Parcelable option of an add-on event with seven values and no selection
                     * flag.
                     */
                    public static class OptionInfo implements Parcelable {
                        public static final Parcelable.Creator<ResponseData.Market.EventDetail.OptionInfo> CREATOR = new Parcelable.Creator<ResponseData.Market.EventDetail.OptionInfo>() {
                            @Override
                            public ResponseData.Market.EventDetail.OptionInfo createFromParcel(Parcel in) {
                                return new ResponseData.Market.EventDetail.OptionInfo(in);
                            }

                            @Override
                            public ResponseData.Market.EventDetail.OptionInfo[] newArray(int size) {
                                return new ResponseData.Market.EventDetail.OptionInfo[size];
                            }
                        };
                        /**
                         * The seven fields below make up the whole parcel payload of this class,
                         * in the order `writeToParcel` emits them.
                         */
                        private int id;
                        private int eventMarketId;
                        private int marketId;
                        private int outcomeId;
                        private String tpOptionCode;
                        private String tpOptionName;
                        private int probability;

                        /**
                         * Reads four ints, two strings and one int, in exactly the order
                         * `writeToParcel` writes them. Swapping any two reads would put values
                         * into the wrong fields, because a `Parcel` has no field names.
                         */
                        protected OptionInfo(Parcel in) {
                            id = in.readInt();
                            eventMarketId = in.readInt();
                            marketId = in.readInt();
                            outcomeId = in.readInt();
                            tpOptionCode = in.readString();
                            tpOptionName = in.readString();
                            probability = in.readInt();
                        }

                        public int getId() {
                            return id;
                        }

                        public int getEventMarketId() {
                            return eventMarketId;
                        }

                        public int getMarketId() {
                            return marketId;
                        }

                        public int getOutcomeId() {
                            return outcomeId;
                        }

                        public String getTpOptionCode() {
                            return tpOptionCode;
                        }

                        public String getTpOptionName() {
                            return tpOptionName;
                        }

                        public int getProbability() {
                            return probability;
                        }


                        @Override
                        public int describeContents() {
                            // Returns 0 because the class writes only ints and strings, with no
                            // file descriptors.
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            dest.writeInt(id);
                            dest.writeInt(eventMarketId);
                            dest.writeInt(marketId);
                            dest.writeInt(outcomeId);
                            dest.writeString(tpOptionCode);
                            dest.writeString(tpOptionName);
                            dest.writeInt(probability);
                        }
                    }
                }
            }


        }

        /**
         * Getters of the main draw follow. Each returns the stored value, or the Java default of
         * 0, false or null when that field was never set.
         */
        public int getId() {
            return id;
        }

        public String getProvider() {
            return provider;
        }

        public String getProviderUid() {
            return providerUid;
        }

        public String getDrawType() {
            return drawType;
        }

        public int getDrawNo() {
            return drawNo;
        }

        public String getDrawName() {
            return drawName;
        }

        public String getSaleStartTime() {
            return saleStartTime;
        }

        public String getDrawFreezeTime() {
            return drawFreezeTime;
        }

        public String getDrawDateTime() {
            return drawDateTime;
        }

        public String getDrawStatus() {
            return drawStatus;
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getCurrency() {
            return currency;
        }

        public double getBetAmountMultiple() {
            return betAmountMultiple;
        }

        /**
         * Reads the boolean field `isMultiPlayAllowed`, which defaults to false.
         */
        public boolean isMultiPlayAllowed() {
            return isMultiPlayAllowed;
        }

        public double getMinimumPoolAmount() {
            return minimumPoolAmount;
        }

        public double getTotalSaleTillNow() {
            return totalSaleTillNow;
        }

        public double getUnitTicketPrice() {
            return unitTicketPrice;
        }

        public Map<String, String> getUnitTicketPriceJson() {
            return unitTicketPriceJson;
        }

        public double getMaxTicketPrice() {
            return maxTicketPrice;
        }

        public String getSportCode() {
            return sportCode;
        }

        public String getGameName() {
            return gameName;
        }

        public double getJackpotAmount() {
            return jackpotAmount;
        }

        public String getGameCode() {
            return gameCode;
        }

        public int getMerchantGameId() {
            return merchantGameId;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public List<Market> getMarkets() {
            return markets;
        }

        /**
         * Returns null when the draw has no linked add-on draw.
         */
        public AddOnDrawData getAddOnDrawData() {
            return addOnDrawData;
        }


        /**
         * A betting market of the main draw, with its id, code, name and the events it covers.
         */
        public static class Market {
            public int getMarketId() {
                return marketId;
            }

            public String getMarketCode() {
                return marketCode;
            }

            public String getMarketName() {
                return marketName;
            }

            /**
             * Returns the live event list, not a copy. It may be null.
             */
            public List<EventDetail> getEventDetail() {
                return eventDetail;
            }

            private int marketId;
            private String marketCode;
            private String marketName;
            private List<EventDetail> eventDetail;

            /**
             * One event of a market: provider references, the venue, home and away team ids and
             * names, schedule and start times as strings, a feed flag and the selectable options.
             */
            public static class EventDetail {
                private int id;
                private String eventType;
                private String provider;
                private String providerReferenceId;
                private int sportId;
                private String venueName;
                private String eventName;
                private int homeTeamId;
                private String homeTeamName;
                private int awayTeamId;
                private String awayTeamName;
                private String scheduledAt;
                private String startTime;
                private boolean feedEvent;
                /**
                 * Declared as `ArrayList`, not `List`, so the getter hands callers the concrete
                 * list type.
                 */
                private ArrayList<OptionInfo> optionInfo;

                public int getId() {
                    return id;
                }

                public String getEventType() {
                    return eventType;
                }

                public String getProvider() {
                    return provider;
                }

                public String getProviderReferenceId() {
                    return providerReferenceId;
                }

                public int getSportId() {
                    return sportId;
                }

                public String getVenueName() {
                    return venueName;
                }

                public String getEventName() {
                    return eventName;
                }

                public int getHomeTeamId() {
                    return homeTeamId;
                }

                public String getHomeTeamName() {
                    return homeTeamName;
                }

                public int getAwayTeamId() {
                    return awayTeamId;
                }

                public String getAwayTeamName() {
                    return awayTeamName;
                }

                public String getScheduledAt() {
                    return scheduledAt;
                }

                public String getStartTime() {
                    return startTime;
                }

                /**
                 * Returns the stored list itself, so `setChecked` on an element changes state
                 * visible through the shared model.
                 */
                public ArrayList<OptionInfo> getOptionInfo() {
                    return optionInfo;
                }

                public boolean isFeedEvent() {
                    return feedEvent;
                }

                /**
                 * One selectable outcome of an event. Besides the seven values read from the data,
                 * it keeps a `checked` flag, the only field here with a setter.
                 */
                public static class OptionInfo implements Parcelable {
                    private int id;
                    private int eventMarketId;
                    private int marketId;
                    private int outcomeId;
                    private String tpOptionCode;
                    private String tpOptionName;
                    private int probability;
                    /**
                     * Selection state. It is false on a fresh object and travels through a
                     * `Parcel` as a single byte.
                     */
                    private boolean checked;

                    /**
                     * Reads the same seven values as the add-on option class, then one extra byte
                     * for `checked`. Any nonzero byte gives true: a byte of 1 reads as true and 0
                     * reads as false.
                     */
                    protected OptionInfo(Parcel in) {
                        id = in.readInt();
                        eventMarketId = in.readInt();
                        marketId = in.readInt();
                        outcomeId = in.readInt();
                        tpOptionCode = in.readString();
                        tpOptionName = in.readString();
                        probability = in.readInt();
                        checked = in.readByte() != 0;
                    }

                    /**
                     * Factory Android uses to rebuild `OptionInfo` objects, or arrays of them,
                     * from a `Parcel`. `createFromParcel` delegates to the protected constructor
                     * above.
                     */
                    public static final Creator<OptionInfo> CREATOR = new Creator<OptionInfo>() {
                        @Override
                        public OptionInfo createFromParcel(Parcel in) {
                            return new OptionInfo(in);
                        }

                        @Override
                        public OptionInfo[] newArray(int size) {
                            return new OptionInfo[size];
                        }
                    };

                    public boolean isChecked() {
                        return checked;
                    }

                    /**
                     * Changes only this object. Because the getters above return live lists, the
                     * change is seen by anyone reading the same option through the shared
                     * `ResponseData`.
                     */
                    public void setChecked(boolean checked){
                        this.checked = checked;
                    }
                    public int getId() {
                        return id;
                    }

                    public int getEventMarketId() {
                        return eventMarketId;
                    }

                    public int getMarketId() {
                        return marketId;
                    }

                    public int getOutcomeId() {
                        return outcomeId;
                    }

                    public String getTpOptionCode() {
                        return tpOptionCode;
                    }

                    public String getTpOptionName() {
                        return tpOptionName;
                    }

                    public int getProbability() {
                        return probability;
                    }



                    @Override
                    public int describeContents() {
                        // Returns 0 because the payload holds only ints, strings and one byte,
                        // with no file descriptors.
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeInt(id);
                        dest.writeInt(eventMarketId);
                        dest.writeInt(marketId);
                        dest.writeInt(outcomeId);
                        dest.writeString(tpOptionCode);
                        dest.writeString(tpOptionName);
                        dest.writeInt(probability);
                        // Stores the boolean as one byte, 1 for true and 0 for false, which the
                        // constructor turns back into a boolean with `!= 0`.
                        dest.writeByte((byte) (checked ? 1 : 0));

                    }
                }
            }
        }

    }
}
