/*
 * Shows a read-only summary of sports-pool selections passed in as arguments, prices them, checks
 * responsible-gaming daily limits, and submits them to the cart. newInstance stores the game name,
 * the match list and an optional toss list. onViewCreated reads them and calls setupManual, which
 * draws one row per selection and computes playedAmount and tossAmount. The add-to-cart button
 * runs the limit checks and then addToCart. addToCart loads the cart first and only then sends the
 * request built by getCartSaveReq. cartListener handles the replies, using the shared itemIdManual
 * and the isGetCartErr retry flag.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.apiutils.CartAPIUtils;
import com.talviro.ithuba.models.CartData;
import com.talviro.ithuba.models.CartItemData;
import com.talviro.ithuba.models.CartSaveRequestSP;
import com.talviro.ithuba.models.RGModel;
import com.talviro.ithuba.models.SLGameRuleModel;
import com.talviro.ithuba.models.SportStakeModel;
import com.talviro.ithuba.models.SportsPoolCartData.AddOnDrawData;
import com.talviro.ithuba.models.SportsPoolCartData.MainDrawData;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GameUtils;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Relies on inherited state and helpers from GameBaseFragment (activity, application, totalAmount,
 * rgLimitValue, cartData, showRgLimitDialog, updateCartCount), which the add flow reads and
 * updates.
 */
public class SportsPoolPlayedFragment extends GameBaseFragment {

    /**
     * Set to the unit ticket price in setupManual, then multiplied by each row's checked-outcome
     * count. For example, a price of 2 with rows of 1, 2 and 3 checks gives 2×1×2×3 = 12.
     */
    private double playedAmount = 0;
    /**
     * Stays 0 unless the game is CRICKET_10 and the toss list is non-empty. In that case it starts
     * at the add-on unit price and is multiplied per toss row like playedAmount.
     */
    private double tossAmount = 0;
    private String gameName;
    /**
     * Set through setCartListener; the success paths call it directly, so it must be set before an
     * add completes.
     */
    private CartResponse cartResponse;
    /**
     * Reset to false on each addToCart and flipped to true by the first timeout, so a second
     * timeout ends in an error dialog instead of another reload.
     */
    private boolean isGetCartErr;

    /**
     * Working copy of the match list; label entries are removed from it in setupManual, and
     * getCartSaveReq walks it to build events.
     */
    private ArrayList<SportStakeModel> manualData;
    /**
     * addAll copies only the references into manualData, so removals from manualData leave this
     * list's size unchanged.
     */
    private ArrayList<SportStakeModel> originalMatchList;
    /**
     * Taken straight from the arguments; setupManual removes label entries from it in place, and
     * getCartSaveReq builds the toss market from it.
     */
    private ArrayList<SportStakeModel> tossList;

