/*
 * Game-rule and money helpers for the betting screens. pickThreeGameRules counts repeated digits
 * in a static map, clearing it at the start of each call, and returns an error code that
 * getPick3Error turns into a message. Static tables supply bet-type and amount labels, and the
 * price helpers total lotto boards and cart contents. Two responsible-gaming checks compare
 * spending with limits held by RGModel; checkRgDaily also records in UserPref which warning level
 * has already been shown for a game that day.
 */
package com.talviro.ithuba.util;

import android.content.Context;

import com.talviro.ithuba.models.CartData;
import com.talviro.ithuba.models.CartItemData;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.models.RGModel;
import com.talviro.ithuba.preferences.UserPref;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class GameUtils {

    public static int JACKPOT_ACTIVE = 0;

    /**
     * The steps are ordered highest first, so checkRgDaily acts on the highest threshold the
     * spending has reached.
     */
    private static final int[] RG_WARNING_STEPS = {90, 75, 50};

    /**
     * LinkedHashMap keeps insertion order, so iterating these tables yields labels in the order
     * the static block adds them.
     */
    private static final LinkedHashMap<Integer, String> BET_TYPES = new LinkedHashMap<>();
    private static final LinkedHashMap<Integer, String> AMT_TYPES = new LinkedHashMap<>();

    static {
        BET_TYPES.put(Constants.STRAIGHT, "STRAIGHT");
        BET_TYPES.put(Constants.THREE_WAY_MIX, "BOX3");
        BET_TYPES.put(Constants.SIX_WAY_MIX, "BOX6");
        BET_TYPES.put(Constants.FRONT_PAIR, "FRONT2");
        BET_TYPES.put(Constants.BACK_PAIR, "BACK2");
        BET_TYPES.put(Constants.SPLIT_PAIR, "SPLIT");

        AMT_TYPES.put(Constants.R3, "3");
        AMT_TYPES.put(Constants.R5, "5");
        AMT_TYPES.put(Constants.R10, "10");
        AMT_TYPES.put(Constants.R20, "20");
        AMT_TYPES.put(Constants.R25, "25");
    }

    private static final HashMap<String, Integer> pick3DigitCount = new HashMap<>();

    private GameUtils() {
    }

    /**
     * Returns the shared map itself, so any change a caller makes is seen by every later caller.
     */
    public static LinkedHashMap<Integer, String> getBetTypes() {
        return BET_TYPES;
    }

    public static LinkedHashMap<Integer, String> getAmtTypes() {
        return AMT_TYPES;
    }

    /**
     * Returns the bet-type constant when the digits break that bet's rule and -1 when they are
     * acceptable; null and "X" entries are unfilled slots and are ignored. For 3-Way Mix, 1-1-2
     * passes, 1-2-3 fails (three distinct) and 1-1-1 fails (three played, one distinct), while a
     * partial 1-X-X passes. For 6-Way Mix any repeat fails, e.g. 1-2-1 has two distinct among
     * three played. Other bet types always return -1.
     */
    public static int pickThreeGameRules(ArrayList<Numbers> selection, int betType) {
        pick3DigitCount.clear();
        int played = 0;
        for (Numbers n : selection) {
            if (n.getNumber() == null || n.getNumber().equalsIgnoreCase("X")) continue;
            Integer count = pick3DigitCount.get(n.getNumber());
            pick3DigitCount.put(n.getNumber(), count == null ? 1 : count + 1);
            played++;
        }
        int distinct = pick3DigitCount.size();
        if (betType == Constants.THREE_WAY_MIX) {
            if (distinct > 2 || (played >= 3 && distinct != 2)) return Constants.THREE_WAY_MIX;
        } else if (betType == Constants.SIX_WAY_MIX) {
            if (distinct < played) return Constants.SIX_WAY_MIX;
        }
        return -1;
    }

    /**
     * error is the value returned by pickThreeGameRules; any code other than the two mix types
     * gets the generic message.
     */
    public static String getPick3Error(int error) {
        switch (error) {
            case Constants.THREE_WAY_MIX:
                return "3-Way Mix needs two numbers the same and one different.";
            case Constants.SIX_WAY_MIX:
                return "6-Way Mix needs three different numbers.";
            default:
                return "These numbers cannot be played with this bet type.";
        }
    }

    public static void reset() {
        pick3DigitCount.clear();
    }

    /**
     * The price is boards × draws × per-board total. For example, 2 boards, 3 draws, base 5,
     * add-on 2 and multiplier 0 give 42. Math.abs makes the result non-negative.
     */
    public static float calculateLottoAmount(int boards, int draws, float basePrice, int addOnPrice, int multiplierPrice) {
        return Math.abs(boards * draws * (basePrice + addOnPrice + multiplierPrice));
    }

    /**
     * A null gameName totals every game; otherwise only entries whose name matches
     * case-insensitively are counted. The item-level game name and provider take precedence over
     * those on each CartData. Sports-pool entries add totalSaleAmount unchanged, while others add
     * price divided by 100, so a price of 1500 adds 15.0.
     */
    public static double totalCartPrice(String gameName, ArrayList<CartItemData> cartItems) {
        double total = 0;
        if (cartItems == null) return total;
        for (CartItemData item : cartItems) {
            if (item.getCartdata() == null) continue;
            for (CartData data : item.getCartdata()) {
                String name = item.getGameName() != null ? item.getGameName() : data.getGameName();
                if (gameName != null && !gameName.equalsIgnoreCase(name)) continue;
                boolean sportsPool = Constants.PROVIDER.equalsIgnoreCase(item.provider != null ? item.provider : data.provider);
                total += sportsPool ? data.totalSaleAmount : data.getPrice() / 100.0;
            }
        }
        return total;
    }

    /**
     * True only when the all-games daily list is loaded, a limit exists, and the consumed amount
     * plus the new amount exceeds it. For example, consumed 80 plus 30 against a limit of 100
     * returns true.
     */
    public static boolean checkRgDailyForAll(double amount) {
        if (RGModel.getInstance().getDailyForAllList() == null) return false;
        RGModel.LimitValue limit = RGModel.getInstance().getGameLimitForAll();
        return limit != null && limit.getConsumedValue() + amount > limit.getLimitValue();
    }

    /**
     * True when the amount would exceed the game's daily limit, or when it first crosses a warning
     * step that day. With a limit of 200, consumed 140 and amount 20, the total of 160 is 80%,
     * which matches step 75; the key for that game, step and day is stored and true is returned.
     * Later calls at the same level return false until the date changes. A missing or non-positive
     * limit returns false, which also avoids a division by zero below.
     */
    public static boolean checkRgDaily(Context context, double amount, String gameName) {
        if (gameName == null || RGModel.getInstance().getDailyList() == null) return false;
        RGModel.LimitValue limit = RGModel.getInstance().getGameLimit(gameName.toUpperCase());
        if (limit == null || limit.getLimitValue() <= 0) return false;
        double total = limit.getConsumedValue() + amount;
        if (total > limit.getLimitValue()) return true;

        double percent = total * 100 / limit.getLimitValue();
        // Including the day stamp in the key lets each warning level show again on a new day.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        for (int step : RG_WARNING_STEPS) {
            if (percent >= step) {
                String key = "RG_" + gameName.toUpperCase() + "_" + step + "_" + today;
                UserPref pref = UserPref.getInstance(context);
                // Only the highest step reached is examined; if it was already shown, the method
                // returns false without trying the lower steps.
                if (pref.isGameLimitShown(key)) return false;
                pref.setGameLimitShown(key, true);
                return true;
            }
        }
        return false;
    }
}
