/*
 * Lets a player build a set of lottery numbers on boards sized by the game's rules, save it to the
 * server, and browse, reopen or delete earlier saved sets in a dialog. onCreateView asks for the
 * rules, and the rule callbacks then either show a banner or build the primary board, the optional
 * secondary board and a strip of selected numbers. Taps on a board come back through
 * onNumberSelected, which fills the two selected lists that the strip's adapter also reads.
 * Submitting posts the selection, appends the new set to savedNumbersList and resets the boards.
 * savedNumbersList also backs the saved-numbers dialog, so deletes and saves update both the
 * dialog and the set-number label.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.BoardNumberAdapter;
import com.talviro.ithuba.adapters.SavedNumberAdapter;
import com.talviro.ithuba.adapters.SelectedNumberAdapter;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.models.SavedNumbers;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.ui.custom_views.ProgressDialog;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the rules callback, the click listener for the buttons and the change listener for
 * both number boards.
 */
public class SavedNumbersFragment extends BaseFragment implements BaseFragment.GameRulesLoaded, View.OnClickListener, BoardNumberAdapter.OnNumberChangedListener {

    private String gameName;
    private GameRuleModel gameRules;
    private TextView txtChoosePrimaryNumbers, txtChooseSecondaryNumbers, txtSelectedNumbers, txtSetNumber;
    private RecyclerView rvPrimary, rvSecondary, rvSelected;
    /**
     * maxSecondarySelections is changed while the player picks secondary numbers, so it is
     * reloaded from the rules on reset rather than kept constant.
     */
    private int maxPrimarySelections, maxSecondarySelections, primaryHighNumber, primaryLowNumber;
    private ArrayList<Numbers> primaryNumbersList;
    private ArrayList<Numbers> secondaryNumbersList;
    private BoardNumberAdapter primaryNumbersAdapter;

    private BoardNumberAdapter secondaryNumbersAdapter;
    private BoardNumberAdapter selectedAdapter;
    private SelectedNumberAdapter selectedAdapterOthers;
    /**
     * These two lists are the same instances handed to the selected-strip adapter, so changing
     * them and notifying that adapter redraws the strip.
     */
    private ArrayList<Numbers> selectedPrimaryList;
    private ArrayList<Numbers> selectedSecondaryList;
    private ConstraintLayout parent;
    private ImageView ivBanner;
    private Dialog savedNumberDialog;
    /**
     * Holds the game's saved sets; it is shared with the dialog adapter and may be null until
     * saved numbers are loaded.
     */
    private ArrayList<SavedNumbers> savedNumbersList;
    private SavedNumberAdapter adapter;

