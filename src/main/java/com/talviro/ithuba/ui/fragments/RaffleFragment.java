/*
 * Runs the raffle purchase screen: it checks the player's restriction status and the game's
 * availability, then fetches server time, then raffle draw data, then game rules, then the cart,
 * in that order, each step started from the previous step's callback. Server time is compared
 * against the raffle's sales-open and draw times, so the screen opens only inside the sales window
 * and when the raffle is not sold out. The player picks a ticket count within the game's board
 * limits. Adding to the cart first passes the daily spend limits, then sends one quick-pick cart
 * item whose id is kept so a later cart reload can confirm it.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.talviro.ithuba.R;
import com.talviro.ithuba.apiutils.CartAPIUtils;
import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.CartData;
import com.talviro.ithuba.models.CartItemData;
import com.talviro.ithuba.models.CartSaveRequest;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.models.RGModel;
import com.talviro.ithuba.models.RaffleModel;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GameUtils;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class RaffleFragment extends GameBaseFragment
        implements BaseFragment.GameRulesLoaded, View.OnClickListener, CartAPIUtils.CartAPIListener {

    /**
     * Formats handed to RaffleModel's formatters for the sales and draw labels; formatted times
     * are lower-cased before display.
     */
    private static final String timeFormat = "@h:mma", dateFormat = "dd MMM yyyy";
    private TextView tvSalesOpenValue, tvSalesCloseDate, tvSalesCloseTime,
            tvDrawDateValue, tvDrawDateTime, tvNoOfTickets, txtNoOfTickets, txtAmount;
    private ImageView ivGameBanner;
    private GameRuleModel.Data game;
    /**
     * Static, so the value read in onCreate is shared by every instance of this fragment.
     */
    private static String gameName;
    private CartAPIUtils cartAPIUtils;
    /**
     * Cart item id of the pending add; set while building a save request and cleared whenever the
     * ticket count changes or the views are reset, so each new selection gets a fresh id.
     */
    private String itemId;
    private RaffleModel raffleData;
    /**
     * Marks that one timed-out cart reload has already been retried; reset before each
     * add-to-cart.
     */
    private boolean isGetCartErr;
    private boolean disable = true;
    /**
     * Stays -1 until setupViews copies the game's minimum board count into it.
     */
    private int noOfTickets = -1;

    public RaffleFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the game name through the fragment arguments, which onCreate reads back.
     */
    public static RaffleFragment newInstance(String gameName) {
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        RaffleFragment fragment = new RaffleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
        }
        // Creating the helper with this fragment as listener routes cart results to onCartLoaded,
        // onCartError and onAddedToCart.
        cartAPIUtils = new CartAPIUtils(activity, this);
        GoogleLogger.getInstance(getContext()).logScreenName("GAME_PLAY_RAFFLE");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both objects arrive asynchronously, so views are refilled on resume only once both
        // exist; this also resets the ticket count to the minimum and clears itemId.
        if (raffleData != null && game != null) {
            setupViews();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_raffle, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The whole layout stays hidden until the header fetch decides between the restriction
        // popup and the game content.
        view.findViewById(R.id.const_raffle_parent).setVisibility(View.GONE);
        activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
            @Override
            public void onFetchHeaderSuccess() {
                if (Utils.isRestrictionStatus(RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus())) {
                    ((DrawerActivity) activity).showRestrictionPopUp("play our games right now");
                } else {
                    view.findViewById(R.id.const_raffle_parent).setVisibility(View.VISIBLE);
                    // When the game is available, loading starts with server time; otherwise only
                    // the disabled notice is shown and nothing is fetched.
                    if (Utils.isGameAvailable((DrawerActivity) activity, "RAFFLE")) {
                        view.findViewById(R.id.const_parent).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.txt_disable).setVisibility(View.GONE);

                        // To make game play time zone and server time zone compare
                        getServerTime();
                    } else {
                        view.findViewById(R.id.const_parent).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_disable).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Initialization
        tvSalesOpenValue = view.findViewById(R.id.tv_sales_open_value);
        tvSalesCloseDate = view.findViewById(R.id.tv_sales_close_date);
        tvSalesCloseTime = view.findViewById(R.id.tv_sales_close_time);
        tvDrawDateValue = view.findViewById(R.id.tv_draw_date_value);
        tvDrawDateTime = view.findViewById(R.id.tv_draw_date_time);
        tvNoOfTickets = view.findViewById(R.id.tv_no_of_tickets);
        txtNoOfTickets = view.findViewById(R.id.txt_no_of_tickets);
        txtAmount = view.findViewById(R.id.txt_amount);
        ivGameBanner = view.findViewById(R.id.iv_game_banner);

        Utils.setBackgroundDrawableColor(view.findViewById(R.id.layout_add_to_cart), R.color.game_raffle);

        // For Click listener
        view.findViewById(R.id.btn_how_to).setOnClickListener(this);
        view.findViewById(R.id.iv_minus).setOnClickListener(this);
        view.findViewById(R.id.iv_plus).setOnClickListener(this);
        view.findViewById(R.id.btn_add_cart).setOnClickListener(this);
    }

    @Override
    public void onGameRulesLoaded() {
        // Runs after callGameRules succeeds, which getRaffleData triggers only when no rules are
        // loaded yet.
        game = GameRuleModel.getInstance().getGame(gameName).getData();
        setupViews();

        // To load Cart data
        isFirstGetCart = true;
        activity.showProgress();
        cartAPIUtils.loadCart(application,
                RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId(),
                RegisterModel.getInstance().getPlayerToken());
    }

    @Override
    public void onGameRulesError(String errMsg) {
        // An expired session logs the player out; any other error shows a dialog with a back
        // action.
        if (Utils.isSessionExpired(errMsg)) {
            ((DrawerActivity) activity).playerLogout(DrawerActivity.SESSION_VALIDATION_STATE);
        } else {
            activity.showMessageDialogWithBackAction("Error loading game. Please try again.");
        }
    }

    @Override
    public void onSavedNumbersLoaded() {

    }

    @Override
    public void onCartLoaded(Cart cart) {
        activity.hideProgress();
        // The first load copies the cart items into cartData, which the limit checks in onClick
        // total, and then requests the daily limit for this game.
        if (isFirstGetCart) {
            isFirstGetCart = false;
            cartData.clear();
            cartData.addAll(cart.cartData.data);

            // To get daily limit
            callRgLimit(gameName, rgLimitLoadedListener);
        } else {
            // A later load confirms an add by searching for the saved itemId. If itemId is null,
            // equalsIgnoreCase(null) is false for every item, so the generic error is shown.
            for (CartItemData data :
                    cart.cartData.data) {
                if (data.itemId.equalsIgnoreCase(itemId)) {
                    activity.showMessageDialog(getString(R.string.added_to_cart));
                    Cart.getInstance().setCartCount(cart.cartData.data.size());
                    updateCartCount();
                    setupViews();
                    return;
                }
            }
            activity.showMessageDialog(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onCartError(VolleyError error) {
        // The first timeout reloads the cart once. A second timeout, with the flag still set,
        // shows the generic error instead of retrying again.
        if (error instanceof TimeoutError && !isGetCartErr) {
            isGetCartErr = true;
            cartAPIUtils.loadCart(application,
                    String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()),
                    RegisterModel.getInstance().getPlayerToken());
        } else {
            activity.hideProgress();
            if (error instanceof TimeoutError && isGetCartErr) {
                activity.showMessageDialog(getString(R.string.something_went_wrong));
            } else {
                // A closed-sale message leaves the screen. A duplicate-item message resets the
                // views so a new item id is generated next time.
                if (error.getMessage() != null && error.getMessage().contains("Sale has been closed for this draw")) {
                    activity.showMessageDialogWithBackAction(error.getMessage());
                } else if (error.getMessage() != null) {
                    activity.showMessageDialog(error.getMessage());
                    if (error.getMessage().equalsIgnoreCase("Item already added into the cart"))
                        setupViews();
                } else activity.showMessageDialog(getString(R.string.something_went_wrong));
            }
        }
    }

    @Override
    public void onAddedToCart(String cartId) {
        activity.hideProgress();
        // Adds this purchase to the running total so the next limit check in onClick counts it.
        // The total is computed before setupViews resets noOfTickets to the minimum.
        totalAmount += Utils.convertToRand(game.getBasePrice() * noOfTickets);
        setupViews();
        activity.showMessageDialog(getString(R.string.added_to_cart));
    }

    @Override
    public void onBoardDeleted(int code) {
    }

    @Override
    public void onCartPendingRequestsComplete() {
        activity.hideProgress();
    }

    // Get Raffle Data
    private void getRaffleData(final Date severDateTime) {
        activity.showProgress();
        GsonRequest<String> getRaffleRequests = new GsonRequest<String>(
                "https://api.draws-portal.example/Weaver/wrapper/api/raffle/draw/data/get?",
                String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    // Success here is the body's code 200. Any other code shows the server's
                    // message and leaves the screen.
                    if (object.getInt("code") == 200) {
                        Gson gson = new Gson();
                        raffleData = gson.fromJson(object.getJSONObject("data").toString(), RaffleModel.class);
                        Calendar c = Calendar.getInstance();
                        Utils.printLog("Current time => " + c.getTime());
                        // Raffle date and time strings are joined with a space and parsed in the
                        // device's default zone, the same zone used for the server time, so the
                        // before/after checks compare like with like.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                        Date salesOpenDate = df.parse(raffleData.salesOpenDate + " " + raffleData.salesOpenTime);
                        Date dateDraw = df.parse(raffleData.drawDate + " " + raffleData.drawTime);
                        // The screen is refused if the server time is before sales open or after
                        // the draw, or if the raffle is sold out. Otherwise game rules are
                        // requested, unless they are already held.
                        if (severDateTime.before(salesOpenDate) || severDateTime.after(dateDraw) || raffleData.soldOut) {
                            activity.showMessageDialogWithBackAction(getString(R.string.raffle_not_working));
                        } else {
                            if (game == null) callGameRules(gameName, RaffleFragment.this);
                        }
                    } else {
                        activity.showMessageDialogWithBackAction(object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showMessageDialogWithBackAction(activity.getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                activity.hideProgress();
                activity.showMessageDialogWithBackAction(activity.getString(R.string.something_went_wrong));
            }
        });
        application.addToRequestQueue(getRaffleRequests, "GetRaffle", getContext());
    }

    /**
     * Requires both game and raffleData to be loaded. It resets the ticket count to the minimum,
     * reprices, reloads the banner and fills the date labels.
     */
    @SuppressLint("SetTextI18n")
    private void setupViews() {
        noOfTickets = game.getMinBoards();
        tvNoOfTickets.setText(String.valueOf(noOfTickets));
        txtNoOfTickets.setText(noOfTickets + " Ticket(s)");
        // The amount is the converted base price times the count. For example, with a minimum of 2
        // boards the label shows twice the converted base price.
        txtAmount.setText(Utils.getCommaSeparatedRandValue(Utils.convertToRand(game.getBasePrice()) * noOfTickets, true));
        Utils.printLog("GetRaffle Banner : https://content.draws-portal.example/images/siteImg/raffleGame/raffleDrawDetail.jpg");
        Glide.with(ivGameBanner).load(((DrawerActivity) activity).getBottomBanner("RAFFLE_PLAY").imageItem)
                .apply(new RequestOptions().transforms(new RoundedCorners(40)))
                .into(ivGameBanner);

        // Cleared so the next save request generates a new cart item id.
        itemId = null;
        tvSalesOpenValue.setText(raffleData.getFormattedDate(raffleData.salesOpenDate, dateFormat));
        tvSalesCloseDate.setText(raffleData.getFormattedDate(raffleData.wagerCloseDate, dateFormat));
        tvSalesCloseTime.setText(raffleData.getFormattedTime(raffleData.wagerCloseTime, timeFormat).toLowerCase());
        tvDrawDateValue.setText(raffleData.getFormattedDate(raffleData.drawDate, dateFormat));
        tvDrawDateTime.setText(raffleData.getFormattedTime(raffleData.drawTime, timeFormat).toLowerCase());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_plus:
                // Changing the count invalidates any previously generated item id.
                itemId = null;
                updateNoOfTickets(true);
                break;
            case R.id.iv_minus:
                itemId = null;
                updateNoOfTickets(false);
                break;
            case R.id.btn_add_cart:

                // To check daily limits
                final double value = totalAmount + Utils.convertToRand(game.getBasePrice() * noOfTickets);
                if (GameUtils.checkRgDailyForAll(value + GameUtils.totalCartPrice(null, cartData))) {
                    rgLimitValue = RGModel.getInstance().getGameLimitForAll();
                    showRgLimitDialog(false, gameName, value + rgLimitValue.getConsumedValue() + GameUtils.totalCartPrice(null, cartData),
                            null);
                } else if (GameUtils.checkRgDaily(getContext(),
                        value + GameUtils.totalCartPrice(gameName, cartData), gameName)) {
                    rgLimitValue = RGModel.getInstance().getGameLimit(gameName);
                    showRgLimitDialog(true, gameName, value + rgLimitValue.getConsumedValue()
                                    + GameUtils.totalCartPrice(gameName, cartData),
                            new OnOkLimitReachedClick() {
                                @Override
                                public void onOkGotItClick(Dialog dialog) {
                                    // On confirming the limit dialog, the add goes ahead only
                                    // while consumed plus pending spend stays within the game's
                                    // limit; otherwise the dialog just closes.
                                    if (value + rgLimitValue.getConsumedValue() + GameUtils.totalCartPrice(gameName, cartData)
                                            > rgLimitValue.getLimitValue()) {
                                        dialog.dismiss();
                                    } else {
                                        addToCart();
                                    }
                                }
                            });
                } else {
                    addToCart();
                }
                break;
            case R.id.btn_how_to:
                // Opens the how-to-play web page inside the app and adds it to the back stack.
                activity.replaceFragment(WebViewContainerFragment.newInstance(
                        "https://www.draws-portal.example//mobile-pages/howto/how-to-raffle-mobile-app", true, "RAFFLE"),
                        FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateNoOfTickets(boolean isIncrement) {
        int tempTicketNo = noOfTickets + (isIncrement ? 1 : -1);
        if (tempTicketNo < game.getMinBoards()) {
            activity.showMessageDialog("Min Board limit reached");
        } else {
            if (tempTicketNo > game.getMaxBoards()) {
                activity.showMessageDialog("Max Board limit reached");
            } else {
                noOfTickets = tempTicketNo;
                tvNoOfTickets.setText(String.valueOf(noOfTickets));
                txtNoOfTickets.setText(noOfTickets + " Ticket(s)");
                txtAmount.setText(Utils.getCommaSeparatedRandValue(Utils.convertToRand(game.getBasePrice()) * noOfTickets, true));
            }
        }
    }

    // To add cartData items
    private void addToCart() {
        activity.showProgress();
        GoogleLogger.getInstance(getContext()).logScreenName("ADD_TO_CART_RAFFLE");
        // Resetting the flag lets a timeout during this add's cart reload be retried once again.
        isGetCartErr = false;
        // The amount passed here is the converted base price times the count, while the save
        // request stores the raw base price times the count.
        cartAPIUtils.addToCart(application, Utils.convertToRand(game.getBasePrice()) * noOfTickets, gameName, getCartSaveReq());
    }

    // To make cartData item request
    private CartSaveRequest getCartSaveReq() {
        CartSaveRequest saveRequest = new CartSaveRequest();
        saveRequest.sessionId = RegisterModel.getInstance().getPlayerToken();
        saveRequest.playerId = RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId();
        saveRequest.gameId = game.getGameId();
        saveRequest.cartData = new ArrayList<>();
        CartData cartData = new CartData();
        cartData.gameName = game.getGameId();
        // Integer.parseInt throws NumberFormatException if the rule's revision is not numeric.
        cartData.revision = Integer.parseInt(game.getRevision());
        cartData.createdDate = Utils.getCurrentDate();
        cartData.price = game.getBasePrice() * noOfTickets;
        cartData.boards = new ArrayList<>();
        BoardData data;
        // With 3 tickets this adds 3 quick-pick boards, all under one item id.
        for (int i = 0; i < noOfTickets; i++) {
            data = new BoardData();
            data.quickpick = true;
            cartData.itemId = itemId == null ? Utils.genCartId(gameName,
                    RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId(), "1") :
                    itemId;
            itemId = cartData.itemId;
            cartData.boards.add(data);
        }
        saveRequest.cartData.add(cartData);
        return saveRequest;
    }

    // To get Server date time

    /**
     * @Body {
     * "deviceType":"mobile"
     * }
     * @Response {
     * "errorCode":0,
     * "data":{
     * "date":"yyyy-MM-dd HH:mm:ss"
     * }
     * }
     */
    private void getServerTime() {
        // The body comes from getPortalRequest. The returned date is parsed with the device's
        // default locale and zone and passed on to getRaffleData.
        activity.showProgress();
        GsonRequest<String> getServerTimeRequest = new GsonRequest<>(
                "https://www.draws-portal.example/index.php?option=com_weaver&task=api.getServerTime",
                getPortalRequest(), String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is hidden before the isAdded check so it does not stay up after the
                // fragment has left.
                activity.hideProgress();
                if (!isAdded()) return; // left while the request ran
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("errorCode") == 0) {
                        JSONObject data = object.getJSONObject("data");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date currentDate = sdf.parse(data.getString("date"));
                        // Raffle data is fetched only once; a repeated server-time response does
                        // not reload it.
                        if (raffleData == null) getRaffleData(currentDate);
                    } else {
                        activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.printLog("GetGameInfo API Failed : " + error.getMessage());
                error.printStackTrace();
                activity.hideProgress();
                if (!isAdded()) return;
                activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
            }
        });
        application.addToRequestQueue(getServerTimeRequest, "GetServerTime", getContext());
    }

    /**
     * Builds the request body with the single deviceType field. The catch covers JSONObject.put's
     * checked exception, and the body would stay an empty object if put failed.
     */
    private String getPortalRequest() {
        JSONObject request = new JSONObject();
        try {
            request.put("deviceType", "mobile");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request.toString();
    }

    /**
     * A successful limit load needs no action here. A load error shows the message and navigates
     * back.
     */
    private RgLimitLoaded rgLimitLoadedListener = new RgLimitLoaded() {
        @Override
        public void onRgLimitLoaded() {
        }

        @Override
        public void onRgLoadError(String errMsg) {
            activity.showMessageDialogWithBackAction(errMsg);
        }
    };
}
