/*
 * Shows a summary of one SportStake entry, either a manual set of match selections or a quick-pick
 * of a number of boards, and lets the player add it to the cart. onViewCreated reads the
 * arguments, fills in the matching section, and works out playedAmount. That must happen before
 * the add button is used, because the limit checks, the request price and the running total all
 * read it. The button first checks the responsible-gaming daily limits, then loads the cart and
 * only then sends the add request. After a timeout, cartListener reloads the cart and looks for
 * the item ID that was sent, to confirm whether the add succeeded.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.apiutils.CartAPIUtils;
import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.CartData;
import com.talviro.ithuba.models.CartItemData;
import com.talviro.ithuba.models.CartSaveRequest;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.models.RGModel;
import com.talviro.ithuba.models.SportStakeModel;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GameUtils;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;

/**
 * The layout has separate manual and pro-pick sections, and only the one matching the isManual
 * argument is made visible.
 */
public class SportStakePlayedFragment extends GameBaseFragment {
    private int noOfBoards;
    /**
     * Amount in rand for this entry, filled by setupManual or setupProPick. It is added to the
     * cart total before the limit checks and is sent, converted, as the cart item price.
     */
    private double playedAmount = 0;
    private String gameName;
    private boolean isManual;
    private ArrayList<SportStakeModel> manualData;
    /**
     * Generated cart item IDs are kept so that a repeated add sends the same ID, and so a cart
     * reload can find the item. The quick-pick and manual IDs are stored apart, and only the one
     * for the current mode is ever set.
     */
    private String itemIdQP;
    private String itemIdManual;
    /**
     * Allows exactly one cart reload after a timeout. addToCart resets it, so each attempt gets
     * its own retry.
     */
    private boolean isGetCartErr;

