/*
 * Runs a manual-pick screen for a sports stake game. It looks up the game's rules by name, builds
 * one row per fixture from the rules' selection descriptions, and inserts extra non-fixture rows.
 * The user ticks home, draw or away on each row. On submit it multiplies the base price by the
 * number of picks in each fixture row and checks the result against the maximum price before
 * opening the played screen. matchListGame is the state shared by the adapter callback, reset and
 * submit, and it is only usable after onViewCreated has set game and the adapter.
 */
package com.talviro.ithuba.ui.fragments;

import android.content.DialogInterface;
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
import com.talviro.ithuba.adapters.SportStakeManualAdapter;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.models.SportStakeModel;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class SportStakeManualFragment extends BaseFragment implements BaseFragment.GameRulesLoaded, View.OnClickListener, SportStakeManualAdapter.PredictionListener {

    private String gameName;
    private RecyclerView recyclerViewSportStakeManual;
    /**
     * Created once per fragment instance and refilled only when empty, so picks survive a
     * recreated view. It holds fixture rows plus inserted non-fixture rows.
     */
    private ArrayList<SportStakeModel> matchListGame = new ArrayList<>();
    private SportStakeManualAdapter sportsAdapter;
    private GameRuleModel game;

    public static SportStakeManualFragment newInstance() {
        return new SportStakeManualFragment();
    }

    /**
     * The name travels in the arguments so it is restored when the fragment is recreated; the
     * no-argument factory leaves gameName null.
     */
    public static SportStakeManualFragment newInstance(String gameName) {
        SportStakeManualFragment fragment = new SportStakeManualFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameName", gameName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sport_stake_manual, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up by name each time the view is created, before init reads it.
        game = GameRuleModel.getInstance().getGame(gameName);

        init(view);
    }

    private void init(View view) {


        // A missing game or missing rule data shows an error dialog with a back action and stops
        // before any view is wired, so every later method can rely on game.getData() being
        // non-null.
        if (game != null) {
            if (game.getData() == null) {
                activity.showMessageDialogWithBackAction("Some internal Error");
                return;
            }
        } else {
            activity.showMessageDialogWithBackAction("Some internal Error");
            return;
        }

        Button howtoplay = view.findViewById(R.id.btn_how_to);

        recyclerViewSportStakeManual = view.findViewById(R.id.recyclerSportsStake13Manual);
        ((SimpleItemAnimator) recyclerViewSportStakeManual.getItemAnimator()).setSupportsChangeAnimations(false);

        ImageView logo = view.findViewById(R.id.sportstake_manual_game_icon);
        logo.setImageResource(Utils.getGameLogoId(gameName));

        // Names are matched case-insensitively; three names share the superscripted title covering
        // characters 13 to 15, and a name matching no branch keeps the layout's default title.
        if (gameName.equalsIgnoreCase("SPORTSTAKE13") || gameName.equalsIgnoreCase("1X2") || gameName.equalsIgnoreCase("SPORTSTAKE")) {
            ((TextView) view.findViewById(R.id.title_sportstake_manual)).setText(Utils.setSuperScript(getString(R.string.sportstake13), 13, 15));
        } else if (gameName.equalsIgnoreCase("SS08")) {
            ((TextView) view.findViewById(R.id.title_sportstake_manual)).setText(getString(R.string.sportstake8));
        } else if (gameName.equalsIgnoreCase("SOCCER_4")) {
            ((TextView) view.findViewById(R.id.title_sportstake_manual)).setText(getString(R.string.sportstake4));
        } else if (gameName.equalsIgnoreCase("RUGBY_10")) {
            ((TextView) view.findViewById(R.id.title_sportstake_manual)).setText(getString(R.string.sportstake_rugby));
        } else if (gameName.equalsIgnoreCase("CRICKET_10")) {
            ((TextView) view.findViewById(R.id.title_sportstake_manual)).setText(getString(R.string.sportstake_cricket));
        } else if (gameName.equalsIgnoreCase("PICK_4")) {
            ((TextView) view.findViewById(R.id.title_sportstake_manual)).setText(getString(R.string.sportstake_4_pick));
        }

        OverlapDualView btnSubmitReset = view.findViewById(R.id.btn_submit_reset_sportstake_manual);

        // Both halves of the dual button and the how-to button go to onClick, which dispatches by
        // view id.
        btnSubmitReset.setPrimaryItemClickListener(this);
        btnSubmitReset.setSecondaryItemClickListener(this);
        howtoplay.setOnClickListener(this);

        setTermsAndConditions((TextView) view.findViewById(R.id.txt_tnc_sportstake_manual), true);

        setGameUi();
    }


    private void setGameUi() {
        // With no fixtures, the dialog's button leaves the screen and no adapter is attached.
        if (game.getData().getSelectionDescriptions() == null) {
            activity.showMessageDialog("No fixtures found.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.onBackPressed();
                }
            });
            return;
        }

        if (matchListGame.isEmpty()) {
            // Each description is split at character 13, so it must be at least 13 characters long
            // and its id must parse as an int. For a 20-character description, characters 0–12
            // (trimmed) form the first text and 13–19 (trimmed) the second.
            for (int i = 0; i < game.getData().getSelectionDescriptions().length; i++) {
                matchListGame.add(new SportStakeModel(Integer.parseInt(game.getData().getSelectionDescriptions()[i].getId()), game.getData().getSelectionDescriptions()[i].getDescription().substring(0, 13).trim(), game.getData().getSelectionDescriptions()[i].getDescription().substring(13, game.getData().getSelectionDescriptions()[i].getDescription().length()).trim(), null));
            }

            // For SS08, two rows go at the top, shifting the fixtures to positions 2 onward. The
            // second pair then lands at 10 and 11, after the first eight fixtures, which needs at
            // least eight fixtures to be in range. Other games get a single leading row.
            if (gameName.equalsIgnoreCase("SS08")) {
                matchListGame.add(0, new SportStakeModel(true, false, "1st Half"));
                matchListGame.add(1, new SportStakeModel(false, true, null));

                matchListGame.add(10, new SportStakeModel(true, false, "2nd Half"));
                matchListGame.add(11, new SportStakeModel(false, true, null));
            } else {
                matchListGame.add(0, new SportStakeModel(false, true, null));
            }
        }

        // The adapter receives the same list object, so ticks made here and rows drawn there share
        // state.
        sportsAdapter = new SportStakeManualAdapter(matchListGame, this);
        recyclerViewSportStakeManual.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewSportStakeManual.setAdapter(sportsAdapter);
        recyclerViewSportStakeManual.setHasFixedSize(true);
        recyclerViewSportStakeManual.setNestedScrollingEnabled(false);
    }

    /**
     * The rule callbacks are empty; rules are read synchronously in onViewCreated.
     */
    @Override
    public void onGameRulesLoaded() {

    }

    @Override
    public void onGameRulesError(String Error) {

    }

    @Override
    public void onSavedNumbersLoaded() {
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.btnSubmitSportsStakeManual:
                onSubmitClick();
                break;
            case R.id.btn_how_to:
                howToPlay(gameName);
                break;
            case R.id.btnResetSportsStakeManual:
                onResetClick();
                break;
        }
    }

    private void onSubmitClick() {
        // The price is the base price times the product of the pick counts of the fixture rows,
        // skipping label and header rows. Example: base 2 and three rows with 1, 2 and 3 picks
        // give 2×1×2×3 = 12. A row with zero picks clears checkCount and does not change the
        // product.
        boolean checkCount = true;
        double playedAmount = game.getData().getBasePrice();
        for (SportStakeModel sportsBean : matchListGame) {
            if (!sportsBean.isLabel() && !sportsBean.isHeader()) {
                if (sportsBean.getCheckCount() == 0) {
                    checkCount = false;
                } else {
                    playedAmount *= sportsBean.getCheckCount();
                }
            }
        }

        // The empty-row check wins over the price check; the limit is shown converted by
        // Utils.convertToRand with two decimals, and navigation passes the whole list, non-fixture
        // rows included.
        if (!checkCount) {
            activity.showMessageDialog("Please select at least one result from each row");
        } else if (playedAmount > game.getData().getMaxPrice()) {
            activity.showMessageDialog("Price is greater than R" + String.format(Locale.ENGLISH, "%.2f", Utils.convertToRand(game.getData().getMaxPrice())));
        } else {
            activity.replaceFragment(SportStakePlayedFragment.newInstance(matchListGame, gameName), FragmentTag.FRAGMENT_SPORT_STAKE_PLAYED, true);
        }
    }

    private void onResetClick() {
        // Every row, non-fixture ones too, loses all three flags and its count, then the whole
        // list is redrawn.
        for (int i = 0; i < matchListGame.size(); i++) {
            matchListGame.get(i).setHomeChecked(false);
            matchListGame.get(i).setAwayChecked(false);
            matchListGame.get(i).setDrawChecked(false);
            matchListGame.get(i).setCheckCount(0);
        }
        sportsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPredictionUpdate(int position, int id) {
        // For the three checkbox ids, the tapped flag is flipped and the count moves the same way,
        // so the count tracks how many boxes are ticked in the row. onSubmitClick relies on that
        // count.
        boolean isChecked = false;
        switch (id) {
            case R.id.checkBoxAway:
                isChecked = !matchListGame.get(position).isAwayChecked();
                matchListGame.get(position).setAwayChecked(isChecked);
                break;
            case R.id.checkBoxDraw:
                isChecked = !matchListGame.get(position).isDrawChecked();
                matchListGame.get(position).setDrawChecked(isChecked);
                break;
            case R.id.checkBoxHome:
                isChecked = !matchListGame.get(position).isHomeChecked();
                matchListGame.get(position).setHomeChecked(isChecked);
                break;
        }
        if (isChecked) {
            matchListGame.get(position).increaseCheckCount();
        } else {
            matchListGame.get(position).decreaseCheckCount();
        }
        sportsAdapter.notifyItemChanged(position);
    }

    /**
     * SS08 opens its own help page; every other game opens the shared page tagged "1X2".
     */
    private void howToPlay(String gameName) {
        if (gameName.equalsIgnoreCase("SS08")) {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draws-portal.example//mobile-pages/howto/how-to-sportstake8-mobile-app", true, "SS08"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
        } else {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draws-portal.example//mobile-pages/howto/how-to-sportstake-mobile-app", true, "1X2"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
        }
    }
}
