/*
 * Shows a two-column grid of game tiles for which saved numbers can be viewed, and opens the
 * saved-numbers screen for the tapped game. Each game is identified by its tile's drawable
 * resource id, so the same integer is both the icon the adapter shows and the code clickGame
 * switches on. onViewCreated takes the activity's game menu list, removes the games not offered
 * here, and gives the rest to the adapter. A tap maps the adapter position back into that same
 * list and swaps a SavedNumbersFragment, keyed by a lowercase game name, into the child container.
 */
package com.talviro.ithuba.ui.fragments;

import android.os.Bundle;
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

public class SavedNumbersMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Drawable resource ids double as game codes: the adapter shows these ids as tile images and
     * clickGame switches on the same values, so a tile's icon is its identity.
     */
    public static final int POWER_BALL = R.drawable.game_powerball;
    public static final int DAILY_LOTTO = R.drawable.game_dailylotto;
    public static final int LOTTO = R.drawable.game_lotto;
    public static final int PICK3 = R.drawable.game_pick3;
    public static final int RAPIDO = R.drawable.game_rapido;

    private ArrayList<Integer> icons;

    /**
     * Lint-only constraint on clickGame's argument; with SOURCE retention it is gone at runtime,
     * so any other icon id can still reach the switch and fall through to default.
     */
    @IntDef({POWER_BALL, DAILY_LOTTO, LOTTO, PICK3,RAPIDO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GameCode {
    }

    /**
     * The arguments bundle is empty and only gives the fragment a non-null arguments object.
     */
    public static SavedNumbersMenuFragment newInstance() {
        SavedNumbersMenuFragment savedNumbersFragment = new SavedNumbersMenuFragment();
        Bundle args = new Bundle();
        savedNumbersFragment.setArguments(args);
        return savedNumbersFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_numbers_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // the game tiles that support saved numbers
        icons = new ArrayList<>();
        // Starts from the activity's full game menu list; the cast requires the host to be a
        // DrawerActivity.
        icons.addAll(Utils.gameMenusWithoutPlus((DrawerActivity) activity));
        if (icons.size() > 0) {
            // The Integer cast selects List.remove(Object), which removes by value; a bare int
            // would call remove(int) and treat the resource id as an index. Eazi win needs no
            // contains check because remove(Object) just returns false when the value is absent.
            icons.remove((Integer)R.drawable.game_eaziwin);  // remove eazi win from list
            if(icons.contains(R.drawable.game_raffle))
            {
                icons.remove((Integer)R.drawable.game_raffle);  // remove raffle from list
            }
            if(icons.contains(R.drawable.game_sportstake))
            {
                icons.remove((Integer)R.drawable.game_sportstake);  // remove Ss from list
            }
            if(icons.contains(R.drawable.game_ss08))
            {
                icons.remove((Integer)R.drawable.game_ss08);  // remove Ss08 from list
            }
            if(icons.contains(R.drawable.game_soccer_4))
            {
                icons.remove((Integer)R.drawable.game_soccer_4);  // remove soccer 4 from list
            }
            if(icons.contains(R.drawable.game_cricket_10))
            {
                icons.remove((Integer)R.drawable.game_cricket_10);  // remove cricket 10 from list
            }
            if(icons.contains(R.drawable.game_rugby_10))
            {
                icons.remove((Integer)R.drawable.game_rugby_10);  // remove rugby 10 from list
            }
            if(icons.contains(R.drawable.game_pick_4))
            {
                icons.remove((Integer)R.drawable.game_pick_4);  // remove pick 4 from list
            }
        }
        // Two-column grid; the decoration is given the same span count of 2 so its offsets match
        // the columns.
        RecyclerView rvItems = (RecyclerView) view.findViewById(R.id.rv_game_icons);
        rvItems.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvItems.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen._10sdp,2));

        rvItems.hasFixedSize();

        // Adapter positions index the filtered icons list, so a tap on position 0 resolves to
        // icons.get(0), the drawable id and thus the game code of that tile.
        rvItems.setAdapter(new GameMenuAdapter(icons, new RecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int pos) {
                clickGame(icons.get(pos));
            }
        }));
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Opens the saved-numbers screen for one game by placing a SavedNumbersFragment, keyed by a
     * lowercase game name, in tickets_container under the saved-numbers tag. Ids with no case,
     * including any tile the filter left in, do nothing.
     */
    private void clickGame(@GameCode int code) {
        switch (code) {
            case POWER_BALL:
                replaceChildFragment(R.id.tickets_container, SavedNumbersFragment.newInstance("powerball"), FragmentTag.FRAGMENT_SAVED_NUMBERS, true);
                break;

            case DAILY_LOTTO:
                replaceChildFragment(R.id.tickets_container, SavedNumbersFragment.newInstance("dailylotto"), FragmentTag.FRAGMENT_SAVED_NUMBERS, true);
                break;

            case LOTTO:
                replaceChildFragment(R.id.tickets_container, SavedNumbersFragment.newInstance("lotto"), FragmentTag.FRAGMENT_SAVED_NUMBERS, true);
                break;

            case PICK3:
                replaceChildFragment(R.id.tickets_container, SavedNumbersFragment.newInstance("pick3"), FragmentTag.FRAGMENT_SAVED_NUMBERS, true);
                break;
            case RAPIDO:
                replaceChildFragment(R.id.tickets_container, SavedNumbersFragment.newInstance("rapido"), FragmentTag.FRAGMENT_SAVED_NUMBERS, true);
                break;
            default:
                break;
        }
    }
}
