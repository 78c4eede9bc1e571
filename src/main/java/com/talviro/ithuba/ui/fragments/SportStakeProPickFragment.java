/*
 * Shows the pro-pick options for a sport stake game as a single-choice list and passes the chosen
 * board count and price on to the played screen. The game name comes from the fragment arguments
 * and decides the logo, the title and the how-to page. setGameUi builds eight options once, and
 * the adapter reports taps through onRadioChecked. lastPos tracks the one checked row, which
 * onClick later resets or submits.
 */
package com.talviro.ithuba.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.SportStake13ProPickAdapter;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.models.SportStakeProPick;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;

public class SportStakeProPickFragment extends BaseFragment implements View.OnClickListener, SportStake13ProPickAdapter.RadioListener {

    private String gameName;
    private ArrayList<SportStakeProPick> listProPick = new ArrayList<>();
    /**
     * Index in listProPick of the checked option, or -1 when none is checked; onRadioChecked,
     * reset and submit all read and update it.
     */
    private int lastPos = -1;
    private RecyclerView rvProPick;
    private Button howtoplay;

    //Returns objects of the class
    public static SportStakeProPickFragment newInstance() {
        return new SportStakeProPickFragment();
    }

    /**
     * Stores the game name under the "gameName" key so onCreate can read it back; the no-argument
     * factory leaves it unset.
     */
    public static SportStakeProPickFragment newInstance(String gameName) {
        SportStakeProPickFragment fragment = new SportStakeProPickFragment();
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        fragment.setArguments(args);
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
        return inflater.inflate(R.layout.fragment_sport_stake_propick, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        howtoplay = view.findViewById(R.id.btn_how_to);
        rvProPick = view.findViewById(R.id.rv_pro_pick);
        ((ImageView) view.findViewById(R.id.game_icon)).setImageResource(Utils.getGameLogoId(gameName));

        // SS08 gets its plain title; any other game gets the 13 title with a character range
        // passed to Utils.setSuperScript, as do the two descriptions below.
        if (gameName.equalsIgnoreCase("SS08")) {
            ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.sportstake8));
        } else {
            ((TextView) view.findViewById(R.id.title)).setText(Utils.setSuperScript(getString(R.string.sportstake13), 13, 15));
        }
        ((TextView) view.findViewById(R.id.play_description)).setText(Utils.setSuperScript(getString(R.string.selected_propick), 29, 31));
        ((TextView) view.findViewById(R.id.choose_description)).setText(Utils.setSuperScript(getString(R.string.choose_boards_desc), 21, 23));


        setTermsAndConditions(view.findViewById(R.id.txt_tnc), true);
        OverlapDualView btnSubmitReset = view.findViewById(R.id.btn_submit_reset);
        // Both halves of the dual button share this fragment's onClick, which tells them apart by
        // view id.
        btnSubmitReset.setPrimaryItemClickListener(this);
        btnSubmitReset.setSecondaryItemClickListener(this);
        howtoplay.setOnClickListener(this);

        setGameUi();
    }

    //Get data from GameRuleModel and set on UI all the fancy bet options and their respective prices
    private void setGameUi() {
        // With no selection descriptions for the game, a dialog is shown whose button goes back,
        // and no options are built.
        if (GameRuleModel.getInstance().getGame(gameName).getData().getSelectionDescriptions() == null) {
            activity.showMessageDialog("No fixtures found.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.onBackPressed();
                }
            });
            return;
        }

        // The list is only filled when empty, so a recreated view reuses the existing options and
        // their checked state.
        if (listProPick.isEmpty()) {
            lastPos = -1;
            // Board counts run 4, 8, 16 for i below 3, then 2^4 + 8 = 24 at i = 3, then 32, 64,
            // 128, 256; the price is twice the board count, so 24 boards pass 48 to the rand
            // formatter.
            for (int i = 0; i < 8; i++) {
                double noOfBoards = 0;
                if (i < 3) {
                    noOfBoards = Math.pow(2, i + 2);
                } else if (i == 3) {
                    noOfBoards = Math.pow(2, i + 1) + 8;
                } else {
                    noOfBoards = Math.pow(2, i + 1);
                }
                SportStakeProPick sportstakePropick = new SportStakeProPick();
                sportstakePropick.setNoOfBoards((int) noOfBoards);
                sportstakePropick.setPrice(Utils.getCommaSeparatedRandValue(2 * noOfBoards, true));
                listProPick.add(sportstakePropick);
            }
        }

        rvProPick.setLayoutManager(new LinearLayoutManager(getContext()));
        rvProPick.setAdapter(new SportStake13ProPickAdapter(listProPick, this));
        rvProPick.setNestedScrollingEnabled(false);


    }

    /**
     * Checks the tapped row and unchecks the previous one by toggling both; tapping the already
     * checked row toggles it twice, so it stays checked. Example: with lastPos 2, tapping 5 leaves
     * row 5 checked, row 2 unchecked and lastPos 5.
     */
    @Override
    public void onRadioChecked(int pos) {
        listProPick.get(pos).setChecked(!listProPick.get(pos).isChecked());
        if (lastPos != -1) {
            listProPick.get(lastPos).setChecked(!listProPick.get(lastPos).isChecked());
        }
        rvProPick.getAdapter().notifyItemChanged(lastPos);
        rvProPick.getAdapter().notifyItemChanged(pos);
        lastPos = pos;
    }

    //Handle the click on the buttons
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnResetSportsStakePropick:
                // Only the remembered row can be checked, so clearing it alone resets the whole
                // list.
                if (lastPos != -1) {
                    listProPick.get(lastPos).setChecked(false);
                    rvProPick.getAdapter().notifyItemChanged(lastPos);
                    lastPos = -1;
                }
                break;

            case R.id.btnSubmitSportsStakePropick:
                // Submit needs one checked option; its board count and formatted price are passed
                // on with the game name.
                if (lastPos == -1) {
                    activity.showMessageDialog("Please check at least one");

                } else {
                    int noOfBoards = listProPick.get(lastPos).getNoOfBoards();
                    String price = listProPick.get(lastPos).getPrice();

                    activity.replaceFragment(SportStakePlayedFragment.newInstance(noOfBoards, price, gameName), FragmentTag.FRAGMENT_SPORT_STAKE_PLAYED, true);
                }
                break;

            case R.id.btn_how_to:
                // SS08 opens its own how-to page; every other game name opens the general sport
                // stake page tagged 1X2.
                if (gameName.equalsIgnoreCase("SS08")) {

                    activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.sportspools.example//mobile-pages/howto/how-to-sportstake8-mobile-app", true, "SS08"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
                } else {
                    activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.sportspools.example//mobile-pages/howto/how-to-sportstake-mobile-app", true, "1X2"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
                }

                break;
        }
    }
}
