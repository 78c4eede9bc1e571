/*
 * Lets the user pick one side per cricket fixture and hands the picks back to whoever set the
 * callback. newInstance packs the game name, an optional earlier list and a reset flag into
 * arguments, and onCreate copies them into fields, so any earlier list becomes matchListGame. init
 * builds the screen and asks for the active draw, passing this fragment as the listener, so the
 * list is built only once onGameRulesLoaded arrives. The adapter reports taps through
 * onPredictionUpdate, which changes the same list in place. Submit checks every row, prices the
 * ticket, then gives the list to the callback and pops the back stack.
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

import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.TossAdapter;
import com.talviro.ithuba.models.SLGameRuleModel;
import com.talviro.ithuba.models.SportStakeModel;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class TossSelectionFragment extends BaseFragment implements BaseFragment.GameRulesLoaded, View.OnClickListener, TossAdapter.PredictionListener {

    /**
     * One list instance is shared by the adapter, the tap handler and the callback. When it is
     * built from the draw data, index 0 holds a header row.
     */
    private ArrayList<SportStakeModel> matchListGame = new ArrayList<>();
    private SLGameRuleModel slGame;
    private String gameName;
    private RecyclerView recyclerViewSportStakeManual;
    private TossAdapter sportsAdapter;
    /**
     * When true, an earlier list passed in is cleared of its picks as soon as the view is built.
     */
    private boolean reset;
    /**
     * Set only through setCallback; while it is null, submit validates but neither sends the list
     * nor leaves the screen.
     */
    private FragmentCallback callback;

    public void setCallback(FragmentCallback callback) {
        this.callback = callback;
    }

    public interface FragmentCallback {
        void onDataSent(ArrayList<SportStakeModel> matches);
    }

    /**
     * The keys written here are the ones onCreate reads back.
     */
    public static TossSelectionFragment newInstance(String gameName, ArrayList<SportStakeModel> tossList, boolean reset) {
        TossSelectionFragment fragment = new TossSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameName", gameName);
        bundle.putParcelableArrayList("TOSS_SELECTION", tossList);
        bundle.putBoolean("isReset", reset);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
            reset = getArguments().getBoolean("isReset");
            // The list is copied only when one was passed, so otherwise it stays empty and
            // setTossUI fills it from the draw data.
            if(getArguments().getParcelableArrayList("TOSS_SELECTION")!=null)
                matchListGame.addAll(getArguments().getParcelableArrayList("TOSS_SELECTION"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sports_pool, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        Button howtoplay = view.findViewById(R.id.btn_how_to);
        TextView sportstake_manual_pay_in_ways = view.findViewById(R.id.sportstake_manual_pay_in_ways);
        recyclerViewSportStakeManual = view.findViewById(R.id.recyclerSportsStake13Manual);
        ((SimpleItemAnimator) recyclerViewSportStakeManual.getItemAnimator()).setSupportsChangeAnimations(false);

        ImageView imgGameHeader = view.findViewById(R.id.sportstake_manual_game_icon);
        imgGameHeader.setImageResource(Utils.getGameLogoId(gameName));

        TextView gameTitle = view.findViewById(R.id.title_sportstake_manual);
        gameTitle.setText(getString(R.string.sportstake_cricket));

        OverlapDualView btnSubmitReset = view.findViewById(R.id.btn_submit_reset_sportstake_manual);
        btnSubmitReset.setPrimaryItemClickListener(this);
        btnSubmitReset.setSecondaryItemClickListener(this);

        howtoplay.setOnClickListener(this);

        sportstake_manual_pay_in_ways.setText(getString(R.string.make_toss_selection));
        setTermsAndConditions(view.findViewById(R.id.txt_tnc_sportstake_manual),true);
        // The draw is requested only for sports-pool game names; otherwise slGame is never looked
        // up and no list is built.
        if (gameName != null) {
            if (Utils.isSportsPoolGame(gameName)) {
                getActiveDraw(gameName, this);
            }
        }
        // This runs before the rules load, so sportsAdapter is still null and only the data is
        // cleared here; the adapter later shows the cleared rows.
        if (reset&&matchListGame.size()>0)
            reset();

    }

    private void setTossUI() {
        if (slGame.getResponseData().getAddOnDrawData().getMarkets() == null ||
                slGame.getResponseData().getAddOnDrawData().getMarkets().size()==0) {
            activity.showMessageDialogWithBackAction("No fixtures found.");
        } else {
            // The list is rebuilt only when empty, so a list passed in keeps its picks instead of
            // being replaced by fresh fixtures.
            if(matchListGame.isEmpty()) {
                for (int i = 0; i < slGame.getResponseData().getAddOnDrawData().getMarkets().size(); i++) {
                    for (int j = 0; j < slGame.getResponseData().getAddOnDrawData().getMarkets().get(i).getEventDetail().size(); j++) {
                        matchListGame.add(new SportStakeModel(
                                slGame.getResponseData().getAddOnDrawData().getMarkets().get(i).getEventDetail().get(j).getSportId(),
                                slGame.getResponseData().getAddOnDrawData().getMarkets().get(i).getEventDetail().get(j).getHomeTeamName(),
                                slGame.getResponseData().getAddOnDrawData().getMarkets().get(i).getEventDetail().get(j).getAwayTeamName(),
                                slGame.getResponseData().getAddOnDrawData().getMarkets().get(i).getEventDetail().get(j).getOptionInfo()));
                    }
                }
                // The header goes in after the loop, so two markets with three events each give
                // seven entries, with the fixtures at indexes 1 to 6.
                matchListGame.add(0, new SportStakeModel(false, true, null));
            }

            // The adapter holds the same list object, so changes made in onPredictionUpdate appear
            // once it is notified.
            sportsAdapter = new TossAdapter(matchListGame, this);
            recyclerViewSportStakeManual.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerViewSportStakeManual.setAdapter(sportsAdapter);
            recyclerViewSportStakeManual.setHasFixedSize(true);
            recyclerViewSportStakeManual.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void onGameRulesLoaded() {
        activity.hideProgress();
        // The game is looked up by name in the shared rule model, and setTossUI depends on it
        // being set first.
        slGame = SLGameRuleModel.getInstance().getGame(gameName);
        setTossUI();
    }

    @Override
    public void onGameRulesError(String error) {

    }

    @Override
    public void onSavedNumbersLoaded() {
        // no implementation
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnResetSportsStakeManual:
                reset();
                break;
            case R.id.btnSubmitSportsStakeManual:
                onSubmitClick();
                break;
            case R.id.btn_how_to:
                howToPlay(gameName);
                break;
            
        }
    }

    /**
     * Starts from the unit price and multiplies by each fixture row's selection count. A unit
     * price of 5 with rows picking 1, 2 and 1 gives 10, and any row with a count of 0 blocks the
     * submit. The total is then checked against the maximum ticket price.
     */
    private void onSubmitClick() {
        boolean checkCount = true;
        double playedAmount = slGame.getResponseData().getAddOnDrawData().getUnitTicketPrice();
        for (SportStakeModel model : matchListGame) {
            if (!model.isLabel() && !model.isHeader()) {
                if ((model.getCheckCountForSp() == 0)) {
                    checkCount = false;
                } else {
                    playedAmount *= model.getCheckCountForSp();
                }
            }
        }
        if (!checkCount) {
            activity.showMessageDialog("Please select at least one result from each row");
            return;
        }
        // The limit and the amount use the same units, and the limit is converted only for
        // display.
        if(playedAmount>slGame.getResponseData().getMaxTicketPrice()) {
            activity.showMessageDialog("Price is greater than R" + String.format(Locale.ENGLISH, "%.2f", Utils.convertToRand(slGame.getResponseData().getMaxTicketPrice())));
            return;
        }
        // Popping happens only after the list is handed over, so the previous screen receives the
        // picks before it returns.
        if(callback!=null){
            callback.onDataSent(matchListGame);
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * When multi-play is off, all three flags are cleared first, so the toggle below always reads
     * false and sets the tapped box. A tap therefore selects one side and never clears it. With
     * multi-play on, each tap flips just that box, and ids other than the two handled leave the
     * row untouched.
     */
    @Override
    public void onPredictionUpdate(int position, int id) {
        boolean isChecked;
        boolean isMultiPlayAllowed = slGame.getResponseData().getAddOnDrawData().isMultiPlayAllowed();
        if (!isMultiPlayAllowed) {
            matchListGame.get(position).setHomeChecked(false);
            matchListGame.get(position).setDrawChecked(false);
            matchListGame.get(position).setAwayChecked(false);
        }

        switch (id) {
            case R.id.checkBoxHome:
                isChecked = !matchListGame.get(position).isHomeChecked();
                matchListGame.get(position).setHomeChecked(isChecked);
                break;

            case R.id.checkBoxAway:
                isChecked = !matchListGame.get(position).isAwayChecked();
                matchListGame.get(position).setAwayChecked(isChecked);
                break;
        }
        // Only the tapped row is redrawn.
        sportsAdapter.notifyItemChanged(position);

    }

    /**
     * Clears every row, header included, and zeroes its count, so each fixture has to be picked
     * again before submit will pass.
     */
    private void reset() {
        for (int i = 0; i < matchListGame.size(); i++) {
            matchListGame.get(i).setHomeChecked(false);
            matchListGame.get(i).setAwayChecked(false);
            matchListGame.get(i).setDrawChecked(false);
            matchListGame.get(i).setCheckCount(0);
        }

        if (sportsAdapter != null) // no list is shown until the game's rules load
            sportsAdapter.notifyDataSetChanged();
    }

    /**
     * Only CRICKET_10 opens the help page; any other name does nothing.
     */
    private void howToPlay(String gameName) {
        if (gameName.equalsIgnoreCase("CRICKET_10")) {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.games-portal.example//mobile-pages/howto/how-to-sportstake-cricket-mobile-app", true, "CRICKET_10"),
                    FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
        }
    }
}
