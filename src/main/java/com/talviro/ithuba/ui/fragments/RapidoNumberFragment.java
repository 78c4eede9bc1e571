/*
 * Screen for filling in one board of a two-part number game: a primary grid and a secondary grid,
 * a stake choice, a draw count, quick pick, and loading of saved number sets. The two
 * BoardNumberAdapter grids report each tap to onNumberSelected, which keeps primarySelectionsList
 * and secondarySelectionsList in step and puts a "+" marker at the front of the secondary list
 * whenever both parts hold numbers. SelectedNumberAdapter shows both lists as one ticket line.
 * Stake and draw checkboxes act as single-choice groups through onClick. submit packs the
 * selections, stake and draws into an Intent and hands it to the target fragment before popping
 * this screen.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.BoardNumberAdapter;
import com.talviro.ithuba.adapters.SavedNumberAdapter;
import com.talviro.ithuba.adapters.SelectedNumberAdapter;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.models.SavedNumbers;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GameUtils;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the tap listener for both board adapters and as the click handler for every button, so
 * all user input arrives through onNumberSelected or onClick.
 */
public class RapidoNumberFragment extends BaseFragment implements BoardNumberAdapter.OnNumberChangedListener, View.OnClickListener {

    private static final String gameName = "RAPIDO";
    private static final String BOARD_NAME = "boardName";
    /**
     * Filled once in onCreate from the shared rule model; initUI then makes each entry's secondary
     * list start with a "+" marker.
     */
    private ArrayList<SavedNumbers> savedNumbersList = new ArrayList<>();
    private ArrayList<Numbers> primaryList = new ArrayList<>();
    private ArrayList<Numbers> secondaryList = new ArrayList<>();
    /**
     * Hold the numbers picked in tap order; the secondary list can also hold the "+" marker at
     * index 0, so its size can be one more than the numbers actually picked.
     */
    private ArrayList<Numbers> primarySelectionsList = new ArrayList<>();
    private ArrayList<Numbers> secondarySelectionsList = new ArrayList<>();
    private TextView txt_select_numbers, txt_board_num, btn_quick_pick, txt_numbers, txt_numbers_secondary, txt_quick_pick, btn_how_to, btn_saved_numbers;
    private RelativeLayout rel_ticket_lbl, layoutSavedNumbers;
    private OverlapDualView btn_reset_submit;
    /**
     * draws starts at 1 to match btn_d1, which initUI checks; the bounds and selection counts stay
     * zero until setBoardDetails copies them from the game rules.
     */
    private int minPrimary, maxPrimary, minSecondary, maxSecondary, primarySelections, secondarySelections, stakeType, draws = 1;
    private RecyclerView recycler_numbers, recycler_secondary_numbers, recycler_selected_numbers;
    private BoardNumberAdapter primaryAdapter, secondaryAdapter;
    private GameRuleModel game;
    private boolean isQP;
    private SelectedNumberAdapter selectedNumbersAdapter;
    private AppCompatCheckBox btn_r3, btn_r5, btn_r10, btn_r20, btn_r25, btn_d1, btn_d2, btn_d3, btn_d4, btn_d5, btn_d10;
    /**
     * Kept across view recreation so that returning from the back stack reuses the same view tree,
     * together with its selections and adapters.
     */
    private View currentView;

    public RapidoNumberFragment() {

    }