    /**
     * The game name travels in the arguments bundle under "gameName" so it is restored with the
     * fragment; onCreate reads it back.
     */
    public static SavedNumbersFragment newInstance(String gameName) {
        SavedNumbersFragment fragment = new SavedNumbersFragment();
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before the rules request starts, because the rule callbacks write
        // into those views.
        View view = inflater.inflate(R.layout.fragment_saved_numbers, container, false);
        init(view);
        callGameRules(gameName, this);
        // The screen is logged per game, for example "SAVED_NUMBERS_PICK3" when gameName is
        // "pick3"; gameName must already be set here.
        GoogleLogger.getInstance(getContext()).logScreenName("SAVED_NUMBERS_" + gameName.toUpperCase());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void init(View view) {
        TextView btnMySavedNos = view.findViewById(R.id.txt_my_saved_nos);
        btnMySavedNos.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameTextColor(gameName)));
        // The saved-numbers button takes its text and background colours from the current game's
        // theme.
        Utils.setBackgroundDrawableColor(btnMySavedNos, Utils.getGameThemeColor(gameName));
        btnMySavedNos.setOnClickListener(this);
        txtSetNumber = view.findViewById(R.id.txt_set_no);
        ivBanner = view.findViewById(R.id.ivBanner);
        parent = view.findViewById(R.id.parent);
        txtSelectedNumbers = view.findViewById(R.id.txt_selected_numbers);
        txtChoosePrimaryNumbers = view.findViewById(R.id.txt_choose_numbers);
        txtChooseSecondaryNumbers = view.findViewById(R.id.txt_choose_secondary_numbers);
        rvPrimary = view.findViewById(R.id.rv_saved_numbers_primary);
        rvSecondary = view.findViewById(R.id.rv_saved_numbers_secondary);
        // One dual button carries both reset and submit; both halves report to onClick, which
        // tells them apart by view id.
        OverlapDualView btnSubmitReset = view.findViewById(R.id.btn_saved_nos_reset_submit);
        btnSubmitReset.setPrimaryItemClickListener(this);
        btnSubmitReset.setSecondaryItemClickListener(this);
        rvSelected = view.findViewById(R.id.rv_saved_numbers_selected);
    }

    @Override
    public void onGameRulesLoaded() {
        // Reads the cached rules for this game, which the rules request has filled by the time
        // this callback runs.
        gameRules = GameRuleModel.getInstance().getGame(gameName);
        // Code 1055: the game is not playable here, show the banner instead
        if (gameRules.getCode() == 1055) {
            parent.setVisibility(View.GONE);
            ivBanner.setVisibility(View.VISIBLE);
            // Memory and disk caches are both skipped, so the banner image is downloaded again
            // each time it is shown.
            Glide.with(ivBanner).load(gameRules.getData().getUrl())
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(ivBanner);
        } else {
            // These limits drive the board ranges and the checks in onNumberSelected and
            // onSubmitClick.
            maxPrimarySelections = gameRules.getData().getMaxPrimarySelections();
            maxSecondarySelections = gameRules.getData().getMaxSecondarySelections();
            primaryLowNumber = gameRules.getData().getPrimarySelectionsLowNumber();
            primaryHighNumber = gameRules.getData().getPrimarySelectionsHighNumber();
            setViews();
        }
    }

    @Override
    public void onSavedNumbersLoaded() {
        setSavedNumbersData();
    }

    private void setSavedNumbersData() {
        // Each saved set gets a "+" entry of type 1 at the head of its secondary list unless
        // contains already finds one, giving every set the same shape the submit path also
        // produces.
        savedNumbersList = GameRuleModel.getInstance().getSavedNumbers(gameName);
        for (int i = 0; savedNumbersList != null && i < savedNumbersList.size(); i++) {
            if (!savedNumbersList.get(i).getSecondarySavedNumbers().contains(new Numbers() {{
                setNumber("+");
                this.type =1;
            }})) {
                savedNumbersList.get(i).getSecondarySavedNumbers().add(0, new Numbers() {{
                    setNumber("+");
                    this.type =1;
                }
                });
            }
        }
        if (savedNumbersList != null) {
            // The label shows the number of the next set to be saved: with three saved sets it
            // reads 4, and with none it reads 1.
            txtSetNumber.setText(String.valueOf(savedNumbersList.size() + 1));
        } else {
            txtSetNumber.setText("1");
        }
    }

    private void setViews() {
        txtChoosePrimaryNumbers.setText(getString(R.string.select_numbers, maxPrimarySelections));
        rvPrimary.setNestedScrollingEnabled(false);
        rvPrimary.setHasFixedSize(true);
        // Both boards lay numbers out in a grid of nine columns.
        rvPrimary.setLayoutManager(new GridLayoutManager(getContext(), 9));
        rvSecondary.setNestedScrollingEnabled(false);
        rvSecondary.setHasFixedSize(true);
        rvSecondary.setLayoutManager(new GridLayoutManager(getContext(), 9));
        selectedSecondaryList = new ArrayList<>();
        selectedPrimaryList = new ArrayList<>();
        primaryNumbersList = new ArrayList<>();
        secondaryNumbersList = new ArrayList<>();
        rvSelected.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The secondary board is built only when the rules require at least one secondary number;
        // otherwise its list stays empty and secondaryNumbersAdapter stays null.
        if (gameRules.getData().getMinSecondarySelections() != 0) {
            txtChooseSecondaryNumbers.setText(getString(R.string.select_numbers, maxSecondarySelections));
            txtChooseSecondaryNumbers.setVisibility(View.VISIBLE);
            rvSecondary.setVisibility(View.VISIBLE);
            for (int i = gameRules.getData().getSecondarySelectionsLowNumber(); i <= gameRules.getData().getSecondarySelectionsHighNumber(); i++) {
                Numbers numbers = new Numbers();
                // Numbers are two-digit and zero-padded with a fixed locale, so 5 becomes "05" and
                // the text can later be parsed back with Integer.parseInt.
                numbers.setNumber(String.format(Locale.US, "%02d", i));
                numbers.type = 1;
                secondaryNumbersList.add(numbers);
            }
            //Set the Secondary board
            secondaryNumbersAdapter = new BoardNumberAdapter(secondaryNumbersList, this, gameName);
            rvSecondary.setAdapter(secondaryNumbersAdapter);
        }
        //Set the Selected Adapter
        if (gameName.equalsIgnoreCase("pick3")) {
            selectedAdapter = new BoardNumberAdapter(selectedPrimaryList, null, gameName);
            rvSelected.setAdapter(selectedAdapter);
            // For pick3 the board holds single digits from the low number up to the high number
            // divided by 100, for example 0 to 9 when the high number is 999, written without
            // padding.
            for (int i = primaryLowNumber; i <= primaryHighNumber / 100; i++) {
                Numbers numbers = new Numbers();
                numbers.setNumber(String.valueOf(i));
                numbers.type = 0;
                primaryNumbersList.add(numbers);
            }
        } else {
            selectedAdapterOthers = new SelectedNumberAdapter(selectedPrimaryList, selectedSecondaryList, gameName);
            rvSelected.setAdapter(selectedAdapterOthers);
            //Set the Primary board
            for (int i = primaryLowNumber; i <= primaryHighNumber; i++) {
                Numbers numbers = new Numbers();
                numbers.setNumber(String.format(Locale.US, "%02d", i));
                numbers.type = 0;
                primaryNumbersList.add(numbers);
            }
        }
        primaryNumbersAdapter = new BoardNumberAdapter(primaryNumbersList, this, gameName);
        rvPrimary.setAdapter(primaryNumbersAdapter);

    }

    @Override
    public void onGameRulesError(String error) {
        Utils.printError(error);
        // An expired session logs the player out; any other error shows a dialog whose action
        // leaves the screen.
        if (Utils.isSessionExpired(error)) {
            ((DrawerActivity) activity).playerLogout(DrawerActivity.SESSION_VALIDATION_STATE);
        } else {
            activity.showMessageDialogWithBackAction("Error loading game. Please try again.");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_my_saved_nos:
                showNumberDialog();
                break;
            case R.id.btn_saved_nos_reset:
                onResetClick();
                break;
            case R.id.btn_saved_nos_submit:
                onSubmitClick();
                break;
        }
    }

    private void onResetClick() {
        // Clearing the flag on every board number, not only the selected ones, puts both boards
        // back to their initial state before they are redrawn.
        for (int i = 0; i < primaryNumbersList.size(); i++) {
            primaryNumbersList.get(i).setSelected(false);
        }
        for (int i = 0; i < secondaryNumbersList.size(); i++) {
            secondaryNumbersList.get(i).setSelected(false);
        }
        txtSelectedNumbers.setVisibility(View.GONE);
        // Restores the secondary limit that onNumberSelected raises by one for each secondary
        // pick.
        maxSecondarySelections = gameRules.getData().getMaxSecondarySelections();
        selectedPrimaryList.clear();
        selectedSecondaryList.clear();
        // The null checks cover whichever adapters were not created for this game, such as the
        // pick3 strip or the missing secondary board.
        if (selectedAdapter != null)
            selectedAdapter.notifyDataSetChanged();
        if (selectedAdapterOthers != null)
            selectedAdapterOthers.notifyDataSetChanged();
        if (primaryNumbersAdapter != null)
            primaryNumbersAdapter.notifyDataSetChanged();
        if (secondaryNumbersAdapter != null)
            secondaryNumbersAdapter.notifyDataSetChanged();
    }

    private void onSubmitClick() {
        // The combined message appears only when both counts are wrong and the game needs
        // secondary numbers; otherwise the first mismatch found, primary before secondary, is
        // reported.
        if (selectedPrimaryList.size() != maxPrimarySelections && selectedSecondaryList.size() != maxSecondarySelections && maxSecondarySelections != 0) {
            activity.showMessageDialog("Please select any " + maxPrimarySelections + " numbers and " + maxSecondarySelections + " " + gameName);
        } else if (selectedPrimaryList.size() != maxPrimarySelections) {
            activity.showMessageDialog("Please select any " + maxPrimarySelections + " numbers");
        } else if (selectedSecondaryList.size() != maxSecondarySelections) {
            activity.showMessageDialog("Please select " + maxSecondarySelections + " " + gameName);
        } else {
            // Selections are converted to strings before the request, and those same strings are
            // reused to build the locally stored copy of the set.
            final ArrayList<String> selections = Utils.getSelections(selectedPrimaryList);
            final ArrayList<String> secondarySelections = Utils.getSecondarySelectedNumbers(selectedSecondaryList);
            activity.showProgress();
            String betType = null;
            // Only pick3 sends a bet type; for other games it stays null and the saved record gets
            // none.
            if (gameName.equalsIgnoreCase("pick3")) {
                betType = "STRAIGHT";
            }
            JSONObject req = WeaverServices.getSaveNumbersReq(selections, secondarySelections, betType, gameName);
            // The bet type is copied into a final variable so the response listener can read it.
            final String finalBetType = betType;
            GsonRequest<String> request = new GsonRequest<>("https://api.lottery-service.example/Weaver/wrapper/api/player/number/save", req, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Progress is hidden before parsing, so every outcome, including a parse
                    // failure, clears it.
                    activity.hideProgress();
                    try {
                        JSONObject res = new JSONObject(response);
                        if (res.getInt("code") == 200) {
                            activity.showMessageDialog("Numbers Saved Successfully");
                            SavedNumbers savedNumbers = new SavedNumbers();
                            // The new set takes its id from the response's data object, which
                            // later delete requests use in their path.
                            savedNumbers.setId(res.getJSONObject("data").getInt("id"));
                            ArrayList<Numbers> primaryList = new ArrayList<>();
                            for (String number:selections) {
                                Numbers numbers = new Numbers();
                                numbers.setSelected(true);
                                numbers.type = 0;
                                numbers.setNumber(number);
                                primaryList.add(numbers);
                            }
                            ArrayList<Numbers> secondaryList = new ArrayList<>();
                            for (String number:secondarySelections) {
                                Numbers numbers = new Numbers();
                                numbers.setSelected(true);
                                numbers.type = 1;
                                numbers.setNumber(number);
                                secondaryList.add(numbers);
                            }
                            if (finalBetType != null) {
                                savedNumbers.setBetType(finalBetType);
                            }
                            savedNumbers.setPrimarySavedNumbers(primaryList);
                            savedNumbers.setSecondarySavedNumbers(secondaryList);
                            // If the saved numbers were never loaded, the list is fetched from the
                            // rules cache before the new set is added to it.
                            if (savedNumbersList == null) {
                                savedNumbersList = GameRuleModel.getInstance().getSavedNumbers(gameName);
                            }
                            savedNumbersList.add(savedNumbers);
                            // The whole list is scanned so the new set gets the same leading "+"
                            // entry as the loaded ones, and sets that already have one are left as
                            // they are.
                            for (int i = 0; i < savedNumbersList.size(); i++) {
                                if (!savedNumbersList.get(i).getSecondarySavedNumbers().contains(new Numbers() {{
                                    setNumber("+");
                                    type = 1;
                                }})) {
                                    savedNumbersList.get(i).getSecondarySavedNumbers().add(0, new Numbers() {{
                                        setNumber("+");
                                        type = 1;
                                    }
                                    });
                                }
                            }
                            txtSetNumber.setText(String.valueOf(savedNumbersList.size() + 1));
                            // After a save the boards and selections are cleared so the next set
                            // starts empty.
                            onResetClick();
                        } else {
                            // A non-200 code shows the server's own message and keeps the current
                            // selection.
                            activity.showMessageDialog(res.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activity.hideProgress();
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                }
            });
            // Queued under the tag "saveNumbers" through the application's request queue.
            application.addToRequestQueue(request, "saveNumbers", getContext());
        }
    }

    @Override
    public void onNumberSelected(Numbers number) {
        // For pick3 a tap always adds the digit without toggling, so the same digit can appear
        // more than once until the limit is reached.
        if (gameName.equalsIgnoreCase("pick3")) {
            if (selectedPrimaryList.size() < maxPrimarySelections) {
                number.setSelected(true);
                selectedPrimaryList.add(number);
                // The digit itself is used as the board position, which matches its index when the
                // board starts at 0.
                primaryNumbersAdapter.notifyItemChanged(Integer.parseInt(number.getNumber()));
                selectedAdapter.notifyDataSetChanged();
            } else {
                activity.showMessageDialog("Board Max Reached");
            }
        } else {
            // Other games toggle the number first; the branches below then undo the toggle if the
            // board limit is already reached.
            number.setSelected(!number.isSelected());
            if (number.type == 0) {
                if (number.isSelected()) {
                    if (selectedPrimaryList.size() < maxPrimarySelections) {
                        selectedPrimaryList.add(number);
                        // The position is the number minus one, so "05" refreshes item 4; this
                        // matches the list index when the board starts at 1.
                        primaryNumbersAdapter.notifyItemChanged(Integer.parseInt(number.getNumber()) - 1);
                        selectedAdapterOthers.notifyDataSetChanged();
                    } else {
                        number.setSelected(!number.isSelected());
                        activity.showMessageDialog("Board Max Reached");
                    }
                } else {
                    selectedPrimaryList.remove(number);
                    selectedAdapterOthers.notifyDataSetChanged();
                    primaryNumbersAdapter.notifyItemChanged(Integer.parseInt(number.getNumber()) - 1);
                }
            } else {
                if (number.isSelected()) {
                    // Each secondary pick adds two entries, a "+" marker and the number, and
                    // raises the limit by one so the count and the limit stay matched. For
                    // example, with a limit of 1 the first pick makes the size 2 and the limit 2,
                    // a second pick is refused, and submit then sees 2 equal to 2.
                    if (selectedSecondaryList.size() < maxSecondarySelections && !selectedSecondaryList.contains(new Numbers() {{
                        setNumber("+");
                    }})) {
                        Numbers plus = new Numbers();
                        plus.setSelected(true);
                        plus.type = 1;
                        plus.setNumber("+");
                        selectedSecondaryList.add(plus);
                        selectedSecondaryList.add(number);
                        maxSecondarySelections++;
                        selectedAdapterOthers.notifyDataSetChanged();
                        secondaryNumbersAdapter.notifyItemChanged(Integer.parseInt(number.getNumber()) - 1);
                    } else {
                        number.setSelected(!number.isSelected());
                        activity.showMessageDialog("Board Max Reached");
                    }
                } else {
                    // Deselecting undoes a pick: the limit drops by one, the "+" marker at the
                    // head of the list goes, then the number itself.
                    maxSecondarySelections--;
                    selectedSecondaryList.remove(0);
                    secondaryNumbersAdapter.notifyItemChanged(Integer.parseInt(number.getNumber()) - 1);
                    selectedSecondaryList.remove(number);
                    selectedAdapterOthers.notifyDataSetChanged();
                }
            }
        }
        // The "selected numbers" heading is shown only while at least one primary or secondary
        // entry is selected.
        if (selectedPrimaryList.isEmpty() && (selectedSecondaryList == null || selectedSecondaryList.isEmpty())) {
            txtSelectedNumbers.setVisibility(View.GONE);
        } else {
            txtSelectedNumbers.setVisibility(View.VISIBLE);
        }
    }

    private void showNumberDialog() {
        // The dialog opens only when at least one saved set exists; otherwise a message says there
        // are none.
        if (savedNumbersList != null && savedNumbersList.size() > 0) {
            View dia = getLayoutInflater().inflate(R.layout.layout_number_dialog, null);
            savedNumberDialog = new Dialog(getActivity());
            savedNumberDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            savedNumberDialog.setContentView(dia);
            // A transparent window background lets the dialog layout draw its own frame; tapping
            // the outer parent view closes the dialog.
            savedNumberDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ConstraintLayout parent = savedNumberDialog.findViewById(R.id.parent);
            LinearLayoutCompat lin_parent = savedNumberDialog.findViewById(R.id.lin_parent);
            RecyclerView recycler_saved_numbers = savedNumberDialog.findViewById(R.id.recycler_saved_numbers);
            recycler_saved_numbers.setHasFixedSize(true);
            recycler_saved_numbers.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new SavedNumberAdapter(savedNumbersList, gameName, new SavedNumberAdapter.OnItemSelected() {
                @Override
                public void onSaveClick(int position) {
                    savedNumberDialog.dismiss();
                    Fragment fragment;
                    // Opening a saved set picks the board screen by game name: rapido and pick3
                    // have their own fragments and all other games share BoardFragment, each given
                    // the chosen saved set.
                    if (gameName.equalsIgnoreCase("rapido"))
                        fragment = RapidoBoardFragment.newInstance(savedNumbersList.get(position));
                    else if (gameName.equalsIgnoreCase("pick3")) {
                        fragment = Pick3BoardFragment.newInstance(gameName, savedNumbersList.get(position));
                    } else
                        fragment = BoardFragment.newInstance(gameName, savedNumbersList.get(position));
                    activity.replaceFragment(fragment, FragmentTag.FRAGMENT_BOARD, true);
                }

                @Override
                public void onDeleteClick(int position) {
                    // Deleting goes through the server first; the set leaves the list only after a
                    // 200 response.
                    deleteNumber(savedNumbersList.get(position));
                }
            }, false);
            recycler_saved_numbers.setAdapter(adapter);
            Utils.setBackgroundDrawableColor(lin_parent, android.R.color.white);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savedNumberDialog.dismiss();
                }
            });
            savedNumberDialog.show();
        } else {
            activity.showMessageDialog("No Saved Numbers.");
        }
    }

    private void deleteNumber(final SavedNumbers number) {
        final Dialog progress = new ProgressDialog(getContext());
        progress.show();
        // The set's server id is appended to the path and sent as an HTTP DELETE.
        final GsonRequest<String> deleteNumberReq = new GsonRequest<String>("https://api.lottery-service.example/Weaver/wrapper/api/player/number/delete/" + number.getId(), Request.Method.DELETE, String.class, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        activity.showMessageDialog("Numbers deleted successfully.");
                        // Removing from the shared list and notifying the dialog adapter updates
                        // the open dialog at once.
                        savedNumbersList.remove(number);
                        adapter.notifyDataSetChanged();
                        // Once the last set is deleted the dialog closes, since there is nothing
                        // left to show.
                        if (savedNumbersList.size() == 0) {
                            if (savedNumberDialog != null) {
                                savedNumberDialog.dismiss();
                            }
                        }
                        // The next-set label drops with the list, for example from 4 to 3 after
                        // one of three sets is deleted.
                        txtSetNumber.setText(String.valueOf(savedNumbersList.size() + 1));
                    } else {
                        Utils.printError(object.getString("message") + " " + object.getInt("code"));
                        activity.showMessageDialog(object.getString("message"));
                    }
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the progress dialog is closed and a generic message is shown;
                // the set stays in the list.
                progress.dismiss();
                error.printStackTrace();
                if (error.getMessage() != null) {
                    Utils.printLog(error.getMessage());
                }
                activity.showMessageDialog(getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The delete call authenticates with the player's session token and player id
                // taken from the registration singleton.
                HashMap<String, String> headers = new HashMap<>();
                String token = RegisterModel.getInstance().getPlayerToken();
                String playerId = RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId();
                headers.put("sessionId", token);
                headers.put("playerId", playerId);
                return headers;
            }
        };
        application.addToRequestQueue(deleteNumberReq, "deleteNumberReq", getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // An open saved-numbers dialog is closed when the fragment pauses, so it is not left
        // showing over another screen.
        if (savedNumberDialog != null && savedNumberDialog.isShowing())
            savedNumberDialog.dismiss();
    }
}
