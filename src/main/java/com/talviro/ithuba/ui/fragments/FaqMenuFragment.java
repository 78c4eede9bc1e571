/*
 * Shows a two-column grid of game icons and, when one is tapped, replaces the current screen with
 * a web page holding that game's FAQ. The icon list comes from Utils.gameMenusWithoutPlus when the
 * view is created and is handed to GameMenuAdapter. The click callback reads the tapped position
 * from that same list. Each icon is a drawable resource id, and that id also serves as the game
 * code that launchGameFaq switches on to pick the page URL and a label string. On resume the
 * fragment passes its screen name to the activity's bottom banner.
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

public class FaqMenuFragment extends BaseFragment {

    /**
     * Passed to DrawerActivity.setBottomBanner in onResume each time this screen comes back to the
     * foreground.
     */
    private static final String screenName = "FAQ";

    public FaqMenuFragment() {
        // Required empty public constructor
    }



    /**
     * The arguments bundle is empty, but setting it means getArguments later returns a bundle
     * rather than null.
     */
    public static FaqMenuFragment newInstance() {
        FaqMenuFragment fragment = new FaqMenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restricts int parameters such as launchGameFaq's to the drawable constants below. With
     * SOURCE retention this is a lint-time check only and has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOTTO,
            POWER_BALL,
            SPORT_STAKE,
            SPORTSTAKE4,
            SPORT_STAKE8,
            DAILY_LOTTO,
            SS_CRICKET,
            SS_RUGBY,
            SS_PICK4,
            PICK3,
            RAPIDO,
            RAFFLE,
            EAZIWIN})
    public @interface GameCode {
    }


    /**
     * Each game code is the id of the game's icon drawable. The same value therefore decides both
     * which picture the grid shows and which FAQ page a tap on it opens.
     */
    public static final int

            LOTTO = R.drawable.game_lotto,
            POWER_BALL = R.drawable.game_powerball,
            SPORT_STAKE = R.drawable.game_sportstake,
            SPORTSTAKE4 = R.drawable.game_soccer_4,
            SPORT_STAKE8 = R.drawable.game_ss08,
            DAILY_LOTTO = R.drawable.game_dailylotto,
            SS_CRICKET = R.drawable.game_cricket_10,
            SS_RUGBY = R.drawable.game_rugby_10,
            SS_PICK4 = R.drawable.game_pick_4,
            PICK3 = R.drawable.game_pick3,
            RAPIDO = R.drawable.game_rapido,
            RAFFLE = R.drawable.game_raffle,
            EAZIWIN = R.drawable.game_eaziwin;

    @DrawableRes
    private int[] gamesIcons =

            new int[]{
                    LOTTO,
                    POWER_BALL,
                    SPORT_STAKE,
                    DAILY_LOTTO,
                    PICK3,
                    RAPIDO,
                    RAFFLE,
                    EAZIWIN};

    /**
     * Shared by the adapter and the click callback, so a clicked position indexes the same list
     * that was drawn.
     */
    private ArrayList<Integer> icons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_faq_menu, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new list is built each time the view is created, so returning to this fragment does
        // not append the games a second time.
        icons = new ArrayList<>();
        // The cast requires the host activity to be a DrawerActivity, otherwise it throws
        // ClassCastException.
        icons.addAll(Utils.gameMenusWithoutPlus((DrawerActivity) activity));

        RecyclerView rvItems = (RecyclerView) view.findViewById(R.id.rv_game_icons);
        // Two columns. The decoration on the next line also receives 2, the same number as the
        // grid's columns.
        rvItems.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvItems.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen._10sdp, 2));
        rvItems.hasFixedSize();
        rvItems.setAdapter(new GameMenuAdapter(icons, new RecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // Maps the position back to a game code. For example, with icons [LOTTO, PICK3],
                // tapping position 1 passes the PICK3 drawable id and opens the pick-3 FAQ.
                launchGameFaq(icons.get(position));
            }
        }));
    }

    /**
     * Every case builds a WebViewContainerFragment from a fixed FAQ URL, false and a label, then
     * swaps it in under FragmentTag.FRAGMENT_FAQ with true. A code that matches no case, including
     * any id the menu list holds beyond these constants, falls through the switch and nothing
     * happens.
     */
    public void launchGameFaq(@GameCode int gameTag) {
        switch (gameTag) {
            case EAZIWIN:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draw-games.example//mobile-pages/faq/faq-eaziwin", false, "EAZIWIN"), FragmentTag.FRAGMENT_FAQ, true);
                break;
            case LOTTO:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draw-games.example//mobile-pages/faq/faq-lotto", false, "LOTTO"), FragmentTag.FRAGMENT_FAQ, true);
                break;
            case DAILY_LOTTO:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draw-games.example//mobile-pages/faq/faq-daily-lotto", false, "DAILYLOTTO"), FragmentTag.FRAGMENT_FAQ, true);
                break;
            case POWER_BALL:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draw-games.example//mobile-pages/faq/faq-powerball", false, "POWERBALL"), FragmentTag.FRAGMENT_FAQ, true);
                break;
            case PICK3:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draw-games.example//mobile-pages/faq/faq-pick-3", false, "PICK3"), FragmentTag.FRAGMENT_FAQ, true);
                break;
            case SS_RUGBY:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draw-games.example//mobile-pages/faq/faq-sportsstake-rugby", false, "RUGBY_10"), FragmentTag.FRAGMENT_FAQ, true);
                break;

            case SS_CRICKET:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draw-games.example//mobile-pages/faq/faq-sportsstake-cricket", false, "CRICKET_10"), FragmentTag.FRAGMENT_FAQ, true);
                break;

            case SPORTSTAKE4:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draw-games.example//mobile-pages/faq/faq-sportsstake-4", false, "SOCCER_4"), FragmentTag.FRAGMENT_FAQ, true);
                break;

            case SS_PICK4:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draw-games.example//mobile-pages/faq/faq-sportsstake-4-picks", false, "PICK_4"), FragmentTag.FRAGMENT_FAQ, true);
                break;

            case SPORT_STAKE:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draw-games.example//mobile-pages/faq/faq-sp13", false, "1X2"), FragmentTag.FRAGMENT_FAQ, true);
                break;

            case SPORT_STAKE8:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draw-games.example//mobile-pages/faq/faq-sp8", false, "SS08"), FragmentTag.FRAGMENT_FAQ, true);
                break;

            case RAPIDO:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draw-games.example//mobile-pages/faq/faq-rapido", false, "RAPIDO"), FragmentTag.FRAGMENT_FAQ, true);
                break;
            case RAFFLE:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draw-games.example//mobile-pages/faq/faq-raffle", false, "RAFFLE"), FragmentTag.FRAGMENT_FAQ, true);
                break;

        }
    }

    /**
     * Returns true so this screen reports that it shows the bottom banner that onResume fills in.
     */
    @Override
    public boolean showBottomBanner() {
        return true;
    }

    /**
     * The banner text is set to the FAQ screen name before the superclass resume runs.
     */
    @Override
    public void onResume() {
        ((DrawerActivity) activity).setBottomBanner(screenName);
        super.onResume();
    }
}