    /**
     * The board name is read later for the header text and, through its first character, for the
     * board index sent by submit.
     */
    public static RapidoNumberFragment newInstance(String boardName) {
        Bundle args = new Bundle();
        args.putString(BOARD_NAME, boardName);
        RapidoNumberFragment fragment = new RapidoNumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the rules and the saved sets are looked up under the same game name, so they
        // describe the same game.
        this.game = GameRuleModel.getInstance().getGame(gameName);
        savedNumbersList.addAll(GameRuleModel.getInstance().getSavedNumbers(gameName));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only once; later calls return the cached view.
        if (currentView == null)
            currentView = inflater.inflate(R.layout.fragment_rapido_number, container, false);
        return currentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the cached view comes back, its widgets are already bound, so binding and initUI
        // are skipped and the board lists are not built a second time.
        if (txt_select_numbers != null)
            return;

        txt_select_numbers = view.findViewById(R.id.txt_select_numbers);
        txt_board_num = view.findViewById(R.id.txt_board_num);
        btn_quick_pick = view.findViewById(R.id.btn_quick_pick);
        txt_numbers = view.findViewById(R.id.txt_numbers);
        layoutSavedNumbers = view.findViewById(R.id.layout_saved_number_rapido);
        txt_quick_pick = view.findViewById(R.id.txt_quick_pick);
        txt_numbers_secondary = view.findViewById(R.id.txt_numbers_secondary);
        btn_how_to = view.findViewById(R.id.btn_how_to);
        setTermsAndConditions(view.findViewById(R.id.txt_terms),true);
        rel_ticket_lbl = view.findViewById(R.id.rel_ticket_lbl);
        recycler_selected_numbers = view.findViewById(R.id.recycler_selected_numbers);
        recycler_numbers = view.findViewById(R.id.recycler_numbers);
        recycler_secondary_numbers = view.findViewById(R.id.recycler_secondary_numbers);
        btn_r3 = view.findViewById(R.id.btn_r3);
        btn_r5 = view.findViewById(R.id.btn_r5);
        btn_r10 = view.findViewById(R.id.btn_r10);
        btn_r20 = view.findViewById(R.id.btn_r20);
        btn_r25 = view.findViewById(R.id.btn_r25);
        btn_d1 = view.findViewById(R.id.btn_d1);
        btn_d2 = view.findViewById(R.id.btn_d2);
        btn_d3 = view.findViewById(R.id.btn_d3);
        btn_d4 = view.findViewById(R.id.btn_d4);
        btn_d5 = view.findViewById(R.id.btn_d5);
        btn_d10 = view.findViewById(R.id.btn_d10);
        btn_reset_submit = view.findViewById(R.id.btn_reset_submit);

        Utils.setBackgroundDrawableColor(layoutSavedNumbers, R.color.black);


        initUI();

    }

