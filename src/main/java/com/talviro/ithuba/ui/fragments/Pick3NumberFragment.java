/*
 * Shows a digit board for a three-digit draw game, lets the user pick digits, a stake and a bet
 * type, and hands the finished board back to the fragment that opened it. onCreate reads the game
 * rules and saved boards. onViewCreated binds the views once and calls initUI, which builds the
 * digit grid, hides bet types the game disallows, sets Straight and R3 as defaults and replays any
 * board passed in. Grid taps arrive through onNumberSelected and bet-type taps through onClick;
 * both edit the shared selectedNumbersList and betType, inserting or moving the "X" placeholder
 * for pair bets. submit packs that state into an Intent for the target fragment's onActivityResult
 * and pops this fragment.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Guideline;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GameUtils;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as both the click listener for every control and the grid adapter's callback, so all
 * selection changes funnel through onClick and onNumberSelected.
 */
public class Pick3NumberFragment extends BaseFragment implements View.OnClickListener, BoardNumberAdapter.OnNumberChangedListener {
    private String gameName, boardName;
    /**
     * Inflated view kept across onCreateView calls, so returning from the back stack reuses the
     * same hierarchy and its selection state.
     */
    private View currentView;
    private Guideline guideline_1;
    private TextView txt_board_num, txt_numbers, txt_quick_pick, btn_how_to, txt_lbl,txt_select_numbers,
         txt_btn_split_pair,txt_btn_three_way,txt_btn_six_way,txt_btn_front_pair,txt_btn_back_pair,txt_btn_straight;
    private AppCompatTextView btn_saved_numbers, btn_quick_pick;
    private RecyclerView recycler_numbers,recycler_selected_numbers;
    private ConstraintLayout const_parent;
    private ArrayList<Numbers> numbersList,selectedNumbersList;
    private BoardNumberAdapter numbersAdapter;
    private SelectedNumberAdapter selectedNumberAdapter;
    private OverlapDualView btn_reset_submit;
    private AppCompatCheckBox btn_r3, btn_r5, btn_r10, btn_r20, btn_straight,btn_three_way,btn_six_way,btn_front_pair,
            btn_back_pair,btn_split_pair;
    /**
     * Integer keys into GameUtils.getAmtTypes() and GameUtils.getBetTypes(); submit turns them
     * into the names sent back to the caller.
     */
    private int stakeType, betType;
    /**
     * True while the board is in quick-pick mode, which lets submit pass with no digits chosen.
     */
    private boolean isQP;
    private RegisterModel model;
    private ConstraintLayout const_bet_types;
    /**
     * Optional board passed to the second newInstance; initUI replays it through
     * playReceivedNumbers.
     */
    private SavedNumbers receivedNumbers;
    private RelativeLayout layoutSavedNumbers,rel_ticket_lbl;
    /**
     * xNumber is the single placeholder instance that pair bets insert into selectedNumbersList;
     * removeNumber holds the digit evicted when a full board switches to a pair bet.
     */
    private Numbers xNumber,removeNumber;
    private boolean isSavedNumber;
    private GameRuleModel game;
    /**
     * Taken from the game's primary-selection rules in initUI; maxSelections is the board size,
     * and the placeholder counts toward it.
     */
    private int minNumbers,maxNumbers,minSelections,maxSelections;
    /**
     * Copy of the game's saved boards, filled once in onCreate and shown by showNumberDialog.
     */
    private ArrayList<SavedNumbers> savedNumbersList = new ArrayList<>();
    /**
     * Argument keys shared by the newInstance factories and onCreate.
     */
    private static final String GAME_NAME = "gameName";
    private static final String BOARD_NAME = "boardName";
    private static final String RECEIVED_NUMBERS = "receivedNumbers";

