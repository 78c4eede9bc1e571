/*
 * Decides, as a Gson exclusion strategy, which fields to leave out when a ticket or wager object
 * is serialized, keyed on the first game name it was given. The builder collects the game name,
 * quick-pick flag and request and passes itself to the private constructor, while a package-level
 * varargs constructor sets only the game name. Gson calls shouldSkipField for each field it meets,
 * and that method checks the field's declared Java name against a fixed list per game. The plain
 * game branches, the add-to-cart branches and raffle also add the shared list from
 * skipSportsPoolFields, and whole classes are never excluded.
 */
package com.talviro.ithuba.apiutils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.talviro.ithuba.models.TicketRequest;

public class Strategy implements ExclusionStrategy {

    /**
     * Only element 0 is read by shouldSkipField and any further names are ignored; an empty array
     * makes the strategy skip nothing.
     */
    private String[] gameName;
    private boolean isQuickPick;
    private TicketRequest request;

    /**
     * Copies the builder's three values and is reached only through StrategyBuilder.build.
     */
    private Strategy(StrategyBuilder builder) {
        this.gameName = builder.gameName;
        this.isQuickPick = builder.isQuickPick;
        this.request = builder.request;
    }


    /**
     * Package-level shortcut that fills only gameName, leaving isQuickPick false and request null.
     */
    Strategy(String... gameName) {
        this.gameName = gameName;
    }

    /**
     * Each setter returns the same builder so calls can be chained, and build copies whatever
     * values are set at that moment; shouldSkipField reads gameName.length, so setGameName has to
     * be called before the result is used.
     */
    public static class StrategyBuilder {
        private String[] gameName;
        private  boolean isQuickPick;

        TicketRequest request;

        public StrategyBuilder() {
        }

        public StrategyBuilder setTicketRequest(TicketRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Stores the varargs array as passed, so a call with no arguments gives an empty array,
         * which turns off all skipping.
         */
        public StrategyBuilder setGameName(String... name) {
            this.gameName = name;
            return this;
        }

        public StrategyBuilder setQuickPick(boolean isQP) {
            this.isQuickPick = isQP;
            return this;
        }

        public Strategy build() {
            return new Strategy(this);
        }
    }

