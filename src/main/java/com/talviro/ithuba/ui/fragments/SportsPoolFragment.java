/*
 * Runs the manual sports pool play screen: a row per fixture where the player ticks home, draw or
 * away, plus an optional toss selection for CRICKET_10. After the header fetch, an unrestricted
 * player triggers getActiveDraw, which answers through onGameRulesLoaded. That callback stores the
 * rules in slGame, starts the cart load and builds the rows, and the loaded cart then leads to the
 * responsible-gaming limit request. Taps reach onPredictionUpdate through the adapter, toss picks
 * come back through onDataSent, and onSubmitClick validates before opening the played screen. A
 * cart success reported by that screen clears the picks and marks the next toss screen for reset.
 */
package com.talviro.ithuba.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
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

public class SportsPoolFragment extends GameBaseFragment implements BaseFragment.GameRulesLoaded, View.OnClickListener, SportsPoolAdapter.PredictionListener, TossSelectionFragment.FragmentCallback, SportsPoolPlayedFragment.CartResponse, CartAPIUtils.CartAPIListener {

    private RecyclerView recyclerViewSportStakeManual;
    private SportsPoolAdapter sportsAdapter;
    /**
     * Rows shown by the adapter: one per event from every market, plus label and separator rows
     * that carry no selections.
     */
    private ArrayList<SportStakeModel> matchListGame = new ArrayList<>();
    /**
     * Toss picks returned by TossSelectionFragment; cleared on reset, and on submit when any entry
     * is left unpicked.
     */
    private ArrayList<SportStakeModel> tossSelection = new ArrayList<>();
    private SLGameRuleModel slGame;
    private String gameName;
    /**
     * Root view kept so onGameRulesLoaded can show the restriction section once the rules arrive.
     */
    private View view;
    /**
     * Set after a cart success and passed to the next TossSelectionFragment, then cleared as soon
     * as that screen is opened.
     */
    private boolean resetToss;