    /**
     * The keys "gameName", "matchList" and "TOSS_SELECTION" must match the ones read back in
     * onViewCreated and setupManual. The toss list may be null or empty for games without a toss
     * add-on.
     */
    public static SportsPoolPlayedFragment newInstance(ArrayList<SportStakeModel> matchListGame, ArrayList<SportStakeModel> tossList, String gameType) {
        SportsPoolPlayedFragment fragment = new SportsPoolPlayedFragment();
        Bundle args = new Bundle();
        args.putString("gameName", gameType);
        args.putParcelableArrayList("matchList", matchListGame);
        args.putParcelableArrayList("TOSS_SELECTION", tossList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Precondition for a successful add, since both success paths in cartListener invoke the
     * stored listener.
     */
    public void setCartListener(CartResponse cartResponse) {
        this.cartResponse = cartResponse;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_sport_stake_played, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments nothing is bound and the add button gets no click listener.
        if (getArguments() == null) return;

        // gameName must be set before setupManual, which branches on it and looks up the game's
        // rules by it.
        gameName = getArguments().getString("gameName");
        ((TextView) view.findViewById(R.id.title)).setText(Utils.getGameName(gameName));
        ((TextView) view.findViewById(R.id.play_description)).setText(getString(R.string.manage_selections));
        OverlapDualView amountAndBet = view.findViewById(R.id.amountAndBet);
        // Primary text is the bet-duration string formatted with 1.
        amountAndBet.setPrimaryText(getString(R.string.bet_duration_colon, 1));
        Utils.setBackgroundDrawableColor(view.findViewById(R.id.add_to_cart_container), R.color.green_669);
        // Must run before the secondary text is set, because both amounts are 0 until setupManual
        // computes them.
        setupManual(view.findViewById(R.id.manual_played));
        // Example: playedAmount 12 plus tossAmount 4 shows 16 as a comma-separated rand value.
        amountAndBet.setSecondaryText(Utils.getCommaSeparatedRandValue(playedAmount + tossAmount, true));
        view.findViewById(R.id.btn_add_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the inherited totalAmount, which onAddedToCart grows, to this ticket's
                // cost. It is final so the dialog callback can read it.
                final double amount = totalAmount + playedAmount + tossAmount;
                // The all-games limit is checked first, using the whole cart (null game filter)
                // plus this amount. Its dialog gets no callback, so no add is offered from this
                // branch.
                if (GameUtils.checkRgDailyForAll(GameUtils.totalCartPrice(null, GameBaseFragment.cartData) + amount)) {
                    rgLimitValue = RGModel.getInstance().getGameLimitForAll();
                    // The value shown is the whole-cart total plus this amount plus what has
                    // already been consumed against the all-games limit.
                    showRgLimitDialog(false, gameName, GameUtils.totalCartPrice(null, GameBaseFragment.cartData)
                            + amount + rgLimitValue.getConsumedValue(), null);
                } else if (GameUtils.checkRgDaily(getContext(), amount + GameUtils.totalCartPrice(gameName, GameBaseFragment.cartData), gameName)) {
                    // Per-game limit, checked only when the all-games limit passes, against this
                    // game's cart total plus the amount.
                    rgLimitValue = RGModel.getInstance().getGameLimit(gameName);
                    showRgLimitDialog(true, gameName, GameUtils.totalCartPrice(gameName, GameBaseFragment.cartData)
                            + (rgLimitValue.getConsumedValue() + amount), new OnOkLimitReachedClick() {
                        @Override
                        public void onOkGotItClick(Dialog dialog) {
                            // Re-checked when the user acknowledges the dialog. With limit 100,
                            // consumed 60 and cart 20, an amount of 16 totals 96 and is added,
                            // while an amount of 24 totals 104 and only dismisses.
                            if ((amount + rgLimitValue.getConsumedValue() + GameUtils.totalCartPrice(gameName, GameBaseFragment.cartData))
                                    > rgLimitValue.getLimitValue()) {
                                dialog.dismiss();
                            } else {
                                addToCart();
                            }
                        }
                    });
                } else {
                    // Neither limit is exceeded, so the add goes ahead without a dialog.
                    addToCart();
                }
            }
        });
    }