    private void initUI() {

        // setBoardDetails must run before the label texts and the number loops below, since both
        // read the bounds and selection counts it sets.
        setViewColor();
        setBoardDetails();

        // Make sure every saved secondary list starts with the "+" separator
        for(int i = 0; i < savedNumbersList.size(); i++) {

            // contains and add work through Numbers equality against a new marker built with
            // number "+" and type 1, so a list that already has the marker is left unchanged.
            if(!savedNumbersList.get(i).getSecondarySavedNumbers().contains(new Numbers() {
                {
                    setNumber("+");
                    type = 1;
                }
            })) {
                savedNumbersList.get(i).getSecondarySavedNumbers().add(0, new Numbers() {
                    {
                        setNumber("+");
                        type = 1;
                    }
                });
            }


        }

        txt_select_numbers.setText(getString(R.string.select_numbers_play_short, game.getData().getMaxPrimarySelections()));
        txt_numbers.setText(getString(R.string.select_numbers, primarySelections));
        txt_numbers_secondary.setText(getString(R.string.select_numbers, secondarySelections));


        // getArguments is non-null only when the fragment was built through newInstance.
        txt_board_num.setText(getString(R.string.board_num, getArguments().getString(BOARD_NAME)));


        // Builds one entry per value in the inclusive range, zero-padded to two digits under
        // Locale.US, e.g. 1 becomes "01" and 10 stays "10"; type 0 marks the primary grid and type
        // 1 the secondary one.
        for (int i = minPrimary; i <=maxPrimary; i++) {
            Numbers numbers = new Numbers();
            numbers.setNumber(String.format(Locale.US,"%02d",i));
            numbers.type = 0;
            primaryList.add(numbers);
        }

        for (int i = minSecondary; i <= maxSecondary ; i++) {
            Numbers numbers = new Numbers();
            numbers.setNumber(String.format(Locale.US,"%02d",i));
            numbers.type = 1;
            secondaryList.add(numbers);
        }

        // Both grids lay out nine numbers per row.
        recycler_numbers.setLayoutManager(new StaggeredGridLayoutManager(9,StaggeredGridLayoutManager.VERTICAL));
        recycler_numbers.setHasFixedSize(true);
        recycler_secondary_numbers.setLayoutManager(new StaggeredGridLayoutManager(9,StaggeredGridLayoutManager.VERTICAL));
        recycler_secondary_numbers.setHasFixedSize(true);
        // The adapters are created only once, so a repeated initUI call would not replace them.
        if (primaryAdapter == null) {
            primaryAdapter = new BoardNumberAdapter(primaryList,this,gameName);
            recycler_numbers.setAdapter(primaryAdapter);
        }

        if (secondaryAdapter == null) {
            secondaryAdapter = new BoardNumberAdapter(secondaryList,this,gameName);
            recycler_secondary_numbers.setAdapter(secondaryAdapter);
        }

        // Set Listeners

        btn_quick_pick.setOnClickListener(this::onClick);
        layoutSavedNumbers.setOnClickListener(this::onClick);
        btn_reset_submit.setPrimaryItemClickListener(this::onClick);
        btn_reset_submit.setSecondaryItemClickListener(this::onClick);
        btn_r3.setOnClickListener(this::onClick);
        btn_r5.setOnClickListener(this::onClick);
        btn_r10.setOnClickListener(this::onClick);
        btn_r20.setOnClickListener(this::onClick);
        btn_r25.setOnClickListener(this::onClick);
        btn_d1.setOnClickListener(this::onClick);
        btn_d2.setOnClickListener(this::onClick);
        btn_d3.setOnClickListener(this::onClick);
        btn_d4.setOnClickListener(this::onClick);
        btn_d5.setOnClickListener(this::onClick);
        btn_d10.setOnClickListener(this::onClick);


        // Starting choices: the first stake box and one draw.
        btn_r3.setChecked(true);
        btn_d1.setChecked(true);

        btn_how_to.setOnClickListener(this::onClick);


    }

    /**
     * Copies the number ranges and the required selection counts for each grid from the game
     * rules.
     */
    private void setBoardDetails() {
        minPrimary = game.getData().getPrimarySelectionsLowNumber();
        maxPrimary = game.getData().getPrimarySelectionsHighNumber();
        minSecondary = game.getData().getSecondarySelectionsLowNumber();
        maxSecondary = game.getData().getSecondarySelectionsHighNumber();
        primarySelections = game.getData().getMaxPrimarySelections();
        secondarySelections = game.getData().getMaxSecondarySelections();
    }

    private ClickableSpan clickableSpan =  new ClickableSpan() {
        @Override
        public void onClick(View widget) {
        }
    };


    private void setViewColor() {
        Utils.setBackgroundDrawableColor(rel_ticket_lbl,Utils.getGameThemeColor(gameName));
        Utils.setBackgroundDrawableColor(txt_board_num,Utils.getGameThemeColor(gameName));
    }