    /**
     * Builds a fragment for an empty board; gameName selects the rules and boardName is shown as
     * the label and encoded in submit.
     */
    public static Pick3NumberFragment newInstance(String gameName, String boardName) {
        Bundle args = new Bundle();
        args.putString(GAME_NAME, gameName);
        args.putString(BOARD_NAME, boardName);

        Pick3NumberFragment fragment = new Pick3NumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument factory, plus a saved board that is preselected when the view is
     * built.
     */
    public static Pick3NumberFragment newInstance(String gameName, String boardName, SavedNumbers receivedNumbers) {
        Bundle args = new Bundle();
        args.putString(GAME_NAME, gameName);
        args.putString(BOARD_NAME, boardName);
        args.putParcelable(RECEIVED_NUMBERS, receivedNumbers);

        Pick3NumberFragment fragment = new Pick3NumberFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameName = getArguments().getString(GAME_NAME);
            boardName = getArguments().getString(BOARD_NAME);
            game = GameRuleModel.getInstance().getGame(gameName);
            savedNumbersList.addAll(GameRuleModel.getInstance().getSavedNumbers(gameName));
            // Checks the raw entry before getParcelable, so the two-argument factory leaves
            // receivedNumbers null and initUI skips the replay.
            if (getArguments().get(RECEIVED_NUMBERS) != null) {
                receivedNumbers = getArguments().getParcelable(RECEIVED_NUMBERS);
            }
        }
        model = RegisterModel.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only once keeps the same views, and the fields bound to them, valid after the
        // fragment comes back from the back stack.
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.fragment_pick3_number, container, false);
        }

        return currentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rel_ticket_lbl doubles as an "already initialised" flag; without this return a reused
        // view would be rebound and initUI would rebuild the lists and wipe the selection.
        if (rel_ticket_lbl != null) return;

        rel_ticket_lbl = view.findViewById(R.id.rel_ticket_lbl);

        txt_board_num = view.findViewById(R.id.txt_board_num);
        txt_numbers = view.findViewById(R.id.txt_numbers);
        btn_saved_numbers = view.findViewById(R.id.btn_saved_numbers);
        btn_quick_pick = view.findViewById(R.id.btn_quick_pick);
        recycler_numbers = view.findViewById(R.id.recycler_numbers);
        recycler_selected_numbers = view.findViewById(R.id.recycler_selected_numbers);
        const_parent = view.findViewById(R.id.const_parent);
        txt_quick_pick = view.findViewById(R.id.txt_quick_pick);
        guideline_1 = view.findViewById(R.id.guideline_1);
        btn_how_to = view.findViewById(R.id.btn_how_to);
        btn_reset_submit = view.findViewById(R.id.btn_reset_submit);
        btn_r3 = view.findViewById(R.id.btn_r3);
        btn_r5 = view.findViewById(R.id.btn_r5);
        btn_r10 = view.findViewById(R.id.btn_r10);
        btn_r20 = view.findViewById(R.id.btn_r20);
        setTermsAndConditions((TextView) view.findViewById(R.id.txt_terms), true);
        txt_select_numbers = view.findViewById(R.id.txt_select_numbers);
        txt_lbl = view.findViewById(R.id.txt_lbl);
        btn_straight = view.findViewById(R.id.btn_straight);
        btn_three_way = view.findViewById(R.id.btn_three_way);
        btn_six_way = view.findViewById(R.id.btn_six_way);
        btn_front_pair = view.findViewById(R.id.btn_front_pair);
        btn_back_pair = view.findViewById(R.id.btn_back_pair);
        btn_split_pair = view.findViewById(R.id.btn_split_pair);
        txt_btn_split_pair = view.findViewById(R.id.txt_btn_split_pair);
        txt_btn_three_way = view.findViewById(R.id.txt_btn_3way);
        txt_btn_six_way = view.findViewById(R.id.txt_btn_6way);
        txt_btn_front_pair = view.findViewById(R.id.txt_btn_front);
        txt_btn_back_pair = view.findViewById(R.id.txt_btn_back_pair);
        txt_btn_straight = view.findViewById(R.id.txt_btn_straight);



        layoutSavedNumbers = view.findViewById(R.id.layout_saved_numbers);
        // The saved-numbers row gets a black background and opens the saved-boards dialog through
        // onClick.
        Utils.setBackgroundDrawableColor(layoutSavedNumbers, R.color.black);
        layoutSavedNumbers.setOnClickListener(this);

        initUI();
    }

    /**
     * Builds the grid data, wires listeners, hides disallowed bet types, applies defaults and then
     * replays any received board; the replay must come last so it can override the defaults.
     */
    private void initUI() {
        // Placeholder for the position that is not played in pair bets
        xNumber = new Numbers(){{ setNumber("X"); type = 0; setFrequency(0); setSelected(true);}};
        // Both lists are created here and shared by reference with the adapters, so later edits
        // only need a notify call.
        numbersList = new ArrayList<>();
        selectedNumbersList = new ArrayList<>();
        recycler_selected_numbers.setHasFixedSize(true);
        // Digits are laid out nine to a row.
        recycler_numbers.setLayoutManager(new StaggeredGridLayoutManager(9, StaggeredGridLayoutManager.VERTICAL));
        recycler_numbers.setHasFixedSize(true);
        txt_board_num.setText(getString(R.string.board_num, boardName));
        Utils.setBackgroundDrawableColor(txt_board_num, Utils.getGameThemeColor(gameName));
        Utils.setBackgroundDrawableColor(rel_ticket_lbl, Utils.getGameThemeColor(gameName));
        txt_select_numbers.setText(getString(R.string.select_numbers_play_short,game.getData().getMaxPrimarySelections()));
        minNumbers = game.getData().getPrimarySelectionsLowNumber();
        maxNumbers = game.getData().getPrimarySelectionsHighNumber();
        minSelections = game.getData().getMinPrimarySelections();
        maxSelections = game.getData().getMaxPrimarySelections();
        txt_numbers.setText(getString(R.string.select_numbers,maxSelections));


        // The upper bound is the highest board number divided by 100 with integer division, giving
        // one cell per digit; for example a range 0 to 999 yields i = 0..9, ten cells labelled "0"
        // to "9".
        for (int i = minNumbers; i <= maxNumbers/100; i++) {
            Numbers numbers = new Numbers();
            numbers.setNumber(String.valueOf(i));
            numbers.type = 0;
            numbersList.add(numbers);
        }

        // The grid adapter calls back into onNumberSelected when a cell is tapped.
        numbersAdapter = new BoardNumberAdapter(numbersList, this,gameName);
        recycler_numbers.setAdapter(numbersAdapter);

        btn_quick_pick.setOnClickListener(this);
        btn_how_to.setOnClickListener(this);
        btn_reset_submit.setPrimaryItemClickListener(this);
        btn_reset_submit.setSecondaryItemClickListener(this);
        btn_r3.setOnClickListener(this);
        btn_r5.setOnClickListener(this);
        btn_r10.setOnClickListener(this);
        btn_r20.setOnClickListener(this);
        btn_straight.setOnClickListener(this);
        btn_three_way.setOnClickListener(this);
        btn_six_way.setOnClickListener(this);
        btn_front_pair.setOnClickListener(this);
        btn_back_pair.setOnClickListener(this);
        btn_split_pair.setOnClickListener(this);

        // Each bet-type checkbox is tagged with its bet-type name from GameUtils.getBetTypes(), so
        // it can be found later with findViewWithTag by name.
        btn_straight.setTag(GameUtils.getBetTypes().get(Constants.STRAIGHT));
        btn_three_way.setTag(GameUtils.getBetTypes().get(Constants.THREE_WAY_MIX));
        btn_six_way.setTag(GameUtils.getBetTypes().get(Constants.SIX_WAY_MIX));
        btn_front_pair.setTag(GameUtils.getBetTypes().get(Constants.FRONT_PAIR));
        btn_back_pair.setTag(GameUtils.getBetTypes().get(Constants.BACK_PAIR));
        btn_split_pair.setTag(GameUtils.getBetTypes().get(Constants.SPLIT_PAIR));

        // Each label is tagged with its checkbox object, letting the loop below find the label
        // from the checkbox.
        txt_btn_straight.setTag(btn_straight);
        txt_btn_three_way.setTag(btn_three_way);
        txt_btn_six_way.setTag(btn_six_way);
        txt_btn_front_pair.setTag(btn_front_pair);
        txt_btn_back_pair.setTag(btn_back_pair);
        txt_btn_split_pair.setTag(btn_split_pair);

        ArrayList<String> betTypes = game.getData().getBetTypeData().getAllowedBetTypes();
        ConstraintSet constraintSet = new ConstraintSet();
        // Uses 0..size-1 as keys into the bet-type map, then hides each checkbox and its label
        // whose name is not in the game's allowed list.
        for(int i=0; i<GameUtils.getBetTypes().size(); i++){
            AppCompatCheckBox cb =  const_parent.findViewWithTag(GameUtils.getBetTypes().get(i));
            TextView txt =  const_parent.findViewWithTag(cb);
            if(!betTypes.contains(cb.getTag())) {
                cb.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
            }
        }

        // Straight at R3 is the starting state; betType is set to match the checked box.
        btn_straight.setChecked(true);
        btn_r3.setChecked(true);
        betType = Constants.STRAIGHT;

        if (receivedNumbers != null) {
            playReceivedNumbers(receivedNumbers);
        }

    }

    /**
     * Resolves the saved bet type by case-insensitive name match, leaving betType unchanged if
     * none matches, then feeds each digit through onNumberSelected so capacity, validation and
     * placeholder rules apply as if tapped.
     */
    private void playReceivedNumbers(SavedNumbers receivedNumbers) {
        ArrayList<Numbers> numbers = receivedNumbers.getPrimarySavedNumbers();
        for(Map.Entry<Integer,String> entry : GameUtils.getBetTypes().entrySet()){
            if(entry.getValue().equalsIgnoreCase(receivedNumbers.getBetType())){
                betType = entry.getKey();
                break;
            }
        }
        for(int i=0; i<numbers.size(); i++){
            onNumberSelected(numbers.get(i));
        }

    }


    /**
     * Clears all stake boxes so the caller can check exactly one, giving radio-group behaviour.
     */
    private void resetBetAmtCheckBoxes() {
        btn_r3.setChecked(false);
        btn_r5.setChecked(false);
        btn_r10.setChecked(false);
        btn_r20.setChecked(false);
    }

    /**
     * Clears every bet-type box; callers then check the one that matches betType.
     */
    private void resetBetTypeCheckBoxes() {
        btn_straight.setChecked(false);
        btn_back_pair.setChecked(false);
        btn_front_pair.setChecked(false);
        btn_six_way.setChecked(false);
        btn_split_pair.setChecked(false);
        btn_three_way.setChecked(false);

    }

    /**
     * Returns the board to its starting state: empty selection, grid flags cleared, R3 stake and
     * Straight bet type, plus the shared state held by GameUtils.reset().
     */
    private void reset(boolean reset) {
        txt_lbl.setVisibility(View.GONE);
        if( selectedNumbersList != null)
            selectedNumbersList.clear();
        if( selectedNumberAdapter != null)
            selectedNumberAdapter.notifyDataSetChanged();

        // Clears selected flag, frequency and per-number bet type on every grid cell before one
        // full redraw.
        for (int i = 0; i < numbersList.size(); i++) {
            numbersList.get(i).setSelected(false);
            numbersList.get(i).setFrequency(0);
            numbersList.get(i).setBetType(0);
        }
        numbersAdapter.notifyDataSetChanged();

        resetBetAmtCheckBoxes();
        // The boxes were just cleared, so R3 is re-checked as the default stake.
        if (!btn_r3.isChecked())
            btn_r3.setChecked(true);

        // When Straight is already checked the other boxes are left alone; otherwise all are
        // cleared and Straight is checked if the flag asks for it.
        if(!btn_straight.isChecked()) {
            resetBetTypeCheckBoxes();
            if(reset)
                btn_straight.setChecked(true);
        }
        betType = Constants.STRAIGHT;
        stakeType = Constants.R3;
        GameUtils.reset();
    }

    /**
     * Adds a tapped or replayed digit to the board according to the current betType; any digit tap
     * also leaves quick-pick mode.
     */
    @Override
    public void onNumberSelected(Numbers number) {

        if (txt_lbl.getVisibility() != View.VISIBLE)
            txt_lbl.setVisibility(View.VISIBLE);
        isQP = false;
        txt_quick_pick.setVisibility(View.GONE);
        recycler_selected_numbers.setVisibility(View.VISIBLE);
        // Capacity counts the placeholder too, so a pair board holding two digits and "X" is
        // already full.
        if (selectedNumbersList.size() >= maxSelections) {
            activity.showMessageDialog("Board Max Reached");
            return;
        }

        // Marks both the passed object and the grid entry equal to it, so the grid cell shows as
        // selected even when a different but equal instance was passed in.
        number.setSelected(true);
        numbersList.get(numbersList.indexOf(number)).setSelected(true);

        switch (betType) {
            case Constants.STRAIGHT:
                selectedNumbersList.add(number);
                break;
            // Mix bets add first and then validate the whole list; on an error code the digit is
            // rolled back and the rule message is shown. Success re-checks the box for the current
            // bet type.
            case Constants.THREE_WAY_MIX:
                selectedNumbersList.add(number);
                int err = GameUtils.pickThreeGameRules(selectedNumbersList, betType);
                if(err != -1){
                    selectedNumbersList.remove(number);
                    number.setSelected(false);
                    activity.showMessageDialog(GameUtils.getPick3Error(err));
                    return;
                }
                betType = Constants.THREE_WAY_MIX;
                resetBetTypeCheckBoxes();
                btn_three_way.setChecked(true);
                break;

            case Constants.SIX_WAY_MIX:
                selectedNumbersList.add(number);
                err = GameUtils.pickThreeGameRules(selectedNumbersList, betType);
                if(err != -1){
                    selectedNumbersList.remove(number);
                    number.setSelected(false);
                    activity.showMessageDialog(GameUtils.getPick3Error(err));
                    return;
                }
                betType = Constants.SIX_WAY_MIX;
                resetBetTypeCheckBoxes();
                btn_six_way.setChecked(true);
                break;

            // When the second-to-last slot is being filled, the digit is added and the placeholder
            // is inserted at the unplayed position; with maxSelections 3, taps 4 then 7 give [4,
            // 7, X].
            case Constants.FRONT_PAIR:
                if(selectedNumbersList.size() == (maxSelections -2)){
                    selectedNumbersList.add(number);
                    selectedNumbersList.add(2, xNumber);
                }else{
                    selectedNumbersList.add(number);
                }

                break;

            // Same as the front pair but the placeholder goes first; taps 4 then 7 give [X, 4, 7].
            case Constants.BACK_PAIR:
                if(selectedNumbersList.size() == (maxSelections -2)){
                    selectedNumbersList.add(number);
                    selectedNumbersList.add(0, xNumber);
                }else{
                    selectedNumbersList.add(number);
                }

                break;

            // Placeholder goes in the middle; taps 4 then 7 give [4, X, 7].
            case Constants.SPLIT_PAIR:
                if(selectedNumbersList.size() == (maxSelections -2)){
                    selectedNumbersList.add(number);
                    selectedNumbersList.add(1, xNumber);
                }else{
                    selectedNumbersList.add(number);
                }

                break;
            default:
                break;

        }

        // The selected-numbers adapter is created lazily on the first pick and wraps the live
        // list, so later calls only notify it.
        if (selectedNumberAdapter == null) {
            selectedNumberAdapter = new SelectedNumberAdapter(selectedNumbersList, null, gameName);
            recycler_selected_numbers.setAdapter(selectedNumberAdapter);

        } else {
            selectedNumberAdapter.notifyDataSetChanged();

        }

        numbersAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches by view id; btn_reset and btn_submit arrive through the two OverlapDualView
     * listeners set in initUI.
     */
    @Override
    public void onClick(View v) {
        int err;
        switch (v.getId()) {
            case R.id.btn_reset:
                reset(true);
                break;
            case R.id.btn_submit:
                submit();
                break;
            // Stake boxes behave as a radio group: record the stake key, clear all boxes and
            // re-check the tapped one.
            case R.id.btn_r3:
                stakeType = Constants.R3;
                resetBetAmtCheckBoxes();
                btn_r3.setChecked(true);
                break;
            case R.id.btn_r5:
                stakeType = Constants.R5;
                resetBetAmtCheckBoxes();
                btn_r5.setChecked(true);
                break;
            case R.id.btn_r10:
                stakeType = Constants.R10;
                resetBetAmtCheckBoxes();
                btn_r10.setChecked(true);
                break;
            case R.id.btn_r20:
                stakeType = Constants.R20;
                resetBetAmtCheckBoxes();
                btn_r20.setChecked(true);
                break;
            // Quick pick empties the selection and grid flags but keeps betType and stake; submit
            // then accepts the empty list because isQP is true.
            case R.id.btn_quick_pick:
                txt_lbl.setVisibility(View.VISIBLE);
                if( selectedNumbersList != null)
                    selectedNumbersList.clear();
                if( selectedNumberAdapter != null)
                    selectedNumberAdapter.notifyDataSetChanged();


                for (int i = 0; i < numbersList.size(); i++) {
                    numbersList.get(i).setSelected(false);
                    numbersList.get(i).setFrequency(0);
                }
                numbersAdapter.notifyDataSetChanged();
                GameUtils.reset();
                isQP = true;
                txt_quick_pick.setVisibility(View.VISIBLE);
                recycler_selected_numbers.setVisibility(View.GONE);
                break;

            case R.id.btn_how_to:
                howToPlay();
                break;
            // Drops the placeholder before validating, since a straight bet plays every position;
            // remaining entries are then marked selected.
            case R.id.btn_straight:
                if(selectedNumbersList.contains(xNumber)){
                    selectedNumbersList.remove(xNumber);
                    selectedNumberAdapter.notifyDataSetChanged();
                }
                err = GameUtils.pickThreeGameRules(selectedNumbersList, Constants.STRAIGHT);
                if(err != -1){
                    activity.showMessageDialog(GameUtils.getPick3Error(err));
                    return;
                }
                for(int i=0; i< selectedNumbersList.size(); i++){
                    if(!selectedNumbersList.get(i).isSelected())
                        selectedNumbersList.get(i).setSelected(true);
                }

                resetBetTypeCheckBoxes();
                btn_straight.setChecked(true);
                betType = Constants.STRAIGHT;
                break;
            case R.id.btn_three_way:
                if(selectedNumbersList.contains(xNumber)){
                    selectedNumbersList.remove(xNumber);
                    selectedNumberAdapter.notifyDataSetChanged();
                }
                // On a rule error only the tapped box is unchecked, leaving the previous bet
                // type's box and betType as they were.
                err = GameUtils.pickThreeGameRules(selectedNumbersList, Constants.THREE_WAY_MIX);
                if(err != -1){
                    btn_three_way.setChecked(false);
                    activity.showMessageDialog(GameUtils.getPick3Error(err));
                    return;
                }
                if(selectedNumbersList.contains(xNumber)){
                    selectedNumbersList.remove(xNumber);
                    selectedNumberAdapter.notifyDataSetChanged();
                }
                resetBetTypeCheckBoxes();
                btn_three_way.setChecked(true);
                betType = Constants.THREE_WAY_MIX;
                break;
            case R.id.btn_six_way:
                if(selectedNumbersList.contains(xNumber)){
                    selectedNumbersList.remove(xNumber);
                    selectedNumberAdapter.notifyDataSetChanged();
                }
                // On a rule error the previous bet type is restored by clicking its box again; for
                // example from back pair [X, 4, 7] the placeholder is removed, six-way fails, and
                // the back-pair click reinserts it to give [X, 4, 7], if the pair rule accepts the
                // list.
                err = GameUtils.pickThreeGameRules(selectedNumbersList, Constants.SIX_WAY_MIX);
                if(err != -1){
                    resetBetTypeCheckBoxes();
                    selectBtnBetType();
                    activity.showMessageDialog(GameUtils.getPick3Error(err));
                    return;
                }
                if(selectedNumbersList.contains(xNumber)){
                    selectedNumbersList.remove(xNumber);
                    selectedNumberAdapter.notifyDataSetChanged();
                }
                resetBetTypeCheckBoxes();
                btn_six_way.setChecked(true);
                betType = Constants.SIX_WAY_MIX;
                break;
            case R.id.btn_front_pair:
                // Validation runs on the list as it stands, which may still hold a placeholder
                // from another pair type.
                err = GameUtils.pickThreeGameRules(selectedNumbersList, Constants.FRONT_PAIR);
                if(err != -1){
                    btn_front_pair.setChecked(false);
                    activity.showMessageDialog(GameUtils.getPick3Error(err));
                    return;
                }
                betType = Constants.FRONT_PAIR;
                resetBetTypeCheckBoxes();
                btn_front_pair.setChecked(true);

                // With one slot left the placeholder simply takes index 2; with maxSelections 3,
                // [4, 7] becomes [4, 7, X].
                if(selectedNumbersList.size() == (maxSelections -1)) {
                    selectedNumbersList.add(2, xNumber);
                    selectedNumberAdapter.notifyDataSetChanged();
                }else if(selectedNumbersList.size() == (maxSelections)){
                    if(selectedNumbersList.contains(xNumber)){
                        selectedNumbersList.remove(xNumber);
                    }else{
                        removeNumber = selectedNumbersList.get(2);
                        selectedNumbersList.remove(removeNumber);
                        // The evicted digit is unmarked on the grid only if no equal copy remains
                        // on the board, so a repeated digit stays highlighted.
                        if (!selectedNumbersList.contains(removeNumber)) {
                            removeNumber.setSelected(false);
                            numbersList.get(numbersList.indexOf(removeNumber)).setSelected(false);
                        }
                        numbersAdapter.notifyItemChanged(numbersList.indexOf(removeNumber));
                    }
                    selectedNumbersList.add(2, xNumber);
                    selectedNumberAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.btn_back_pair:
                err = GameUtils.pickThreeGameRules(selectedNumbersList, Constants.BACK_PAIR);
                if(err != -1){
                    btn_back_pair.setChecked(false);
                    activity.showMessageDialog(GameUtils.getPick3Error(err));
                    return;
                }
                resetBetTypeCheckBoxes();
                btn_back_pair.setChecked(true);
                betType = Constants.BACK_PAIR;

                // Back pair mirrors the front pair with index 0: [4, 7] becomes [X, 4, 7], and a
                // full [4, 7, 1] drops the 4 to give [X, 7, 1].
                if(selectedNumbersList.size() == (maxSelections -1)) {
                    selectedNumbersList.add(0, xNumber);
                    selectedNumberAdapter.notifyDataSetChanged();
                }else if(selectedNumbersList.size() == (maxSelections)){
                    if(selectedNumbersList.contains(xNumber)){
                        selectedNumbersList.remove(xNumber);
                    }else{
                        removeNumber = selectedNumbersList.get(0);
                        selectedNumbersList.remove(removeNumber);
                        if (!selectedNumbersList.contains(removeNumber)) {
                            removeNumber.setSelected(false);
                            numbersList.get(numbersList.indexOf(removeNumber)).setSelected(false);
                        }
                        numbersAdapter.notifyItemChanged(numbersList.indexOf(removeNumber));
                    }
                    selectedNumbersList.add(0, xNumber);
                    selectedNumberAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_split_pair:
                err = GameUtils.pickThreeGameRules(selectedNumbersList, Constants.SPLIT_PAIR);
                if(err != -1){
                    btn_split_pair.setChecked(false);
                    activity.showMessageDialog(GameUtils.getPick3Error(err));
                    return;
                }
                resetBetTypeCheckBoxes();
                btn_split_pair.setChecked(true);
                betType = Constants.SPLIT_PAIR;
                // Split pair uses index 1: [4, 7] becomes [4, X, 7], and a full [4, 7, 1] drops
                // the 7 to give [4, X, 1].
                if(selectedNumbersList.size() == (maxSelections - 1)){
                    selectedNumbersList.add(1, xNumber);
                    selectedNumberAdapter.notifyDataSetChanged();
                }else if(selectedNumbersList.size() == (maxSelections)){
                    if(selectedNumbersList.contains(xNumber)){
                        selectedNumbersList.remove(xNumber);
                    }else{
                        removeNumber = selectedNumbersList.get(1);
                        selectedNumbersList.remove(removeNumber);
                        if (!selectedNumbersList.contains(removeNumber)) {
                            removeNumber.setSelected(false);
                            numbersList.get(numbersList.indexOf(removeNumber)).setSelected(false);
                        }
                        numbersAdapter.notifyItemChanged(numbersList.indexOf(removeNumber));
                    }
                    selectedNumbersList.add(1, xNumber);
                    selectedNumberAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.layout_saved_numbers:
                showNumberDialog();
                break;
        }
    }

    /**
     * Finds the checkbox whose tag is the current bet-type name and clicks it; the click toggles
     * the box and re-runs that bet type's onClick branch.
     */
    private void selectBtnBetType(){
        AppCompatCheckBox cb =  const_parent.findViewWithTag(GameUtils.getBetTypes().get(betType));
        cb.performClick();
    }

    /**
     * Requires a full board unless quick pick is on; the placeholder counts toward the size, so a
     * two-digit pair board passes.
     */
    private void submit() {
        String message = "Please select any "+ maxSelections +" numbers ";
        if (selectedNumbersList.size() < maxSelections && !isQP) {
            activity.showMessageDialog(message );
            return;
        }

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selected_numbers_list", selectedNumbersList);
        // The board letter's code minus 65, the code of 'A', gives a zero-based index, so "A"
        // becomes 0 and "B" becomes 1.
        intent.putExtra("board_number", boardName.charAt(0) - 65);
        intent.putExtra("isQP", isQP);
        // Stake and bet type are sent as names looked up from their integer keys.
        intent.putExtra("stake", GameUtils.getAmtTypes().get(stakeType));
        intent.putExtra("betType", GameUtils.getBetTypes().get(betType));
        // The result goes straight to the target fragment's onActivityResult before popping;
        // without an activity or target nothing is sent and the screen stays open.
        if (getActivity() != null && getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Shows the saved boards in a dialog, or a message when there are none; choosing one replaces
     * the current board and closes the dialog.
     */
    private void showNumberDialog() {

        if (savedNumbersList.size() > 0) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_number_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ConstraintLayout parent = dialog.findViewById(R.id.parent);
            LinearLayoutCompat lin_parent = dialog.findViewById(R.id.lin_parent);
            RecyclerView recycler_saved_numbers = dialog.findViewById(R.id.recycler_saved_numbers);
            recycler_saved_numbers.setHasFixedSize(true);
            recycler_saved_numbers.setLayoutManager(new LinearLayoutManager(getContext()));

            // On selection the current board and every grid flag are cleared, then the saved bet
            // type is resolved by name before the numbers are handed to the grid adapter with the
            // board size.
            SavedNumberAdapter adapter = new SavedNumberAdapter(savedNumbersList, gameName, new SavedNumberAdapter.OnItemSelected() {
                @Override
                public void onSaveClick(final int position) {

                    selectedNumbersList.clear();
                    for (int i = 0; i < numbersList.size(); i++) {
                        numbersList.get(i).setSelected(false);
                        numbersList.get(i).setFrequency(0);
                        numbersList.get(i).setBetType(0);
                    }

                    txt_quick_pick.setVisibility(View.GONE);
                    recycler_selected_numbers.setVisibility(View.VISIBLE);

                    for(Map.Entry<Integer,String> entry : GameUtils.getBetTypes().entrySet()){
                        if(entry.getValue().equalsIgnoreCase(savedNumbersList.get(position).getBetType())){
                            betType = entry.getKey();
                            break;
                        }
                    }

                    numbersAdapter.setSavedNumber(savedNumbersList.get(position).getPrimarySavedNumbers(), maxSelections);

                    // The checkbox is found by an exact tag match on the saved name, whereas the
                    // betType lookup above ignores case.
                    if(savedNumbersList.get(position).getBetType() != null && !((AppCompatCheckBox)const_parent.findViewWithTag(savedNumbersList.get(position).getBetType())).isChecked()){
                        resetBetTypeCheckBoxes();
                        ((AppCompatCheckBox)const_parent.findViewWithTag(savedNumbersList.get(position).getBetType())).setChecked(true);
                    }

                    // A saved board ends quick-pick mode so its digits are shown instead of the
                    // quick-pick label.
                    if(isQP){
                        isQP = false;
                        txt_quick_pick.setVisibility(View.GONE);
                        recycler_selected_numbers.setVisibility(View.VISIBLE);
                    }

                    dialog.dismiss();

                }

                @Override
                public void onDeleteClick(int position) {

                }
            }, true);

            recycler_saved_numbers.setAdapter(adapter);

            Utils.setBackgroundDrawableColor(lin_parent, android.R.color.white);
            // Tapping the dialog's outer container dismisses it without choosing a board.
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            activity.showMessageDialog("No Saved Numbers.");
        }

    }

    /**
     * Replaces this screen with a web view showing the how-to-play page for this game, under the
     * how-to-play fragment tag.
     */
    private void howToPlay(){
        activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draws.example//mobile-pages/howto/how-to-pick-3-mobile-app",true,"PICK3"),
                FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
    }
}
