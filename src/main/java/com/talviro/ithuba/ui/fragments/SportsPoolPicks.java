/*
 * Drives a sports pool pick sheet for one game, whose name comes from the fragment arguments. Once
 * the view exists it refreshes header info, blocks restricted players, and asks for the game's
 * active draw with itself as the rules listener. When the rules arrive it shows the content, loads
 * the cart and builds one row of selectable options per event. Picks live in matchListGame, whose
 * index always matches the child index of the row container, and prediction updates and resets
 * both rely on that. Submit checks every row, prices the ticket and opens the played screen, which
 * reports back through onCartSuccess.
 */
package com.talviro.ithuba.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.SportsPicksAdapter;
import com.talviro.ithuba.adapters.SportsPoolAdapter;
import com.talviro.ithuba.apiutils.CartAPIUtils;
import com.talviro.ithuba.models.SLGameRuleModel;
import com.talviro.ithuba.models.SportStakeModel;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;

public class SportsPoolPicks extends GameBaseFragment implements BaseFragment.GameRulesLoaded, View.OnClickListener, SportsPicksAdapter.PredictionListener, SportsPoolPlayedFragment.CartResponse, CartAPIUtils.CartAPIListener {

    /**
     * Set to true once the played screen reports a successful cart add.
     */
    private boolean resetToss;
    private View view;
    /**
     * One entry per event, in market order and then event order across all markets; the index
     * doubles as the row position handed to each SportsPicksAdapter.
     */
    private ArrayList<SportStakeModel> matchListGame = new ArrayList<>();
    private SportsPoolAdapter sportsAdapter;
    private LinearLayout lin_ss_picks;
    private SLGameRuleModel slGame;
    private String gameName;

    /**
     * The game name goes into the arguments bundle under "gameName", so it survives fragment
     * recreation and is read back in onCreate.
     */
    public static SportsPoolPicks newInstance(String gameName) {
        SportsPoolPicks fragment = new SportsPoolPicks();
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        fragment.setArguments(args);
        return fragment;
    }