    /**
     * Returns true for fields Gson should omit. The game name is matched case-insensitively
     * against each branch in order, and the first match decides. Field names are matched
     * case-insensitively, except for the names compared with equals in the dailylotto,
     * dailylotto_wager, lotto, lotto_wager and powerball_wager branches. For example, with game
     * name "Lotto" a field named stake is skipped through equalsIgnoreCase, while a field named
     * SelectedNumbers is kept because equals is case-sensitive. Gson applies this to every class
     * in the serialized graph, so nested board objects are filtered too.
     */
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // With no game name nothing is excluded and control falls through to return false.
        if (gameName.length > 0) {
            // Powerball drops the selection and bet fields plus the shared pool fields, but keeps
            // addonPlayed, which the 1x2 and SS08 branches drop.
            if (gameName[0].equalsIgnoreCase("powerball")) {
                return f.getName().equalsIgnoreCase("selectedNumbers")
                        || f.getName().equalsIgnoreCase("extraPlayed") ||  f.getName().equalsIgnoreCase("primarySelections") ||
                        f.getName().equalsIgnoreCase("betType") || f.getName().equalsIgnoreCase("stake") || f.getName().equalsIgnoreCase("secondarySelections")
                        ||  skipSportsPoolFields(f);
            } else  if (gameName[0].equalsIgnoreCase("1x2")) {
                // 1x2 and the SS08 branch below use the same list, dropping addonPlayed along with
                // the selection and bet fields.
                return f.getName().equalsIgnoreCase("primarySelections") || f.getName().equalsIgnoreCase("addonPlayed") ||
                        f.getName().equalsIgnoreCase("extraPlayed") || f.getName().equalsIgnoreCase("selectedNumbers") || f.getName().equalsIgnoreCase("secondarySelections")
                        || f.getName().equalsIgnoreCase("betType") || f.getName().equalsIgnoreCase("stake")
                        || skipSportsPoolFields(f);
            } else if(gameName[0].equalsIgnoreCase("SS08")) {
                return f.getName().equalsIgnoreCase("primarySelections") || f.getName().equalsIgnoreCase("addonPlayed") ||
                        f.getName().equalsIgnoreCase("extraPlayed") || f.getName().equalsIgnoreCase("selectedNumbers") || f.getName().equalsIgnoreCase("secondarySelections")
                        || f.getName().equalsIgnoreCase("betType") || f.getName().equalsIgnoreCase("stake")
                        || skipSportsPoolFields(f);
            } else if(gameName[0].equalsIgnoreCase("ss08_manual_add_cart")) {
                // Both manual add-to-cart variants also drop quickpick, while the 1x2 pro-pick
                // variant below keeps it.
                return f.getName().equalsIgnoreCase("primarySelections") || f.getName().equalsIgnoreCase("addonPlayed") ||
                        f.getName().equalsIgnoreCase("extraPlayed") || f.getName().equalsIgnoreCase("selectedNumbers") || f.getName().equalsIgnoreCase("secondarySelections")
                        || f.getName().equalsIgnoreCase("betType") || f.getName().equalsIgnoreCase("stake")
                         ||  f.getName().equalsIgnoreCase("quickpick") || skipSportsPoolFields(f);
            } else if(gameName[0].equalsIgnoreCase("1x2_manual_add_cart")) {
                return f.getName().equalsIgnoreCase("primarySelections") || f.getName().equalsIgnoreCase("addonPlayed") ||
                        f.getName().equalsIgnoreCase("extraPlayed") || f.getName().equalsIgnoreCase("selectedNumbers") || f.getName().equalsIgnoreCase("secondarySelections")
                        || f.getName().equalsIgnoreCase("betType") || f.getName().equalsIgnoreCase("stake")
                        ||  f.getName().equalsIgnoreCase("quickpick") || skipSportsPoolFields(f);
            } else if(gameName[0].equalsIgnoreCase("1x2_pro_pick_add_cart")) {
                return f.getName().equalsIgnoreCase("primarySelections") || f.getName().equalsIgnoreCase("addonPlayed") ||
                        f.getName().equalsIgnoreCase("extraPlayed") || f.getName().equalsIgnoreCase("selectedNumbers") || f.getName().equalsIgnoreCase("secondarySelections")
                        || f.getName().equalsIgnoreCase("betType") || f.getName().equalsIgnoreCase("stake")
                        || skipSportsPoolFields(f);
            }
            else if (gameName[0].equalsIgnoreCase("1x2_manual_wager") || gameName[0].equalsIgnoreCase("ss08_manual_wager")) {
                  // The manual wager variants for 1x2 and SS08 share one list that drops boardNo
                  // and quickpick. They do not add the shared pool fields, so drawId, merchantId
                  // and the other pool values stay in the output.
                  return f.getName().equalsIgnoreCase("primarySelections") || f.getName().equalsIgnoreCase("addonPlayed") ||
                          f.getName().equalsIgnoreCase("extraPlayed") || f.getName().equalsIgnoreCase("selectedNumbers") || f.getName().equalsIgnoreCase("secondarySelections")
                          ||  f.getName().equalsIgnoreCase("quickpick")
                          || f.getName().equalsIgnoreCase("boardNo") || f.getName().equalsIgnoreCase("betType") || f.getName().equalsIgnoreCase("stake");

            } else if (gameName[0].equalsIgnoreCase("1x2_pro_pick_wager") || gameName[0].equalsIgnoreCase("ss08_pro_pick_wager")) {
                // Pro-pick wagers also drop selections and teams, which leaves no per-board
                // selection data, and like the manual wagers they keep the pool fields.
                return f.getName().equalsIgnoreCase("selections") || f.getName().equalsIgnoreCase("primarySelections") || f.getName().equalsIgnoreCase("secondarySelections")
                        || f.getName().equalsIgnoreCase("teams") || f.getName().equalsIgnoreCase("selectedNumbers") || f.getName().equalsIgnoreCase("boardNo")
                        || f.getName().equalsIgnoreCase("addonPlayed") || f.getName().equalsIgnoreCase("extraPlayed")
                        || f.getName().equalsIgnoreCase("betType") || f.getName().equalsIgnoreCase("stake");
            } else if (gameName[0].equalsIgnoreCase("dailylotto")) {
                // dailylotto differs from lotto by also dropping extraPlayed.
                return f.getName().equals("selectedNumbers") ||  f.getName().equals("primarySelections") ||
                        f.getName().equals("extraPlayed") || f.getName().equals("secondarySelections")|| f.getName().equalsIgnoreCase("betType") || f.getName().equalsIgnoreCase("stake")
                        || skipSportsPoolFields(f);
            } else if (gameName[0].equalsIgnoreCase("dailylotto_wager")) {
                // The daily lotto wager adds addonPlayed and boardNo to the list and keeps the
                // pool fields.
                return f.getName().equals("selectedNumbers") ||  f.getName().equals("primarySelections") || f.getName().equals("extraPlayed")|| f.getName().equals("addonPlayed")
                        || f.getName().equals("boardNo") || f.getName().equals("secondarySelections")|| f.getName().equalsIgnoreCase("betType") || f.getName().equalsIgnoreCase("stake");
            } else if (gameName[0].equalsIgnoreCase("lotto")) {
                return f.getName().equals("selectedNumbers") ||  f.getName().equals("primarySelections") || f.getName().equals("secondarySelections")|| f.getName().equalsIgnoreCase("betType") || f.getName().equalsIgnoreCase("stake")
                        || skipSportsPoolFields(f);
            }  else if (gameName[0].equalsIgnoreCase("lotto_wager")) {
                // The lotto wager drops boardNo and, unlike plain lotto, keeps the pool fields.
                return f.getName().equals("selectedNumbers") ||  f.getName().equals("boardNo") || f.getName().equals("primarySelections") ||
                        f.getName().equals("secondarySelections")|| f.getName().equalsIgnoreCase("betType") || f.getName().equalsIgnoreCase("stake");
            } else if (gameName[0].equalsIgnoreCase("powerball_wager")) {
                // Same as lotto_wager plus extraPlayed, which is matched case-insensitively.
                return f.getName().equals("selectedNumbers") ||  f.getName().equals("boardNo") || f.getName().equals("primarySelections") ||
                        f.getName().equals("secondarySelections")|| f.getName().equalsIgnoreCase("extraPlayed") || f.getName().equalsIgnoreCase("betType") || f.getName().equalsIgnoreCase("stake");
            } else if (gameName[0].equalsIgnoreCase("pick3")) {
                // pick3 keeps betType and stake, unlike the lotto-style games.
                return f.getName().equalsIgnoreCase("primarySelections") || f.getName().equalsIgnoreCase("secondarySelections")
                        || f.getName().equalsIgnoreCase("addOnPlayed") || f.getName().equalsIgnoreCase("extraPlayed")
                        || f.getName().equalsIgnoreCase("selectedNumbers") || skipSportsPoolFields(f);

            } else if (gameName[0].equalsIgnoreCase("pick3_wager")) {
                // The pick3 wager additionally drops boardNo and still keeps betType and stake.
                return f.getName().equalsIgnoreCase("primarySelections") || f.getName().equalsIgnoreCase("secondarySelections")
                        || f.getName().equalsIgnoreCase("boardNo") || f.getName().equalsIgnoreCase("addOnPlayed")
                        || f.getName().equalsIgnoreCase("extraPlayed") || f.getName().equalsIgnoreCase("selectedNumbers");
            } else if (gameName[0].equalsIgnoreCase("rapido")) {
                // rapido keeps primarySelections, secondarySelections, stake and the pool fields,
                // and drops selections.
                return f.getName().equals("selectedNumbers") || f.getName().equalsIgnoreCase("extraPlayed")
                        || f.getName().equalsIgnoreCase("addOnPlayed") || f.getName().equalsIgnoreCase("selections")
                        || f.getName().equalsIgnoreCase("betType");
            } else if (gameName[0].equalsIgnoreCase("raffle")) {
                // raffle has the widest list, adding duration, systemBetType and team on top of
                // the selection, bet and pool fields.
                return f.getName().equalsIgnoreCase("duration") || f.getName().equalsIgnoreCase("addonPlayed")
                         || f.getName().equalsIgnoreCase("extraPlayed") || f.getName().equalsIgnoreCase("selections")
                         ||  f.getName().equalsIgnoreCase("boardNo")
                         || f.getName().equalsIgnoreCase("primarySelections")
                         || f.getName().equalsIgnoreCase("secondarySelections")
                         || f.getName().equalsIgnoreCase("systemBetType")
                         || f.getName().equalsIgnoreCase("team")
                         || f.getName().equalsIgnoreCase("selectedNumbers")
                         || f.getName().equalsIgnoreCase("betType")
                         || f.getName().equalsIgnoreCase("stake")
                         || skipSportsPoolFields(f);
            } else {
                // Any unrecognised game name keeps every field except selectedNumbers.
                return f.getName().equalsIgnoreCase("selectedNumbers");
            }
        }
        return false;
    }

    /**
     * Shared list of six draw and pool metadata fields, matched case-insensitively. It is public,
     * but within this class it is called only from shouldSkipField.
     */
    public boolean skipSportsPoolFields(FieldAttributes f) {
        return f.getName().equalsIgnoreCase("drawId") || f.getName().equalsIgnoreCase("isMobile")
                || f.getName().equalsIgnoreCase("merchantId") || f.getName().equalsIgnoreCase("noOfTicketPerLine")
                || f.getName().equalsIgnoreCase("prizePoolAmount") || f.getName().equalsIgnoreCase("totalSaleAmount");
    }

    /**
     * Never excludes whole types, so only the per-field decisions apply.
     */
    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