    /**
     * Handles a tap from either grid; number.isSelected() still gives the state before the tap,
     * and the flag is flipped at the end only when no limit check returned early.
     */
    @Override
    public void onNumberSelected(Numbers number) {

        // Disable QP
        if(isQP) {
            // Any manual tap ends quick-pick mode: the quick-pick label is hidden, the
            // selected-numbers row shown again, and the primary picks cleared.
            isQP = false;
            txt_quick_pick.setVisibility(View.GONE);
            recycler_selected_numbers.setVisibility(View.VISIBLE);
            primarySelectionsList.clear();
            if(selectedNumbersAdapter != null)
                selectedNumbersAdapter.notifyDataSetChanged();
        }

        // Remove Number
        if (number.isSelected()) {
            if(number.type == 0) {
                // Removing the last primary while secondaries exist also drops index 0, the "+"
                // marker, e.g. primary [07] with secondary [+, 03] leaves secondary [03].
                if(primarySelectionsList.size() == 1 && secondarySelectionsList.size() > 0) {
                    primarySelectionsList.remove(number);
                    secondarySelectionsList.remove(0);
                    primaryAdapter.notifyDataSetChanged();
                }

                else {
                    primarySelectionsList.remove(number);
                    primaryAdapter.notifyDataSetChanged();
                }
            }
            else if(number.type == 1) {

                // A size of 2 that includes the marker means the list is [+, x] and x is the
                // number being removed, so clearing drops both the marker and x at once.
                if(secondarySelectionsList.size() == 2 && secondarySelectionsList.contains(new Numbers() {
                    {
                        setNumber("+");
                    }
                })) {
                    secondarySelectionsList.clear();
                    secondaryAdapter.notifyDataSetChanged();
                }
                else {
                    secondarySelectionsList.remove(number);
                    secondaryAdapter.notifyDataSetChanged();
                }
            }

        }

        else {

            if(number.type == 0) {
                // Blocks a new primary once the required count is reached; the early return leaves
                // the number unselected.
                if(primarySelectionsList.size() >= primarySelections) {
                    activity.showMessageDialog("Board Max Reached");
                    return;
                }
                else if(primarySelectionsList.size() == 0 && secondarySelectionsList.size() == 0) {
                    primarySelectionsList.add(number);
                    primaryAdapter.notifyItemChanged(primaryList.indexOf(number));
                }
                else if(primarySelectionsList.size() == 0 && secondarySelectionsList.size() != 0) {
                    // First primary added while secondaries already exist: the marker goes in
                    // front of them, e.g. [03] becomes [+, 03].
                    secondarySelectionsList.add(0,new Numbers() {
                        {
                            type = 1;
                            setNumber("+");
                        }
                    });
                    primarySelectionsList.add(number);
                    primaryAdapter.notifyItemChanged(primaryList.indexOf(number));
                }
                else {
                    primarySelectionsList.add(number);
                    primaryAdapter.notifyItemChanged(primaryList.indexOf(number));
                }

            }
            else if(number.type == 1) {

                // Check if + sign is present
                int max = secondarySelections;
                if(secondarySelectionsList.contains(new Numbers() {
                    {
                        setNumber("+");
                    }
                })) {
                    // The marker takes one slot, so the limit grows by one: with a limit of 1, [+,
                    // 03] has size 2 and blocks another pick.
                    max = secondarySelections + 1;
                }
                if(secondarySelectionsList.size() >= max) {
                    activity.showMessageDialog("Board Max Reached.");
                    return;
                }
                else if(primarySelectionsList.size() == 0 && secondarySelectionsList.size() == 0) {
                    secondarySelectionsList.add(number);
                    secondaryAdapter.notifyItemChanged(secondaryList.indexOf(number));
                }
                else {
                    // In every other case a "+" marker is inserted at the front before the number
                    // is appended, and the selected-numbers adapter is created or refreshed here
                    // as well as below.
                    secondarySelectionsList.add(0,new Numbers() {
                        {
                            setNumber("+");
                            type = 1;
                        }
                    });
                    secondarySelectionsList.add(number);
                    secondaryAdapter.notifyDataSetChanged();
                    if(selectedNumbersAdapter == null) {
                        selectedNumbersAdapter = new SelectedNumberAdapter(primarySelectionsList,secondarySelectionsList, gameName);
                        recycler_selected_numbers.setAdapter(selectedNumbersAdapter);
                    }
                    else
                        selectedNumbersAdapter.notifyDataSetChanged();
                }

            }


        }

        // Reached only for accepted taps; the selected-numbers adapter is created on the first
        // accepted tap and refreshed on later ones.
        number.setSelected(!number.isSelected());
        if(selectedNumbersAdapter == null) {
            selectedNumbersAdapter = new SelectedNumberAdapter(primarySelectionsList,secondarySelectionsList,gameName);
            recycler_selected_numbers.setAdapter(selectedNumbersAdapter);
        }
        else {
            selectedNumbersAdapter.notifyDataSetChanged();
        }



    }

