/*
 * Plays two roles: a process-wide registry reached through getInstance, and the shape of a
 * per-game rules response (code, message and Data) that gets stored in that registry. The registry
 * keeps rule models and saved-number lists in maps keyed by the upper-cased game name, so lookups
 * ignore case, and clearGamesMap empties both maps. Data carries a game's selection limits,
 * prices, board counts and options, with nested types for device types, bet types, selection
 * descriptions and per-board prices.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRuleModel {

    /**
     * Created by getInstance on its first call; the same object is returned on every call after
     * that.
     */
    private static GameRuleModel gameRuleModel;
    private int code;
    private String message;
    private Data data;
    /**
     * Per-game rule models keyed by upper-cased name, filled through addGame and read through
     * getGame.
     */
    private HashMap<String, GameRuleModel> gamesMap = new HashMap<>();
    /**
     * Saved-number lists keyed by upper-cased game name. isSavedNumberLoaded reports only whether
     * a key is present, even when its list is empty.
     */
    private HashMap<String, ArrayList<SavedNumbers>> gameSavedNumbers = new HashMap<>();
    private Map<String, Object> additionalProperties = new HashMap<>();
    /**
     * A single list that setSavedNumbersList appends to. It is separate from gameSavedNumbers, and
     * clearGamesMap does not empty it.
     */
    private ArrayList<SavedNumbers> savedNumbersList = new ArrayList<>();

    public static GameRuleModel getInstance() {
        if (gameRuleModel == null) {
            gameRuleModel = new GameRuleModel();
        }
        return gameRuleModel;
    }

    /**
     * The first registration wins: if the upper-cased name is already present, the new model is
     * ignored, so replacing a game's rules takes clearGamesMap first. Names that differ only in
     * case, such as lotto and LOTTO, share one entry.
     */
    public void addGame(String GAME_NAME, GameRuleModel gameRuleModel) {
        if (!gamesMap.containsKey(GAME_NAME.toUpperCase())) {
            this.gamesMap.put(GAME_NAME.toUpperCase(), gameRuleModel);
        }
    }

    /**
     * Follows the same first-wins rule as addGame: a later list for the same game is dropped, not
     * merged.
     */
    public void addSavedNumbers(String GAME_NAME, ArrayList<SavedNumbers> savedNumList) {
        if (!gameSavedNumbers.containsKey(GAME_NAME.toUpperCase())) {
            this.gameSavedNumbers.put(GAME_NAME.toUpperCase(), savedNumList);
        }
    }

    /**
     * Never returns null for a non-null name, because a missing entry is created as an empty list
     * and stored before the lookup. As a side effect, isSavedNumberLoaded then returns true for
     * that game, even though no numbers were added.
     */
    public ArrayList<SavedNumbers> getSavedNumbers(String GAME_NAME) {
        GAME_NAME = GAME_NAME.toUpperCase();

        if (gameSavedNumbers.get(GAME_NAME) == null) {
            ArrayList<SavedNumbers> savedNumbersArrayList = new ArrayList<>();
            addSavedNumbers(GAME_NAME, savedNumbersArrayList);
        }

        return gameSavedNumbers.get(GAME_NAME);
    }

    /**
     * Returns null when no model was added under the upper-cased name.
     */
    public GameRuleModel getGame(String GAME_NAME) {
        return this.gamesMap.get(GAME_NAME.toUpperCase());
    }

    public boolean isSavedNumberLoaded(String GAME_NAME) {
        return this.gameSavedNumbers.containsKey(GAME_NAME.toUpperCase());
    }

    public ArrayList<SavedNumbers> getSavedNumbersList() {
        return savedNumbersList;
    }

    /**
     * Despite the setter name, this appends one entry each call, so passing the same object twice
     * adds it twice.
     */
    public void setSavedNumbersList(SavedNumbers savedNumbers) {
        this.savedNumbersList.add(savedNumbers);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Stores an extra property by name; a repeated name overwrites the earlier value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Empties both game registries so that addGame and addSavedNumbers accept values for those
     * names again. code, message, data, savedNumbersList and additionalProperties keep their
     * values.
     */
    public void clearGamesMap() {
        gamesMap.clear();
        gameSavedNumbers.clear();
    }

    /**
     * Multiplier options for an add-on game. Both fields are boxed, so they stay null until set.
     */
    public class AddonGame {

        private Boolean multiplierAvailable;
        private Integer multiplierPrice;
        private Map<String, Object> additionalProperties = new HashMap<>();

        public Boolean getMultiplierAvailable() {
            return multiplierAvailable;
        }

        public void setMultiplierAvailable(Boolean multiplierAvailable) {
            this.multiplierAvailable = multiplierAvailable;
        }

        public Integer getMultiplierPrice() {
            return multiplierPrice;
        }

        public void setMultiplierPrice(Integer multiplierPrice) {
            this.multiplierPrice = multiplierPrice;
        }

        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

    }

    /**
     * Rules for one game. The list fields stakes, durations, addonGames and perBoardsWagered start
     * null and need a null check before use, while deviceTypeList and selectionDescriptions start
     * empty.
     */
    public class Data {
        /**
         * Pins the JSON key to deviceTypeList, whatever field naming policy Gson is given.
         */
        @SerializedName("deviceTypeList")
        public ArrayList<DeviceTypeList> deviceTypeList = new ArrayList<>();
        private String gameId;
        private String revision;
        private String ticketMessage;
        private int basePrice;
        private int maxPrice;
        private List<Integer> stakes = null;
        private int minBoards;
        private int maxBoards;
        private int minPrimarySelections;
        private String pick3Time;
        private int maxPrimarySelections;
        private int minSecondarySelections;
        private int maxSecondarySelections;
        private int secondarySelectionsLowNumber;
        /**
         * Starts as an empty array, so getSelectionDescriptions returns zero items rather than
         * null until the field is replaced; there is no setter for it.
         */
        private SelectionDescriptions[] selectionDescriptions = new SelectionDescriptions[0];
        private int secondarySelectionsHighNumber;
        /**
         * A boxed Boolean, unlike the primitive multiplierAvailable below, so it can be null, and
         * unboxing it in a condition throws a NullPointerException when it is unset.
         */
        private Boolean quickPickAvailable;
        private List<Integer> durations = null;
        private int maxDuration;
        private boolean multiplierAvailable;
        private int multiplierPrice;
        private int primarySelectionsLowNumber;
        private int primarySelectionsHighNumber;
        private List<AddonGame> addonGames = null;
        private Map<String, Object> additionalProperties = new HashMap<>();
        private List<PerBoardsWagered> perBoardsWagered = null;
        private String gameCode;
        private String url;
        private String status;
        private BetTypeData betTypeData;

        public SelectionDescriptions[] getSelectionDescriptions() {
            return this.selectionDescriptions;
        }

        public BetTypeData getBetTypeData() {
            return betTypeData;
        }

        public void setBetTypeData(BetTypeData betTypeData) {
            this.betTypeData = betTypeData;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getBasePrice() {
            return basePrice;
        }

        public List<PerBoardsWagered> getPerBoardsWagered() {
            return perBoardsWagered;
        }

        public void setPerBoardsWagered(List<PerBoardsWagered> perBoardsWagered) {
            this.perBoardsWagered = perBoardsWagered;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPick3Time() {
            return pick3Time;
        }

        public void setPick3Time(String pick3Time) {
            this.pick3Time = pick3Time;
        }

        public void setBasePrice(int basePrice) {
            this.basePrice = basePrice;
        }

        public int getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(int maxPrice) {
            this.maxPrice = maxPrice;
        }

        public int getMinBoards() {
            return minBoards;
        }

        public void setMinBoards(int minBoards) {
            this.minBoards = minBoards;
        }

        public int getMaxBoards() {
            return maxBoards;
        }

        public void setMaxBoards(int maxBoards) {
            this.maxBoards = maxBoards;
        }

        public int getMinPrimarySelections() {
            return minPrimarySelections;
        }

        public void setMinPrimarySelections(int minPrimarySelections) {
            this.minPrimarySelections = minPrimarySelections;
        }

        public int getMaxPrimarySelections() {
            return maxPrimarySelections;
        }

        public void setMaxPrimarySelections(int maxPrimarySelections) {
            this.maxPrimarySelections = maxPrimarySelections;
        }

        public int getMinSecondarySelections() {
            return minSecondarySelections;
        }

        public void setMinSecondarySelections(int minSecondarySelections) {
            this.minSecondarySelections = minSecondarySelections;
        }

        public int getMaxSecondarySelections() {
            return maxSecondarySelections;
        }

        public void setMaxSecondarySelections(int maxSecondarySelections) {
            this.maxSecondarySelections = maxSecondarySelections;
        }

        public int getSecondarySelectionsLowNumber() {
            return secondarySelectionsLowNumber;
        }

        public void setSecondarySelectionsLowNumber(int secondarySelectionsLowNumber) {
            this.secondarySelectionsLowNumber = secondarySelectionsLowNumber;
        }

        public ArrayList<DeviceTypeList> getDeviceTypeList() {
            return deviceTypeList;
        }

        public int getSecondarySelectionsHighNumber() {
            return secondarySelectionsHighNumber;
        }

        public String getGameCode() {
            return this.gameCode;
        }

        public void setSecondarySelectionsHighNumber(int secondarySelectionsHighNumber) {
            this.secondarySelectionsHighNumber = secondarySelectionsHighNumber;
        }

        public Boolean getQuickPickAvailable() {
            return quickPickAvailable;
        }

        public void setQuickPickAvailable(Boolean quickPickAvailable) {
            this.quickPickAvailable = quickPickAvailable;
        }

        public int getMaxDuration() {
            return maxDuration;
        }

        public void setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
        }

        public boolean getMultiplierAvailable() {
            return multiplierAvailable;
        }

        public void setMultiplierAvailable(boolean multiplierAvailable) {
            this.multiplierAvailable = multiplierAvailable;
        }

        public int getMultiplierPrice() {
            return multiplierPrice;
        }

        public void setMultiplierPrice(int multiplierPrice) {
            this.multiplierPrice = multiplierPrice;
        }

        public int getPrimarySelectionsLowNumber() {
            return primarySelectionsLowNumber;
        }

        public void setPrimarySelectionsLowNumber(int primarySelectionsLowNumber) {
            this.primarySelectionsLowNumber = primarySelectionsLowNumber;
        }

        public int getPrimarySelectionsHighNumber() {
            return primarySelectionsHighNumber;
        }

        public void setPrimarySelectionsHighNumber(int primarySelectionsHighNumber) {
            this.primarySelectionsHighNumber = primarySelectionsHighNumber;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getRevision() {
            return revision;
        }

        public void setRevision(String revision) {
            this.revision = revision;
        }

        public String getTicketMessage() {
            return ticketMessage;
        }

        public void setTicketMessage(String ticketMessage) {
            this.ticketMessage = ticketMessage;
        }

        public List<Integer> getStakes() {
            return stakes;
        }

        public void setStakes(List<Integer> stakes) {
            this.stakes = stakes;
        }

        public List<Integer> getDurations() {
            return durations;
        }

        public void setDurations(List<Integer> durations) {
            this.durations = durations;
        }

        public List<AddonGame> getAddonGames() {
            return addonGames;
        }

        public void setAddonGames(List<AddonGame> addonGames) {
            this.addonGames = addonGames;
        }

        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

        public class DeviceTypeList {

            public String deviceType;
            public String deviceCode;

            public DeviceTypeList() {
            }

            /**
             * Two entries are equal when their deviceType strings match ignoring case, so android
             * equals ANDROID; deviceCode is not compared. This lets contains and indexOf on
             * deviceTypeList find an entry by type alone. Anything that isn't a DeviceTypeList
             * falls back to identity comparison.
             */
            @Override
            public boolean equals(Object obj) {

                if (obj instanceof DeviceTypeList) {
                    return this.deviceType.equalsIgnoreCase(((DeviceTypeList) obj).deviceType);
                }

                return super.equals(obj);
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getDeviceCode() {
                return deviceCode;
            }

            public void setDeviceCode(String deviceCode) {
                this.deviceCode = deviceCode;
            }
        }

        /**
         * Bet types a game allows, exposed through getters only. allowedBetTypes starts as an
         * empty list.
         */
        public class BetTypeData {

            private int gameId;
            private String gameName;
            private ArrayList<String> allowedBetTypes = new ArrayList<>();

            public int getGameId() {
                return gameId;
            }

            public String getGameName() {
                return gameName;
            }

            public ArrayList<String> getAllowedBetTypes() {
                return allowedBetTypes;
            }
        }
    }

    /**
     * An id and description pair with package-private fields and getters only.
     */
    public class SelectionDescriptions {
        String id;
        String description;

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * The price paired with a given number of boards.
     */
    public class PerBoardsWagered {

        public Integer numberOfBoards;
        public Integer price;

        /**
         * Equality uses price alone, so two entries with different numberOfBoards but the same
         * price are equal, and contains or a HashSet treats them as one.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PerBoardsWagered) {
                return this.price.equals(((PerBoardsWagered) obj).price);
            }
            return super.equals(obj);
        }

        /**
         * The hash is the price value itself, so a price of 5 hashes to 5, which keeps it
         * consistent with equals.
         */
        @Override
        public int hashCode() {
            return this.price;
        }

    }
}