    /**
     * Builds the manual-mode fragment from the match list, whose entries may include headers and
     * labels as well as matches.
     */
    public static SportStakePlayedFragment newInstance(ArrayList<SportStakeModel> matchListGame, String gameName) {
        SportStakePlayedFragment fragment = new SportStakePlayedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isManual", true);
        bundle.putString("gameName", gameName);
        bundle.putParcelableArrayList("matchList", matchListGame);
        bundle.putBoolean("getGameDetails", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the quick-pick fragment. The price string is shown as given, while the amount used
     * for the cart is worked out from noOfBoards.
     */
    public static SportStakePlayedFragment newInstance(int noOfBoards, String price, String gameName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isManual", false);
        bundle.putInt("noOfBoards", noOfBoards);
        bundle.putString("price", price);
        bundle.putString("gameName", gameName);
        bundle.putBoolean("getGameDetails", true);
        SportStakePlayedFragment fragment = new SportStakePlayedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sport_stake_played, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() == null) return;
        gameName = getArguments().getString("gameName");
        isManual = getArguments().getBoolean("isManual");
        // "SS08" selects the 8-game text. Any other game name gets the 13-game title, with
        // characters 13 to 15 set as superscript.
        if (gameName.equalsIgnoreCase("SS08")) {
            ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.sportstake8));
            ((TextView) view.findViewById(R.id.play_description)).setText(getString(R.string.manage_selections));
        } else {
            ((TextView) view.findViewById(R.id.title)).setText(Utils.setSuperScript(getString(R.string.sportstake13), 13, 15));
            ((TextView) view.findViewById(R.id.title)).setText(Utils.setSuperScript(getString(R.string.sportstake13), 13, 15));
        }
        OverlapDualView amountAndBet = (OverlapDualView) view.findViewById(R.id.amountAndBet);
        // The duration shown is fixed at 1, which matches cartItem.duration in getCartSaveReq.
        amountAndBet.setPrimaryText(getString(R.string.bet_duration_colon, 1));
        if (isManual) {
            Utils.setBackgroundDrawableColor(view.findViewById(R.id.add_to_cart_container), R.color.green_669);
            setupManual(view.findViewById(R.id.manual_played));
            // This reads playedAmount only after setupManual has computed it, so these two calls
            // must stay in this order.
            amountAndBet.setSecondaryText(Utils.getCommaSeparatedRandValue(playedAmount, true));
        } else {
            Utils.setBackgroundDrawableColor(view.findViewById(R.id.add_to_cart_container), android.R.color.black);
            setupProPick(view.findViewById(R.id.pro_pick_played));
            amountAndBet.setSecondaryText(getArguments().getString("price"));
        }
        view.findViewById(R.id.btn_add_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // totalAmount is raised by playedAmount after each successful add, so repeated
                // adds from this screen keep counting toward the limit. The all-games limit is
                // checked first and its dialog has no callback, so nothing is added in that case.
                final double amount = totalAmount + playedAmount;
                if (GameUtils.checkRgDailyForAll(amount + GameUtils.totalCartPrice(null, cartData))) {
                    rgLimitValue = RGModel.getInstance().getGameLimitForAll();
                    showRgLimitDialog(false, gameName, amount + rgLimitValue.getConsumedValue() + GameUtils.totalCartPrice(null, cartData), null);
                } else if (GameUtils.checkRgDaily(getContext(), amount + GameUtils.totalCartPrice(gameName, cartData), gameName)) {
                    rgLimitValue = RGModel.getInstance().getGameLimit(gameName);
                    showRgLimitDialog(true, gameName, amount + rgLimitValue.getConsumedValue() + GameUtils.totalCartPrice(gameName, cartData), new GameBaseFragment.OnOkLimitReachedClick() {
                        @Override
                        public void onOkGotItClick(Dialog dialog) {
                            // The per-game dialog re-checks before adding. For example, amount 10,
                            // consumed 80 and cart 5 give 95; against a limit of 100 the add goes
                            // ahead, but against a limit of 90 the dialog just closes.
                            if (amount + rgLimitValue.getConsumedValue() + GameUtils.totalCartPrice(gameName, cartData) > rgLimitValue.getLimitValue()) {
                                dialog.dismiss();
                            } else {
                                addToCart();
                            }
                        }
                    });
                } else {
                    addToCart();
                }
            }
        });
    }


    public void setupProPick(View view) {
        view.setVisibility(View.VISIBLE);
        if (getArguments() == null) return;
        noOfBoards = getArguments().getInt("noOfBoards");
        // Each board counts as 2, so 5 boards give a playedAmount of 10.
        playedAmount = noOfBoards * 2;

        if (gameName.equalsIgnoreCase("SS08")) {
            ((TextView) view.findViewById(R.id.sportstake_desc)).setText(getString(R.string.sportsstake8_fixture_results));
        } else {
            // Inserts the TM marker into the game name, superscripts from the first "TM" through
            // the end of the last one, and bolds the first 15 characters.
            final String desc = getString(R.string.sportsstake13_fixture_results).replace("SPORTSTAKE 13", "SPORTSTAKE 13TM");
            final SpannableString desctext = Utils.setSuperScript(desc, desc.indexOf("TM"), desc.lastIndexOf("TM") + 2);
            desctext.setSpan(new StyleSpan(Typeface.BOLD), 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// set legnth of the text in starting of the string which you want to bold.
            ((TextView) view.findViewById(R.id.sportstake_desc)).setText(desctext);
        }

        SpannableString scost = new SpannableString(getString(R.string.cost_of_play));
        // Bolds the first 12 characters of the cost label.
        scost.setSpan(new StyleSpan(Typeface.BOLD), 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// set legnth of the text in starting of the string which you want to bold.
        ((TextView) view.findViewById(R.id.cost_of_play)).setText(scost);
        ((TextView) view.findViewById(R.id.left_value)).setText(getString(R.string.boards_value, getArguments().getInt("noOfBoards")));
        ((TextView) view.findViewById(R.id.right_value)).setText(getArguments().getString("price"));
        Utils.setBackgroundDrawableColorInt(view.findViewById(R.id.board_selection), Color.parseColor("#1500a669"));
    }

    @SuppressLint("SetTextI18n")
    public void setupManual(View view) {
        view.setVisibility(View.VISIBLE);
        if (getArguments() == null) return;
        manualData = getArguments().getParcelableArrayList("matchList");
        if (manualData == null) return;
        // Starts from the game's base price, converted to rand. This is then multiplied by each
        // match's number of ticked outcomes.
        playedAmount = Utils.convertToRand(GameRuleModel.getInstance().getGame(gameName).getData().getBasePrice());
        LinearLayout parent = (LinearLayout) view.findViewById(R.id.item_container);
        int count = 0;
        for (int i = 0; i < manualData.size(); i++) {
            // Label rows are removed from the shared list, so they are neither drawn nor present
            // when getCartSaveReq walks manualData later.
            if (manualData.get(i).isLabel()) {
                manualData.remove(i);
            }
            if (manualData.get(i).isHeader()) {
                View itemView = getLayoutInflater().inflate(R.layout.item_sportstake_header, parent, false);
                ((TextView) itemView.findViewById(R.id.txt_sportstake_half)).setText(manualData.get(i).getHeaderText());
                parent.addView(itemView);
            } else {
                View itemView = getLayoutInflater().inflate(R.layout.sportstake_played, parent, false);

                // Row shading alternates on the list index, and headers count toward that index.
                if (i % 2 == 0)
                    Utils.setBackgroundDrawableColorInt(itemView, Color.parseColor("#1500a669"));
                else
                    Utils.setBackgroundDrawableColorInt(itemView, Color.parseColor("#15c9c9c9"));
                // For SS08, numbering restarts after 8 so each block reads Game 1 to Game 8. Other
                // games number straight through.
                if (gameName.equalsIgnoreCase("SS08") && count >= 8)
                    count = 0;
                count++;
                ((TextView) itemView.findViewById(R.id.left_value)).setText("Game " + count);
                // Builds a readable pick from the ticked outcomes, joined with ", ". For example,
                // home and away give "1 Home" followed by "2 Away".
                String selection = "";
                if (manualData.get(i).isHomeChecked())
                    selection += "1 Home";
                if (manualData.get(i).isDrawChecked()) {
                    selection = Utils.stringJoiner(", ", selection, "X Draw");
                }
                if (manualData.get(i).isAwayChecked()) {
                    selection = Utils.stringJoiner(", ", selection, "2 Away");
                }
                ((TextView) itemView.findViewById(R.id.right_value)).setText(selection);
                ((TextView) itemView.findViewById(R.id.middle_value)).setText(manualData.get(i).getHomeTeamName() + "/" + manualData.get(i).getAwayTeamName());
                parent.addView(itemView);
                // The cost grows with every combination. A base of 2 with matches ticked 1, 2 and
                // 3 times gives 2 × 1 × 2 × 3 = 12.
                playedAmount *= manualData.get(i).getCheckCount();
            }
        }

    }

    /**
     * The cart is loaded before adding, and the add request goes out only from onCartLoaded. A
     * load failure shows the error message and stops there.
     */
    private void addToCart() {
        activity.showProgress();
        GoogleLogger.getInstance(getContext()).logScreenName("ADD_TO_CART_SPORTSATKE");
        isGetCartErr = false;
        new CartAPIUtils(activity, new CartAPIUtils.CartAPIListener() {
            @Override
            public void onCartLoaded(Cart cart) {
                activity.hideProgress();
                activity.showProgress();
                // The add result, including the timeout retry, is handled by cartListener, not by
                // this anonymous listener.
                new CartAPIUtils(activity, cartListener).addToCart(application, playedAmount, gameName, getCartSaveReq());
            }

            @Override
            public void onBoardDeleted(int code) {

            }

            @Override
            public void onCartError(VolleyError error) {
                activity.hideProgress();
                activity.showMessageDialog(error.getMessage());
            }

            @Override
            public void onAddedToCart(String message) {

            }

            @Override
            public void onCartPendingRequestsComplete() {

            }
        }).loadCart(application, String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()), RegisterModel.getInstance().getPlayerToken());
    }

    // Handles the add-to-cart response and the cart reload after a timeout
    CartAPIUtils.CartAPIListener cartListener = new CartAPIUtils.CartAPIListener() {
        @Override
        public void onBoardDeleted(int code) {
        }

        // This is reached when the cart is reloaded after an add timed out. The item counts as
        // added only if an item ID matches the one this screen sent; the ID for the unused mode is
        // null, and equalsIgnoreCase(null) is false. The first match updates the cart count and
        // badge, then returns.
        @Override
        public void onCartLoaded(Cart cart) {
            activity.hideProgress();
            for (CartItemData datas : cart.cartData.data) {
                if (datas.itemId.equalsIgnoreCase(itemIdQP) || datas.itemId.equalsIgnoreCase(itemIdManual)) {
                    Cart.getInstance().setCartCount(cart.cartData.data.size());
                    updateCartCount();
                    activity.showMessageDialog(getString(R.string.added_to_cart), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            activity.clearFragmentBackStackUpto(FragmentTag.FRAGMENT_SPORT_STAKE);
                        }
                    });
                    return;
                }
            }
            // No matching item means the timed-out add did not land.
            activity.showMessageDialog(getString(R.string.something_went_wrong));
        }

        @Override
        public void onCartError(VolleyError error) {
            // On the first timeout, the cart is reloaded with this same listener to see whether
            // the add reached the server. A second timeout ends with a generic error.
            if (error instanceof TimeoutError && !isGetCartErr) {
                isGetCartErr = true;
                new CartAPIUtils(activity, this).loadCart(application, String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()), RegisterModel.getInstance().getPlayerToken());
            } else {
                activity.hideProgress();
                if (error instanceof TimeoutError && isGetCartErr)
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                else if (error.getMessage() != null) {
                    // An "already added" reply is handled like success and returns to the
                    // SportStake screen. A closed sale uses the dialog with a back action.
                    if (error.getMessage().equalsIgnoreCase("Item already added into the cart")) {
                        activity.showMessageDialog(error.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                activity.clearFragmentBackStackUpto(FragmentTag.FRAGMENT_SPORT_STAKE);
                            }
                        });
                    } else if (error.getMessage().contains("Sale has been closed for this draw")) {
                        activity.showMessageDialogWithBackAction(error.getMessage());
                    } else {
                        activity.showMessageDialog(error.getMessage());
                    }
                } else {
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                }
            }
        }

        @Override
        public void onAddedToCart(String message) {
            // Adds this entry to the running total, so later limit checks on this screen include
            // it.
            totalAmount += playedAmount;
            activity.hideProgress();
            activity.showMessageDialog(getString(R.string.added_to_cart), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    activity.clearFragmentBackStackUpto(FragmentTag.FRAGMENT_SPORT_STAKE);
                }
            });
        }

        @Override
        public void onCartPendingRequestsComplete() {
            // Only hides the progress indicator.
            activity.hideProgress();
        }
    };

    /**
     * Checks the cart's contents alone, without this entry, first against the all-games limit and
     * then against the per-game limit. In both cases it shows a dialog with no follow-up action.
     */
    private GameBaseFragment.RgLimitLoaded rgLimitLoadedListener = new GameBaseFragment.RgLimitLoaded() {
        @Override
        public void onRgLimitLoaded() {
            if (GameUtils.checkRgDailyForAll(GameUtils.totalCartPrice(null, cartData))) {
                rgLimitValue = RGModel.getInstance().getGameLimitForAll();
                showRgLimitDialog(false, Utils.getGameName(gameName), rgLimitValue.getConsumedValue() + GameUtils.totalCartPrice(null, cartData), null);
            } else if (GameUtils.checkRgDaily(getContext(), GameUtils.totalCartPrice(gameName, cartData), gameName)) {
                rgLimitValue = RGModel.getInstance().getGameLimit(gameName);
                showRgLimitDialog(true, Utils.getGameName(gameName), rgLimitValue.getConsumedValue() + GameUtils.totalCartPrice(gameName, cartData), null);
            }
        }

        @Override
        public void onRgLoadError(String errorMsg) {
            activity.showMessageDialogWithBackAction(errorMsg);
        }
    };

    /**
     * Builds a request holding one cart item with one board, "A". The price is playedAmount
     * converted back from rand, and the duration is 1.
     */
    private CartSaveRequest getCartSaveReq() {
        GameRuleModel game = GameRuleModel.getInstance().getGame(gameName);
        CartSaveRequest cartSaveRequest = new CartSaveRequest();
        cartSaveRequest.sessionId = RegisterModel.getInstance().getPlayerToken();
        cartSaveRequest.playerId = RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId();
        cartSaveRequest.cartData = new ArrayList<>();
        CartData cartItem = new CartData();
        cartItem.duration = 1;
        cartItem.gameName = game.getData().getGameId();
        // The revision comes as a string and is parsed with Integer.parseInt, which throws
        // NumberFormatException if it is not numeric.
        cartItem.revision = Integer.parseInt(game.getData().getRevision());
        cartItem.createdDate = Utils.getCurrentDate();
        cartItem.price = (float) Utils.convertFromRand(playedAmount);
        cartItem.boards = new ArrayList<>();
        BoardData boards = new BoardData();
        boards.boardNo = "A";
        if (isManual) {
            // The ID is generated on the first add (manual mode passes "0") and reused afterwards,
            // so a retry sends the same ID.
            cartItem.itemId = itemIdManual == null ? Utils.genCartId(gameName, RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId(), "0") : itemIdManual;
            itemIdManual = cartItem.itemId;
            boards.selections = new ArrayList<>();
            boards.teams = new ArrayList<>();
            // The bet type becomes "FREE" as soon as any match has more than one outcome ticked.
            // It stays "NONE" when every match has at most one.
            boolean isNone = true;
            for (SportStakeModel sportsBean : manualData) {
                // Headers and labels are skipped, so teams and selections line up one entry per
                // match.
                if (!sportsBean.isHeader() && !sportsBean.isLabel()) {
                    final ArrayList<String> teamNames = new ArrayList<>();
                    teamNames.add(sportsBean.getHomeTeamName());
                    teamNames.add(sportsBean.getAwayTeamName());
                    boards.teams.add(teamNames);
                    if (sportsBean.getCheckCount() > 1)
                        isNone = false;
                    // Codes are added in the order 1, X, 2, so home and draw ticked give "1X".
                    StringBuilder sb = new StringBuilder();
                    if (sportsBean.isHomeChecked()) {
                        sb.append("1");
                    }
                    if (sportsBean.isDrawChecked()) {
                        sb.append("X");
                    }
                    if (sportsBean.isAwayChecked()) {
                        sb.append("2");
                    }
                    boards.selections.add(sb.toString());
                }
            }
            if (isNone) {
                boards.systemBetType = "NONE";
            } else {
                boards.systemBetType = "FREE";
            }
        } else {
            boards.quickpick = true;
            // Quick-pick passes "1" to genCartId and keeps its own ID apart from the manual one.
            cartItem.itemId = itemIdQP == null ? Utils.genCartId(gameName, RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId(), "1") : itemIdQP;
            itemIdQP = cartItem.itemId;
            // The board count is part of the bet type, so 5 boards give "IQP5". No selections are
            // sent.
            boards.systemBetType = "IQP" + noOfBoards;
            boards.selections = null;
        }
        cartItem.boards.add(boards);
        cartSaveRequest.cartData.add(cartItem);
        return cartSaveRequest;

    }

}
