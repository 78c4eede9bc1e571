/*
 * Shows a lottery-style number board for one game and one board letter, and lets the user fill it
 * by tapping numbers, by quick pick, by shaking the device or by loading a saved set, then hands
 * the result back to the target fragment. onCreate reads the arguments and pulls the game rules
 * and saved sets from the GameRuleModel singleton. onViewCreated binds the views once and initUI
 * builds the primary grid and, for games that have one, the secondary grid. Every tap and every
 * random or saved pick flows through onNumberSelected, which keeps selectedPrimaryList and
 * selectedSecondaryList in step with the grids and with the SelectedNumberAdapter row that shares
 * those lists. submit checks the counts, sends the lists through onActivityResult and pops the
 * back stack.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.BoardNumberAdapter;
import com.talviro.ithuba.adapters.SavedNumberAdapter;
import com.talviro.ithuba.adapters.SelectedNumberAdapter;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.models.SavedNumbers;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.TutorialDialogFragment;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the click listener for its own buttons, as the selection callback for both
 * BoardNumberAdapter grids, and as the shake callback registered through BaseFragment.
 */
public class NumberFragment extends BaseFragment implements View.OnClickListener, BoardNumberAdapter.OnNumberChangedListener, BaseFragment.ShakeListener {

    private TextView txt_game_name, txt_lbl, txt_board_num, txt_numbers, txt_quick_pick, txt_numbers_secondary, txt_tickets;
    private AppCompatTextView btn_quick_pick, btn_saved_numbers;
    private TextView txt_terms, txt_select_numbers, btn_how_to;
    private RecyclerView recycler_selected_numbers, recycler_numbers, recycler_secondary_numbers;
    private OverlapDualView btn_reset_submit;
    private String gameName;
    private String boardName;
    private GameRuleModel game;
    /**
     * The ...Numbers pairs are the lowest and highest ball values in each pool, and the
     * ...Selections pairs are how many balls must be picked. The secondary fields keep their
     * default 0 when the game has no secondary pool, and submit and selectRandomNumbers test
     * exactly that.
     */
    private int minSecondaryNumbers, maxSecondaryNumbers, minSecondarySelections, maxSecondarySelections, maxSelections, minSelections, minPrimaryNumbers, maxPrimaryNumbers;
    private BoardNumberAdapter primaryNumbersAdapter, secondaryNumbersAdapter;
    private ArrayList<Numbers> primaryNumbersList;
    private ArrayList<Numbers> secondaryNumbersList;
    /**
     * True after the quick pick button. While it is set, submit skips the count check, and the
     * first manual tap switches the mode off again.
     */
    private boolean isQP;
    private ArrayList<Numbers> secondaryRandomNumbers, primaryRandomNumbers;
    private RelativeLayout rel_selected, rel_ticket_lbl, layoutSavedNumbers;
    private Dialog dialog;
    /**
     * Filled once in onCreate. initUI then mutates the secondary list of each saved set in place.
     */
    private ArrayList<SavedNumbers> savedNumbersList = new ArrayList<>();
    private ImageView img_game_logo;
    /**
     * Kept across view recreation so that returning from the back stack shows the same board and
     * selections.
     */
    private View currentView;
    private TutorialDialogFragment tutDialog;

