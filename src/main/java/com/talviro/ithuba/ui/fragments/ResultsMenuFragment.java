/*
 * Shows a two-column grid of game icons and opens the results screen for whichever game is tapped.
 * The adapter reports a tile's position, and launchResults reads it as a GameName constant, so the
 * order of gamesIcons must follow the constant values 0 to 13. Board games open
 * BoardResultsFragment and the sport games open SportStakeFixturesFragment, while raffle, pick-3
 * and rapido each open their own fragment. Every screen is opened through activity.replaceFragment
 * with true as its last argument.
 */
package com.talviro.ithuba.ui.fragments;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.GameMenuAdapter;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.ItemOffsetDecoration;
import com.talviro.ithuba.util.RecyclerViewItemClickListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ResultsMenuFragment extends BaseFragment {
    /**
     * Banner key handed to the host in onResume.
     */
    private static final String screenName = "RESULT";

    /**
     * Source-retained int enum: lint can check that callers of launchResults pass one of these
     * values, and nothing of it is kept in the compiled class.
     */
    @IntDef({LOTTO, POWER_BALL, LOTTO_PLUS1, POWER_BALL_PLUS, LOTTO_PLUS2, DAILY_LOTTO, SPORTSTAKE4, SPORT_STAKE8, SPORT_STAKE, SS_CRICKET, SS_RUGBY, RAFFLE, PICK3, RAPIDO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GameName {
    }

    public static final int LOTTO = 0;
    public static final int POWER_BALL = 1;
    public static final int LOTTO_PLUS1 = 2;
    public static final int POWER_BALL_PLUS = 3;
    public static final int LOTTO_PLUS2 = 4;
    public static final int DAILY_LOTTO = 5;
    public static final int SPORTSTAKE4 = 6;
    public static final int SPORT_STAKE8 = 7;
    public static final int SPORT_STAKE = 8;
    public static final int SS_CRICKET = 9;
    public static final int SS_RUGBY = 10;
    public static final int RAFFLE = 11;
    public static final int PICK3 = 12;
    public static final int RAPIDO = 13;

    /**
     * Index i holds the icon for GameName value i; for example, index 6 is game_soccer_4 for
     * SPORTSTAKE4. Adding a game needs a constant, an icon at the same index and a case in
     * launchResults.
     */
    @DrawableRes
    private int[] gamesIcons = {R.drawable.game_lotto,
            R.drawable.game_powerball,
            R.drawable.game_lottoplus,
            R.drawable.game_powerballplus,
            R.drawable.game_lottoplus2,
            R.drawable.game_dailylotto,
            R.drawable.game_soccer_4,
            R.drawable.game_ss08,
            R.drawable.game_sportstake,
            R.drawable.game_cricket_10,
            R.drawable.game_rugby_10,
            R.drawable.game_raffle,
            R.drawable.game_pick3,
            R.drawable.game_rapido
    };

    public static ResultsMenuFragment newInstance() {
        return new ResultsMenuFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_results_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rvItems = view.findViewById(R.id.rv_game_icons);
        // The layout manager and the offset decoration are both given 2 columns.
        rvItems.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvItems.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen._10sdp, 2));
        rvItems.hasFixedSize();
        // The click position goes straight to launchResults: the third tile, position 2, is
        // LOTTO_PLUS1 and opens board results for "LOTTOPLUS".
        rvItems.setAdapter(new GameMenuAdapter(gamesIcons, new RecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                launchResults(position);

            }
        }));
    }

    /**
     * A position outside 0 to 13 matches no case and does nothing. Each factory call receives true
     * as its boolean argument. Every branch uses the FRAGMENT_BOARD_RESULTS tag except PICK3,
     * which uses FRAGMENT_PICK3_RESULTS.
     */
    public void launchResults(@GameName int game) {
        switch (game) {
            case LOTTO:
                activity.replaceFragment(BoardResultsFragment.newInstance("LOTTO", true),
                        FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case POWER_BALL:
                activity.replaceFragment(BoardResultsFragment.newInstance("POWERBALL", true),
                        FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case LOTTO_PLUS1:
                activity.replaceFragment(BoardResultsFragment.newInstance("LOTTOPLUS", true),
                        FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case POWER_BALL_PLUS:
                activity.replaceFragment(BoardResultsFragment.newInstance("POWERBALLPLUS", true),
                        FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case LOTTO_PLUS2:
                activity.replaceFragment(BoardResultsFragment.newInstance("LOTTOPLUS2", true),
                        FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case DAILY_LOTTO:
                activity.replaceFragment(BoardResultsFragment.newInstance("DAILYLOTTO", true),
                        FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            // The sport games share one fixtures fragment and differ only in the game code string
            // passed to it.
            case SPORTSTAKE4:
                activity.replaceFragment(SportStakeFixturesFragment.newInstance("SOCCER_4", true),
                        FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case SPORT_STAKE8:
                activity.replaceFragment(SportStakeFixturesFragment.newInstance("SS08", true),
                        FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case SPORT_STAKE:
                activity.replaceFragment(SportStakeFixturesFragment.newInstance("SPORTSTAKE", true),
                        FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case SS_CRICKET:
                activity.replaceFragment(SportStakeFixturesFragment.newInstance("CRICKET_10", true),
                        FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case SS_RUGBY:
                activity.replaceFragment(SportStakeFixturesFragment.newInstance("RUGBY_10", true),
                        FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case RAFFLE:
                // Raffle and rapido factories take only the flag, without a game code.
                activity.replaceFragment(RaffleResultsFragment.newInstance(true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;

            case PICK3:
                activity.replaceFragment(Pick3ResultsFragment.newInstance("PICK3", true),
                        FragmentTag.FRAGMENT_PICK3_RESULTS, true);
                break;
            case RAPIDO:
                activity.replaceFragment(RapidoResultsFragment.newInstance(true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
        }

    }

    @Override
    public boolean showBottomBanner() {
        return true;
    }

    /**
     * Requires a DrawerActivity host; with any other host the cast throws ClassCastException. The
     * banner is set before super.onResume runs.
     */
    @Override
    public void onResume() {
        ((DrawerActivity) activity).setBottomBanner(screenName);
        super.onResume();
    }
}
