/*
 * Lets a player fill lottery boards for one game, choose add-on games and a number of draws, and
 * then save the result as a ticket or add it to the cart. The content stays hidden until header
 * info and game rules load. onGameRulesLoaded then builds the board list, applies the theme and
 * loads the cart, and that first cart result starts the RG limit fetch. Boards are filled in a
 * separate number-picking fragment that reports back through onActivityResult. The counters
 * qpBoards and selectionBoards, the running basePrice and the seek bar's draw count together drive
 * the prices shown and sent. A cart add first reloads the cart, and success is confirmed either by
 * onAddedToCart or by finding the cached item ids in a reloaded cart.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.BoardAdapter;
import com.talviro.ithuba.apiutils.CartAPIUtils;
import com.talviro.ithuba.apiutils.TicketAPIUtils;
import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.CartData;
import com.talviro.ithuba.models.CartItemData;
import com.talviro.ithuba.models.CartSaveRequest;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.models.RGModel;
import com.talviro.ithuba.models.SavedNumbers;
import com.talviro.ithuba.models.TicketData;
import com.talviro.ithuba.models.TicketDetailsModel;
import com.talviro.ithuba.models.TicketRequest;
import com.talviro.ithuba.models.TicketResponse;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GameUtils;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for game-rule loading, view clicks, board actions from BoardAdapter, and
 * ticket and cart API results. The activity, application, cartData, totalAmount, isFirstGetCart
 * and rgLimitValue members it uses are inherited.
 */
public class BoardFragment extends GameBaseFragment implements BaseFragment.GameRulesLoaded, View.OnClickListener, BoardAdapter.BoardListener, TicketAPIUtils.TicketAPIListener, CartAPIUtils.CartAPIListener {

    /**
     * Inflated once and then reused. onCreateView returns this same view on later calls, so the
     * widgets and listeners bound to it are kept.
     */
    private View currentView;
    private ConstraintLayout groupAddonPlayed, groupExtraPlayed;
    private SeekBar seekbar_draws;
    private TextView txt_ticket, txt_game_name, txt_select_game_1, btn_save_ticket, btn_add_cart, txt_select_game_2, txt_select_numbers, txt_num_of_draws;
    private ImageView img_game_1, img_game_2, img_game_logo;
    private AppCompatCheckBox radiobtn_game_1, radiobtn_game_2;
    private LinearLayout layout_bottom;
    private RecyclerView recycler_boards;
    private BoardAdapter boardAdapter;
    private GameRuleModel game;
    /**
     * qpBoards and selectionBoards count the quick-pick and hand-picked boards that are filled.
     * Their sum is the board count used in the price checks and totals. maxBoards is the game's
     * upper bound, read in boardDetail.
     */
    private int qpBoards, selectionBoards, maxBoards;
    private String gameName;
    /**
     * Size of each batch of empty boards added to the list. boardDetail caps it at maxBoards. The
     * growth step in replayTicket and onActivityResult can shrink it, down to 0 once the list
     * reaches maxBoards.
     */
    private int limit = 7;
    /**
     * Price of one board for one draw, in the units the totals are computed in; displayed totals
     * divide by 100. The add-on checkbox listeners raise and lower it as add-on games are toggled.
     */
    private float basePrice;
    private String betType = "STRAIGHT";
    /**
     * Stake held as text and parsed with Integer.parseInt wherever it is copied into a board, so
     * it has to stay a whole number.
     */
    private String amtType = "3";
    private String gameNameWithoutPlus;

    private boolean isAddon = false, isExtra = false;
    private ArrayList<BoardData> boardDataItemList;
    private RegisterModel model;
    private RelativeLayout txt_ticket_lbl;
    private OverlapDualView txt_boards;
    /**
     * Upper limit on a play's total. Moving the seek bar, ticking an add-on or adding a board is
     * refused when the new total would exceed it.
     */
    private float maxPrice;
    private SavedNumbers savedNumbers;
    private TicketData ticketData;
    private boolean isDeleteTicket;
    private TicketDetailsModel ticketModel;
    private TicketRequest ticketRequest;
    private TicketAPIUtils ticketUtils;
    private CartAPIUtils cartUtils;
    private CartSaveRequest lastCart;
    /**
     * itemIdManual and itemIdQP are the cart item ids generated for the hand-picked item and the
     * quick-pick item. They are kept so repeated requests for the same play reuse them. They are
     * cleared in reset and whenever a board is filled.
     */
    private String itemIdManual;
    private String itemIdQP;
    /**
     * Set after the first timeout during a cart load, so only one automatic reload happens.
     * addToCart clears it for each new add.
     */
    private boolean isGetCartErr;
    /**
     * Time in milliseconds of the last price-limit dialog raised by the seek bar, used to throttle
     * that dialog.
     */
    private long lastTime = 0;

