/*
 * Shows a two-column grid of game icons and opens the matching how-to web page when one is tapped.
 * In onViewCreated, the icon list comes from Utils.gameMenus for the hosting DrawerActivity and is
 * given to GameMenuAdapter. The same list is kept in the icons field, so a tapped position
 * resolves to a drawable id. launchHowTo then maps that drawable id to a page address and a game
 * label, and swaps in a WebViewContainerFragment. onResume also points the activity's bottom
 * banner at this screen's name.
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
import com.talviro.ithuba.util.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class HowToPlayMenuFragment extends BaseFragment {
    /**
     * Key passed to DrawerActivity.setBottomBanner in onResume, so the banner matches this screen.
     */
    private static final String screenName = "HOWTO";

    /**
     * Each game is identified by its icon's drawable resource id, so the adapter's icon list
     * doubles as the list of game codes. Resource ids are distinct, which the switch in
     * launchHowTo needs to compile.
     */
    public static final int LOTTO = R.drawable.game_lotto;

    public static final int RAFFLE = R.drawable.game_raffle;
    public static final int EAZIWIN = R.drawable.game_eaziwin;
    public static final int RAPIDO = R.drawable.game_rapido;
    public static final int POWER_BALL = R.drawable.game_powerball;
    public static final int DAILY_LOTTO = R.drawable.game_dailylotto;
    public static final int POWER_BALL_PLUS = R.drawable.game_powerballplus;
    public static final int SPORT_STAKE = R.drawable.game_sportstake;
    public static final int DAILY_LOTTO_PLUS = R.drawable.game_dailylottoplus;
    public static final int PICK3 = R.drawable.game_pick3;
    public static final int LOTTO_PLUS1 = R.drawable.game_lottoplus;
    public static final int LOTTO_PLUS2 = R.drawable.game_lottoplus2;
    public static final int SPORTSTAKE4 = R.drawable.game_soccer_4;
    public static final int SPORTSTAKE8 = R.drawable.game_ss08;
    public static final int SS_RUGBY = R.drawable.game_rugby_10;
    public static final int SS_CRICKET = R.drawable.game_cricket_10;
    public static final int SS_PICK4 = R.drawable.game_pick_4;

    @DrawableRes private int[] gamesIcons = {LOTTO, LOTTO_PLUS1, LOTTO_PLUS2, POWER_BALL, POWER_BALL_PLUS, SPORT_STAKE, DAILY_LOTTO, PICK3, RAPIDO, RAFFLE, EAZIWIN};

    /**
     * Source-only lint check that launchHowTo receives one of the drawable-id game codes. It has
     * no effect at run time.
     */
    @IntDef({LOTTO, RAFFLE, EAZIWIN, RAPIDO,
            POWER_BALL, DAILY_LOTTO, POWER_BALL_PLUS, SPORT_STAKE, DAILY_LOTTO_PLUS,
            PICK3, LOTTO_PLUS1, LOTTO_PLUS2, SPORTSTAKE4, SPORTSTAKE8, SS_RUGBY, SS_CRICKET, SS_PICK4})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GameCode {}

    /**
     * Holds the icons shown by the adapter, in display order. The click callback indexes into it
     * by adapter position, so it must stay the same list the adapter was given.
     */
    private ArrayList<Integer> icons;

    public HowToPlayMenuFragment() {}

    /**
     * No arguments are stored; the empty Bundle only gives the fragment a non-null arguments
     * object.
     */
    public static HowToPlayMenuFragment newInstance(){
        HowToPlayMenuFragment fragment = new HowToPlayMenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_how_to_play_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilt on every view creation, so a recreated view picks up whatever games
        // Utils.gameMenus returns at that time. The cast throws ClassCastException if the host is
        // not a DrawerActivity.
        icons = new ArrayList<>();
        icons.addAll(Utils.gameMenus((DrawerActivity) activity));
        RecyclerView rvItems = (RecyclerView) view.findViewById(R.id.rv_game_icons);

        // Two columns. The decoration below is given the same count of 2 together with a 10sdp
        // offset.
        rvItems.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvItems.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen._10sdp, 2));
        rvItems.hasFixedSize();
        // The adapter and this click callback share the icons list. For example, a tap at position
        // 0 passes icons.get(0) to launchHowTo.
        rvItems.setAdapter(new GameMenuAdapter(icons, new RecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                launchHowTo(icons.get(position));
            }
        }));
    }

    /**
     * Each case opens a WebViewContainerFragment with a page address, false as the second
     * argument, and a game label. It shows under FragmentTag.FRAGMENT_HOW_TO_WEBVIEW with true as
     * the last replaceFragment argument. A code with no case does nothing, because there is no
     * default branch.
     */
    public void launchHowTo(@GameCode int gameTag){
        switch (gameTag){
            case LOTTO:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-lotto-mobile-app", Boolean.valueOf(false), "LOTTO"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            case RAFFLE:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-raffle-mobile-app", Boolean.valueOf(false), "RAFFLE"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            case EAZIWIN:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-eaziwin-mobile-app", Boolean.valueOf(false), "EAZIWIN"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            case RAPIDO:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-rapido-mobile-app", Boolean.valueOf(false), "RAPIDO"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            case POWER_BALL:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-powerball-mobile-app", Boolean.valueOf(false), "POWERBALL"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            case DAILY_LOTTO:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-daily-lotto-mobile-app", Boolean.valueOf(false), "DAILYLOTTO"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            // Uses the same page as DAILY_LOTTO and differs only in the label passed.
            case DAILY_LOTTO_PLUS:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-daily-lotto-mobile-app", Boolean.valueOf(false), "DAILYLOTTOPLUS"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            // Shares the POWER_BALL page and passes its own label.
            case POWER_BALL_PLUS:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-powerball-mobile-app", Boolean.valueOf(false), "POWERBALLPLUS"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            // The label passed here is "1X2" rather than the game's constant name.
            case SPORT_STAKE:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-sportstake-mobile-app", Boolean.valueOf(false), "1X2"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            case PICK3:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-pick-3-mobile-app", Boolean.valueOf(false), "PICK3"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            // LOTTO_PLUS1 and LOTTO_PLUS2 both reuse the LOTTO page and differ only in their
            // labels.
            case LOTTO_PLUS1:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-lotto-mobile-app", Boolean.valueOf(false), "LOTTOPLUS"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            case LOTTO_PLUS2:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-lotto-mobile-app", Boolean.valueOf(false), "LOTTOPLUS2"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            case SPORTSTAKE4:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-sportstake4-mobile-app", Boolean.valueOf(false), "SOCCER_4"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            case SPORTSTAKE8:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-sportstake8-mobile-app", Boolean.valueOf(false), "SS08"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            case SS_RUGBY:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-sportstake-rugby-mobile-app", Boolean.valueOf(false), "RUGBY_10"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            case SS_CRICKET:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-sportstake-cricket-mobile-app", Boolean.valueOf(false), "CRICKET_10"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
            case SS_PICK4:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.howto-games.example//mobile-pages/howto/how-to-sportstake4-pick-mobile-app", Boolean.valueOf(false), "PICK_4"), FragmentTag.FRAGMENT_HOW_TO_WEBVIEW, true);
                break;
        }
    }

    @Override
    public boolean showBottomBanner() {
        return true;
    }
    /**
     * The banner is set before super.onResume, with the same DrawerActivity cast as in
     * onViewCreated.
     */
    @Override
    public void onResume() {
        ((DrawerActivity) activity).setBottomBanner(screenName);
        super.onResume();
    }
}