    public static SportsPoolFragment newInstance(String gameName) {
        SportsPoolFragment fragment = new SportsPoolFragment();
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The game name drives every later step: logo, title, rules lookup, toss link and
            // how-to page.
            gameName = getArguments().getString("gameName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sports_pool, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        Button howtoplay = view.findViewById(R.id.btn_how_to);
        TextView txt_pundit_tip = view.findViewById(R.id.txt_pundit_tip);
        TextView txt_toss_selection = view.findViewById(R.id.txt_toss_selection);
        recyclerViewSportStakeManual = view.findViewById(R.id.recyclerSportsStake13Manual);
        ((SimpleItemAnimator) recyclerViewSportStakeManual.getItemAnimator()).setSupportsChangeAnimations(false);
        ((ImageView) view.findViewById(R.id.sportstake_manual_game_icon)).setImageResource(Utils.getGameLogoId(gameName));
        ((TextView) view.findViewById(R.id.title_sportstake_manual)).setText(Utils.getGameName(gameName));
        OverlapDualView btnSubmitReset = view.findViewById(R.id.btn_submit_reset_sportstake_manual);
        btnSubmitReset.setPrimaryItemClickListener(this);
        btnSubmitReset.setSecondaryItemClickListener(this);
        howtoplay.setOnClickListener(this);
        txt_pundit_tip.setOnClickListener(this);
        txt_toss_selection.setOnClickListener(this);

        txt_pundit_tip.setVisibility(View.GONE);
        // Only CRICKET_10 shows the toss selection link; the pundit tip link is always hidden.
        if (gameName.equalsIgnoreCase("CRICKET_10")) txt_toss_selection.setVisibility(View.VISIBLE);

        //Hide the restriction
        view.findViewById(R.id.const_parent).setVisibility(View.GONE);

        setTermsAndConditions((TextView) view.findViewById(R.id.txt_tnc_sportstake_manual), true);
        // The active draw is only requested after the header info is fetched and the profile
        // status is not restricted; a restricted player gets the popup and no rules are loaded.
        activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
            @Override
            public void onFetchHeaderSuccess() {
                if (Utils.isRestrictionStatus(RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus())) {
                    ((DrawerActivity) activity).showRestrictionPopUp("play our games right now");
                } else {
                    if (gameName != null) {
                        if (Utils.isSportsPoolGame(gameName))
                            getActiveDraw(gameName, SportsPoolFragment.this);
                    }
                }
            }
        });
    }

    private void setSportsPoolGameUI() {
        // A missing or empty market list ends here with a dialog that goes back.
        if (slGame.getResponseData().getMarkets() == null || slGame.getResponseData().getMarkets().size() == 0) {
            activity.showMessageDialogWithBackAction("No fixtures found.");
            return;
        }
        // Rows are built only when the list is empty, so a view recreated after the played screen
        // keeps the earlier picks.
        if (matchListGame.isEmpty()) {
            for (int i = 0; i < slGame.getResponseData().getMarkets().size(); i++) {
                // A market with no events shows the dialog and stops reading further markets, but
                // rows already added are still shown.
                if (slGame.getResponseData().getMarkets().get(i).getEventDetail().isEmpty()) {
                    activity.showMessageDialogWithBackAction("No fixtures found.");
                    break;
                }

                for (int j = 0; j < slGame.getResponseData().getMarkets().get(i).getEventDetail().size(); j++) {
                    matchListGame.add(new SportStakeModel(slGame.getResponseData().getMarkets().get(i).getEventDetail().get(j).getSportId(), slGame.getResponseData().getMarkets().get(i).getEventDetail().get(j).getHomeTeamName(), slGame.getResponseData().getMarkets().get(i).getEventDetail().get(j).getAwayTeamName(), slGame.getResponseData().getMarkets().get(i).getEventDetail().get(j).getOptionInfo()));
                }
            }

            //Display the first half and full time labels and separators
            if (gameName.equalsIgnoreCase("SOCCER_4") && !matchListGame.isEmpty()) {
                // Inserting at 0 and 1 shifts the first four events to indices 2 to 5, so Full
                // Time lands after them at 6; this needs at least four events, or add at index 6
                // throws IndexOutOfBoundsException.
                matchListGame.add(0, new SportStakeModel(true, false, "1st Half"));    //1st Half
                matchListGame.add(1, new SportStakeModel(false, true, null));    //Separator 1st half
                matchListGame.add(6, new SportStakeModel(true, false, "Full Time"));    //Full Time
                matchListGame.add(7, new SportStakeModel(false, true, null));    //Separator Full Time
            } else
                matchListGame.add(0, new SportStakeModel(false, true, null));    //Separator
        }
        // The multi-play flag from the rules goes to the adapter and is also read in
        // onPredictionUpdate.
        sportsAdapter = new SportsPoolAdapter(matchListGame, slGame.getResponseData().isMultiPlayAllowed(), this);
        sportsAdapter.setGameName(gameName);
        recyclerViewSportStakeManual.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewSportStakeManual.setAdapter(sportsAdapter);
        recyclerViewSportStakeManual.setHasFixedSize(true);
        recyclerViewSportStakeManual.setNestedScrollingEnabled(false);
    }

    @Override
    public void onGameRulesLoaded() {
        activity.hideProgress();
        // slGame must be set here, before the UI is built, because setSportsPoolGameUI,
        // onSubmitClick and onPredictionUpdate all read it.
        slGame = SLGameRuleModel.getInstance().getGame(gameName);
        //Display the restriction
        view.findViewById(R.id.const_parent).setVisibility(View.VISIBLE);

        // The cart load shows its own progress, which is hidden again in onCartLoaded or
        // onCartError.
        callGetCart();

        setSportsPoolGameUI();
    }

    @Override
    public void onGameRulesError(String error) {
        activity.showMessageDialogWithBackAction(error);
    }

    /**
     * This listener method, like the other empty callbacks below, needs no action on this screen.
     */
    @Override
    public void onSavedNumbersLoaded() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnResetSportsStakeManual:
                onResetClick();

                break;
            case R.id.btnSubmitSportsStakeManual:
                onSubmitClick();
                break;
            case R.id.btn_how_to:
                howToPlay(gameName);
                break;
            case R.id.txt_toss_selection:
                // The current toss list and reset flag go to the toss screen, which reports back
                // through onDataSent; the flag is then cleared, so only the first opening after a
                // cart success resets it.
                TossSelectionFragment fragment = TossSelectionFragment.newInstance(gameName, tossSelection, resetToss);
                fragment.setCallback(this);
                activity.replaceFragment(fragment, FragmentTag.FRAGMENT_SPORT_POOL, true);
                resetToss = false;
                break;
        }
    }

    /* Checks that every match row has a selection and the price stays within the maximum,
     * then opens the played screen
     */
    private void onSubmitClick() {
        boolean allRowsSelected = true;
        // Starts from the unit price and multiplies by each row's check count: a unit price of 2
        // with rows checked 1, 2 and 3 times gives 2 × 1 × 2 × 3 = 12.
        double playedAmount = slGame.getResponseData().getUnitTicketPrice();
        for (SportStakeModel match : matchListGame) {
            if (!match.isLabel() && !match.isHeader()) {        //Labels and separators carry no selections
                // A row with no checks fails the whole submit, while later rows are still
                // multiplied in.
                if (match.getCheckCountForSp() == 0)
                    allRowsSelected = false;
                else {
                    playedAmount *= match.getCheckCountForSp();
                }
            }
        }

        // If any non-label toss entry has neither side picked, the whole toss list is dropped
        // instead of being sent partly filled.
        for (SportStakeModel toss : tossSelection) {
            if (!toss.isHomeChecked() && !toss.isAwayChecked() && !toss.isLabel()) {
                tossSelection.clear();
                break;

            }
        }

        // The row check comes first, then the cap against the rules' maximum ticket price; only
        // when both pass is the played screen opened, with this fragment as its cart listener.
        if (!allRowsSelected) {
            activity.showMessageDialog("Please select at least one result from each row");
        } else if (playedAmount > slGame.getResponseData().getMaxTicketPrice()) {
            activity.showMessageDialog("Price is greater than " + Utils.getCommaSeparatedRandValue(slGame.getResponseData().getMaxTicketPrice(), true));
        } else {
            SportsPoolPlayedFragment sportsPoolPlayedFragment = SportsPoolPlayedFragment.newInstance(matchListGame, tossSelection, gameName);
            sportsPoolPlayedFragment.setCartListener(this);
            activity.replaceFragment(sportsPoolPlayedFragment, FragmentTag.FRAGMENT_SPORT_STAKE_PLAYED, true);
        }
    }

    /**
     * In single play the row's three boxes are cleared first, so the toggle below always leaves
     * only the tapped box checked, even if it was already checked; in multi play each box toggles
     * on its own. Example: in single play with Home checked, tapping Draw leaves only Draw
     * checked.
     */
    @Override
    public void onPredictionUpdate(int position, int id) {
        boolean isMultiPlayAllowed = slGame.getResponseData().isMultiPlayAllowed();
        // auto deselect all selections if game does not have MultiPlay initiated
        if (!isMultiPlayAllowed) {
            matchListGame.get(position).setHomeChecked(false);
            matchListGame.get(position).setDrawChecked(false);
            matchListGame.get(position).setAwayChecked(false);
        }

        switch (id) {
            case R.id.checkBoxHome:
                boolean isChecked = !(matchListGame.get(position).isHomeChecked());
                matchListGame.get(position).setHomeChecked(isChecked);
                break;
            case R.id.checkBoxDraw:
                isChecked = !(matchListGame.get(position).isDrawChecked());
                matchListGame.get(position).setDrawChecked(isChecked);
                break;
            case R.id.checkBoxAway:
                isChecked = !(matchListGame.get(position).isAwayChecked());
                matchListGame.get(position).setAwayChecked(isChecked);
                break;
        }
        sportsAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDataSent(ArrayList<SportStakeModel> tossList) {
        // Replaces the toss list with the one sent back by the toss screen.
        this.tossSelection = tossList;
    }


    /**
     * Clears all three boxes and the check count on every row, labels included, empties the toss
     * list, then redraws the whole list.
     */
    private void onResetClick() {
        for (int i = 0; i < matchListGame.size(); i++) {
            matchListGame.get(i).setHomeChecked(false);
            matchListGame.get(i).setAwayChecked(false);
            matchListGame.get(i).setDrawChecked(false);
            matchListGame.get(i).setCheckCount(0);
        }
        tossSelection.clear();
        sportsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCartSuccess() {
        onResetClick();
        resetToss = true;
    }

    @Override
    public void onCartError() {
    }

    /* Cart 'get cart' call here */
    private void callGetCart() {
        // Loads the player's cart with the player id and token from RegisterModel; the result
        // comes back to onCartLoaded or onCartError.
        activity.showProgress();
        new CartAPIUtils(activity, this).loadCart(application, String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()), RegisterModel.getInstance().getPlayerToken());
    }

    @Override
    public void onCartLoaded(Cart cart) {
        activity.hideProgress();
        // The inherited cartData is replaced wholesale with the loaded boards before the limit for
        // this game is requested; a limit load error shows a dialog that goes back.
        cartData.clear();
        cartData.addAll(cart.cartData.data);

        callRgLimit(gameName, new GameBaseFragment.RgLimitLoaded() {
            @Override
            public void onRgLimitLoaded() {
            }

            @Override
            public void onRgLoadError(String error) {
                activity.showMessageDialogWithBackAction(error);
            }
        });
    }

    @Override
    public void onCartError(VolleyError error) {
        // On a cart load failure only the progress is hidden; the rows are still built by
        // onGameRulesLoaded.
        activity.hideProgress();
    }

    @Override
    public void onAddedToCart(String message) {
    }

    @Override
    public void onBoardDeleted(int code) {

    }

    @Override
    public void onCartPendingRequestsComplete() {

    }

    /**
     * Opens the how-to page for SOCCER_4, CRICKET_10, PICK_4 or RUGBY_10; any other game name does
     * nothing.
     */
    private void howToPlay(String gameName) {

        if (gameName.equalsIgnoreCase("SOCCER_4")) {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.sportspools.example//mobile-pages/howto/how-to-sportstake4-mobile-app", true, "SOCCER_4"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
        } else if (gameName.equalsIgnoreCase("CRICKET_10")) {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.sportspools.example//mobile-pages/howto/how-to-sportstake-cricket-mobile-app", true, "CRICKET_10"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
        } else if (gameName.equalsIgnoreCase("PICK_4")) {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.sportspools.example//mobile-pages/howto/how-to-sportstake4-pick-mobile-app", true, "PICK_4"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
        } else if (gameName.equalsIgnoreCase("RUGBY_10")) {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.sportspools.example//mobile-pages/howto/how-to-sportstake-rugby-mobile-app", true, "RUGBY_10"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);

        }

    }
}