    /**
     * The board list is allocated here so it exists before onGameRulesLoaded fills it, and it is
     * kept for the fragment's lifetime.
     */
    public BoardFragment() {
        // Required empty public constructor
        boardDataItemList = new ArrayList<>();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A cached view skips both re-inflation and the header and game-rule fetch below, so the
        // earlier board state stays on screen.
        if (currentView != null) return currentView;
        currentView = inflater.inflate(R.layout.fragment_board, container, false);

        // Initialise view
        groupAddonPlayed = currentView.findViewById(R.id.group_addon_played);
        groupExtraPlayed = currentView.findViewById(R.id.group_extra_played);
        seekbar_draws = currentView.findViewById(R.id.seekbar_draws);
        txt_game_name = currentView.findViewById(R.id.txt_game_name);
        txt_ticket_lbl = currentView.findViewById(R.id.rel_ticket_lbl);
        txt_boards = currentView.findViewById(R.id.txt_boards);
        layout_bottom = currentView.findViewById(R.id.layout_bottom);
        txt_select_game_1 = currentView.findViewById(R.id.txt_select_game_1);
        btn_save_ticket = currentView.findViewById(R.id.btn_save_ticket);
        btn_add_cart = currentView.findViewById(R.id.btn_add_cart);
        txt_select_game_2 = currentView.findViewById(R.id.txt_select_game_2);
        txt_select_numbers = currentView.findViewById(R.id.txt_select_numbers);
        txt_num_of_draws = currentView.findViewById(R.id.txt_num_of_draws);
        img_game_logo = currentView.findViewById(R.id.img_game_logo);
        img_game_1 = currentView.findViewById(R.id.img_game_1);
        img_game_2 = currentView.findViewById(R.id.img_game_2);
        radiobtn_game_1 = currentView.findViewById(R.id.radiobtn_game_1);
        radiobtn_game_2 = currentView.findViewById(R.id.radiobtn_game_2);
        recycler_boards = currentView.findViewById(R.id.recycler_boards);
        txt_ticket = currentView.findViewById(R.id.txt_ticket);

        // Hidden until onGameRulesLoaded shows it, so boards cannot be touched before prices and
        // limits are known.
        currentView.findViewById(R.id.const_parent).setVisibility(View.GONE);
        activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
            @Override
            public void onFetchHeaderSuccess() {
                // A restricted profile stops here with a pop-up. Game rules are not requested in
                // that case, so the content stays hidden.
                if (Utils.isRestrictionStatus(
                        RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus())) {
                    ((DrawerActivity) activity).showRestrictionPopUp("play our games right now");
                } else {
                    // Rules are requested by the base game name, so "LOTTOPLUS1" asks for "LOTTO".
                    // The result arrives in onGameRulesLoaded or onGameRulesError.
                    callGameRules(gameName.contains("PLUS") ? gameName.substring(0, gameName.lastIndexOf("PLUS")) : gameName, BoardFragment.this);
                }


            }
        });
        return currentView;
    }



    /**
     * Opens a game by name only. onCreate reads the add-on flags from a PLUS suffix on that name.
     */
    public static BoardFragment newInstance(String gameName) {

        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        BoardFragment fragment = new BoardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens with saved numbers preloaded into the first board. The name is upper-cased so that the
     * "PLUS" check in onCreate matches.
     */
    public static BoardFragment newInstance(String gameName, SavedNumbers numbers) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("receivedNumbers", numbers);
        bundle.putString("gameName", gameName.toUpperCase());
        BoardFragment fragment = new BoardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replays an existing ticket. deleteTicket makes replayTicket tell the player that the saved
     * copy was deleted.
     */
    public static BoardFragment newInstance(TicketData ticketData, boolean deleteTicket) {

        Bundle args = new Bundle();
        args.putParcelable("ticketData", ticketData);
        args.putString("gameName", ticketData.gameName);
        args.putBoolean("deleteTicket", deleteTicket);
        BoardFragment fragment = new BoardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If the first board was a quick pick and playQp is false, the boards are replaced by those in
     * the IGT response. This replays the numbers recorded for the quick pick as fixed picks. With
     * playQp true, the quick-pick boards are kept as they are. Only the first board decides which
     * path is taken.
     */
    public static Fragment newInstance(TicketDetailsModel ticketDetailsModel, boolean playQp) {
        BoardFragment fragment = new BoardFragment();
        Bundle args = new Bundle();
        TicketData ticketData = ticketDetailsModel.getData().getTicketData();
        TicketDetailsModel.IgtResponse igtResponse = ticketDetailsModel.getData().getIgtResponse();
        if (ticketData.boardsItems.get(0).isQuickpick() && !playQp) {
            ticketData.boardsItems = new ArrayList<>();
            ticketData.boardsItems.addAll(igtResponse.getBoards());
        }
        args.putString("gameName", ticketData.gameName);
        args.putParcelable("ticketData", ticketData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
            // Splits a PLUS suffix into flags. "LOTTOPLUS2" gives isAddon true, isExtra true and
            // gameName "LOTTO". "LOTTOPLUS1" gives isAddon true and isExtra false.
            if (gameName != null && gameName.contains("PLUS")) {
                isAddon = gameName.toUpperCase().contains("PLUS1") || gameName.toUpperCase().contains("PLUS");
                isExtra = gameName.toUpperCase().contains("PLUS2");
                gameName = gameName.toUpperCase().substring(0, gameName.toUpperCase().lastIndexOf("PLUS"));
            }
            if (getArguments().get("receivedNumbers") != null) {
                savedNumbers = getArguments().getParcelable("receivedNumbers");
            }
            isDeleteTicket = getArguments().getBoolean("deleteTicket");
            ticketData = getArguments().getParcelable("ticketData");
            ticketModel = getArguments().getParcelable("ticketModel");
        }
        model = RegisterModel.getInstance();
        cartUtils = new CartAPIUtils(activity, this);
        // The upper-case base name is the key used for RG limit lookups and per-game cart totals.
        gameNameWithoutPlus = Utils.getGameNameWithoutPlus(gameName).toUpperCase();
        GoogleLogger.getInstance(getContext()).logScreenName("GAME_PLAY_" + gameName.toUpperCase());

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setGameTheme() {

        // DAILYLOTTO takes its display name from Utils. Other names get a space between letters
        // and digits, so "PICK3" shows as "PICK 3".
        if (gameName.equalsIgnoreCase("DAILYLOTTO")) {
            txt_game_name.setText(Utils.getGameName(gameName).toUpperCase());
        } else {
            txt_game_name.setText(gameName.replaceAll("(?<=\\D)(?=\\d)", " ").toUpperCase());
        }

        Utils.setBackgroundDrawableColor(layout_bottom, Utils.getGameThemeColor(gameName));
        img_game_logo.setImageResource(Utils.getGameLogoIdMain(gameName));
        Utils.setBackgroundDrawable(txt_ticket_lbl, R.drawable.round_corner_home_yellow, Utils.getGameThemeColor(gameName));
        txt_ticket.setTextColor(getResources().getColor(Utils.getGameTextColor(gameName)));

        Utils.setSeekbarColor(seekbar_draws, gameName, getActivity());
        img_game_1.setImageResource(Utils.getAddonGameLogoId(gameName, true));
        img_game_2.setImageResource(Utils.getAddonGameLogoId(gameName, false));
        // Seek bar progress is zero-based, so progress 0 shows 1 draw.
        txt_num_of_draws.setText(String.valueOf(seekbar_draws.getProgress() + 1));
    }

    /*
     * Initialise View
     * */
    private void initGameUI() {

        // Reset to the default batch size, because the growth step may have shrunk it earlier.
        limit = 7;

        txt_select_numbers.setText(getString(R.string.select_numbers_play, ((game.getData().getMaxPrimarySelections() + game.getData().getMaxSecondarySelections()))));
        maxPrice = game.getData().getMaxPrice();
        btn_save_ticket.setOnClickListener(this);
        btn_add_cart.setOnClickListener(this);
        // This local shadows the game field. Only its first character is upper-cased, so "lotto"
        // becomes "Lotto" for the Plus labels below.
        String game = Character.toUpperCase(gameName.charAt(0)) + gameName.substring(1);

        // Three layouts. Multiplier plus add-on games shows both rows. Multiplier only shows a
        // single "Plus" row. Otherwise neither row is shown. POWERBALL and DAILYLOTTO then relabel
        // the first row.
        if (this.game.getData().getMultiplierAvailable() && this.game.getData().getAddonGames() != null) {
            groupAddonPlayed.setVisibility(View.VISIBLE);
            groupExtraPlayed.setVisibility(View.VISIBLE);
            txt_select_game_1.setText(getString(R.string.select_to_play, game + " Plus 1"));


            if (this.game.getData().getGameId().contains("POWERBALL")) {
                txt_select_game_1.setText(getString(R.string.select_to_play, "PowerBall Plus"));
                txt_select_game_2.setVisibility(View.GONE);
            }
            if (this.game.getData().getGameId().contains("DAILYLOTTO")) {
                txt_select_game_1.setText(getString(R.string.select_to_play, "DAILY LOTTO PLUS"));
            }
            txt_select_game_2.setText(getString(R.string.select_to_play, game + " Plus 2"));

        } else if (this.game.getData().getMultiplierAvailable()) {
            groupAddonPlayed.setVisibility(View.VISIBLE);
            groupExtraPlayed.setVisibility(View.GONE);
            txt_select_game_1.setText(getString(R.string.select_to_play, game + " Plus"));

        } else {
            groupAddonPlayed.setVisibility(View.GONE);
            groupExtraPlayed.setVisibility(View.GONE);
        }

        // The second row stays hidden for these games, whatever the rules say.
        if (gameName.toLowerCase().contains("powerball") || (gameName.toLowerCase().contains("dailylotto"))) {
            groupExtraPlayed.setVisibility(View.GONE);
        }

        // Tapping a row only toggles its checkbox. The checked-change listeners do the price
        // checks and basePrice updates.
        groupAddonPlayed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radiobtn_game_1.setChecked(!radiobtn_game_1.isChecked());
            }
        });

        groupExtraPlayed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radiobtn_game_2.setChecked(!radiobtn_game_2.isChecked());
            }
        });

        radiobtn_game_1.setOnCheckedChangeListener(addonCheckedListener);
        radiobtn_game_2.setOnCheckedChangeListener(extraCheckedListener);

        // Max is maxDuration - 1, so the zero-based progress covers 1 to maxDuration draws.
        seekbar_draws.setMax(this.game.getData().getMaxDuration() - 1);
        seekbar_draws.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                long currTime = Calendar.getInstance().getTimeInMillis();
                // The check uses the bar's new position. If the total is too high, the bar is
                // stepped back by one. That setProgress call re-enters this method with the lower
                // value, which is checked again, so the bar walks back to the largest allowed draw
                // count.
                if (GameUtils.calculateLottoAmount(qpBoards + selectionBoards, seekbar_draws.getProgress() + 1, basePrice, 0, 0) <= maxPrice) {
                    txt_num_of_draws.setText(String.valueOf(progress + 1));
                    txt_boards.setPrimaryText((qpBoards + selectionBoards) + " Board(s)" + "/" + (progress + 1) + " Draw(s)");
                    txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue(Double.valueOf(calculateAmount(qpBoards + selectionBoards) / 100f), true));
                } else {
                    if (currTime - lastTime > 1000) { // show the price dialog at most once per second
                        lastTime = currTime;
                        activity.showMessageDialog("Price is greater than " + Utils.getCommaSeparatedRandValue(Double.valueOf(maxPrice), false));
                    }
                    seekBar.setProgress(progress - 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        // Order matters here. boardDetail sets basePrice and maxBoards and fills the list before
        // the adapter wraps it. The adapter must exist before playMySavedNumbers or replayTicket
        // write into board slots and notify it.
        boardDetail();
        recycler_boards.setLayoutManager(new LinearLayoutManager(getActivity()));
        boardAdapter = new BoardAdapter(boardDataItemList, gameName.toUpperCase().contains("PLUS") ? gameName.substring(0, gameName.lastIndexOf("PLUS")) : gameName, BoardFragment.this);
        recycler_boards.setAdapter(boardAdapter);

        // Created only after the adapter is set up. A save-ticket click before this point would
        // find it null, which is one reason the content stays hidden until rules load.
        ticketUtils = new TicketAPIUtils(this, getContext());

        if (savedNumbers != null) {
            playMySavedNumbers();
        }
        // Setting the checkboxes fires their listeners, which add add-on prices to basePrice. When
        // replaying, replayTicket sets them from the ticket instead.
        if (ticketData != null) {
            replayTicket();
        } else {
            radiobtn_game_1.setChecked(isAddon);
            radiobtn_game_2.setChecked(isExtra);
        }
    }

    private void replayTicket() {
        // Both counters restart, because the replay rebuilds them from the ticket's boards.
        selectionBoards = qpBoards = 0;
        if (isDeleteTicket) {
            activity.showMessageDialog("Your saved ticket is deleted. If required, please save it again.");
        }
        // The draw count is set before the checkboxes and boards, so the price checks in the
        // checkbox listeners use the ticket's duration.
        seekbar_draws.setProgress(ticketData.getDuration() - 1);
        isAddon = ticketData.addonPlayed;
        isExtra = ticketData.extraPlayed;
        radiobtn_game_1.setChecked(ticketData.addonPlayed);
        radiobtn_game_2.setChecked(ticketData.extraPlayed);

        for (int i = 0; i < ticketData.boardsItems.size(); i++) {
            final BoardData b = ticketData.boardsItems.get(i);
            ArrayList<Numbers> selected = new ArrayList<>();
            // Quick-pick boards that carry numbers are counted as selection boards and rebuilt as
            // picks. Boards without numbers fall through to the quick-pick count.
            if (b.isQuickpick() && b.getSelections() != null && b.getSelections().size() != 0) {
                selectionBoards++;
                // Powerball layout: all selections but the last are primary (type 0), followed by
                // a "+" marker and the last number, both type 1. For example,
                // ["5","12","20","33","41","7"] becomes five primaries, "+", then "7". Other games
                // make every number type 0.
                if (ticketData.gameName.equalsIgnoreCase("POWERBALL")) {
                    for (int j = 0; j < b.getSelections().size() - 1; j++) {
                        final int finalJ = j;
                        Numbers n = new Numbers() {
                            {
                                setNumber(b.getSelections().get(finalJ));
                                setSelected(true);
                                setFrequency(0);
                                type = 0;
                            }
                        };
                        selected.add(n);
                    }
                    Numbers n = new Numbers() {
                        {
                            setNumber("+");
                            setSelected(true);
                            setFrequency(0);
                            type = 1;
                        }
                    };
                    selected.add(n);
                    n = new Numbers() {
                        {
                            setNumber(b.getSelections().get(b.getSelections().size() - 1));
                            setSelected(true);
                            setFrequency(0);
                            type = 1;
                        }
                    };
                    selected.add(n);
                } else {
                    for (int j = 0; j < b.getSelections().size(); j++) {
                        final int finalJ = j;
                        Numbers n = new Numbers() {
                            {
                                setNumber(b.getSelections().get(finalJ));
                                setSelected(true);
                                setFrequency(0);
                                type = 0;
                            }
                        };
                        selected.add(n);
                    }
                }
                b.setSelectedNumbers(selected);
            } else if (b.getSelections() != null && b.getSelections().size() != 0) {
                selectionBoards++;
                if (ticketData.gameName.equalsIgnoreCase("POWERBALL")) {
                    for (int j = 0; j < b.getSelections().size() - 1; j++) {

                        final int finalJ = j;
                        // Skips a stored "+" so the marker added below is not duplicated.
                        if (!b.getSelections().get(j).equalsIgnoreCase("+")) {
                            Numbers n = new Numbers() {
                                {
                                    setNumber(b.getSelections().get(finalJ));
                                    setSelected(true);
                                    setFrequency(0);
                                    type = 0;
                                }
                            };
                            selected.add(n);
                        }
                    }
                    Numbers n = new Numbers() {
                        {
                            setNumber("+");
                            setSelected(true);
                            setFrequency(0);
                            type = 1;
                        }
                    };
                    selected.add(n);
                    n = new Numbers() {
                        {
                            setNumber(b.getSelections().get(b.getSelections().size() -1));

                            setSelected(true);
                            setFrequency(0);
                            type = 1;
                        }
                    };
                    selected.add(n);
                } else {
                    for (int j = 0; j < b.getSelections().size(); j++) {

                        final int finalJ = j;
                        Numbers n = new Numbers() {
                            {

                                setNumber(b.getSelections().get(finalJ));
                                setSelected(true);
                                setFrequency(0);
                                type = 0;
                            }
                        };
                        selected.add(n);
                    }
                }
                b.setSelectedNumbers(selected);

            } else {
                qpBoards++;
            }

            // Grows the list in batches of limit. With limit 7 and 7 boards, newLimit is (7/7+1)*7
            // = 14, which exceeds the 7 slots, so 7 empty boards are added. With 3 boards,
            // newLimit is 7 and nothing is added.
            int newLimit = 0;
            if (limit != 0) {
                newLimit = ((qpBoards + selectionBoards) / limit + 1) * limit;
            }

            // Near the cap the batch shrinks to the slots left. With maxBoards 10 and 7 slots,
            // newLimit 14 sets limit to 3, giving 10 slots. Once the list is full, limit becomes 0
            // and no more slots are added.
            if (newLimit > maxBoards) {
                limit = maxBoards - boardAdapter.getItemCount();
            }

            if (newLimit > boardAdapter.getItemCount()) {
                for (int j = 0; j < limit; j++) {
                    BoardData boardsItem = new BoardData();
                    boardDataItemList.add(boardsItem);
                }
                boardAdapter.notifyDataSetChanged();
            }

            // Ticket board i is written into list slot i. The growth step above adds a batch once
            // the running count reaches the list size, so that slot exists.
            boardDataItemList.get(i).setPrimarySelections(Utils.getPrimarySelectedNumbers(selected));
            boardDataItemList.get(i).setSecondarySelections(Utils.getSecondarySelectedNumbers(selected));

            boardDataItemList.get(i).setSelectedNumbers(selected);
            boardDataItemList.get(i).setSelections(Utils.getSelections(Utils.removePlusOrX(selected)));
            boardDataItemList.get(i).setQuickpick(b.isQuickpick() && selected.isEmpty()); // numbers drawn for a quick pick replay as picks
        }

        // One refresh after all boards are placed. Then the bottom bar, save button and totals for
        // the replayed play are shown.
        boardAdapter.notifyDataSetChanged();
        layout_bottom.setVisibility(View.VISIBLE);
        btn_save_ticket.setVisibility(View.VISIBLE);
        txt_select_numbers.setText(getString(R.string.manage_selections));
        txt_boards.setPrimaryText((qpBoards + selectionBoards) + " Board(s)" + "/" + (seekbar_draws.getProgress() + 1) + " Draw(s)");
        txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue(Double.valueOf(calculateAmount(qpBoards + selectionBoards) / 100f), true));

    }



    private void playMySavedNumbers() {
        // For these games the plus markers are removed from the saved lists in place before the
        // numbers are used.
        if (gameName.equalsIgnoreCase("dailylotto") || gameName.equalsIgnoreCase("lotto") || gameName.equalsIgnoreCase("pick3")) {
            Utils.removePlusSameInstance(savedNumbers.getPrimarySavedNumbers());
            Utils.removePlusSameInstance(savedNumbers.getSecondarySavedNumbers());
        }
        // Saved numbers always go into board 0 and count as one selection board. The price text
        // depends only on the counts, so it can be set before the board is filled.
        selectionBoards++;
        // amtType is set to "3" when the saved set has a bet type, and it becomes board 0's stake.
        if (savedNumbers.getBetType() != null) {
            amtType = "3";
        }
        txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue(Double.valueOf(calculateAmount(qpBoards + selectionBoards) / 100f), true));

        boardDataItemList.get(0).setPrimarySelections(Utils.getSelections(savedNumbers.getPrimarySavedNumbers()));
        boardDataItemList.get(0).setSecondarySelections(Utils.getSecondarySelectedNumbers(savedNumbers.getSecondarySavedNumbers()));
        boardDataItemList.get(0).stake = Integer.parseInt(amtType);
        boardDataItemList.get(0).betType = savedNumbers.getBetType();
        ArrayList<Numbers> finalList = new ArrayList<>();
        finalList.addAll(savedNumbers.getPrimarySavedNumbers());
        finalList.addAll(savedNumbers.getSecondarySavedNumbers());
        boardDataItemList.get(0).setSelectedNumbers(finalList);
        boardDataItemList.get(0).setSelections(Utils.getSelections(Utils.removePlusOrX(finalList)));
        boardDataItemList.get(0).setQuickpick(false);
        boardAdapter.notifyDataSetChanged();
        layout_bottom.setVisibility(View.VISIBLE);
        txt_select_numbers.setText(getString(R.string.manage_selections));
        btn_save_ticket.setVisibility(View.VISIBLE);
        txt_boards.setPrimaryText((qpBoards + selectionBoards) + " Board(s)" + "/" + (seekbar_draws.getProgress() + 1) + " Draw(s)");
    }

    private void boardDetail() {

        // Creates boards from minBoards up to limit inclusive. For example, minBoards 1 and limit
        // 7 give 7 empty boards. If maxBoards is 5, limit drops to 5 and 5 boards are created.
        basePrice = game.getData().getBasePrice();
        int minBoards = game.getData().getMinBoards();
        maxBoards = game.getData().getMaxBoards();

        if (maxBoards < limit) {
            limit = maxBoards;
        }
        for (int i = minBoards; i <= limit; i++) {
            BoardData b = new BoardData();
            boardDataItemList.add(b);
        }
    }

    /**
     * Total for a board count across the selected draws. For example, basePrice 500, progress 1 (2
     * draws) and 3 boards give 3000, which callers divide by 100 to show 30.0. The sign is dropped
     * with Math.abs.
     */
    private float calculateAmount(int boards) {
        int duration = seekbar_draws.getProgress() + 1;
        return Math.abs(basePrice * duration * boards);
    }

    /**
     * Per-board total that includes each board's stake. It counts boards that have primary
     * selections or selections. For example, basePrice 100, stake 3 and 2 draws add 600 per board.
     * It is used only for PICK3 cart items.
     */
    private float calculateSelectionAmt() {
        float totalAmt = 0;
        int duration = seekbar_draws.getProgress() + 1;
        for (int i = 0; i < boardDataItemList.size(); i++) {
            if ((boardDataItemList.get(i).getPrimarySelections() != null && boardDataItemList.get(i).getPrimarySelections().size() != 0) ||
                    (boardDataItemList.get(i).getSelections() != null && boardDataItemList.get(i).getSelections().size() != 0)) {
                totalAmt = totalAmt + Math.abs(basePrice * boardDataItemList.get(i).stake * duration);
            }
        }
        return totalAmt;
    }

    /**
     * Quick-pick counterpart of calculateSelectionAmt. It sums stake-weighted prices of boards
     * flagged as quick pick. It is used only for PICK3.
     */
    private float calculateQPAmt() {
        float totalAmt = 0;
        int duration = seekbar_draws.getProgress() + 1;
        for (int i = 0; i < boardDataItemList.size(); i++) {
            if (boardDataItemList.get(i).isQuickpick()) {
                totalAmt = totalAmt + Math.abs(basePrice * boardDataItemList.get(i).stake * duration);
            }
        }
        return totalAmt;
    }

    @Override
    public void onGameRulesLoaded() {
        // Reads the rule for the base name from the cached model that callGameRules loaded.
        game = GameRuleModel.getInstance().getGame(gameName.contains("PLUS") ? gameName.substring(0, gameName.lastIndexOf("PLUS")) : gameName);
        // Order: show the content, build the UI from the rule, theme it (this reads the seek bar
        // set up by initGameUI), then load the cart. callGetCart marks this as the first cart
        // load, whose result fetches the RG limits.
        currentView.findViewById(R.id.const_parent).setVisibility(View.VISIBLE);
        initGameUI();
        setGameTheme();
        callGetCart();
    }

    @Override
    public void onGameRulesError(String meg) {
        Utils.printError(meg);
        // An expired session logs the player out. Other errors show a dialog that leaves this
        // screen when dismissed.
        if (Utils.isSessionExpired(meg)) {
            ((DrawerActivity) activity).playerLogout(DrawerActivity.SESSION_VALIDATION_STATE);
            return;
        }
        activity.showMessageDialog("Error loading game. Please try again.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    @Override
    public void onSavedNumbersLoaded() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_ticket:
                // Progress is hidden by onTicketSaved, onTicketAPIError or onTicketRequestFinish.
                activity.showProgress();
                getSaveTicketReq();
                try {
                    ticketUtils.saveTicket(application, ticketRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_add_cart:
                // totalAmount is raised by onAddedToCart for each play added from here. This
                // play's total, divided by 100, is added to it before the limit checks.
                final double totalPlayedPrice = totalAmount + GameUtils.calculateLottoAmount(qpBoards + selectionBoards, seekbar_draws.getProgress() + 1, basePrice, 0, 0) / 100.0F;
                // The all-games daily limit is checked first, using the cart total across games.
                // Its dialog has no callback, so nothing is added. The per-game limit comes next.
                // Its dialog adds to the cart only if the total, including already-consumed value,
                // stays within the limit value.
                if (GameUtils.checkRgDailyForAll(GameUtils.totalCartPrice(null, cartData) + totalPlayedPrice)) {
                    rgLimitValue = RGModel.getInstance().getGameLimitForAll();
                    showRgLimitDialog(false, gameNameWithoutPlus, rgLimitValue.getConsumedValue() + totalPlayedPrice + GameUtils.totalCartPrice(null, cartData), null);
                } else if (GameUtils.checkRgDaily(getContext(), GameUtils.totalCartPrice(gameNameWithoutPlus, cartData) + totalPlayedPrice, gameNameWithoutPlus)) {
                    rgLimitValue = RGModel.getInstance().getGameLimit(gameNameWithoutPlus);
                    showRgLimitDialog(true, gameNameWithoutPlus, GameUtils.totalCartPrice(gameNameWithoutPlus, cartData) + (rgLimitValue.getConsumedValue() + totalPlayedPrice), new GameBaseFragment.OnOkLimitReachedClick() {
                        @Override
                        public void onOkGotItClick(Dialog dialog) {
                            double totalPlayed = (totalPlayedPrice + GameUtils.totalCartPrice(gameNameWithoutPlus, cartData) + rgLimitValue.getConsumedValue());
                            if (totalPlayed > rgLimitValue.getLimitValue()) {
                                dialog.dismiss();
                            } else {
                                addToCart();
                            }
                        }
                    });
                } else {
                    addToCart();
                }
                break;
        }
    }

    /**
     * Reloads the cart through a separate CartAPIUtils whose listener only handles that load.
     * After it succeeds, the add goes through cartUtils, so the add's result comes back to this
     * fragment's onAddedToCart, onCartError or onCartLoaded.
     */
    private void addToCart() {
        activity.showProgress();

        GoogleLogger.getInstance(getContext()).logScreenName("ADD_TO_CART_"+gameName.toUpperCase());
        // Allows one timeout reload for this add in onCartError.
        isGetCartErr = false;
        CartAPIUtils cartAPIUtils = new CartAPIUtils(activity, new CartAPIUtils.CartAPIListener() {
            @Override
            public void onCartLoaded(Cart cart) {
                // Progress is hidden and shown again so the indicator stays up across the second
                // request.
                activity.hideProgress();
                activity.showProgress();
                // Sends this play's total divided by 100. genCartSaveReq also records the item ids
                // that onCartLoaded later looks for.
                cartUtils.addToCart(application, calculateAmount(qpBoards + selectionBoards) / 100f, gameName, genCartSaveReq());
            }

            @Override
            public void onCartError(VolleyError error) {
                activity.hideProgress();
                // A closed-sale message gets a dialog with a back action. Other messages or a null
                // message get a plain dialog.
                if (error.getMessage() == null)
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                else if (error.getMessage().contains("Sale has been closed for this draw"))
                    activity.showMessageDialogWithBackAction(error.getMessage());
                else
                    activity.showMessageDialog(error.getMessage());
            }

            @Override
            public void onAddedToCart(String response) {

            }

            @Override
            public void onBoardDeleted(int response) {

            }

            @Override
            public void onCartPendingRequestsComplete() {

            }
        });

        String playerId = String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
        cartAPIUtils.loadCart(application, playerId, RegisterModel.getInstance().getPlayerToken());
    }

    /**
     * Builds the save-ticket request as one TicketData entry. Only boards that are quick picks or
     * have selected numbers are included.
     */
    private void getSaveTicketReq() {
        ticketRequest = new TicketRequest();
        ticketRequest.playerId = Integer.parseInt(model.getPlayerLoginInfo().getPlayerId());
        ticketRequest.gameName = gameName.contains("PLUS") ? gameName.substring(0, gameName.lastIndexOf("PLUS")) : gameName;
        ticketRequest.sessionId = model.getPlayerToken();
        ticketRequest.ticketData = new ArrayList<>();
        TicketData ticketData = new TicketData();
        ticketData.duration = seekbar_draws.getProgress() + 1;
        ticketData.gameName = gameName.contains("PLUS") ? gameName.substring(0, gameName.lastIndexOf("PLUS")) : gameName;
        // Starts from the digits of the displayed total. Once any board qualifies, it is replaced
        // by calculateAmount. With no qualifying board the list is empty and the parsed display
        // value remains.
        ticketData.price = Integer.parseInt(txt_boards.getSecondaryText().replaceAll("\\D", ""));

        for (int i = 0; i < boardDataItemList.size(); i++) {
            BoardData boardsItem = boardDataItemList.get(i);
            if (boardsItem.isQuickpick() || (boardsItem.getSelectedNumbers() != null && boardsItem.getSelectedNumbers().size() != 0)) {
                ticketData.price = calculateAmount(qpBoards + selectionBoards);
                if (gameName.equalsIgnoreCase("pick3")) {
                    // PICK3 selections are rebuilt from the selected numbers, without plus or x
                    // markers, before sending.
                    boardsItem.setSelections(Utils.getSelections(Utils.removePlusOrX(boardsItem.getSelectedNumbers())));
                }
                ticketData.revision = Integer.parseInt(game.getData().getRevision());
                ticketData.addonPlayed = radiobtn_game_1.isChecked();
                ticketData.extraPlayed = radiobtn_game_2.isChecked();
                ticketData.boardsItems.add(boardsItem);
            }
        }

        ticketRequest.ticketData.add(ticketData);
    }

    /**
     * Builds up to two cart items: one for hand-picked boards and one for quick picks. Each has
     * its own cached item id and is added only if it has boards. The request is also kept in
     * lastCart.
     */
    private CartSaveRequest genCartSaveReq() {

        CartSaveRequest cartSaveRequest = new CartSaveRequest();
        cartSaveRequest.sessionId = model.getPlayerToken();
        cartSaveRequest.playerId = String.valueOf(model.getPlayerLoginInfo().getPlayerId());

        ArrayList<BoardData> qpList = new ArrayList<>();
        ArrayList<BoardData> selectionList = new ArrayList<>();

        CartData cartDataSelection = new CartData();
        cartDataSelection.gameName = gameName.contains("PLUS") ? gameName.substring(0, gameName.lastIndexOf("PLUS")) : gameName;
        cartDataSelection.addonPlayed = radiobtn_game_1.isChecked();
        cartDataSelection.extraPlayed = radiobtn_game_2.isChecked();
        cartDataSelection.revision = Integer.parseInt(game.getData().getRevision());
        cartDataSelection.duration = seekbar_draws.getProgress() + 1;

        // PICK3 is priced by per-board stakes. Other games are priced by board count: 2 selection
        // boards, basePrice 500 and 1 draw give 1000.
        if (gameName.equalsIgnoreCase("PICK3")) {
            cartDataSelection.price = calculateSelectionAmt();
        } else {
            cartDataSelection.price = calculateAmount(selectionBoards);
        }
        cartDataSelection.createdDate = Utils.getCurrentDate();

        for (int i = 0; i < boardDataItemList.size(); i++) {
            BoardData boardsItem = boardDataItemList.get(i);
            if (boardsItem.isQuickpick()) {
                BoardData qpItem = new BoardData();
                // The board letter comes from the list position: 0 gives "A", 2 gives "C".
                qpItem.boardNo = ((char) (i + 65)) + "";
                qpItem.quickpick = boardsItem.isQuickpick();
                qpItem.betType = "STRAIGHT"; // For Qp bet type will always be Straight
                if (gameName.equalsIgnoreCase("pick3")) {
                    qpItem.stake = Integer.parseInt(amtType);
                }
                qpList.add(qpItem);
            }
            // This check does not depend on the quick-pick check above. Each condition is tested
            // separately for every board.
            if (boardsItem.getSelections() != null && boardsItem.getSelections().size() != 0) {
                BoardData selectionItem = new BoardData();

                if (gameName.equalsIgnoreCase("pick3")) {
                    selectionItem.stake = Integer.parseInt(amtType);
                    selectionItem.betType = boardsItem.betType;
                }
                selectionItem.boardNo = ((char) (i + 65)) + "";
                // For Powerball, the board's own selections list is changed in place: its last
                // element is removed and the secondary selections are appended before the list is
                // copied.
                if (gameName.toLowerCase().contains("powerball")) {
                    boardsItem.getSelections().remove(boardsItem.getSelections().size() - 1);
                }
                if (gameName.toLowerCase().contains("powerball")) {
                    boardsItem.getSelections().addAll(boardsItem.getSecondarySelections());
                }
                selectionItem.selections = new ArrayList<>();
                selectionItem.selections.addAll(boardsItem.getSelections());
                selectionList.add(selectionItem);
            }

        }

        if (selectionList.size() > 0) {
            // The id is generated once, with suffix "0" for hand-picked and "1" for quick pick. It
            // is reused on later calls until reset or a new board result clears it.
            cartDataSelection.itemId = itemIdManual == null ? Utils.genCartId(gameName, UserPref.getInstance(getContext()).getRegisterModel().getPlayerLoginInfo().getPlayerId(), "0") : itemIdManual;
            itemIdManual = cartDataSelection.itemId;
            cartDataSelection.boards = new ArrayList<>();
            cartDataSelection.boards.addAll(selectionList);
            cartSaveRequest.cartData.add(cartDataSelection);
        }
        if (qpList.size() > 0) {
            CartData cartDataQP = new CartData();

            cartDataQP.itemId = itemIdQP == null ? Utils.genCartId(gameName, UserPref.getInstance(getContext()).getRegisterModel().getPlayerLoginInfo().getPlayerId(), "1") : itemIdQP;
            itemIdQP = cartDataQP.itemId;

            cartDataQP.gameName = gameName.contains("PLUS") ? gameName.substring(0, gameName.lastIndexOf("PLUS")) : gameName;
            cartDataQP.addonPlayed = radiobtn_game_1.isChecked();
            cartDataQP.extraPlayed = radiobtn_game_2.isChecked();
            cartDataQP.revision = Integer.parseInt(game.getData().getRevision());
            cartDataQP.duration = seekbar_draws.getProgress() + 1;

            if (gameName.equalsIgnoreCase("PICK3")) {
                cartDataQP.price = calculateQPAmt();
            } else {
                cartDataQP.price = calculateAmount(qpBoards);
            }
            cartDataQP.createdDate = Utils.getCurrentDate();
            cartDataQP.boards = new ArrayList<>();
            cartDataQP.boards.addAll(qpList);
            cartSaveRequest.cartData.add(cartDataQP);
        }
        lastCart = cartSaveRequest;
        return cartSaveRequest;
    }

    /**
     * Clears the play after it reaches the cart. Unchecking the boxes fires their listeners, which
     * take add-on prices off basePrice. Board contents are emptied, but the list keeps its size.
     */
    private void reset() {
        itemIdManual = null;
        itemIdQP = null;
        radiobtn_game_1.setChecked(false);
        radiobtn_game_2.setChecked(false);
        selectionBoards = qpBoards = 0;
        seekbar_draws.setProgress(0);

        for (int i = 0; i < boardDataItemList.size(); i++) {
            BoardData item = boardDataItemList.get(i);
            if (item.getSelectedNumbers() != null) item.getSelectedNumbers().clear();
            if (item.getPrimarySelections() != null) item.getPrimarySelections().clear();
            if (item.getSecondarySelections() != null) item.getSecondarySelections().clear();
            if (item.getSelections() != null) item.getSelections().clear();
            item.setQuickpick(false);
        }

        if (boardAdapter != null) boardAdapter.notifyDataSetChanged();

        layout_bottom.setVisibility(View.GONE);
        txt_select_numbers.setText(getString(R.string.select_numbers_play, ((game.getData().getMaxPrimarySelections() + game.getData().getMaxSecondarySelections()))));

        btn_save_ticket.setVisibility(View.GONE);
    }

    @Override
    public boolean showBottomBanner() {
        return false;
    }

    /**
     * Opens the number picker for one board. The target fragment is set with request code 1008, so
     * the picker's result arrives in onActivityResult. PICK3 gets its own picker; other games get
     * the base name.
     */
    @Override
    public void onBtnChoose(String gameNameParam, String boardName) {
        Fragment fragment;
        if (gameNameParam.equalsIgnoreCase("pick3")) {
            fragment = Pick3NumberFragment.newInstance(gameNameParam, boardName);
            fragment.setTargetFragment(BoardFragment.this, 1008);
        } else {
            fragment = NumberFragment.newInstance(gameNameParam.toUpperCase().contains("PLUS") ? gameNameParam.substring(0, gameNameParam.toUpperCase().lastIndexOf("PLUS")) : gameNameParam, boardName);
            fragment.setTargetFragment(BoardFragment.this, 1008);
        }

        if (getActivity() != null) {
            ((DrawerActivity) getActivity()).replaceFragment(fragment, FragmentTag.FRAGMENT_NUMBER, true);
        }
    }

    /**
     * Adapter callback for a cleared board. It decrements the matching counter, empties that slot
     * without removing it, and resets the seek bar range to the full duration. When no boards are
     * left, the screen returns to its initial prompt.
     */
    @Override
    public void onBoardDeleted(boolean isQP, int position) {

        seekbar_draws.setMax(game.getData().getMaxDuration() - 1);
        if (isQP) {
            qpBoards--;
        } else {
            selectionBoards--;
        }
        boardDataItemList.get(position).setQuickpick(false);
        boardDataItemList.get(position).setSelections(null);
        boardDataItemList.get(position).setPrimarySelections(null);
        boardDataItemList.get(position).setSecondarySelections(null);
        txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue(Double.valueOf(calculateAmount(qpBoards + selectionBoards) / 100f), true));
        txt_boards.setPrimaryText((qpBoards + selectionBoards) + " Board(s)" + "/" + (seekbar_draws.getProgress() + 1) + " Draw(s)");
        if (qpBoards + selectionBoards == 0) {
            layout_bottom.setVisibility(View.GONE);
            txt_select_numbers.setText(getString(R.string.select_numbers_play, ((game.getData().getMaxPrimarySelections() + game.getData().getMaxSecondarySelections()))));

            btn_save_ticket.setVisibility(View.GONE);
        }

    }

    /**
     * Posts this board's numbers as a saved set. With body code 200, the numbers are split by type
     * (0 primary, 1 secondary) and appended to the saved-number list cached in GameRuleModel for
     * this game. Other codes show the returned message.
     */
    @Override
    public void onSaveSelectedNumbers(BoardData data) {
        final ArrayList<Numbers> numbersToSave = data.getSelectedNumbers();
        ArrayList<String> selections = Utils.getSelections(numbersToSave);
        ArrayList<String> secondarySelections = Utils.getSecondarySelectedNumbers(numbersToSave);
        activity.showProgress();

        JSONObject req = WeaverServices.getSaveNumbersReq(selections, secondarySelections, data.betType, gameName.contains("PLUS") ? gameName.substring(0, gameName.lastIndexOf("PLUS")) : gameName);

        GsonRequest<String> request = new GsonRequest<>("https://api.game-platform.example/Weaver/wrapper/api/player/number/save", req, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject res = new JSONObject(response);
                    // Success is decided by the "code" field in the response body.
                    if (res.getInt("code") == 200) {
                        activity.showMessageDialog("Numbers Saved Successfully");
                        JSONObject data = res.getJSONObject("data");
                        ArrayList<Numbers> primary = new ArrayList<>();
                        ArrayList<Numbers> secondary = new ArrayList<>();
                        for (int i = 0; i < numbersToSave.size(); i++) {
                            if (numbersToSave.get(i).type == 0) {
                                primary.add(numbersToSave.get(i));
                            } else if (numbersToSave.get(i).type == 1) {
                                secondary.add(numbersToSave.get(i));
                            }
                        }
                        SavedNumbers savedNumbers = new SavedNumbers();
                        savedNumbers.setId(res.getJSONObject("data").getInt("id"));
                        savedNumbers.setPrimarySavedNumbers(primary);
                        savedNumbers.setBetType(data.getString("betType"));
                        savedNumbers.setSecondarySavedNumbers(secondary);
                        GameRuleModel.getInstance().getSavedNumbers(gameName).add(savedNumbers);
                    } else {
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

        application.addToRequestQueue(request, "saveNumbers", getContext());
    }


    /**
     * Handles the picker result for request 1008. The board is accepted only if one more board
     * still keeps the total within maxPrice; otherwise the price dialog is shown and nothing
     * changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1008:
                    if (GameUtils.calculateLottoAmount(qpBoards + selectionBoards + 1, seekbar_draws.getProgress() + 1, basePrice, 0, 0) <= maxPrice) {
                        int boardPos = intent.getIntExtra("board_number", 0);
                        // A changed board invalidates the cached item ids, so the next cart add
                        // generates new ones.
                        itemIdManual = itemIdQP = null;
                        ArrayList<Numbers> numbersChanged = intent.getParcelableArrayListExtra("selected_numbers_list");
                        boolean isQuickPick = intent.getBooleanExtra("isQP", false);
                        if (isQuickPick) {
                            qpBoards++;
                        } else {
                            selectionBoards++;
                        }
                        // betType changes only for hand-picked results. Stake is always taken from
                        // the "stake" extra, so a quick-pick board gets the last bet type stored
                        // in betType.
                        if (intent.hasExtra("betType")) {
                            if (!isQuickPick) {
                                betType = intent.getStringExtra("betType");
                            }
                            amtType = intent.getStringExtra("stake");
                            boardDataItemList.get(boardPos).betType = betType;
                            boardDataItemList.get(boardPos).stake = Integer.parseInt(amtType);
                        }
                        boardDataItemList.get(boardPos).setPrimarySelections(Utils.getSelections(numbersChanged));
                        boardDataItemList.get(boardPos).setSecondarySelections(Utils.getSecondarySelectedNumbers(numbersChanged));
                        boardDataItemList.get(boardPos).setSelectedNumbers(numbersChanged);
                        boardDataItemList.get(boardPos).setSelections(Utils.getSelections(Utils.removePlusOrX(numbersChanged)));
                        boardDataItemList.get(boardPos).setQuickpick(isQuickPick);
                        boardAdapter.notifyDataSetChanged();
                        layout_bottom.setVisibility(View.VISIBLE);
                        txt_select_numbers.setText(getString(R.string.manage_selections));

                        btn_save_ticket.setVisibility(View.VISIBLE);
                        txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue(Double.valueOf(calculateAmount(qpBoards + selectionBoards) / 100f), true));
                        txt_boards.setPrimaryText((qpBoards + selectionBoards) + " Board(s)" + "/" + (seekbar_draws.getProgress() + 1) + " Draw(s)");

                        // Same batch growth as in replayTicket. With limit 7, reaching 7 boards
                        // adds 7 empty slots, capped at maxBoards.
                        int newLimit = 0;
                        if (limit != 0) {
                            newLimit = ((qpBoards + selectionBoards) / limit + 1) * limit;
                        }

                        if (newLimit > maxBoards) {
                            limit = maxBoards - boardAdapter.getItemCount();
                        }

                        if (newLimit > boardAdapter.getItemCount()) {
                            for (int i = 0; i < limit; i++) {
                                BoardData boardsItem = new BoardData();
                                boardDataItemList.add(boardsItem);
                            }
                            boardAdapter.notifyDataSetChanged();
                        }

                    } else {
                        activity.showMessageDialog("Price is greater than " + Utils.getCommaSeparatedRandValue(Double.valueOf(maxPrice), false));
                    }
                    break;
            }
        }
    }

    @Override
    public void onTicketLoaded(TicketResponse response) {

    }

    @Override
    public void onTicketAPIError(String message) {
        activity.hideProgress();
        activity.showMessageDialog(message);
    }

    @Override
    public void onTicketDelete() {

    }

    @Override
    public void onTicketSaved(TicketResponse response) {
        activity.hideProgress();
        activity.showMessageDialog("Ticket Saved Successfully");
    }

    @Override
    public void onTicketRequestFinish() {
        activity.hideProgress();
    }

    @Override
    public void onCartLoaded(Cart cart) {
        activity.hideProgress();
        if (isFirstGetCart) {
            isFirstGetCart = false;
            cartData.clear();
            cartData.addAll(cart.cartData.data);
            callRgLimit(gameNameWithoutPlus, rgLimitLoadedListener);
        } else {
            // On a match it shows the confirmation, updates the cart count and resets the boards.
            // Without a match it reports an error.
            for (CartItemData itemData : cart.cartData.data) {
                if (itemData.itemId.equalsIgnoreCase(itemIdQP) || itemData.itemId.equalsIgnoreCase(itemIdManual)) {
                    activity.showMessageDialog(getString(R.string.added_to_cart));
                    Cart.getInstance().setCartCount(cart.cartData.data.size());
                    updateCartCount();
                    reset();
                    return;
                }
            }
            activity.showMessageDialog(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onCartError(VolleyError error) {

        // The first timeout triggers one reload, whose result goes through onCartLoaded. A second
        // timeout shows a generic error. An "already added" message also clears the boards.
        if (error instanceof TimeoutError && !isGetCartErr) {
            isGetCartErr = true;
            String playerId = String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
            cartUtils.loadCart(application, playerId, RegisterModel.getInstance().getPlayerToken());
        } else {
            activity.hideProgress();
            if (error instanceof TimeoutError && isGetCartErr) {
                activity.showMessageDialog(getString(R.string.something_went_wrong));
            } else if (error.getMessage() != null) {
                activity.showMessageDialog(error.getMessage());
                if (error.getMessage().equalsIgnoreCase("Item already added into the cart")) {
                    reset();
                }
            } else
                activity.showMessageDialog(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onAddedToCart(String response) {

        // totalAmount must be updated before reset, because reset zeroes the board counts and draw
        // count this total is computed from.
        totalAmount = totalAmount + (GameUtils.calculateLottoAmount(qpBoards + selectionBoards, seekbar_draws.getProgress() + 1, basePrice, 0, 0) / 100.0F);
        reset();
        activity.hideProgress();
        activity.showMessageDialog(getString(R.string.added_to_cart));

    }

    @Override
    public void onCartPendingRequestsComplete() {
        activity.hideProgress();
    }

    @Override
    public void onBoardDeleted(int response) {

    }

    private void callGetCart() {
        // Marks the next onCartLoaded as the initial load rather than an add confirmation.
        isFirstGetCart = true;
        activity.showProgress();
        cartUtils.loadCart(application, model.getPlayerLoginInfo().getPlayerId(), model.getPlayerToken());
    }

    /**
     * A failed RG limit load shows a dialog with a back action. A successful load needs no further
     * work here.
     */
    private GameBaseFragment.RgLimitLoaded rgLimitLoadedListener = new GameBaseFragment.RgLimitLoaded() {
        @Override
        public void onRgLimitLoaded() {

        }

        @Override
        public void onRgLoadError(String msg) {
            activity.showMessageDialogWithBackAction(msg);
        }
    };

    private CompoundButton.OnCheckedChangeListener extraCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ticking extra requires the add-on. If the add-on is unticked, its price is included
            // in the check. Ticking it then fires addonCheckedListener, which adds its own price,
            // and the extra price is added after that. If the check fails, extra is unticked
            // again.
            if (isChecked) {
                int addOnPrice = 0;
                if (!radiobtn_game_1.isChecked()) {
                    addOnPrice = game.getData().getMultiplierPrice();
                }
                if (GameUtils.calculateLottoAmount(qpBoards + selectionBoards, seekbar_draws.getProgress() + 1, basePrice, addOnPrice, game.getData().getAddonGames().get(0).getMultiplierPrice()) <= maxPrice) {
                    radiobtn_game_1.setChecked(true);
                    basePrice = basePrice + game.getData().getAddonGames().get(0).getMultiplierPrice();
                } else {
                    activity.showMessageDialog("Price is greater than " + Utils.getCommaSeparatedRandValue(Double.valueOf(maxPrice), false));
                    radiobtn_game_2.setChecked(false);
                }
            } else {
                // Unticking extra removes only the extra price and restores the full draw range.
                seekbar_draws.setMax(game.getData().getMaxDuration() - 1);
                basePrice = basePrice - game.getData().getAddonGames().get(0).getMultiplierPrice();
            }
            txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue(Double.valueOf(calculateAmount(qpBoards + selectionBoards) / 100f), true));
        }
    };

    private CompoundButton.OnCheckedChangeListener addonCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ticking the add-on adds its multiplier price only if the total stays within
            // maxPrice. Otherwise both boxes are unticked.
            if (isChecked) {
                if (GameUtils.calculateLottoAmount(qpBoards + selectionBoards, seekbar_draws.getProgress() + 1, basePrice, game.getData().getMultiplierPrice(), 0) <= maxPrice) {
                    basePrice = basePrice + game.getData().getMultiplierPrice();
                } else {
                    activity.showMessageDialog("Price is greater than " + Utils.getCommaSeparatedRandValue(Double.valueOf(maxPrice), false));
                    radiobtn_game_1.setChecked(false);
                    radiobtn_game_2.setChecked(false);
                }
            } else {
                // Unticking the add-on removes its price and also unticks extra, so extra is never
                // left on without the add-on.
                seekbar_draws.setMax(game.getData().getMaxDuration() - 1);
                basePrice = basePrice - game.getData().getMultiplierPrice();
                radiobtn_game_2.setChecked(false);
            }
            txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue(Double.valueOf(calculateAmount(qpBoards + selectionBoards) / 100f), true));
        }
    };
}