    /**
     * Renders header entries as section rows and every other entry as a played row, while
     * accumulating both prices. It reads the arguments itself, so it depends on gameName already
     * being set.
     */
    @SuppressLint("SetTextI18n")
    public void setupManual(View view) {

        view.setVisibility(View.VISIBLE);
        // PICK_4 relabels the columns for races and horses and reveals the middle label that other
        // games leave hidden.
        if (gameName.equalsIgnoreCase("PICK_4")) {
            ((TextView) view.findViewById(R.id.tv_game)).setText("Race");
            TextView tvHorseName = view.findViewById(R.id.tv_middle_lbl);
            tvHorseName.setVisibility(View.VISIBLE);
            tvHorseName.setText("Horse Name");
            ((TextView) view.findViewById(R.id.tv_selection)).setText("Horse Number");
        }
        // Returning here leaves both amounts at 0, which is what onViewCreated then displays.
        if (getArguments() == null || getArguments().getParcelableArrayList("matchList") == null)
            return;

        // A fresh list each call, so calling this again does not duplicate entries.
        this.manualData = new ArrayList<>();
        originalMatchList = getArguments().getParcelableArrayList("matchList");
        manualData.addAll(originalMatchList);

        // Starting value; each non-header row below multiplies it by that row's check count.
        this.playedAmount = SLGameRuleModel.getInstance().getGame(gameName).getResponseData().getUnitTicketPrice();
        // The toss add-on price applies only to CRICKET_10 with a non-empty toss list.
        if (gameName.equalsIgnoreCase("CRICKET_10")) {
            tossList = getArguments().getParcelableArrayList("TOSS_SELECTION");
            if (tossList != null && tossList.size() > 0)
                this.tossAmount = SLGameRuleModel.getInstance().getGame(gameName).getResponseData().getAddOnDrawData().getUnitTicketPrice();
        }

        LinearLayout parent = view.findViewById(R.id.item_container);
        // Counts only non-header rows, so the "Game n" or "Race n" numbering skips section
        // headers.
        int boardNum = 0;
        for (int i = 0; i < manualData.size(); i++) {

            // Label entries are dropped so they are neither rendered nor priced.
            if (manualData.get(i).isLabel()) {
                manualData.remove(i);
            }

            // The toss list is indexed with the same i as the match list, so the two lists are
            // walked in step.
            if (tossList != null && tossList.size() > 0 && tossList.get(i).isLabel()) {
                tossList.remove(i);
            }

            // Header rows show only their text and do not change boardNum or either amount.
            if (manualData.get(i).isHeader()) {
                final View itemView = getLayoutInflater().inflate(R.layout.item_sportstake_header, parent, false);
                ((TextView) itemView.findViewById(R.id.txt_sportstake_half)).setText(manualData.get(i).getHeaderText());
                parent.addView(itemView);
            } else {
                final View itemView = getLayoutInflater().inflate(R.layout.sportstake_played, parent, false);
                // Row tint alternates by the parity of the list index, not by boardNum.
                if (i % 2 == 0) {
                    Utils.setBackgroundDrawableColorInt(itemView, Color.parseColor("#1500a669"));
                } else {
                    Utils.setBackgroundDrawableColorInt(itemView, Color.parseColor("#15c9c9c9"));
                }
                boardNum++;
                // horseListPos selects the chosen horse among the option infos; its code fills the
                // right column and its name the middle column.
                if (gameName.equalsIgnoreCase("PICK_4")) {
                    int selectedPos = manualData.get(i).getHorseListPos();
                    String horseNumber = manualData.get(i).getOptionInfo().get(selectedPos).getTpOptionCode();
                    ((TextView) itemView.findViewById(R.id.left_value)).setText("Race " + boardNum);
                    ((TextView) itemView.findViewById(R.id.right_value)).setText(horseNumber);
                    ((TextView) itemView.findViewById(R.id.middle_value)).setText(manualData.get(i).getOptionInfo().get(selectedPos).getTpOptionName());
                } else {
                    ((TextView) itemView.findViewById(R.id.left_value)).setText("Game " + boardNum);
                    // Home, draw and away each contribute a label, in that order, combined by
                    // Utils.stringJoiner with a comma separator, so a double chance shows both
                    // outcomes.
                    String selection = "";
                    if (manualData.get(i).isHomeChecked()) selection = "1 Home";
                    if (manualData.get(i).isDrawChecked())
                        selection = Utils.stringJoiner(", ", selection, "X Draw");
                    if (manualData.get(i).isAwayChecked())
                        selection = Utils.stringJoiner(", ", selection, "2 Away");
                    ((TextView) itemView.findViewById(R.id.right_value)).setText(selection);
                    ((TextView) itemView.findViewById(R.id.middle_value)).setText(manualData.get(i).getHomeTeamName() + "/" + manualData.get(i).getAwayTeamName());
                }
                // The toss text shows the home team when home is checked, and the away team
                // otherwise.
                if (tossList != null && tossList.size() > 0) {
                    ((TextView) itemView.findViewById(R.id.txt_toss)).setVisibility(View.VISIBLE);
                    if (tossList.get(i).isHomeChecked()) {
                        ((TextView) itemView.findViewById(R.id.txt_toss)).setText(String.format(Locale.ENGLISH, "Toss: %s", tossList.get(i).getHomeTeamName()));
                    } else {
                        ((TextView) itemView.findViewById(R.id.txt_toss)).setText(String.format(Locale.ENGLISH, "Toss: %s", tossList.get(i).getAwayTeamName()));
                    }
                }
                parent.addView(itemView);
                // Multiplying per row makes the price the unit price times the number of
                // combinations. A row with no checks would make it 0.
                playedAmount = playedAmount * manualData.get(i).getCheckCount();
                if (tossList != null && tossList.size() > 0) {
                    // Same product rule for the toss add-on, using the toss row at the same index.
                    tossAmount = tossAmount * tossList.get(i).getCheckCount();
                }
            }
        }
    }