    /**
     * Clears every stake box; callers then check the chosen one so exactly one stays checked.
     */
    private void resetBetAmtCheckboxes() {
        btn_r3.setChecked(false);
        btn_r5.setChecked(false);
        btn_r10.setChecked(false);
        btn_r20.setChecked(false);
        btn_r25.setChecked(false);
    }

    /**
     * Same for the draw boxes.
     */
    private void resetBetDrawCheckboxes() {
        btn_d1.setChecked(false);
        btn_d2.setChecked(false);
        btn_d3.setChecked(false);
        btn_d4.setChecked(false);
        btn_d5.setChecked(false);
        btn_d10.setChecked(false);
    }

    /**
     * Single entry point for all clicks; btn_reset and btn_submit arrive through the two click
     * listeners of the OverlapDualView.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Reset clears the board and restores the default stake and one draw; the stake boxes
            // are reset only when btn_r3 is not already checked.
            case R.id.btn_reset:
                reset();

                stakeType = Constants.R3;
                if(!btn_r3.isChecked()) {
                    resetBetAmtCheckboxes();
                    btn_r3.setChecked(true);
                }

                draws = 1;
                if(!btn_d1.isChecked()) {
                    resetBetDrawCheckboxes();
                    btn_d1.setChecked(true);
                }
                break;
            case R.id.btn_submit:
                submit();
                break;

            case R.id.layout_saved_number_rapido:
                showNumberDialog();
                break;

            // Quick pick clears any manual picks and sets the flag; INVISIBLE hides the selected
            // row while keeping its space for the label shown in its place.
            case R.id.btn_quick_pick:
                reset();
                isQP = true;
                recycler_selected_numbers.setVisibility(View.INVISIBLE);
                txt_quick_pick.setVisibility(View.VISIBLE);
                break;
            // Each stake box sets stakeType, clears all boxes and rechecks itself, so tapping an
            // already-checked box leaves it checked instead of toggling it off.
            case R.id.btn_r3:
                stakeType = Constants.R3;
                resetBetAmtCheckboxes();
                btn_r3.setChecked(true);
                break;
            case R.id.btn_r5:
                stakeType = Constants.R5;
                resetBetAmtCheckboxes();
                btn_r5.setChecked(true);
                break;


            case R.id.btn_r10:
                stakeType = Constants.R10;
                resetBetAmtCheckboxes();
                btn_r10.setChecked(true);
                break;


            case R.id.btn_r20:
                stakeType = Constants.R20;
                resetBetAmtCheckboxes();
                btn_r20.setChecked(true);
                break;

            case R.id.btn_r25:
                stakeType = Constants.R25;
                resetBetAmtCheckboxes();
                btn_r25.setChecked(true);
                break;

            // Draw boxes work the same way, setting draws to the count on the box.
            case R.id.btn_d1:
                draws = 1;
                resetBetDrawCheckboxes();
                btn_d1.setChecked(true);
                break;
            case R.id.btn_d2:
                draws = 2;
                resetBetDrawCheckboxes();
                btn_d2.setChecked(true);
                break;



            case R.id.btn_d3:
                draws = 3;
                resetBetDrawCheckboxes();
                btn_d3.setChecked(true);
                break;

            case R.id.btn_d4:
                draws = 4;
                resetBetDrawCheckboxes();
                btn_d4.setChecked(true);
                break;

            case R.id.btn_d5:
                draws = 5;
                resetBetDrawCheckboxes();
                btn_d5.setChecked(true);
                break;
            case R.id.btn_d10:
                draws = 10;
                resetBetDrawCheckboxes();
                btn_d10.setChecked(true);
                break;
            // Opens the how-to page in a web view fragment for this game.
            case R.id.btn_how_to:
                activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draws.example//mobile-pages/howto/how-to-rapido-mobile-app",true,gameName), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
                break;

        }

    }

    /**
     * Unselects every number in both grids, empties both selection lists, including any "+"
     * marker, and refreshes each adapter that already exists; it also leaves quick-pick mode.
     */
    private void reset() {
        isQP = false;
        recycler_selected_numbers.setVisibility(View.VISIBLE);
        txt_quick_pick.setVisibility(View.GONE);

        for(int i = 0; i < primaryList.size(); i++) {
            primaryList.get(i).setSelected(false);
        }

        for(int i = 0; i < secondaryList.size(); i++) {
            secondaryList.get(i).setSelected(false);
        }

        primarySelectionsList.clear();
        secondarySelectionsList.clear();

        if (selectedNumbersAdapter != null) {
            selectedNumbersAdapter.notifyDataSetChanged();
        }
        if(primaryAdapter != null) {

            primaryAdapter.notifyDataSetChanged();
        }

        if(secondaryAdapter != null) {
            secondaryAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows a dialog of saved sets, or a message when there are none.
     */
    private void showNumberDialog() {
        if(savedNumbersList.size() > 0) {
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_number_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            ConstraintLayout parent = dialog.findViewById(R.id.parent);
            LinearLayoutCompat lin_parent = dialog.findViewById(R.id.lin_parent);
            RecyclerView recycler_saved_numbers = dialog.findViewById(R.id.recycler_saved_numbers);
            recycler_saved_numbers.setHasFixedSize(true);
            recycler_saved_numbers.setLayoutManager(new LinearLayoutManager(getContext()));



            // The adapter works directly on savedNumbersList, whose secondary lists carry the "+"
            // marker added in initUI.
            SavedNumberAdapter adapter = new SavedNumberAdapter(savedNumbersList,gameName,new SavedNumberAdapter.OnItemSelected() {
                @Override
                public void onSaveClick(int position) {

                    // Get saved numbers
                    reset();
                    // The board is reset first so the saved set replaces the current picks, and
                    // each grid is given its own selection limit.
                    primaryAdapter.setSavedNumber(savedNumbersList.get(position).getPrimarySavedNumbers(),primarySelections);
                    if(savedNumbersList.get(position).getSecondarySavedNumbers().size() != 0 && gameName.equalsIgnoreCase("rapido")) {
                        secondaryAdapter.setSavedNumber(savedNumbersList.get(position).getSecondarySavedNumbers(), secondarySelections);
                    }

                    dialog.dismiss();
                }

                @Override
                public void onDeleteClick(int position) {

                }
            },true);
            recycler_saved_numbers.setAdapter(adapter);

            // Set background color
            Utils.setBackgroundDrawableColor(lin_parent,android.R.color.white);




            // Tapping the outer dialog layout closes the dialog without loading a set.
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });




            dialog.show();
        }

        else
            activity.showMessageDialog("No Saved Numbers.");
    }