    /**
     * The board name's first character later becomes a zero-based index in submit, so "A" is 0 and
     * "B" is 1.
     */
    public static NumberFragment newInstance(String gameName, String boardName) {
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        args.putString("boardName", boardName);
        NumberFragment fragment = new NumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
            boardName = getArguments().getString("boardName");
            game = GameRuleModel.getInstance().getGame(gameName);
            savedNumbersList.addAll(GameRuleModel.getInstance().getSavedNumbers(gameName));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment comes back from the back stack, onCreateView runs again. Returning the
        // cached view keeps the grids and picks, and onViewCreated then detects this through
        // primaryNumbersList.
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.number_fragment, container, false);
        }
        return currentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-null primaryNumbersList means this view was already set up, so the only thing
        // repeated is the tutorial check.
        if (primaryNumbersList != null) {
            if (!UserPref.getInstance(getContext()).getTutShown(gameName)) {
                showTutorial();
            }
            return;
        }
        txt_game_name = view.findViewById(R.id.txt_game_name);
        txt_lbl = view.findViewById(R.id.txt_lbl);
        txt_quick_pick = view.findViewById(R.id.txt_quick_pick);
        txt_select_numbers = view.findViewById(R.id.txt_select_numbers);
        btn_how_to = view.findViewById(R.id.btn_how_to);
        txt_board_num = view.findViewById(R.id.txt_board_num);
        txt_numbers = view.findViewById(R.id.txt_numbers);
        txt_numbers_secondary = view.findViewById(R.id.txt_numbers_secondary);
        txt_terms = view.findViewById(R.id.txt_terms);
        btn_quick_pick = view.findViewById(R.id.btn_quick_pick);
        btn_saved_numbers = view.findViewById(R.id.btn_saved_numbers);
        recycler_selected_numbers = view.findViewById(R.id.recycler_selected_numbers);
        recycler_numbers = view.findViewById(R.id.recycler_numbers);
        recycler_secondary_numbers = view.findViewById(R.id.recycler_secondary_numbers);
        btn_reset_submit = view.findViewById(R.id.btn_reset_submit);
        rel_selected = view.findViewById(R.id.rel_selected);
        rel_ticket_lbl = view.findViewById(R.id.rel_ticket_lbl);
        img_game_logo = view.findViewById(R.id.img_game_logo);
        txt_tickets = view.findViewById(R.id.txt_ticket_no);
        layoutSavedNumbers = view.findViewById(R.id.layout_saved_number);
        Utils.setBackgroundDrawableColor(layoutSavedNumbers, R.color.black);

        btn_how_to.setOnClickListener(this);
        btn_quick_pick.setOnClickListener(this);
        layoutSavedNumbers.setOnClickListener(this);
        btn_reset_submit.setPrimaryItemClickListener(this);
        btn_reset_submit.setSecondaryItemClickListener(this);

        recycler_numbers.setNestedScrollingEnabled(false);
        recycler_numbers.setHasFixedSize(true);
        // Both grids lay out nine numbers per row.
        recycler_numbers.setLayoutManager(new StaggeredGridLayoutManager(9, StaggeredGridLayoutManager.VERTICAL));
        recycler_secondary_numbers.setNestedScrollingEnabled(false);
        recycler_secondary_numbers.setHasFixedSize(true);
        recycler_secondary_numbers.setLayoutManager(new StaggeredGridLayoutManager(9, StaggeredGridLayoutManager.VERTICAL));

        // The lists must exist before initUI, which fills primaryNumbersList and
        // secondaryNumbersList, and before reset or any tap touches them.
        selectedSecondaryList = new ArrayList<>();
        selectedPrimaryList = new ArrayList<>();
        primaryNumbersList = new ArrayList<>();
        secondaryNumbersList = new ArrayList<>();
        secondaryRandomNumbers = new ArrayList<>();
        primaryRandomNumbers = new ArrayList<>();
        finalList = new ArrayList<>();

        initUI();
    }

    /**
     * Shows the tutorial only when a fragment manager is available. It does not set the shown flag
     * itself, so onViewCreated and onResume will show it again until something else records it.
     */
    private void showTutorial() {
        tutDialog = new TutorialDialogFragment();
        if (getFragmentManager() != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            args.putString("gameName", gameName);
            tutDialog.setArguments(args);
            tutDialog.show(ft, "TutorialDialogFragment");
        }
    }

    private void initUI() {

        // every saved secondary list starts with a "+" separator entry
        for (int i = 0; i < savedNumbersList.size(); i++) {
            // The contains test depends on Numbers equality to spot an existing "+" entry, so a
            // list that already starts with one is left alone.
            if (!savedNumbersList.get(i).getSecondarySavedNumbers().contains(new Numbers() {{
                setNumber("+");
                type = 1;
            }}))
                savedNumbersList.get(i).getSecondarySavedNumbers().add(0, new Numbers() {{
                    setNumber("+");
                    type = 1;
                }});
        }

        txt_game_name.setText(Utils.getGameName(gameName).toUpperCase());
        txt_board_num.setText(getString(R.string.board_num, boardName));
        txt_board_num.setTextColor(ContextCompat.getColor(requireContext(), Utils.getGameTextColor(gameName)));
        txt_tickets.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameTextColor(gameName)));
        Utils.setBackgroundDrawableColor(txt_board_num, Utils.getGameThemeColor(gameName));
        Utils.setBackgroundDrawableColor(rel_ticket_lbl, Utils.getGameThemeColor(gameName));

        setTermsAndConditions(txt_terms, true);
        img_game_logo.setImageResource(Utils.getGameLogoId(gameName));

        // The count shown is primary plus secondary picks, for example 5 + 1 gives 6.
        txt_select_numbers.setText(getString(R.string.select_numbers_play_short,
                game.getData().getMaxPrimarySelections() + game.getData().getMaxSecondarySelections()
        ));

        minPrimaryNumbers = game.getData().getPrimarySelectionsLowNumber();
        maxPrimaryNumbers = game.getData().getPrimarySelectionsHighNumber();
        minSelections = game.getData().getMinPrimarySelections();
        maxSelections = game.getData().getMaxPrimarySelections();
        txt_numbers.setText(getString(R.string.select_numbers, maxSelections));

        // A nonzero minimum secondary count is what marks a game as having a secondary pool.
        // Otherwise secondaryNumbersAdapter stays null, which is why reset null-checks it.
        if (game.getData().getMinSecondarySelections() != 0) {
            minSecondarySelections = game.getData().getMinSecondarySelections();
            maxSecondarySelections = game.getData().getMaxSecondarySelections();
            minSecondaryNumbers = game.getData().getSecondarySelectionsLowNumber();
            maxSecondaryNumbers = game.getData().getSecondarySelectionsHighNumber();
            txt_numbers_secondary.setVisibility(View.VISIBLE);
            recycler_secondary_numbers.setVisibility(View.VISIBLE);
            txt_numbers_secondary.setText(getString(R.string.select_number, maxSecondarySelections));
            // Each value becomes a two-digit string, so 1 becomes "01" and 12 stays "12". Type 1
            // marks a secondary ball, and onNumberSelected branches on that.
            for (int i = minSecondaryNumbers; i <= maxSecondaryNumbers; i++) {
                Numbers numbers = new Numbers();
                numbers.setNumber(String.format(Locale.US, "%02d", i));
                numbers.type = 1;
                secondaryNumbersList.add(numbers);
            }
            secondaryNumbersAdapter = new BoardNumberAdapter(secondaryNumbersList, this, gameName);
            recycler_secondary_numbers.setAdapter(secondaryNumbersAdapter);
        }

        // The range is inclusive, so low 1 and high 52 give 52 entries at indices 0 to 51. Each
        // entry's index is its value minus the low number.
        for (int i = minPrimaryNumbers; i <= maxPrimaryNumbers; i++) {
            Numbers numbers = new Numbers();
            numbers.setNumber(String.format(Locale.US, "%02d", i));
            numbers.type = 0;
            primaryNumbersList.add(numbers);
        }
        primaryNumbersAdapter = new BoardNumberAdapter(primaryNumbersList, this, gameName);
        recycler_numbers.setAdapter(primaryNumbersAdapter);

    }

    @Override
    public void onClick(View v) {
        // btn_reset and btn_submit are the two halves of the OverlapDualView, wired through its
        // primary and secondary item listeners.
        switch (v.getId()) {
            case R.id.btn_reset:
                reset();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_how_to:
                openHowToPlay();
                break;
            case R.id.layout_saved_number:
                showNumberDialog();
                break;
            case R.id.btn_quick_pick:
                // Quick pick does not choose any numbers here. It clears the board, hides the
                // selected row and shows the quick-pick label, so submit sends empty lists with
                // isQP set.
                reset();
                isQP = true;
                recycler_selected_numbers.setVisibility(View.INVISIBLE);
                txt_quick_pick.setVisibility(View.VISIBLE);
                txt_lbl.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void submit() {
        String message = "";
        if (maxSecondarySelections > 0) {
            message = message + "Please select any " + maxSelections + " numbers " + " and " + maxSecondarySelections + " powerball";
        } else {
            message = message + "Please select any " + maxSelections + " numbers ";
        }

        // && binds tighter than ||, so this reads as: too few primaries, or a secondary pick is
        // required and too few secondaries. selectedSecondaryList's size includes the "+" entry
        // when one is present.
        if (selectedPrimaryList.size() < maxSelections || maxSecondarySelections != 0 && selectedSecondaryList.size() < maxSecondarySelections) {
            if (!isQP) {
                activity.showMessageDialog(message);
                return;
            }
        }

        // The primaries are followed by the secondaries, including any leading "+" entry, in the
        // order the receiver gets them.
        ArrayList<Numbers> finalList = new ArrayList<>();
        finalList.addAll(selectedPrimaryList);
        finalList.addAll(selectedSecondaryList);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selected_numbers_list", finalList);
        // Subtracting 65, the code of 'A', turns the board letter into an index, for example 'C'
        // becomes 2.
        intent.putExtra("board_number", boardName.charAt(0) - 65);
        intent.putExtra("isQP", isQP);
        // The result is delivered and the fragment closed only when a target fragment was set.
        // Otherwise the tap does nothing.
        if (getActivity() != null && getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Returns to manual mode. It empties the random pools and both selected lists and clears every
     * selected flag in both grids. The adapters are null-checked because the selected-row adapter
     * is created on the first pick and the secondary one exists only for games with a secondary
     * pool.
     */
    private void reset() {
        primaryRandomNumbers.clear();
        secondaryRandomNumbers.clear();
        txt_lbl.setVisibility(View.GONE);
        isQP = false;
        recycler_selected_numbers.setVisibility(View.VISIBLE);
        txt_quick_pick.setVisibility(View.GONE);
        for (int i = 0; i < primaryNumbersList.size(); i++) {
            primaryNumbersList.get(i).setSelected(false);
        }
        for (int i = 0; i < secondaryNumbersList.size(); i++) {
            secondaryNumbersList.get(i).setSelected(false);
        }
        selectedPrimaryList.clear();
        selectedSecondaryList.clear();
        if (selectedNumbersAdapter != null) {
            selectedNumbersAdapter.notifyDataSetChanged();
        }
        if (primaryNumbersAdapter != null) {
            primaryNumbersAdapter.notifyDataSetChanged();
        }
        if (secondaryNumbersAdapter != null) {
            secondaryNumbersAdapter.notifyDataSetChanged();
        }
    }

    private void showNumberDialog() {
        // With no saved sets, a message is shown instead of the dialog.
        if (savedNumbersList.size() > 0) {
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_number_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            ConstraintLayout parent = dialog.findViewById(R.id.parent);
            LinearLayoutCompat lin_parent = dialog.findViewById(R.id.lin_parent);
            RecyclerView recycler_saved_numbers = dialog.findViewById(R.id.recycler_saved_numbers);
            recycler_saved_numbers.setHasFixedSize(true);
            recycler_saved_numbers.setLayoutManager(new LinearLayoutManager(getContext()));

            SavedNumberAdapter adapter = new SavedNumberAdapter(savedNumbersList, gameName, new SavedNumberAdapter.OnItemSelected() {
                @Override
                public void onSaveClick(int position) {
                    // Resetting first makes the saved set replace the current picks instead of
                    // adding to them.
                    reset();

                    primaryNumbersAdapter.setSavedNumber(savedNumbersList.get(position).getPrimarySavedNumbers(), maxSelections);
                    // Secondary saved numbers are applied only for the one game name checked here,
                    // capped at the secondary pick count.
                    if (savedNumbersList.get(position).getSecondarySavedNumbers().size() != 0 && gameName.equalsIgnoreCase("powerball")) {
                        secondaryNumbersAdapter.setSavedNumber(savedNumbersList.get(position).getSecondarySavedNumbers(), maxSecondarySelections);
                    }

                    dialog.dismiss();
                }

                @Override
                public void onDeleteClick(int position) {

                }
            }, true);

            recycler_saved_numbers.setAdapter(adapter);
            Utils.setBackgroundDrawableColor(lin_parent, android.R.color.white);

            // Tapping the dialog's outer layout dismisses it without choosing a set.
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
     * Both lists are shared by reference with SelectedNumberAdapter, so changing them and then
     * notifying it updates the row. When both kinds are picked, selectedSecondaryList may begin
     * with a "+" entry that separates the two groups.
     */
    private ArrayList<Numbers> selectedSecondaryList, selectedPrimaryList;
    private ArrayList<Numbers> finalList;

    @Override
    public void onNumberSelected(Numbers number) {
        if (txt_lbl.getVisibility() != View.VISIBLE) {
            txt_lbl.setVisibility(View.VISIBLE);
        }
        // A manual tap after quick pick leaves quick-pick mode. Only the primary list is cleared
        // here, because reset already emptied both lists before the quick pick.
        if (isQP) {
            isQP = false;
            txt_quick_pick.setVisibility(View.GONE);
            recycler_selected_numbers.setVisibility(View.VISIBLE);
            selectedPrimaryList.clear();
            if (selectedNumbersAdapter != null) {
                selectedNumbersAdapter.notifyDataSetChanged();
            }
        }

        // The deselect path. The flag is cleared first and then copied onto the grid's own entry.
        if (number.isSelected()) {
            number.setSelected(false);
            if (number.type == 0) {
                primaryNumbersList.get(primaryNumbersList.indexOf(number)).setSelected(number.isSelected());
                // Removing the last primary while secondaries exist also drops index 0, which is
                // expected to be the "+" entry, for example [07] with [+, 03] becomes [] with
                // [03].
                if (selectedPrimaryList.size() == 1 && selectedSecondaryList.size() > 0) {
                    selectedPrimaryList.remove(number);
                    selectedSecondaryList.remove(0);
                    primaryNumbersAdapter.notifyDataSetChanged();
                } else {
                    selectedPrimaryList.remove(number);
                    primaryNumbersAdapter.notifyDataSetChanged();
                }
            } else if (number.type == 1) {
                secondaryNumbersList.get(secondaryNumbersList.indexOf(number)).setSelected(number.isSelected());
                // Size 2 with a "+" means one real secondary plus the separator. Deselecting it
                // clears both, so [+, 03] becomes [].
                if (selectedSecondaryList.size() == 2 && selectedSecondaryList.contains(new Numbers() {{
                    setNumber("+");
                }})) {
                    selectedSecondaryList.clear();
                    secondaryNumbersAdapter.notifyDataSetChanged();
                } else {

                    selectedSecondaryList.remove(number);
                    secondaryNumbersAdapter.notifyDataSetChanged();
                }
            }
        } else {
            number.setSelected(true);
            if (number.type == 0) {
                // The count is checked before adding, and the flag set just above is rolled back
                // when the board is full.
                if (selectedPrimaryList.size() >= maxSelections) {
                    activity.showMessageDialog("Board Max Reached");
                    number.setSelected(false);
                    return;
                }

                primaryNumbersList.get(primaryNumbersList.indexOf(number)).setSelected(number.isSelected());
                // Three cases. This is the first pick of any kind; or this is the first primary
                // after secondaries already exist, so a "+" is put at the front of the
                // secondaries; or it is simply appended.
                if (selectedPrimaryList.size() == 0 && selectedSecondaryList.size() == 0) {
                    selectedPrimaryList.add(number);
                    primaryNumbersAdapter.notifyItemChanged(primaryNumbersList.indexOf(number));
                } else if (selectedPrimaryList.size() == 0) {
                    selectedSecondaryList.add(0, new Numbers() {{
                        type = 1;
                        setNumber("+");
                    }});
                    selectedPrimaryList.add(number);
                    primaryNumbersAdapter.notifyItemChanged(primaryNumbersList.indexOf(number));
                } else {
                    selectedPrimaryList.add(number);
                    primaryNumbersAdapter.notifyItemChanged(primaryNumbersList.indexOf(number));
                }
            } else if (number.type == 1) {
                int max;
                // A "+" entry takes up a slot in the list, so the limit rises by one, for example
                // one allowed secondary with [+, 03] gives max 2 and the board is full.
                if (selectedSecondaryList.contains(new Numbers() {{
                    setNumber("+");
                }}))
                    max = maxSecondarySelections + 1;
                else
                    max = maxSecondarySelections;
                if (selectedSecondaryList.size() >= max) {
                    activity.showMessageDialog("Board Max Reached.");
                    number.setSelected(false);
                    return;
                }
                secondaryNumbersList.get(secondaryNumbersList.indexOf(number)).setSelected(number.isSelected());
                // When nothing is picked yet the secondary is simply added. Otherwise a "+" is
                // inserted at index 0 before the number is appended.
                if (selectedPrimaryList.size() == 0 && selectedSecondaryList.size() == 0) {
                    selectedSecondaryList.add(number);
                    secondaryNumbersAdapter.notifyItemChanged(secondaryNumbersList.indexOf(number));
                } else {
                    selectedSecondaryList.add(0, new Numbers() {{
                        setNumber("+");
                        type = 1;
                    }});
                    selectedSecondaryList.add(number);
                    secondaryNumbersAdapter.notifyDataSetChanged();
                    if (selectedNumbersAdapter == null) {
                        selectedNumbersAdapter = new SelectedNumberAdapter(selectedPrimaryList, selectedSecondaryList, gameName);
                        recycler_selected_numbers.setAdapter(selectedNumbersAdapter);
                    } else {
                        selectedNumbersAdapter.notifyDataSetChanged();
                    }
                }

            }
        }

        // The selected-row adapter is created on the first successful pick. Later calls only
        // refresh it.
        if (selectedNumbersAdapter == null) {
            selectedNumbersAdapter = new SelectedNumberAdapter(selectedPrimaryList, selectedSecondaryList, gameName);
            recycler_selected_numbers.setAdapter(selectedNumbersAdapter);
        } else {
            selectedNumbersAdapter.notifyDataSetChanged();
        }

    }

    private SelectedNumberAdapter selectedNumbersAdapter;

    /**
     * Chooses a help page by game name. Any other name falls back to the general lotto page.
     */
    public void openHowToPlay() {

        if (gameName.equalsIgnoreCase("POWERBALL")) {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draws.example//mobile-pages/howto/how-to-powerball-mobile-app", true, "POWERBALL"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
        } else if (gameName.equalsIgnoreCase("DAILYLOTTO")) {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draws.example//mobile-pages/howto/how-to-daily-lotto-mobile-app", true, "DAILYLOTTO"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
        } else {
            activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.draws.example//mobile-pages/howto/how-to-lotto-mobile-app", true, "LOTTO"), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
        }
    }

    @Override
    public boolean selectRandomNumbers() {
        Log.e("ShakeDetection", "selectRandomNumbers: ");
        if ((tutDialog != null && tutDialog.isVisible()) || (dialog != null && dialog.isShowing())
                || activity.isDialogVisible())
            return false;
        reset();
        int primary, secondary;
        do {
            //randomize primary
            primary = (int) (Math.random() * ((double) maxPrimaryNumbers));
            if (!primaryRandomNumbers.contains(primaryNumbersList.get(primary)))
                primaryRandomNumbers.add(primaryNumbersList.get(primary));

            if (maxSecondarySelections > 0) {
                // Secondary draws stop being added once maxSecondarySelections numbers are held.
                secondary = (int) (Math.random() * ((double) maxSecondaryNumbers));
                //randomize secondary
                if (!secondaryRandomNumbers.contains(secondaryNumbersList.get(secondary)))
                    if (secondaryRandomNumbers.size() < maxSecondarySelections)
                        secondaryRandomNumbers.add(secondaryNumbersList.get(secondary));
            }

        } while (primaryRandomNumbers.size() < maxSelections || secondaryRandomNumbers.size() < maxSecondarySelections);

        //add primary numbers
        for (int i = 0; i < primaryRandomNumbers.size(); i++) {
            // Picks are fed through onNumberSelected so the random ones get the same bookkeeping
            // as taps. Primaries go first so that adding secondaries afterwards inserts the "+"
            // entry.
            onNumberSelected(primaryRandomNumbers.get(i));
        }
        //add secondary numbers
        if (maxSecondarySelections > 0) {
            for (int i = 0; i < secondaryRandomNumbers.size(); i++) {
                onNumberSelected(secondaryRandomNumbers.get(i));
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shake listener is registered here and removed in onPause, so it is only active while
        // the fragment is resumed.
        registerShakeListener(this);
        if (!UserPref.getInstance(getContext()).getTutShown(gameName)) {
            showTutorial();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The saved-numbers dialog is closed when the fragment pauses, since it belongs to this
        // fragment.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        removeShakeListener();
    }
}