    /**
     * A two-step add: show progress and load the cart, and only if that load succeeds send the add
     * request, whose replies go to cartListener.
     */
    private void addToCart() {
        activity.showProgress();
        GoogleLogger.getInstance(getContext()).logScreenName("ADD_TO_CART_SPORTSATKE");
        // Reset so each add attempt gets one timeout retry in cartListener.
        isGetCartErr = false;
        CartAPIUtils cartAPIUtils = new CartAPIUtils(activity, new CartAPIUtils.CartAPIListener() {
            @Override
            public void onCartLoaded(Cart cart) {
                activity.hideProgress();
                // The request is built only now, after the load succeeds, from manualData as
                // filtered by setupManual.
                new CartAPIUtils(activity, cartListener).addToCartSP(application, gameName, getCartSaveReq());
            }

            @Override
            public void onCartError(VolleyError error) {
                activity.hideProgress();
                // Routes the load error: a null message shows the generic error, a closed-sale
                // message shows a dialog that goes back, and any other message is shown as-is.
                if (error.getMessage() == null) {
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                } else if (error.getMessage().contains("Sale has been closed for this draw")) {
                    activity.showMessageDialogWithBackAction(error.getMessage());
                } else {
                    activity.showMessageDialog(error.getMessage());
                }
            }

            @Override
            public void onAddedToCart(String msg) {

            }

            @Override
            public void onBoardDeleted(int count) {

            }

            @Override
            public void onCartPendingRequestsComplete() {

            }
        });
        // The player id is sent as a string along with the session token.
        cartAPIUtils.loadCart(application, String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()),
                RegisterModel.getInstance().getPlayerToken());
    }

    /**
     * Handles the add request's replies and the timeout-retry reload. onCartLoaded confirms the
     * add by looking for this fragment's item id in the reloaded cart.
     */
    CartAPIUtils.CartAPIListener cartListener = new CartAPIUtils.CartAPIListener() {
        @Override
        public void onCartLoaded(Cart cart) {
            // On a match, the cart count is taken from the loaded data, the host is notified and
            // the added dialog is shown. If no item matches, the generic error is shown.
            for (CartItemData cartItemData : cart.cartData.data) {
                if (cartItemData.itemId.equalsIgnoreCase(itemIdManual)) {
                    Cart.getInstance().setCartCount(cart.cartData.data.size());
                    updateCartCount();
                    cartResponse.onCartSuccess();
                    activity.showMessageDialogWithBackAction(getString(R.string.added_to_cart));
                    return;
                }
            }
            activity.showMessageDialog(getString(R.string.something_went_wrong));
        }

        @Override
        public void onCartError(VolleyError error) {
            // A first timeout is retried once by reloading the cart
            if (error instanceof TimeoutError && !isGetCartErr) {
                // Set before reloading so that a second timeout falls into the else branch.
                isGetCartErr = true;
                new CartAPIUtils(activity, this).loadCart(application, String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()),
                        RegisterModel.getInstance().getPlayerToken());
            } else {
                activity.hideProgress();
                // A timeout after the retry has already been used gets only the generic message.
                if (error instanceof TimeoutError && isGetCartErr) {
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                } else {
                    if (error.getMessage() != null) {
                        // For a duplicate item, acknowledging the dialog clears the back stack up
                        // to the sport-stake fragment.
                        if (error.getMessage().equalsIgnoreCase("Item already added into the cart")) {
                            activity.showMessageDialog(error.getMessage(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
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
        }

        @Override
        public void onAddedToCart(String msg) {
            // Growing totalAmount makes the next click's limit check count this ticket's main-draw
            // price.
            totalAmount = totalAmount + playedAmount;
            activity.hideProgress();
            cartResponse.onCartSuccess();
            activity.showMessageDialogWithBackAction(getString(R.string.added_to_cart));
        }

        @Override
        public void onBoardDeleted(int count) {
        }

        @Override
        public void onCartPendingRequestsComplete() {
            // Hides the progress indicator shown by addToCart once pending requests finish.
            activity.hideProgress();
        }
    };

    /**
     * Null until the first getCartSaveReq, which then keeps the generated id. Later requests from
     * this instance reuse it, and cartListener looks it up in the loaded cart.
     */
    private String itemIdManual;

    /**
     * Builds one CartData: a main draw whose markets hold one event per played row with its
     * checked options, plus a toss add-on for CRICKET_10. Prices are unit price times the product
     * of check counts.
     */
    private CartSaveRequestSP getCartSaveReq() {
        final SLGameRuleModel sportStake = SLGameRuleModel.getInstance().getGame(gameName);
        CartSaveRequestSP cartSaveRequest = new CartSaveRequestSP();
        cartSaveRequest.playerId = RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId();
        cartSaveRequest.status = "ACTIVE";
        cartSaveRequest.device = "MOBILE_ANDROID";
        cartSaveRequest.userAgent = Utils.userAgent;
        cartSaveRequest.sessionId = RegisterModel.getInstance().getPlayerToken();
        CartData cartData = new CartData();
        // A new id is generated from the merchant game id, the player id and "0" only when none
        // exists yet.
        cartData.itemId = itemIdManual != null ? itemIdManual : Utils.genCartIdSP(sportStake.getResponseData().getMerchantGameId(), RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId(), "0");
        itemIdManual = cartData.itemId;
        cartData.createdDate = Utils.getCurrentDate();
        cartData.locale = "en";
        cartData.provider = "SPORTSPOOL";
        cartData.domainName = "www.gamesite.example";
        cartData.merchantId = 2;
        cartData.service = "B2C";
        cartData.deviceId = "POS_Mobile";
        cartData.gameCode = sportStake.getResponseData().getGameCode();
        cartData.currencyCode = "ZAR";
        cartData.drawId = sportStake.getResponseData().getId();
        cartData.drawName = sportStake.getResponseData().getDrawName();
        cartData.prizePoolAmount = sportStake.getResponseData().getJackpotAmount();
        cartData.drawStatus = sportStake.getResponseData().getDrawStatus();
        cartData.drawFreezeTime = sportStake.getResponseData().getDrawFreezeTime();
        cartData.drawDateTime = sportStake.getResponseData().getDrawDateTime();
        cartData.saleStartTime = sportStake.getResponseData().getSaleStartTime();
        cartData.isMobile = true;
        cartData.noOfTicketPerLine = 1;
        // The main draw always gets the first rule market as board A; its price and line count are
        // filled in after the loop.
        cartData.mainDrawData = new MainDrawData();
        cartData.mainDrawData.unitTicketPrice = sportStake.getResponseData().getUnitTicketPrice();
        cartData.mainDrawData.markets = new ArrayList<>();
        MainDrawData.Market market = new MainDrawData.Market();
        market.marketCode = sportStake.getResponseData().getMarkets().get(0).getMarketCode();
        market.boardNo = "A";
        market.team = new ArrayList<>();
        market.events = new ArrayList<>();
        MainDrawData.Market marketB = new MainDrawData.Market();

        // SOCCER_4 uses a second rule market as board B; for other games marketB stays empty and
        // is never added.
        if (gameName.equalsIgnoreCase("SOCCER_4")){
            marketB.marketCode = sportStake.getResponseData().getMarkets().get(1).getMarketCode();
            marketB.boardNo = "B";
            marketB.team = new ArrayList<>();
            marketB.events = new ArrayList<>();
        }

        // Starts at 1 and becomes the product of check counts over played rows. Checks of 1, 2 and
        // 3 give 6 lines.
        int lines = 1;
        for (int i = 0; i < manualData.size(); i++) {
            // Headers and labels are skipped, but the event index below still uses their position
            // i in manualData.
            if (manualData.get(i).isHeader() || manualData.get(i).isLabel()) continue;
            lines = lines * manualData.get(i).getCheckCount();
            final MainDrawData.Market.Event event = new MainDrawData.Market.Event();

            if (gameName.equalsIgnoreCase("SOCCER_4")){
                // SOCCER_4 maps positions onto two markets: index 3 takes event 2 of market 0, and
                // index 8 takes event 2 of market 1.
                if (i < 5) {
                     event.eventId = sportStake.getResponseData().getMarkets().get(0).getEventDetail().get(i - 1).getId();
                } else {
                    event.eventId = sportStake.getResponseData().getMarkets().get(1).getEventDetail().get(i - 6).getId();
                }
            } else {
                // For other games, position i in manualData is taken as position i in the first
                // market's event details.
                event.eventId = sportStake.getResponseData().getMarkets().get(0).getEventDetail().get(i).getId();
            }

            event.options = new ArrayList<>();
            MainDrawData.Market.Event.Option option1 = null;
            MainDrawData.Market.Event.Option option2 = null;
            MainDrawData.Market.Event.Option option3 = null;

            // Home, draw and away map to option infos 0, 1 and 2, with the values "1", "X" and
            // "2".
            if (manualData.get(i).isHomeChecked()) {
                option1 = new MainDrawData.Market.Event.Option();
                option1.id = manualData.get(i).getOptionInfo().get(0).getId();
                option1.code = manualData.get(i).getOptionInfo().get(0).getTpOptionCode();
                option1.name = manualData.get(i).getOptionInfo().get(0).getTpOptionName();
                option1.val = "1";
            }

            if (manualData.get(i).isDrawChecked()) {
                option2 = new MainDrawData.Market.Event.Option();
                option2.id = manualData.get(i).getOptionInfo().get(1).getId();
                option2.code = manualData.get(i).getOptionInfo().get(1).getTpOptionCode();
                option2.name = manualData.get(i).getOptionInfo().get(1).getTpOptionName();
                option2.val = "X";
            }

            if (manualData.get(i).isAwayChecked()) {
                option3 = new MainDrawData.Market.Event.Option();
                option3.id = manualData.get(i).getOptionInfo().get(2).getId();
                option3.code = manualData.get(i).getOptionInfo().get(2).getTpOptionCode();
                option3.name = manualData.get(i).getOptionInfo().get(2).getTpOptionName();
                option3.val = "2";
            }

            // For PICK_4 the checked horse at horseListPos replaces option1 with value "1".
            if (gameName.equalsIgnoreCase("PICK_4")) {
                int selectedPos = manualData.get(i).getHorseListPos();
                if (manualData.get(i).getOptionInfo().get(selectedPos).isChecked()) {
                    option1 = new MainDrawData.Market.Event.Option();
                    option1.id = manualData.get(i).getOptionInfo().get(selectedPos).getId();
                    option1.code = manualData.get(i).getOptionInfo().get(selectedPos).getTpOptionCode();
                    option1.name = manualData.get(i).getOptionInfo().get(selectedPos).getTpOptionName();
                    option1.val = "1";
                }
            }
            // Options keep the home, draw, away order, and unchecked outcomes are left out.
            if (option1 != null) event.options.add(option1);
            if (option2 != null) event.options.add(option2);
            if (option3 != null) event.options.add(option3);
            // Home and away team names form the pair added to the market's team list.
            ArrayList<String> team = new ArrayList<>();
            team.add(manualData.get(i).getHomeTeamName());
            team.add(manualData.get(i).getAwayTeamName());

            // Entries from index 6 on belong to the second (board B) market
            if (gameName.equalsIgnoreCase("SOCCER_4") && i >= 6) {
                marketB.events.add(event);
                marketB.team.add(team);
            } else if (gameName.equalsIgnoreCase("PICK_4")) {
                market.events.add(event);
            } else {
                market.events.add(event);
                market.team.add(team);
            }

        }

        // Example: a unit price of 2 and 6 lines gives a main-draw total of 12.
        cartData.mainDrawData.totalAmount = sportStake.getResponseData().getUnitTicketPrice() * lines;
        cartData.mainDrawData.markets.add(market);
        if ( gameName.equalsIgnoreCase("SOCCER_4")) {
            cartData.mainDrawData.markets.add(marketB);
        }

        cartData.mainDrawData.noOfLines = String.valueOf(lines);
        // The sale amount starts as the main-draw total; the toss add-on total is added below when
        // present.
        cartData.totalSaleAmount = cartData.mainDrawData.totalAmount;
        // Only CRICKET_10 gets the add-on; for that game tossList must be non-null here, since its
        // size is read.
        if (gameName.equalsIgnoreCase("CRICKET_10") && tossList.size() > 0) {
            cartData.addOnDrawData = new AddOnDrawData();
            cartData.addOnDrawData.unitTicketPrice = sportStake.getResponseData().getAddOnDrawData().getUnitTicketPrice();
            cartData.addOnDrawData.markets = new ArrayList<>();
            final AddOnDrawData.Market tossMarket = new AddOnDrawData.Market();
            tossMarket.marketCode = sportStake.getResponseData().getAddOnDrawData().getMarkets().get(0).getMarketCode();
            tossMarket.boardNo = "A";
            tossMarket.events = new ArrayList<>();
            tossMarket.team = new ArrayList<>();
            // The toss line count is the product of the toss check counts; checks of 1, 1 and 2
            // give 2 lines.
            int tossLines = 1;
            for (int i = 0; i < tossList.size(); i++) {
                tossLines = tossLines * tossList.get(i).getCheckCount();
                AddOnDrawData.Market.Event tossEvent = new AddOnDrawData.Market.Event();
                // Toss row i is paired with event i of the add-on's first market.
                tossEvent.eventId = sportStake.getResponseData().getAddOnDrawData().getMarkets().get(0).getEventDetail().get(i).getId();
                tossEvent.options = new ArrayList<>();
                AddOnDrawData.Market.Event.Option option1 = null;
                AddOnDrawData.Market.Event.Option option2 = null;
                // A toss has only home (option info 0, value "1") and away (option info 1, value
                // "2").
                if (tossList.get(i).isHomeChecked()) {
                    option1 = new AddOnDrawData.Market.Event.Option();
                    option1.id = tossList.get(i).getOptionInfo().get(0).getId();
                    option1.code = tossList.get(i).getOptionInfo().get(0).getTpOptionCode();
                    option1.name = tossList.get(i).getOptionInfo().get(0).getTpOptionName();
                    option1.val = "1";
                }

                if (tossList.get(i).isAwayChecked()) {
                    option2 = new AddOnDrawData.Market.Event.Option();
                    option2.id = tossList.get(i).getOptionInfo().get(1).getId();
                    option2.code = tossList.get(i).getOptionInfo().get(1).getTpOptionCode();
                    option2.name = tossList.get(i).getOptionInfo().get(1).getTpOptionName();
                    option2.val = "2";
                }
                if (option1 != null) tossEvent.options.add(option1);
                if (option2 != null) tossEvent.options.add(option2);
                tossMarket.events.add(tossEvent);
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(tossList.get(i).getHomeTeamName());
                arrayList.add(tossList.get(i).getAwayTeamName());
                tossMarket.team.add(arrayList);
            }
            if (tossList.size() > 0) {
                // Example: an add-on unit price of 2 and 2 toss lines give 4.
                cartData.addOnDrawData.totalAmount = sportStake.getResponseData().getAddOnDrawData().getUnitTicketPrice() * tossLines;
            } else {
                cartData.addOnDrawData.totalAmount = 0;
            }
            cartData.addOnDrawData.noOfLines = tossLines;

            // Example: a main draw of 12 plus an add-on of 4 gives a totalSaleAmount of 16.
            cartData.totalSaleAmount = cartData.totalSaleAmount + cartData.addOnDrawData.totalAmount;
            cartData.addOnDrawData.markets.add(tossMarket);
        }
        // The request carries this single CartData.
        cartSaveRequest.cartData.add(cartData);
        return cartSaveRequest;
    }

    /**
     * Host callback; onCartSuccess is called from both success paths in cartListener.
     */
    public interface CartResponse {
        void onCartSuccess();

        void onCartError();
    }
}