    /**
     * Sends the completed board back to the target fragment, or shows a message when not enough
     * numbers are picked.
     */
    private void submit() {

        // Names the total count, e.g. limits of 4 and 1 give "Please select any 5 numbers ".
        String message = "Please select any " + (secondarySelections + primarySelections) + " numbers ";
        // Quick pick skips the count check; the secondary size includes the marker, so [+, 03]
        // counts as 2 against a limit of 1.
        if((primarySelectionsList.size() >= primarySelections && secondarySelectionsList.size() >= secondarySelections) || isQP) {
            ArrayList<Numbers> finalList = new ArrayList<>();
            finalList.addAll(primarySelectionsList);
            finalList.addAll(secondarySelectionsList);
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selected_numbers_list",finalList);
            // Converts the board letter to an index by subtracting 65, the code of 'A': "A" gives
            // 0, "B" gives 1.
            intent.putExtra("board_number", getArguments().getString(BOARD_NAME).charAt(0) - 65);
            intent.putExtra("isQP",isQP);
            // stakeType is used as an index into the stake list from GameUtils.
            intent.putExtra("stake", GameUtils.getAmtTypes().get(stakeType));
            intent.putExtra("draws",draws);
            if (getActivity() != null) {
                // Without an activity or a target fragment nothing is sent and the screen stays;
                // otherwise the result goes out with RESULT_OK before the back stack is popped at
                // once.
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        }
        else {


            activity.showMessageDialog(message);
        }


    }
}
