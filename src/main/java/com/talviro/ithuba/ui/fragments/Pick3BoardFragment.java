/*
 * Runs the board screen for a three-digit draw game. Once the game rules arrive it builds a page
 * of empty boards and lets the player fill each one on a separate number-picking screen. It then
 * prices the boards and sends them out as a saved ticket, as cart items or as a saved number set.
 * onCreate reads the arguments, onCreateView inflates once and asks for the rules, and
 * onGameRulesLoaded either shows a banner or calls initGameUI, which creates the boards and then
 * replays saved numbers or an earlier ticket. boardDataItemList, the selectionBoards and qpBoards
 * counters and the draw seek bar are the shared state that every price, label and request is built
 * from.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.BoardAdapter;
import com.talviro.ithuba.apiutils.CartAPIUtils;
import com.talviro.ithuba.apiutils.TicketAPIUtils;
import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.CartData;
import com.talviro.ithuba.models.CartSaveRequest;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.models.SavedNumbers;
import com.talviro.ithuba.models.TicketData;
import com.talviro.ithuba.models.TicketDetailsModel;
import com.talviro.ithuba.models.TicketRequest;
import com.talviro.ithuba.models.TicketResponse;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class Pick3BoardFragment extends BaseFragment
        implements CartAPIUtils.CartAPIListener, BaseFragment.GameRulesLoaded, BoardAdapter.BoardListener,
        TicketAPIUtils.TicketAPIListener, View.OnClickListener {

    /**
     * Inflated layout, kept so that later onCreateView calls return the same view instead of
     * inflating again and requesting the rules a second time.
     */
    private View currentView;
    private ConstraintLayout groupExtraPlayed;
    private ConstraintLayout groupAddonPlayed;
    /**
     * Rules for gameName, null until onGameRulesLoaded; everything that reads it runs only after
     * that callback.
     */
    private GameRuleModel game;
    private ImageView img_game_logo, img_game_1, img_game_2;
    private RecyclerView recycler_boards;
    private BoardAdapter boardAdapter;
    private OverlapDualView txt_boards;
    private LinearLayout layout_bottom;
    private TextView txt_game_name,txt_ticket, txt_num_of_draws, txt_select_game_2, txt_select_game_1;
    private TextView btn_save_ticket;
    private SeekBar seekbar_draws;
    private TextView txt_select_numbers;
    private RelativeLayout txt_ticket_lbl;
    /**
     * One BoardData per visible board, in display order. A board's index is its adapter position,
     * its letter in cart requests and the board_number returned from the picker.
     */
    private ArrayList<BoardData> boardDataItemList = new ArrayList<>();
    private AppCompatCheckBox radiobtn_game_1;
    private RegisterModel model;
    private TicketRequest ticketRequest;
    private TicketData ticketData;
    private ConstraintLayout parent;
    private ImageView ivBanner;
    private TicketAPIUtils ticketUtils;
    private CartAPIUtils cartUtils;
    private TextView btn_add_cart;
    /**
     * Per-board price unit from the rules. Each board costs basePrice times its stake times the
     * number of draws.
     */
    private float basePrice;
    /**
     * Boards added per growth step. It starts at 7 in initGameUI, is capped by maxBoards, and is
     * overwritten when a growth step would pass maxBoards, so later steps use the reduced value.
     */
    private int limit;
    /**
     * Stake as text, parsed to int when stored on a board. It starts at "3" and is replaced by the
     * stake the picker returns with a bet type.
     */
    private String stake = "3";
    private float maxPrice;
    private int maxBoards;
    /**
     * Count of boards holding picked numbers. Together with qpBoards it drives the board count
     * label and decides when more boards are added.
     */
    private int selectionBoards;
    /**
     * Count of boards marked as quick pick, and of replayed boards that had no selections.
     */
    private int qpBoards;
    private AppCompatCheckBox radiobtn_game_2;
    /**
     * Last bet type seen, either from a picker result or from a replayed ticket board.
     */
    private String betType;
    /**
     * Fresh board screen. Only gameName is passed, so neither saved numbers nor a ticket are
     * replayed.
     */
    public static Pick3BoardFragment newInstance(String gameName) {

        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        Pick3BoardFragment fragment = new Pick3BoardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The arguments also carry a saved number set, which initGameUI places on the first board
     * through playMySavedNumbers.
     */
    public static Pick3BoardFragment newInstance(String gameName, SavedNumbers savedNumbers) {

        Bundle args = new Bundle();
        args.putParcelable("receivedNumbers", savedNumbers);
        args.putString("gameName", gameName);
        Pick3BoardFragment fragment = new Pick3BoardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The arguments carry an earlier ticket to replay. The flag makes replayTicket tell the player
     * that the saved ticket was deleted.
     */
    public static Pick3BoardFragment newInstance(TicketData ticketData, boolean isDeleteTicket) {
        Bundle args = new Bundle();
        args.putParcelable("ticketData", ticketData);
        args.putString("gameName", ticketData.gameName);
        args.putBoolean("deleteTicket", isDeleteTicket);
        Pick3BoardFragment fragment = new Pick3BoardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a replay from ticket details. It sets no deleteTicket flag, so onCreate reads
     * isDeleteTicket as false for this path.
     */
    public static Fragment newInstance(TicketDetailsModel ticketDetailsModel, boolean playQp) {
        Pick3BoardFragment pick3BoardFragment = new Pick3BoardFragment();
        Bundle args = new Bundle();

        TicketData ticketData = ticketDetailsModel.getData().getTicketData();
        TicketDetailsModel.IgtResponse igtResponse = ticketDetailsModel.getData().getIgtResponse();

        // Only the first board's quick pick flag is tested. When it is set and playQp is false,
        // every board becomes a manual board: its stake is copied onto the matching response
        // board, and the response board's selections replace its own. Boards are matched by index,
        // so the response must list at least as many boards as the ticket.
        if (ticketData.boardsItems.get(0).isQuickpick() && !playQp) {
            for (int j = 0; j < ticketData.boardsItems.size(); j++) {
                igtResponse.getBoards().get(j).stake = (ticketData.boardsItems.get(j).stake);
                ticketData.boardsItems.get(j).selections = igtResponse.getBoards().get(j).selections;
                ticketData.boardsItems.get(j).setQuickpick(false);
            }
        }

        args.putString("gameName", ticketData.gameName);
        args.putParcelable("ticketData", ticketData);
        pick3BoardFragment.setArguments(args);

        return pick3BoardFragment;
    }

    /**
     * Set from the arguments in onCreate. It chooses the rules, theme colours, logos and request
     * fields.
     */
    private String gameName;
    private SavedNumbers savedNumbers;
    private boolean isDeleteTicket;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A cached view keeps the inflated boards and their state when the fragment view is
        // recreated.
        if(currentView != null) return currentView;
        currentView = inflater.inflate(R.layout.fragment_board, container, false);

        groupAddonPlayed = currentView.findViewById(com.talviro.ithuba.R.id.group_addon_played);
        groupExtraPlayed = currentView.findViewById(com.talviro.ithuba.R.id.group_extra_played);
        seekbar_draws = currentView.findViewById(com.talviro.ithuba.R.id.seekbar_draws);
        txt_game_name = currentView.findViewById(com.talviro.ithuba.R.id.txt_game_name);
        txt_ticket_lbl = currentView.findViewById(com.talviro.ithuba.R.id.rel_ticket_lbl);
        txt_boards = currentView.findViewById(com.talviro.ithuba.R.id.txt_boards);
        layout_bottom = currentView.findViewById(com.talviro.ithuba.R.id.layout_bottom);
        txt_select_game_1 = currentView.findViewById(com.talviro.ithuba.R.id.txt_select_game_1);
        btn_save_ticket = currentView.findViewById(com.talviro.ithuba.R.id.btn_save_ticket);
        btn_add_cart = currentView.findViewById(com.talviro.ithuba.R.id.btn_add_cart);
        txt_select_game_2 = currentView.findViewById(com.talviro.ithuba.R.id.txt_select_game_2);
        txt_select_numbers = currentView.findViewById(R.id.txt_select_numbers);
        txt_num_of_draws = currentView.findViewById(R.id.txt_num_of_draws);
        img_game_logo = currentView.findViewById(com.talviro.ithuba.R.id.img_game_logo);
        img_game_1 = currentView.findViewById(com.talviro.ithuba.R.id.img_game_1);
        img_game_2 = currentView.findViewById(com.talviro.ithuba.R.id.img_game_2);
        ivBanner = currentView.findViewById(com.talviro.ithuba.R.id.ivBanner);
        parent = currentView.findViewById(com.talviro.ithuba.R.id.parent);

        radiobtn_game_1 = currentView.findViewById(com.talviro.ithuba.R.id.radiobtn_game_1);
        radiobtn_game_2 = currentView.findViewById(com.talviro.ithuba.R.id.radiobtn_game_2);
        recycler_boards = currentView.findViewById(R.id.recycler_boards);
        txt_ticket = currentView.findViewById(R.id.txt_ticket);
        // The theme depends only on gameName, which onCreate has already set, so it is applied
        // before the rules arrive. callGameRules reports back through onGameRulesLoaded, because
        // this fragment is the listener.
        setGameTheme();
        callGameRules(gameName, this);
        return currentView;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each argument is optional. Saved numbers are read only when present, ticketData comes
        // back null when absent, and a missing deleteTicket flag reads as false.
        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
            if (getArguments().get("receivedNumbers") != null) {
                savedNumbers = getArguments().getParcelable("receivedNumbers");
            }

            isDeleteTicket = getArguments().getBoolean("deleteTicket");
            ticketData = getArguments().getParcelable("ticketData");
            gameName = getArguments().getString("gameName");
        }

        model = RegisterModel.getInstance();
        // cartUtils reports through this fragment's CartAPIListener methods, which hide the
        // progress shown in onClick.
        cartUtils = new CartAPIUtils(activity, this);

        GoogleLogger.getInstance(getContext()).logScreenName("GAME_PLAY_PICK3");
    }


    /**
     * Sets up the screen once the rules exist. It stops with a back-action dialog when the game
     * allows no bet types, leaving buttons, seek bar and adapter unset. Otherwise it wires the
     * buttons and seek bar, creates the first page of boards and the adapter over
     * boardDataItemList, and finally replays saved numbers and then an earlier ticket if either
     * was passed in.
     */
    private void initGameUI() {
        ArrayList<String> allowedBetTypes = game.getData().getBetTypeData().getAllowedBetTypes();

        if (allowedBetTypes.size() == 0) {
            activity.showMessageDialogWithBackAction("Something went wrong. Game is not available right now.");
            return;
        }

        // First page size. boardDetail lowers it to maxBoards when the game allows fewer boards.
        limit = 7;


        // The prompt shows how many numbers a board takes: the primary maximum plus the secondary
        // maximum.
        txt_select_numbers.setText(getString(R.string.select_numbers_play, game.getData().getMaxPrimarySelections() + game.getData()
                .getMaxSecondarySelections()));
        maxPrice = game.getData().getMaxPrice();

        btn_save_ticket.setOnClickListener(this);
        btn_add_cart.setOnClickListener(this);

        // Progress is zero-based while draws start at one, so the max is maxDuration - 1. For a
        // maxDuration of 5 the bar runs from 0 to 4 and the label shows 1 to 5 draws.
        seekbar_draws.setMax(game.getData().getMaxDuration() - 1);
        seekbar_draws.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every move reprices, because each board's cost scales with the draw count. With
                // basePrice 50, stake 3 and progress 1, one board costs 50 * 3 * 2 = 300, shown as
                // 3 after the division by 100.
                txt_num_of_draws.setText(String.valueOf(progress + 1));
                txt_boards.setPrimaryText(qpBoards + selectionBoards + " Boards(s)/" + (String.valueOf(progress + 1)) + " Draw" + "(s)");
                txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue((calculateQPAmt() + calculateSelectionAmt()) / 100, true));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Boards must exist before the adapter is built. The adapter and this fragment share
        // boardDataItemList, and later changes only call notifyDataSetChanged.
        boardDetail();
        recycler_boards.setLayoutManager(new LinearLayoutManager(getActivity()));
        boardAdapter = new BoardAdapter(boardDataItemList, gameName, this);
        recycler_boards.setAdapter(boardAdapter);
        // ticketUtils reports save results through onTicketSaved and onTicketAPIError.
        ticketUtils = new TicketAPIUtils(this, getContext());

        activity = (BaseActivity) getActivity();

        // Saved numbers are applied first. replayTicket then starts both counters from zero and
        // writes boards from index 0 onward.
        if (savedNumbers != null)
            playMySavedNumbers();


        if (ticketData != null)
            replayTicket();
    }

    /**
     * Puts one saved number set on the first board as a manual pick. Both saved lists pass through
     * Utils.removePlusSameInstance, primary and secondary selections are derived from them, and
     * selections are built from the combined list after Utils.removePlusOrX. The bottom bar is
     * priced from calculateSelectionAmt only, since this board is not a quick pick.
     */
    private void playMySavedNumbers() {
        Utils.removePlusSameInstance(savedNumbers.getPrimarySavedNumbers());
        Utils.removePlusSameInstance(savedNumbers.getSecondarySavedNumbers());

        // Counted as one manual board. Board 0 exists because boardDetail ran before this.
        selectionBoards++;
        if (savedNumbers.getBetType() != null)
            stake = "3";

        boardDataItemList.get(0).primarySelections = Utils.getSelections(savedNumbers.getPrimarySavedNumbers());

        boardDataItemList.get(0).secondarySelections = Utils.getSecondarySelectedNumbers(savedNumbers.getSecondarySavedNumbers());
        boardDataItemList.get(0).stake = Integer.parseInt(stake);
        boardDataItemList.get(0).betType = savedNumbers.getBetType();
        // Primary numbers come before secondary ones in the stored list.
        ArrayList<Numbers> finalList = new ArrayList<>();
        finalList.addAll(savedNumbers.getPrimarySavedNumbers());
        finalList.addAll(savedNumbers.getSecondarySavedNumbers());

        boardDataItemList.get(0).setSelectedNumbers(finalList);
        boardDataItemList.get(0).selections = Utils.getSelections(Utils.removePlusOrX(finalList));
        boardDataItemList.get(0).setQuickpick(false);


        // The adapter redraws from the shared list, and the bottom bar and save button appear
        // because a board now holds numbers.
        boardAdapter.notifyDataSetChanged();
        layout_bottom.setVisibility(View.VISIBLE);
        txt_select_numbers.setText(getString(R.string.manage_selections));
        btn_save_ticket.setVisibility(View.VISIBLE);
        txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue(calculateSelectionAmt() / 100, true));
        txt_boards.setPrimaryText(selectionBoards + " Board(s)/" + (seekbar_draws.getProgress() + 1) + " Draw" + "(s)");

    }

    /**
     * Reads pricing and board bounds from the rules and appends limit - minBoards + 1 empty
     * boards. With minBoards 1 and limit 7 that makes seven boards; with maxBoards 5 the limit
     * drops to 5 and five boards are made.
     */
    private void boardDetail() {
        basePrice = game.getData().getBasePrice();
        int minBoards = game.getData().getMinBoards();
        maxBoards = game.getData().getMaxBoards();

        if (maxBoards < limit)
            limit = maxBoards;

        for (int i = minBoards; i <= limit; i++) {
            BoardData b = new BoardData();
            boardDataItemList.add(b);
        }
    }

    /**
     * Rebuilds boards from ticketData. For each ticket board it grows the list to that index,
     * turns the stored selection strings into selected Numbers, inserts the X placeholder for bet
     * types that leave a position open, and copies bet type and stake. Boards with selections
     * count as manual even when flagged quick pick, and boards without selections count toward
     * qpBoards. The list then grows to cover the counted boards, and the bottom bar shows the
     * total price.
     */
    private void replayTicket() {
        selectionBoards = 0;
        qpBoards = 0;
        if (isDeleteTicket)
            activity.showMessageDialog("Your saved ticket is deleted. If required, please save it again.");

        // Duration is stored one-based, so a duration of 3 sets progress 2.
        seekbar_draws.setProgress(ticketData.getDuration() - 1);

        radiobtn_game_1.setChecked(ticketData.addonPlayed);
        radiobtn_game_2.setChecked(ticketData.extraPlayed);

        for (int i = 0; i < ticketData.boardsItems.size(); i++) {
            BoardData b = ticketData.boardsItems.get(i);
            // A ticket may hold more boards than the first page, so empty boards are appended
            // until index i exists.
            while (boardDataItemList.size() <= i)
                boardDataItemList.add(new BoardData());
            ArrayList<Numbers> selected = new ArrayList<>();
            if (b.isQuickpick() && (b.selections != null) && (b.selections.size() != 0)) {
                selectionBoards++;
                for (int j = 0; j < b.selections.size(); j++) {
                    final int finalJ = j;
                    // Each selection becomes a selected type-0 number. The initializer also
                    // records the board's bet type in the fragment field, so after the loop
                    // betType holds the last replayed board's type.
                    Numbers n = new Numbers() {{
                        setNumber(b.selections.get(finalJ));
                        setSelected(true);
                        setFrequency(0);
                        Pick3BoardFragment.this.betType = b.betType;
                        type = 0;
                    }};
                    selected.add(n);
                }



                // Put the X placeholder where the bet type leaves a digit open
                if (!selected.contains(xNumber)) {
                    // The position follows the bet type. With selections 4 and 7, SPLIT gives 4 X
                    // 7, FRONT2 gives 4 7 X and BACK2 gives X 4 7. Other bet types get no
                    // placeholder.
                    switch (b.betType) {
                        case "SPLIT":
                            selected.add(1,xNumber);
                            break;
                        case "FRONT2":
                            selected.add(2, xNumber);
                            break;
                        case "BACK2":
                            selected.add(0, xNumber);
                            break;
                    }
                }

                b.selectedNumbers = selected;
            } else {
                // The same rebuild applies to boards not flagged quick pick. A board with no
                // selections here is counted in qpBoards.
                if ((b.selections != null) && (b.selections.size() != 0)) {
                    selectionBoards++;
                    for (int j = 0; j <b.selections.size(); j++) {
                        final int finalJ = j;
                        Numbers n = new Numbers() {{
                            setNumber(b.selections.get(finalJ));
                            setSelected(true);
                            setFrequency(0);
                            Pick3BoardFragment.this.betType = b.betType;
                            type = 0;
                        }};
                        selected.add(n);
                    }
                    if (!selected.contains(xNumber)) {
                        switch (b.betType) {
                            case "SPLIT":
                                selected.add(1,xNumber);
                                break;
                            case "FRONT2":
                                selected.add(2, xNumber);
                                break;
                            case "BACK2":
                                selected.add(0, xNumber);
                                break;
                        }
                    }
                    b.selectedNumbers = selected;
                } else
                    qpBoards++;
            }

            // Primary and secondary lists are derived from the rebuilt list. selections is built
            // after Utils.removePlusOrX runs over it.
            boardDataItemList.get(i).primarySelections = Utils.getPrimarySelectedNumbers(selected);
            boardDataItemList.get(i).secondarySelections = Utils.getSecondarySelectedNumbers(selected);
            boardDataItemList.get(i).setSelectedNumbers(selected);

            boardDataItemList.get(i).selections = Utils.getSelections(Utils.removePlusOrX(selected));
            boardDataItemList.get(i).setQuickpick(b.isQuickpick() && selected.isEmpty()); // numbers drawn for a quick pick replay as picks
            boardDataItemList.get(i).betType = b.betType;
            // Stake is copied as stored on the ticket board and feeds every price sum.
            boardDataItemList.get(i).stake = b.stake;

        }

        // Boards to show is the next full multiple of limit above the counted boards. With limit
        // 7, 3 boards give (3 / 7 + 1) * 7 = 7, and 8 boards give 14.
        int totalboardToshow = 0;
        if (limit != 0) {
            totalboardToshow = (((qpBoards + selectionBoards) / limit) + 1) * limit;
        }

        // When that passes maxBoards, only the remaining room is added: with maxBoards 10 and 7
        // boards shown, limit becomes 3. limit keeps this value for later growth steps.
        if (totalboardToshow > maxBoards)
            limit = maxBoards - boardAdapter.getItemCount();

        // Adds one step of limit boards when more are needed. For example, 7 shown and 14 wanted
        // adds 7.
        if (totalboardToshow > boardAdapter.getItemCount()) {
            for (int i = 0; i < limit; i++) {
                BoardData boardsItem = new BoardData();
                boardDataItemList.add(boardsItem);
            }
        }
        // Labels read the counters and price sums after every board is rebuilt, so they match what
        // is sent later.
        boardAdapter.notifyDataSetChanged();
        layout_bottom.setVisibility(View.VISIBLE);
        txt_select_numbers.setText(getString(R.string.manage_selections));
        btn_save_ticket.setVisibility(View.VISIBLE);
        txt_boards.setPrimaryText(qpBoards + selectionBoards + " Board(s)/" + (seekbar_draws.getProgress() + 1) + " Draw" + "(s)");
        txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue((calculateQPAmt() + calculateSelectionAmt()) / 100, true));

    }

    /**
     * Applies game-specific colours, logos and the title. The pattern inserts a space between a
     * non-digit and the digit after it, so pick3 is shown as PICK 3. Both add-on groups are hidden
     * here.
     */
    private void setGameTheme() {
        txt_game_name.setText(gameName.replaceAll("(?<=\\D)(?=\\d)", " ").toUpperCase());
        Utils.setBackgroundDrawableColor(layout_bottom, Utils.getGameThemeColor(gameName));
        img_game_logo.setImageResource(Utils.getGameLogoId(gameName));
        Utils.setBackgroundDrawable(txt_ticket_lbl, R.drawable.round_corner_home_yellow, Utils.getGameThemeColor(gameName));
        txt_ticket.setTextColor(getResources().getColor(Utils.getGameTextColor(gameName)));
        Utils.setSeekbarColor(seekbar_draws, gameName, getActivity());
        img_game_1.setImageResource(Utils.getAddonGameLogoId(gameName, true));
        img_game_2.setImageResource(Utils.getAddonGameLogoId(gameName, false));
        groupAddonPlayed.setVisibility(View.GONE);
        groupExtraPlayed.setVisibility(View.GONE);
        // The label starts from the bar's current progress, shown one-based.
        txt_num_of_draws.setText(String.valueOf(seekbar_draws.getProgress() + 1));
    }

    /**
     * Returns the screen to its empty state after items reach the cart. The counters go to zero,
     * every board's lists are cleared in place rather than replaced, quick pick flags are dropped
     * and the bar goes back to one draw. The number of boards stays the same.
     */
    private void reset() {
        selectionBoards = 0;
        qpBoards = 0;
        // If progress changes, the seek bar listener fires and rewrites the draw and price labels.
        seekbar_draws.setProgress(0);
        for (int i = 0; i < boardDataItemList.size(); i++) {
            BoardData item = boardDataItemList.get(i);
            if (item.getSelectedNumbers() != null)
                item.getSelectedNumbers().clear();
            if (item.getPrimarySelections() != null)
                item.getPrimarySelections().clear();
            if (item.secondarySelections != null)
                item.secondarySelections.clear();
            if (item.getSelections() != null)
                item.getSelections().clear();
            item.setQuickpick(false);
        }

        // The adapter stays null when initGameUI stopped early for a game with no bet types.
        if (boardAdapter != null)
            boardAdapter.notifyDataSetChanged();
        layout_bottom.setVisibility(View.GONE);
        txt_select_numbers.setText(getString(R.string.select_numbers_play, game.getData().getMaxPrimarySelections() + game.getData()
                .getMaxSecondarySelections()));
        btn_save_ticket.setVisibility(View.GONE);
    }

    @Override
    public void onCartLoaded(Cart cart) {

    }

    @Override
    public void onCartError(VolleyError error) {
        // Progress shown in onClick is hidden on every cart outcome before the message appears.
        activity.hideProgress();
        activity.showMessageDialog(error.getMessage());
    }

    @Override
    public void onAddedToCart(String message) {
        // On success every board is cleared before the confirmation is shown.
        reset();
        activity.hideProgress();
        activity.showMessageDialog(getString(R.string.added_to_cart));
    }

    @Override
    public void onCartPendingRequestsComplete() {

    }

    @Override
    public void onGameRulesLoaded() {
        // Looks up this game's rules in the shared GameRuleModel once the request has completed.
        game = GameRuleModel.getInstance().getGame(gameName);
        if (game.getCode() == 1055) {
            // Code 1055: hide the board and show the banner image instead
            parent.setVisibility(View.GONE);
            ivBanner.setVisibility(View.VISIBLE);
            // The banner loads with memory and disk caching turned off, so each load fetches the
            // image from its URL again.
            Glide.with(ivBanner)
                    .load(game.getData().getUrl())
                    .apply(new RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(ivBanner);
        } else
            initGameUI();
    }

    @Override
    public void onGameRulesError(String error) {

    }


    @Override
    public void onSavedNumbersLoaded() {

    }

    /**
     * Opens the picker for one board. Request code 1008 ties the result to onActivityResult, which
     * fills board_number with the returned picks.
     */
    @Override
    public void onBtnChoose(String gameName, String board_number) {
        Fragment pick3NumberFragment = Pick3NumberFragment.newInstance(gameName, board_number);
        pick3NumberFragment.setTargetFragment(this, 1008);
        if (getActivity() != null)
            ((DrawerActivity) getActivity()).replaceFragment(pick3NumberFragment, FragmentTag.FRAGMENT_NUMBER, true);
    }

    /**
     * Undoes one board. The counter matching its quick pick flag drops, and its selection lists
     * become null so that no price sum counts it. When no counted boards remain, the prompt
     * returns and the bottom bar and save button are hidden.
     */
    @Override
    public void onBoardDeleted(boolean quickPick, int position) {
        if (quickPick) {
            qpBoards--;
        } else
            selectionBoards--;
        boardDataItemList.get(position).setQuickpick(false);
        boardDataItemList.get(position).setSelections(null);
        boardDataItemList.get(position).setPrimarySelections(null);
        boardDataItemList.get(position).setSecondarySelections(null);
        txt_boards.setPrimaryText(selectionBoards + qpBoards + " Board(s)/" + (seekbar_draws.getProgress() + 1) + " Draw" + "(s)");
        txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue((calculateQPAmt() + calculateSelectionAmt()) / 100, true));
        if (qpBoards + selectionBoards == 0) {
            layout_bottom.setVisibility(View.GONE);
            txt_select_numbers.setText(getString(R.string.select_numbers_play, game.getData().getMaxPrimarySelections() + game.getData()
                    .getMaxSecondarySelections()));
            btn_save_ticket.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBoardDeleted(int board_number) {

    }

    /**
     * Saves one board's picks as a reusable number set for this game. Primary and secondary
     * strings go into the request with the bet type. On a 200 code the numbers are split by type,
     * 0 as primary and 1 as secondary, and a new SavedNumbers carrying the server id and bet type
     * is appended to GameRuleModel's list for gameName. Any other code shows the server message.
     */
    @Override
    public void onSaveSelectedNumbers(final BoardData data) {
        final ArrayList<Numbers> numbersToSave = data.getSelectedNumbers();
        ArrayList<String> primarySelection = Utils.getSelections(numbersToSave);
        ArrayList<String> secondarySelection = Utils.getSecondarySelectedNumbers(numbersToSave);

        activity.showProgress();

        JSONObject req = WeaverServices.getSaveNumbersReq(primarySelection, secondarySelection, data.betType, gameName);

        GsonRequest<String> request = new GsonRequest<>("https://api.draws.example/Weaver/wrapper/api/player/number/save", req, String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Progress is hidden before parsing, so a JSON error leaves the screen
                        // usable and is only printed.
                        activity.hideProgress();
                        try {
                            JSONObject res = new JSONObject(response);
                            if (res.getInt("code") == 200) {
                                activity.showMessageDialog("Numbers Saved Successfully");

                                // Here data is the response object, and it shadows the board
                                // parameter inside this block.
                                JSONObject data = res.getJSONObject("data");
                                ArrayList<Numbers> primary = new ArrayList<>();
                                ArrayList<Numbers> secondary = new ArrayList<>();
                                for (int i = 0; i < numbersToSave.size(); i++) {
                                    if (numbersToSave.get(i).type == 0)
                                        primary.add(numbersToSave.get(i));
                                    else if (numbersToSave.get(i).type == 1)
                                        secondary.add(numbersToSave.get(i));
                                }

                                SavedNumbers savedNumbers = new SavedNumbers();
                                savedNumbers.setId(res.getJSONObject("data").getInt("id"));
                                savedNumbers.setPrimarySavedNumbers(primary);
                                savedNumbers.setBetType(data.getString("betType"));
                                savedNumbers.setSecondarySavedNumbers(secondary);

                                GameRuleModel.getInstance().getSavedNumbers(gameName).add(savedNumbers);

                            } else
                                activity.showMessageDialog(res.getString("message"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                activity.showMessageDialog("Internal Error");
            }
        });

        // The request is tagged saveNumbers on the application's queue.
        application.addToRequestQueue(request, "saveNumbers", getContext());
    }

    @Override
    public void onTicketLoaded(TicketResponse ticketResponse) {

    }

    @Override
    public void onTicketAPIError(String error) {
        // Ticket errors hide the progress shown when save was tapped and show the message as
        // received.
        activity.hideProgress();
        activity.showMessageDialog(error);
    }

    @Override
    public void onTicketDelete() {

    }

    @Override
    public void onTicketSaved(TicketResponse ticketResponse) {
        // A successful save leaves the boards as they are, so the same picks can still be added to
        // the cart.
        activity.hideProgress();
        activity.showMessageDialog("Ticket Saved Successfully.");
    }

    @Override
    public void onTicketRequestFinish() {

    }

    @Override
    public void onClick(View view) {
        // Both buttons show progress first, and the matching API callbacks hide it.
        switch (view.getId()) {
            case R.id.btn_save_ticket:
                activity.showProgress();
                // ticketRequest must be built before saveTicket reads it.
                getSaveTicketReq();
                try {
                    ticketUtils.saveTicket(application, ticketRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_add_cart:
                activity.showProgress();
                GoogleLogger.getInstance(getContext()).logScreenName("ADD_TO_CART_" + gameName.toUpperCase());

                // The cart total is the sum of both price sums divided by 100, the same figure the
                // bottom bar shows.
                cartUtils.addToCart(application, (calculateQPAmt() + calculateSelectionAmt()) / 100, gameName, genCartSaveReq());
                break;
        }
    }

    /**
     * Builds the cart request. Boards with selections go into one CartData priced by
     * calculateSelectionAmt. Quick pick boards are grouped by bet type, and each non-empty group
     * becomes its own CartData priced by calculateBetTypeAmt for that type. Every CartData copies
     * the add-on flags, rule revision, draw count and current date.
     */
    private CartSaveRequest genCartSaveReq() {
        CartSaveRequest cartSaveRequest = new CartSaveRequest();
        cartSaveRequest.sessionId = model.getPlayerToken();
        cartSaveRequest.playerId = String.valueOf(model.getPlayerLoginInfo().getPlayerId());
        cartSaveRequest.gameId = game.getData().getGameId();

        ArrayList<BoardData> qpList = new ArrayList<>();
        ArrayList<BoardData> selectionList = new ArrayList<>();
        ArrayList<BoardData> straightList = new ArrayList<>();
        ArrayList<BoardData> sixList = new ArrayList<>();
        ArrayList<BoardData> threeList = new ArrayList<>();
        ArrayList<BoardData> backList = new ArrayList<>();
        ArrayList<BoardData> frontList = new ArrayList<>();
        ArrayList<BoardData> splitList = new ArrayList<>();
        CartData cartDataSelection = new CartData();

        cartDataSelection.gameName = gameName;
        cartDataSelection.addonPlayed = radiobtn_game_1.isChecked();
        cartDataSelection.extraPlayed = radiobtn_game_2.isChecked();

        // Revision arrives as text and must parse as an int.
        cartDataSelection.revision = Integer.parseInt(game.getData().getRevision());
        cartDataSelection.duration = seekbar_draws.getProgress() + 1;
        if (gameName.equalsIgnoreCase("PICK3"))
            cartDataSelection.price = calculateSelectionAmt();
        else
            cartDataSelection.price = calculateSelectionAmt();
        cartDataSelection.createdDate = Utils.getCurrentDate();

        for (int i = 0; i < boardDataItemList.size(); i++) {
            BoardData boardsItem = boardDataItemList.get(i);

            // A quick pick board whose bet type matches none of the six cases joins no group and
            // so reaches no CartData.
            if (boardsItem.isQuickpick()) {
                BoardData qpItem = new BoardData();
                // The board letter comes from the index: 0 becomes A and 1 becomes B.
                qpItem.boardNo = String.valueOf((char) (i + 65));
                qpItem.quickpick = (boardsItem.isQuickpick());
                qpItem.betType = (boardsItem.betType);
                switch (boardsItem.betType) {
                    case "STRAIGHT":
                        straightList.add(qpItem);
                        break;
                    case "BOX3":
                        threeList.add(qpItem);
                        break;
                    case "BOX6":
                        sixList.add(qpItem);
                        break;
                    case "SPLIT":
                        splitList.add(qpItem);
                        break;
                    case "FRONT2":
                        frontList.add(qpItem);
                        break;
                    case "BACK2":
                        backList.add(qpItem);
                        break;
                }

                qpItem.stake = boardsItem.stake;
                qpList.add(qpItem);
            }

            // Boards without selections stop here. A quick pick board that also has selections is
            // sent in both its bet-type group and the selection group.
            if (!((boardsItem.selections != null) && (boardsItem.selections.size() != 0)))
                continue;

            BoardData selectionItem = new BoardData();

            // Stake and bet type are copied only for pick3.
            if (gameName.equalsIgnoreCase("pick3")) {
                selectionItem.stake = boardsItem.stake;
                selectionItem.betType = (boardsItem.betType);
            }

            selectionItem.boardNo = String.valueOf((char) (i + 65));

            // For powerball the last entry is removed before sorting and the secondary numbers are
            // appended afterwards, so they stay at the end.
            if (gameName.equalsIgnoreCase("powerball"))
                boardsItem.selections.remove(boardsItem.selections.size() - 1);

            // Other games sort in place by the digits in each entry, so 12 sorts after 9 and an
            // entry with no digits counts as 0. pick3 keeps the order the digits were picked in.
            if (!gameName.equalsIgnoreCase("pick3"))
                Collections.sort(boardsItem.selections, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return extractInt(o1) - extractInt(o2);
                    }

                    int extractInt(String s) {
                        String num = s.replaceAll("\\D", "");
                        return num.isEmpty() ? 0 : Integer.parseInt(num);
                    }
                });

            if (gameName.equalsIgnoreCase("powerball"))
                boardsItem.selections.addAll(boardsItem.secondarySelections);
            // A new list is filled, so the request board does not share the source board's list.
            selectionItem.selections = new ArrayList<>();
            selectionItem.selections.addAll(boardsItem.selections);
            selectionList.add(selectionItem);
        }

        if (selectionList.size() != 0) {
            // The itemId built with "0" is set only on the selection group; the bet-type groups
            // carry none.
            cartDataSelection.itemId = (Utils.genCartId(gameName, RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId(), "0"));
            cartDataSelection.boards = new ArrayList<>();
            cartDataSelection.boards.addAll(selectionList);
            cartSaveRequest.cartData.add(cartDataSelection);
        }

        if (!straightList.isEmpty()) {
            CartData cartDataStraight = new CartData();
            cartDataStraight.gameName = gameName;
            cartDataStraight.addonPlayed = radiobtn_game_1.isChecked();
            cartDataStraight.extraPlayed = radiobtn_game_2.isChecked();
            cartDataStraight.revision = Integer.parseInt(game.getData().getRevision());
            cartDataStraight.duration = seekbar_draws.getProgress() + 1;
            cartDataStraight.price = calculateBetTypeAmt("STRAIGHT");
            cartDataStraight.createdDate = Utils.getCurrentDate();

            cartDataStraight.boards = new ArrayList<>();
            cartDataStraight.boards.addAll(straightList);
            cartSaveRequest.cartData.add(cartDataStraight);
        }

        if (!threeList.isEmpty()) {
            CartData cartDataThree = new CartData();
            cartDataThree.gameName = gameName;
            cartDataThree.addonPlayed = radiobtn_game_1.isChecked();
            cartDataThree.extraPlayed = radiobtn_game_2.isChecked();
            cartDataThree.revision = Integer.parseInt(game.getData().getRevision());
            cartDataThree.duration = seekbar_draws.getProgress() + 1;
            cartDataThree.price = calculateBetTypeAmt("BOX3");
            cartDataThree.createdDate = Utils.getCurrentDate();

            cartDataThree.boards = new ArrayList<>();
            cartDataThree.boards.addAll(threeList);
            cartSaveRequest.cartData.add(cartDataThree);
        }

        if (!sixList.isEmpty()) {
            CartData cartDataSix = new CartData();
            cartDataSix.gameName = gameName;
            cartDataSix.addonPlayed = radiobtn_game_1.isChecked();
            cartDataSix.extraPlayed = radiobtn_game_2.isChecked();
            cartDataSix.revision = Integer.parseInt(game.getData().getRevision());
            cartDataSix.duration = seekbar_draws.getProgress() + 1;
            cartDataSix.price = calculateBetTypeAmt("BOX6");
            cartDataSix.createdDate = Utils.getCurrentDate();

            cartDataSix.boards = new ArrayList<>();
            cartDataSix.boards.addAll(sixList);
            cartSaveRequest.cartData.add(cartDataSix);
        }

        if (!backList.isEmpty()) {
            CartData cartDataBack = new CartData();
            cartDataBack.gameName = gameName;
            cartDataBack.addonPlayed = radiobtn_game_1.isChecked();
            cartDataBack.extraPlayed = radiobtn_game_2.isChecked();
            cartDataBack.revision = Integer.parseInt(game.getData().getRevision());
            cartDataBack.duration = seekbar_draws.getProgress() + 1;
            cartDataBack.price = calculateBetTypeAmt("BACK2");
            cartDataBack.createdDate = Utils.getCurrentDate();

            cartDataBack.boards = new ArrayList<>();
            cartDataBack.boards.addAll(backList);
            cartSaveRequest.cartData.add(cartDataBack);
        }

        if (!frontList.isEmpty()) {
            CartData cartDataFront = new CartData();
            cartDataFront.gameName = gameName;
            cartDataFront.addonPlayed = radiobtn_game_1.isChecked();
            cartDataFront.extraPlayed = radiobtn_game_2.isChecked();
            cartDataFront.revision = Integer.parseInt(game.getData().getRevision());
            cartDataFront.duration = seekbar_draws.getProgress() + 1;
            cartDataFront.price = calculateBetTypeAmt("FRONT2");
            cartDataFront.createdDate = Utils.getCurrentDate();

            cartDataFront.boards = new ArrayList<>();
            cartDataFront.boards.addAll(frontList);
            cartSaveRequest.cartData.add(cartDataFront);
        }

        if (!splitList.isEmpty()) {
            CartData cartDataSplit = new CartData();
            cartDataSplit.gameName = gameName;
            cartDataSplit.addonPlayed = radiobtn_game_1.isChecked();
            cartDataSplit.extraPlayed = radiobtn_game_2.isChecked();
            cartDataSplit.revision = Integer.parseInt(game.getData().getRevision());
            cartDataSplit.duration = seekbar_draws.getProgress() + 1;
            cartDataSplit.price = calculateBetTypeAmt("SPLIT");
            cartDataSplit.createdDate = Utils.getCurrentDate();

            cartDataSplit.boards = new ArrayList<>();
            cartDataSplit.boards.addAll(splitList);
            cartSaveRequest.cartData.add(cartDataSplit);
        }
        return cartSaveRequest;
    }

    /**
     * Builds ticketRequest from every board that is a quick pick or has selected numbers. Each
     * included board has its selections rebuilt from selectedNumbers after Utils.removePlusOrX,
     * and the same object held in boardDataItemList is added. The price is the total of both price
     * sums for the current draw count.
     */
    private void getSaveTicketReq() {
        ticketRequest = new TicketRequest();

        ticketRequest.playerId = Integer.parseInt(model.getPlayerLoginInfo().getPlayerId());
        ticketRequest.gameName = gameName;
        ticketRequest.sessionId = model.getPlayerToken();
        ticketRequest.ticketData = new ArrayList<>();

        TicketData ticketData = new TicketData();
        ticketData.duration = seekbar_draws.getProgress() + 1;
        ticketData.gameName = gameName;
        ticketData.price = calculateQPAmt() + calculateSelectionAmt();

        for (int i = 0; i < boardDataItemList.size(); i++) {
            BoardData boardsItem = boardDataItemList.get(i);

            // Empty manual boards are skipped, so only played boards reach the ticket.
            if (!boardsItem.isQuickpick() && (boardsItem.getSelectedNumbers() == null || boardsItem.getSelectedNumbers().size() == 0))
                continue;

            ticketData.price = calculateQPAmt() + calculateSelectionAmt();

            boardsItem.setSelections(Utils.getSelections(Utils.removePlusOrX(boardsItem.selectedNumbers)));

            ticketData.revision = Integer.parseInt(game.getData().getRevision());
            ticketData.addonPlayed = radiobtn_game_1.isChecked();
            ticketData.extraPlayed = radiobtn_game_2.isChecked();
            ticketData.boardsItems.add(boardsItem);
        }

        ticketRequest.ticketData.add(ticketData);
    }

    /**
     * Placeholder for the open digit position of SPLIT, FRONT2 and BACK2 boards. It is a selected
     * type-0 number, and replayTicket inserts this same instance into every board that needs it.
     */
    private Numbers xNumber = new Numbers() {{
        setNumber("X");
        type = 0;
        setFrequency(0);
        setSelected(true);
    }};
    /**
     * Receives a picker result. Only RESULT_OK with request code 1008 is handled. board_number
     * selects the board, the QP flag picks which counter grows, and bet type and stake are
     * replaced only when the result carries betType. The board's lists are rebuilt from the
     * returned numbers, the bottom bar is repriced, and more boards are added by the same rule
     * replayTicket uses.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1008) {
                // board_number defaults to 0 when it is missing, so such a result fills the first
                // board.
                int board_number = data.getIntExtra("board_number", 0);
                ArrayList<Numbers> selectedNumbers = data.getParcelableArrayListExtra("selected_numbers_list");
                boolean isQuickPick = data.getBooleanExtra("isQP", false);
                if (isQuickPick)
                    qpBoards++;
                else
                    selectionBoards++;
                if (data.hasExtra("betType")) {
                    betType = data.getStringExtra("betType");
                    // stake is parsed as an int, so a result with betType must also carry a
                    // numeric stake.
                    stake = data.getStringExtra("stake");
                    boardDataItemList.get(board_number).betType = betType;
                    boardDataItemList.get(board_number).stake = Integer.parseInt(stake);
                }

                boardDataItemList.get(board_number).primarySelections = Utils.getSelections(selectedNumbers);

                boardDataItemList.get(board_number).secondarySelections = Utils.getSecondarySelectedNumbers(selectedNumbers);
                boardDataItemList.get(board_number).setSelectedNumbers(selectedNumbers);
                boardDataItemList.get(board_number).selections = Utils.getSelections(Utils.removePlusOrX(selectedNumbers));
                boardDataItemList.get(board_number).setQuickpick(isQuickPick);
                boardAdapter.notifyDataSetChanged();
                layout_bottom.setVisibility(View.VISIBLE);
                txt_select_numbers.setText(getString(R.string.manage_selections));
                btn_save_ticket.setVisibility(View.VISIBLE);
                txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue((calculateQPAmt() + calculateSelectionAmt()) / 100, true));
                txt_boards.setPrimaryText(qpBoards + selectionBoards + " Board(s)/" + (seekbar_draws.getProgress() + 1) + " Draw" + "(s)");

                // Growth uses the counters after this result. With limit 7, a seventh counted
                // board gives (7 / 7 + 1) * 7 = 14 wanted, and seven boards are added.
                int totalboardToshow = 0;
                if (limit != 0) {
                    totalboardToshow = (((qpBoards + selectionBoards) / limit) + 1) * limit;
                }

                if (totalboardToshow > maxBoards)
                    limit = maxBoards - boardAdapter.getItemCount();

                if (totalboardToshow > boardAdapter.getItemCount()) {
                    for (int i = 0; i < limit; i++) {
                        BoardData boardsItem = new BoardData();
                        boardDataItemList.add(boardsItem);
                    }
                    boardAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Sums the prices of boards that hold primary selections or selections, whatever their quick
     * pick flag. Each board adds basePrice * stake * draws, so basePrice 50, stake 3 and 2 draws
     * add 300. Math.abs keeps each term non-negative.
     */
    private float calculateSelectionAmt() {
        float totalAmt = 0;
        int duration = seekbar_draws.getProgress() + 1;
        for (int i = 0; i < boardDataItemList.size(); i++) {
            if (((boardDataItemList.get(i).getPrimarySelections() != null) && (boardDataItemList.get(i).getPrimarySelections().size() != 0))
                    || ((boardDataItemList.get(i).getSelections() != null) && (boardDataItemList.get(i).getSelections().size() != 0))) {
                totalAmt += Math.abs((basePrice * boardDataItemList.get(i).stake * duration));
            }
        }
        return totalAmt;
    }

    /**
     * Uses the same per-board price, but counts only boards flagged quick pick.
     */
    private float calculateQPAmt() {
        float totalAmt = 0;
        int duration = seekbar_draws.getProgress() + 1;
        for (int i = 0; i < boardDataItemList.size(); i++) {
            if (boardDataItemList.get(i).isQuickpick())
                totalAmt += Math.abs((basePrice * boardDataItemList.get(i).stake * duration));
        }
        return totalAmt;
    }

    /**
     * Covers quick pick boards of one bet type, compared case-insensitively. It prices each
     * bet-type group in the cart request.
     */
    private float calculateBetTypeAmt(String betType) {
        float totalAmt = 0;
        int duration = seekbar_draws.getProgress() + 1;
        for (int i = 0; i < boardDataItemList.size(); i++) {
            if (boardDataItemList.get(i).isQuickpick() && boardDataItemList.get(i).betType.equalsIgnoreCase(betType))
                totalAmt += Math.abs((basePrice * boardDataItemList.get(i).stake * duration));
        }

        return totalAmt;
    }

}
