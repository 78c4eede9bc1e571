/*
 * Shows the playable games as a two-column grid of icons and opens the chosen game's screen when
 * an icon is tapped. Each game code is the drawable resource id of its icon. Because of that, the
 * list that feeds the adapter also supplies the value that launchGame switches on. Each case
 * passes a fixed game identifier string to the matching game fragment's factory. On resume it asks
 * the host DrawerActivity to show the bottom banner for this screen.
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

public class GameMenuFragment extends BaseFragment {


  /**
   * Screen key passed to setBottomBanner in onResume.
   */
  private static final String screenName = "PLAYNOW";
  /**
   * Lint-only constraint on launchGame's argument; SOURCE retention means it leaves no trace at
   * runtime.
   */
  @IntDef({LOTTO, POWER_BALL, SPORT_STAKE, PICK3, EAZIWIN, RAPIDO, RAFFLE, DAILY_LOTTO, SPORTSTAKE4, SPORT_CRICKET,
    SS_RUGBY, SPORT_STAKE8})
  @Retention(RetentionPolicy.SOURCE)
  public @interface GameCode {
  }

  /**
   * Drawable ids in grid order; position n in the adapter maps to icons.get(n).
   */
  private ArrayList<Integer> icons;
  @DrawableRes
  private int[] gamesIcons = new int[]{R.drawable.game_lotto, R.drawable.game_powerball, R.drawable.game_sportstake, R.drawable.game_dailylotto,
    R.drawable.game_pick3, R.drawable.game_rapido, R.drawable.game_raffle, R.drawable.game_eaziwin};

  public GameMenuFragment() {
  }

  public static GameMenuFragment newInstance() {
    GameMenuFragment fragment = new GameMenuFragment();
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_game_menu, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    icons = new ArrayList<>();
    // The host must be a DrawerActivity, or this cast throws ClassCastException.
    icons.addAll(Utils.gameMenusWithoutPlus((DrawerActivity) activity));

    RecyclerView rvItems = view.findViewById(R.id.rv_game_icons);
    rvItems.setLayoutManager(new GridLayoutManager(getContext(), 2));
    // The item decoration's last argument matches the span count of 2 set on the grid layout
    // manager.
    rvItems.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen._10sdp, 2));

    rvItems.hasFixedSize();
    rvItems.setAdapter(new GameMenuAdapter(icons, new RecyclerViewItemClickListener() {
      @Override
      public void onItemClicked(int position) {
        // The position indexes the same list handed to the adapter, so it yields the tapped icon's
        // drawable id.
        launchGame(icons.get(position));
      }
    }));
  }

  // Launch Game Fragment on GameMenu icon click
  public void launchGame(@GameCode int gameTag) {
    // Values that match no case fall through and nothing is opened.
    switch (gameTag) {
      case LOTTO:
        activity.replaceFragment(BoardFragment.newInstance("LOTTO"), FragmentTag.FRAGMENT_BOARD, true);
        break;

      case POWER_BALL:
        activity.replaceFragment(BoardFragment.newInstance("POWERBALL"), FragmentTag.FRAGMENT_BOARD, true);
        break;

      case SPORT_STAKE:
        activity.replaceFragment(SportStakeFragment.newInstance("1X2"), FragmentTag.FRAGMENT_SPORT_STAKE, true);
        break;

      case PICK3:
        activity.replaceFragment(Pick3BoardFragment.newInstance("PICK3"), FragmentTag.FRAGMENT_BOARD, true);
        break;

      case DAILY_LOTTO:
        activity.replaceFragment(BoardFragment.newInstance("DAILYLOTTO"), FragmentTag.FRAGMENT_BOARD, true);
        break;

      case RAPIDO:
        // Rapido is the only game created with a null argument instead of a game identifier
        // string.
        activity.replaceFragment(RapidoBoardFragment.newInstance(null), FragmentTag.FRAGMENT_BOARD, true);
        break;

      case RAFFLE:
        activity.replaceFragment(RaffleFragment.newInstance("RAFFLE"), FragmentTag.FRAGMENT_RAFFLE, true);
        break;

      case SPORTSTAKE4:
        activity.replaceFragment(SportsPoolFragment.newInstance("SOCCER_4"), FragmentTag.FRAGMENT_SPORT_STAKE, true);
        break;

      case SPORT_STAKE8:
        activity.replaceFragment(SportStakeFragment.newInstance("SS08"), FragmentTag.FRAGMENT_SPORT_STAKE, true);
        break;

      case SPORT_CRICKET:
        activity.replaceFragment(SportsPoolFragment.newInstance("CRICKET_10"), FragmentTag.FRAGMENT_SPORT_STAKE, true);
        break;

      case SS_RUGBY:
        activity.replaceFragment(SportsPoolFragment.newInstance("RUGBY_10"), FragmentTag.FRAGMENT_SPORT_STAKE, true);
        break;
      case EAZIWIN:
        activity.replaceFragment(EaziWinFragment.newInstance(), FragmentTag.FRAGMENT_EAZIWIN, true);
        break;

      case SS_PICK4:
        activity.replaceFragment(SportsPoolPicks.newInstance("PICK_4"), FragmentTag.FRAGMENT_SPORT_STAKE, true);
        break;

    }
  }

  /**
   * Drawable ids double as game codes. They are final int fields in the app's R class, which lets
   * the switch in launchGame use them as case labels.
   */
  @DrawableRes
  public static final int LOTTO = R.drawable.game_lotto,
    POWER_BALL = R.drawable.game_powerball,
    SPORT_STAKE = R.drawable.game_sportstake,
    PICK3 = R.drawable.game_pick3,
    EAZIWIN = R.drawable.game_eaziwin,
    RAPIDO = R.drawable.game_rapido,
    RAFFLE = R.drawable.game_raffle,
    DAILY_LOTTO = R.drawable.game_dailylotto,
    SPORTSTAKE4 = R.drawable.game_soccer_4,
    SS_PICK4 = R.drawable.game_pick_4,
    SPORT_CRICKET = R.drawable.game_cricket_10,
    SPORT_STAKE8 = R.drawable.game_ss08,
    SS_RUGBY = R.drawable.game_rugby_10;


  /**
   * Returning true requests the bottom banner on this screen.
   */
  @Override
  public boolean showBottomBanner() {
    return true;
  }

  @Override
  public void onResume() {
    ((DrawerActivity) activity).setBottomBanner(screenName);
    super.onResume();
  }
}