    public SportsPoolPicks() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, gameName stays null and init skips the active draw request.
        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sports_pick, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);

    }

    /**
     * Binds the views and sends both halves of the submit/reset control and the how-to-play button
     * to this fragment's onClick.
     */
    private void init(View view) {


        Button howtoplay = view.findViewById(R.id.btn_how_to);
        TextView txt_pundit_tip = view.findViewById(R.id.txt_pundit_tip);
        lin_ss_picks = view.findViewById(R.id.lin_ss_picks);
        ImageView imageViewManualGameIcon = view.findViewById(R.id.sportstake_manual_game_icon);
        imageViewManualGameIcon.setImageResource(Utils.getGameLogoId(gameName));
        TextView txtTitleManual = view.findViewById(R.id.title_sportstake_manual);
        txtTitleManual.setText(Utils.getGameName(gameName));
        OverlapDualView btnSubmitReset = view.findViewById(R.id.btn_submit_reset_sportstake_manual);
        btnSubmitReset.setPrimaryItemClickListener(this);
        btnSubmitReset.setSecondaryItemClickListener(this);
        howtoplay.setOnClickListener(this);
        txt_pundit_tip.setOnClickListener(this);
        txt_pundit_tip.setVisibility(View.GONE);
        // The main content stays hidden until onGameRulesLoaded makes it visible, so an empty
        // sheet never shows.
        view.findViewById(R.id.const_parent).setVisibility(View.GONE);
        setTermsAndConditions(view.findViewById(R.id.txt_tnc_sportstake_manual), true);

        // Header info is fetched first because the restriction check reads the player's profile
        // status that this fetch supplies.
        activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
            @Override
            public void onFetchHeaderSuccess() {
                if (Utils.isRestrictionStatus(RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus()))
                    ((DrawerActivity) activity).showRestrictionPopUp("play our games right now");
                else {
                    if (gameName != null && Utils.isSportsPoolGame(gameName))
                        getActiveDraw(gameName, SportsPoolPicks.this);

                }
            }
        });

    }

    /**
     * Builds the pick rows from the loaded rules, or shows a dialog that backs out when there are
     * no markets.
     */
    private void setSportsPoolGameUI() {

        if (slGame.getResponseData().getMarkets() == null || slGame.getResponseData().getMarkets().size() == 0) {
            activity.showMessageDialogWithBackAction("No fixtures found.");
        } else {

            // The model list is only built when empty. If the view is rebuilt while this instance
            // is kept, earlier picks survive and only the rows are inflated again.
            if (matchListGame.isEmpty()) {

                for (int markets = 0; markets < slGame.getResponseData().getMarkets().size(); markets++) {
                    for (int events = 0; events < slGame.getResponseData().getMarkets().get(markets).getEventDetail().size(); events++) {
                        // Every option starts unchecked, so a freshly built sheet has no picks.
                        for (int options = 0; options < slGame.getResponseData().getMarkets().get(markets).getEventDetail().get(events).getOptionInfo().size(); options++) {
                            slGame.getResponseData().getMarkets().get(markets).getEventDetail().get(events).getOptionInfo().get(options).setChecked(false);
                        }

                        matchListGame.add(new SportStakeModel(slGame.getResponseData().getMarkets().get(markets).getEventDetail().get(events).getSportId(),
                                slGame.getResponseData().getMarkets().get(markets).getEventDetail().get(events).getHomeTeamName(),
                                slGame.getResponseData().getMarkets().get(markets).getEventDetail().get(events).getAwayTeamName(),
                                slGame.getResponseData().getMarkets().get(markets).getEventDetail().get(events).getOptionInfo()));
                    }
                }
            }


            // The row counter runs across all markets instead of restarting per market. For
            // example, markets with 3 and 2 events give rows 0 to 4, and the second market's first
            // event is row 3.
            int race = 0;
            for (int markets = 0; markets < slGame.getResponseData().getMarkets().size(); markets++) {
                for (int events = 0; events < slGame.getResponseData().getMarkets().get(markets).getEventDetail().size(); events++) {
                    LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View pickView = vi.inflate(R.layout.ss_picks_item, lin_ss_picks, false);

                    RecyclerView recyclerSportsPicks = pickView.findViewById(R.id.recyclerSportsPicks);
                    ConstraintLayout parent = pickView.findViewById(R.id.parent);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    recyclerSportsPicks.setLayoutManager(layoutManager);

                    // The post-increment passes the current row index to the adapter and then
                    // advances it for the next event.
                    SportsPicksAdapter adapter = new SportsPicksAdapter(matchListGame.get(race).getOptionInfo(), false, this, race++);
                    recyclerSportsPicks.setHasFixedSize(true);
                    recyclerSportsPicks.setAdapter(adapter);
                    // Shading alternates on the event index within its market, so it restarts with
                    // each market: event 0 is grey and event 1 is blue.
                    if (events % 2 == 1)
                        Utils.setBackgroundDrawable(parent, R.drawable.drawable_picks_blue, R.color.picks_blue);
                    else
                        Utils.setBackgroundDrawable(parent, R.drawable.drawable_picks_blue, R.color.picks_grey);
                    // Rows are appended in the same order as matchListGame, which lets
                    // getChildAt(i) find the row for entry i.
                    lin_ss_picks.addView(pickView);
                }
            }

        }

    }

    /**
     * Takes this game's rules from the shared rules model, reveals the content, starts the cart
     * load, which shows progress again, and then builds the rows.
     */
    @Override
    public void onGameRulesLoaded() {

        activity.hideProgress();
        slGame = SLGameRuleModel.getInstance().getGame(gameName);
        view.findViewById(R.id.const_parent).setVisibility(View.VISIBLE);
        callGetCart();
        setSportsPoolGameUI();

    }

    @Override
    public void onGameRulesError(String errorMessage) {
        activity.showMessageDialogWithBackAction(errorMessage);
    }

    @Override
    public void onSavedNumbersLoaded() {

    }

    /**
     * The submit and reset ids belong to the two buttons inside the OverlapDualView. The pundit
     * tip has no case, so clicking it does nothing here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmitSportsStakeManual:
                onSubmitClick();
                break;
            case R.id.btnResetSportsStakeManual:
                onResetClick();
                break;
            case R.id.btn_how_to:
                howToPlay(gameName);
                break;
        }
    }

    /**
     * The price starts at the unit ticket price and is multiplied by each counted row's pick
     * count. For example, a unit price of 5 with counts 1, 2 and 1 gives 10. Label and header
     * entries are skipped.
     */
    private void onSubmitClick() {
        boolean allRowsSelected = true;
        double playAmount = slGame.getResponseData().getUnitTicketPrice();
        for (SportStakeModel sportStakeModel : matchListGame) {
            if (!sportStakeModel.isLabel() && !sportStakeModel.isHeader()) {
                if (sportStakeModel.getCheckCount() == 0) {
                    allRowsSelected = false;
                } else
                    playAmount *= sportStakeModel.getCheckCount();
            }
        }
        // A single row with no pick blocks submission even when the price would be within the
        // limit.
        if (!allRowsSelected)
            activity.showMessageDialog("Please select at least one result from each row");
        else if (playAmount > slGame.getResponseData().getMaxTicketPrice()) {
            activity.showMessageDialog("Price is greater than " + Utils.getCommaSeparatedRandValue(slGame.getResponseData().getMaxTicketPrice(), true));
        } else {
            // The played fragment gets the same pick list and calls back into this fragment when
            // the cart changes.
            SportsPoolPlayedFragment playedFragment = SportsPoolPlayedFragment.newInstance(matchListGame, null, gameName);
            playedFragment.setCartListener(this);
            activity.replaceFragment(playedFragment, FragmentTag.FRAGMENT_SPORT_STAKE_PLAYED, true);
        }
    }

    //records users prediction
    @Override
    public void onPredictionUpdate(int prediction, int count, int position) {
        // Each row allows one choice. All options are cleared before the chosen one is marked, so
        // the row's check count is always 1 afterwards.
        ArrayList<SLGameRuleModel.ResponseData.Market.EventDetail.OptionInfo> list = matchListGame.get(position).getOptionInfo();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(false);
        }
        list.get(prediction).setChecked(true);
        matchListGame.get(position).setHorseListPos(prediction);
        // The row view is found by its child index, which only works because rows were added in
        // matchListGame order.
        RecyclerView recyclerView = lin_ss_picks.getChildAt(position).findViewById(R.id.recyclerSportsPicks);
        recyclerView.getAdapter().notifyDataSetChanged();
        matchListGame.get(position).setCheckCount(1);
    }

    /**
     * Clears every option and check count and refreshes each row. This assumes the row container
     * holds one child per entry, as setSportsPoolGameUI creates.
     */
    private void onResetClick() {

        for (int i = 0; i < matchListGame.size(); i++) {
            for (int t = 0; t < matchListGame.get(i).getOptionInfo().size(); t++)
                matchListGame.get(i).getOptionInfo().get(t).setChecked(false);
            RecyclerView recyclerView = lin_ss_picks.getChildAt(i).findViewById(R.id.recyclerSportsPicks);
            recyclerView.getAdapter().notifyDataSetChanged();
            matchListGame.get(i).setCheckCount(0);
        }
    }


    /**
     * Called after the played screen adds the ticket to the cart. Clearing the picks leaves a
     * blank sheet for the next ticket.
     */
    @Override
    public void onCartSuccess() {
        onResetClick();
        resetToss = true;
    }

    @Override
    public void onCartError() {

    }

    /**
     * Shows progress for the player's cart request, and either onCartLoaded or
     * onCartError(VolleyError) hides it.
     */
    private void callGetCart() {
        activity.showProgress();
        CartAPIUtils cartAPIUtils = new CartAPIUtils(this.activity, this);
        cartAPIUtils.loadCart(application, String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()), RegisterModel.getInstance().getPlayerToken());

    }


    /**
     * Replaces the cached cart contents with the server's, then loads this game's gaming limit.
     * Only a failure of that limit call shows a dialog, which leaves the screen.
     */
    @Override
    public void onCartLoaded(Cart cart) {

        activity.hideProgress();
        cartData.clear();
        cartData.addAll(cart.cartData.data);
        callRgLimit(gameName, new RgLimitLoaded() {
            @Override
            public void onRgLimitLoaded() {

            }

            @Override
            public void onRgLoadError(String errorMessage) {
                activity.showMessageDialogWithBackAction(errorMessage);
            }
        });
    }

    @Override
    public void onCartError(VolleyError error) {
        activity.hideProgress();
    }

    @Override
    public void onAddedToCart(String message) {

    }

    @Override
    public void onBoardDeleted(int statusCode) {

    }

    @Override
    public void onCartPendingRequestsComplete() {

    }


    /**
     * Picks the help page by a case-insensitive match on the game name. Names other than these
     * four open nothing.
     */
    private void howToPlay(String name) {

        if (name.equalsIgnoreCase("SOCCER_4")) {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.lottery.example//mobile-pages/howto/how-to-sportstake4-mobile-app", true, "SOCCER_4"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
        } else if (name.equalsIgnoreCase("CRICKET_10")) {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.lottery.example//mobile-pages/howto/how-to-sportstake-cricket-mobile-app", true, "CRICKET_10"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
        } else if (name.equalsIgnoreCase("PICK_4")) {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.lottery.example//mobile-pages/howto/how-to-sportstake4-pick-mobile-app", true, "PICK_4"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
        } else if (name.equalsIgnoreCase("RUGBY_10")) {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.lottery.example//mobile-pages/howto/how-to-sportstake-rugby-mobile-app", true, "RUGBY_10"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
        }

    }

}
