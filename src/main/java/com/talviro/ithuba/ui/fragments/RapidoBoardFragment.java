/*
 * Builds the board-entry screen for the RAPIDO game. It loads the game rules, creates one empty
 * board slot per allowed board, and fills slots from a number-picking fragment, a saved-numbers
 * set or a ticket being replayed. The shared fields qpBoards, selectionBoards, stake and draws
 * feed calculateAmt, which prices the selection for the bottom bar, the saved ticket and the cart
 * entries. Board slots exist only after onGameRulesLoaded runs initUI, so replay, saved numbers
 * and picker results all depend on that call. The save button sends the boards as a TicketRequest
 * and the cart button sends a CartSaveRequest; the API listener callbacks then end the progress
 * display.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RapidoBoardFragment extends BaseFragment implements View.OnClickListener,
        BaseFragment.GameRulesLoaded, BoardAdapter.BoardListener, TicketAPIUtils.TicketAPIListener, CartAPIUtils.CartAPIListener {

    /**
     * Game key used for the rules lookup, theme colour, board adapter, cart and ticket requests,
     * and the saved-numbers cache.
     */
    private static final String gameName = "RAPIDO";
    OverlapDualView txt_boards;
    private View currentView;
    private ConstraintLayout parent;
    private TextView txt_select_numbers;
    /**
     * Numbers passed in by the SavedNumbers factory; when present, initUI loads them into the
     * first board.
     */
    private SavedNumbers receivedNumbers;
    private RegisterModel model;
    private int minBoards;
    private int maxBoards;
    /**
     * Running count of quick-pick boards. It rises on picker results and replay and falls on board
     * deletion, and calculateAmt multiplies by it.
     */
    private int qpBoards;
    /**
     * Running count of boards holding chosen numbers. It is kept separately from qpBoards so the
     * cart request can price the two groups on their own.
     */
    private int selectionBoards;
    private float basePrice;
    private float multiplierPrice;
    private float multiplierPrice2;
    private float maxPrice;
    private float totalPrice;
    private GameRuleModel game;
    private LinearLayout layout_bottom;
    private ImageView ivBanner;
    /**
     * Number of draws from the picker or a replayed ticket. Zero is treated as one draw when
     * pricing and saving a ticket.
     */
    private int draws;
    private TextView btn_add_cart, btn_save_ticket;
    private TicketAPIUtils ticketAPIUtils;
    private TicketRequest ticketRequest;
    private TicketData ticketData;
    private boolean ticketDelete;
    private RelativeLayout rel_game_name, rel_ticket_lbl;
    /**
     * While true, onCreateView returns the disabled layout before any board view is bound or the
     * rules are requested.
     */
    private boolean disable = true;
    private BoardAdapter boardAdapter;
    /**
     * One entry per board slot, created in initUI. Position i is board i for replay, picker
     * results and the A, B, C lettering in the cart request.
     */
    private ArrayList<BoardData> boardDataItemList = new ArrayList<>();
    private RecyclerView recycler_boards;
    private int limit;
    private TicketDetailsModel ticketModel;
    /**
     * Stake per board, held as a String. It is parsed with Integer.parseInt in several places, so
     * it must stay numeric; calculateAmt replaces null or "0" with "3".
     */
    private String stake;
    private CartAPIUtils cartUtils;
    private CartData cartDataQP,cartDataSelection;

    public static RapidoBoardFragment newInstance() {
        return new RapidoBoardFragment();
    }

    /**
     * Wraps the saved numbers in the fragment arguments under "receivedNumbers", which onCreate
     * reads back.
     */
    public static RapidoBoardFragment newInstance(SavedNumbers savedNumbers) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("receivedNumbers", savedNumbers);
        RapidoBoardFragment fragment = new RapidoBoardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The deleteTicket flag makes replayTicket show a notice that the saved copy was removed
     * before it refills the boards.
     */
    public static Fragment newInstance(TicketData ticketData, boolean deleteTicket) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("deleteTicket", deleteTicket);
        bundle.putParcelable("ticketData", ticketData);
        RapidoBoardFragment fragment = new RapidoBoardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When the ticket's first board is a quick pick and playQP is false, the boards are replaced
     * by those in the response, so the replay shows concrete numbers. With playQP true the
     * quick-pick boards are kept as they are. The ticket must have at least one board, because
     * get(0) is read unconditionally.
     */
    public static Fragment newInstance(TicketDetailsModel ticketDetailsModel, boolean playQP) {
        RapidoBoardFragment fragment = new RapidoBoardFragment();
        Bundle bundle = new Bundle();
        TicketData ticketData = ticketDetailsModel.getData().getTicketData();
        TicketDetailsModel.IgtResponse response = ticketDetailsModel.getData().getIgtResponse();
        if (ticketData.boardsItems.get(0).isQuickpick() && !playQP) {
            ticketData.boardsItems = new ArrayList<>();
            ticketData.boardsItems.addAll(response.getBoards());
        }
        bundle.putParcelable("ticketData", ticketData);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any key missing from the arguments leaves its field null or false, so initUI skips
        // playMySavedNumbers and replayTicket when their data was not passed.
        if (getArguments() != null) {
            receivedNumbers = getArguments().getParcelable("receivedNumbers");
            ticketDelete = getArguments().getBoolean("deleteTicket");
            ticketData = getArguments().getParcelable("ticketData");
            ticketModel = getArguments().getParcelable("ticketModel");
        }

        model = RegisterModel.getInstance();
        ticketAPIUtils = new TicketAPIUtils(this, getContext());
        // The cart helper gets the host activity and the ticket helper gets the context; this
        // fragment is the listener for both, which is why the callbacks below only manage progress
        // and dialogs.
        cartUtils = new CartAPIUtils(activity, this);
        GoogleLogger.getInstance(getContext()).logScreenName("GAME_PLAY_RAPIDO");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Returning the cached view keeps the board state when the fragment comes back, for
        // example after the number picker. It also skips a second rules request and a second
        // initUI, which would append duplicate board slots.
        if (currentView != null) {
            return currentView;
        }

        if (disable) {
            return inflater.inflate(R.layout.rapido_disable, container, false);
        }
        currentView = inflater.inflate(R.layout.fragment_board_rapido, container, false);

        txt_select_numbers = currentView.findViewById(R.id.txt_select_numbers);
        ivBanner = currentView.findViewById(R.id.ivBanner);
        parent = currentView.findViewById(R.id.parent);
        btn_save_ticket = currentView.findViewById(R.id.btn_save_ticket);
        rel_game_name = currentView.findViewById(R.id.rel_game_name);
        rel_ticket_lbl = currentView.findViewById(R.id.rel_ticket_lbl);
        recycler_boards = currentView.findViewById(R.id.recycler_boards);
        layout_bottom = currentView.findViewById(R.id.layout_bottom);
        txt_boards = currentView.findViewById(R.id.txt_boards);
        btn_add_cart = currentView.findViewById(R.id.btn_add_cart);

        // Colours are applied before the rules request, so the theme shows even while the rules
        // are loading.
        setViewColors();

        if (!disable)
            callGameRules(gameName, this);

        return currentView;
    }

    /**
     * Runs once the rules arrive. For minBoards 1 and maxBoards 5 the loop creates five slots. The
     * price fields are also set here, so calculateAmt returns zero until this method has run. The
     * hint text shows the sum of the maximum primary and secondary picks, and saved numbers or a
     * replay are loaded only after the adapter is attached.
     */
    private void initUI() {
        /*  One BoardData object per board from Min Boards to Max Boards */
        minBoards = game.getData().getMinBoards();
        maxBoards = game.getData().getMaxBoards();

        for (int i = minBoards; i <= maxBoards; i++) {
            BoardData b = new BoardData();
            boardDataItemList.add(b);
        }
        basePrice = game.getData().getBasePrice();
        totalPrice = basePrice;
        maxPrice = game.getData().getMaxPrice();
        recycler_boards.setLayoutManager(new LinearLayoutManager(getActivity()));
        boardAdapter = new BoardAdapter(boardDataItemList, gameName, this);
        recycler_boards.setAdapter(boardAdapter);

        txt_select_numbers.setText(getString(R.string.select_numbers_play,
                game.getData().getMaxPrimarySelections() + game.getData().getMaxSecondarySelections()));
        btn_save_ticket.setOnClickListener(this);
        btn_add_cart.setOnClickListener(this);
        if (receivedNumbers != null) {
            playMySavedNumbers();
        }
        if (ticketData != null) {
            replayTicket();
        }
    }

    /**
     * Rebuilds each replayed board as a display list made of the primary numbers (type 0), a "+"
     * marker, then the secondary numbers (both type 1). A board with no primary numbers is counted
     * as a quick pick. Slot i receives ticket board i, so the ticket may not have more boards than
     * initUI created, and secondarySelections must be non-null wherever primary numbers exist.
     */
    private void replayTicket() {
        // The counters are reset so a replay replaces, rather than adds to, any earlier count.
        selectionBoards = 0;
        qpBoards = 0;
        if (ticketDelete) {
            activity.showMessageDialog("Your saved ticket is deleted. If required, please save it again.");
        }
        for (int i = 0; i < ticketData.boardsItems.size(); i++) {
            BoardData b = ticketData.boardsItems.get(i);
            ArrayList<Numbers> selected = new ArrayList<>();

            // A quick-pick board that already carries numbers is counted as a selection board, so
            // it is priced and shown as picked numbers.
            if (b.isQuickpick() && b.primarySelections != null && b.primarySelections.size() != 0) {
                selectionBoards++;
                for (int j = 0; j < b.primarySelections.size(); j++) {
                    int finalJ = j;
                    Numbers n = new Numbers() {
                        {
                            setNumber(b.primarySelections.get(finalJ));
                            setSelected(true);
                            setFrequency(0);
                            type = 0;
                        }
                    };
                    selected.add(n);
                }
                Numbers plus = new Numbers() {
                    {
                        setNumber("+");
                        setSelected(true);
                        setFrequency(0);
                        type = 1;
                    }
                };
                selected.add(plus);
                for (int k = 0; k < (b.secondarySelections.size()); k++) {
                    int finalK = k;
                    Numbers n = new Numbers() {
                        {
                            setNumber(b.secondarySelections.get(finalK));
                            setSelected(true);
                            setFrequency(0);
                            type = 1;
                        }
                    };
                    selected.add(n);
                }
                b.selectedNumbers = selected;
            } else if (b.primarySelections != null && b.primarySelections.size() != 0) {
                selectionBoards++;
                for (int j = 0; j < b.primarySelections.size(); j++) {
                    int finalJ = j;
                    Numbers n = new Numbers() {
                        {
                            setNumber(b.primarySelections.get(finalJ));
                            setSelected(true);
                            setFrequency(0);
                            type = 0;
                        }
                    };
                    selected.add(n);
                }
                Numbers plus = new Numbers() {
                    {
                        setNumber("+");
                        setSelected(true);
                        setFrequency(0);
                        type = 1;
                    }
                };
                selected.add(plus);
                for (int k = 0; k < (b.secondarySelections.size()); k++) {
                    int finalK = k;
                    Numbers n = new Numbers() {
                        {
                            setNumber(b.secondarySelections.get(finalK));
                            setSelected(true);
                            setFrequency(0);
                            type = 1;
                        }
                    };
                    selected.add(n);
                }
                b.selectedNumbers = selected;
            } else {
                qpBoards++;
            }

            // The stake and duration of the last board read are the ones kept for pricing the
            // whole ticket. For example, stakes 2 then 5 leave stake "5".
            stake = String.valueOf(ticketData.boardsItems.get(i).stake);
            draws = ticketData.duration;
            b.stake = Integer.parseInt(stake);
            boardDataItemList.get(i).primarySelections = b.primarySelections;
            boardDataItemList.get(i).secondarySelections = b.secondarySelections;
            boardDataItemList.get(i).setSelectedNumbers(selected);
            boardDataItemList.get(i).selections = Utils.getSelections(Utils.removePlusOrX(selected));
            boardDataItemList.get(i).setQuickpick(b.isQuickpick() && selected.isEmpty()); // numbers drawn for a quick pick replay as picks

        }
        boardAdapter.notifyDataSetChanged();
        layout_bottom.setVisibility(View.VISIBLE);
        btn_save_ticket.setVisibility(View.VISIBLE);
        // Ticket example: 2 picked boards and 1 empty quick pick give "3 Boards(s)", priced for
        // three boards at the last stake and the ticket's draws.
        txt_boards.setPrimaryText((qpBoards + selectionBoards) + " Boards(s)");
        txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue(calculateAmt(selectionBoards+qpBoards),false));
    }

    /**
     * Puts the saved numbers on board slot 0 as a picked board with the default stake "3". The
     * price shown is computed from the counters before the slot is filled, which is all
     * calculateAmt needs.
     */
    private void playMySavedNumbers() {
        selectionBoards++;
        stake = "3";
        txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue(calculateAmt(qpBoards+selectionBoards),false));
        boardDataItemList.get(0).primarySelections = Utils.getSelections(receivedNumbers.getPrimarySavedNumbers());
        boardDataItemList.get(0).secondarySelections = Utils.getSecondarySelectedNumbers(receivedNumbers.getSecondarySavedNumbers());

        // The display list is primaries followed by secondaries, the same order the picker and
        // replay use, so removePlusOrX and the primary/secondary splits read it the same way.
        ArrayList<Numbers> finalList = new ArrayList<>();
        finalList.addAll(receivedNumbers.getPrimarySavedNumbers());
        finalList.addAll(receivedNumbers.getSecondarySavedNumbers());
        boardDataItemList.get(0).primarySelections = Utils.getSelections(receivedNumbers.getPrimarySavedNumbers());
        boardDataItemList.get(0).secondarySelections = Utils.getSecondarySelectedNumbers(receivedNumbers.getSecondarySavedNumbers());

        boardDataItemList.get(0).setSelectedNumbers(finalList);
        boardDataItemList.get(0).selections = Utils.getSelections(Utils.removePlusOrX(finalList));
        boardDataItemList.get(0).setQuickpick(false);
        boardAdapter.notifyDataSetChanged();
        layout_bottom.setVisibility(View.VISIBLE);
        btn_save_ticket.setVisibility(View.VISIBLE);
        txt_boards.setPrimaryText((qpBoards + selectionBoards) + " Boards(s)/" + stake + " Draw(s)");
    }

    /**
     * Needs the views bound in onCreateView, because it tints the ticket label, game-name header
     * and bottom bar directly.
     */
    private void setViewColors() {
        //Ticket Lbl

        int color = Utils.getGameThemeColor(gameName);
        Utils.setBackgroundDrawableColor(rel_ticket_lbl, color);
        Utils.setBackgroundDrawableColor(rel_game_name, color);
        /*  bottom Layout */
        Utils.setBackgroundDrawableColor(layout_bottom, R.color.game_rapido);
    }

    /**
     * Multiplies base price by board count, stake and draws, treating zero draws as one. Example:
     * base 2.0, 3 boards, stake "3", draws 0 gives 2 x 3 x 3 x 1 = 18. As a side effect it writes
     * the "3" default back into stake, which later parseInt calls rely on.
     */
    private float calculateAmt(int boards) {
        stake = (stake != null && !stake.equals("0")) ? stake : "3";
        return Math.abs(basePrice * boards * (Integer.parseInt(stake)) * (draws == 0 ? 1 : draws));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The progress display is closed by onTicketSaved, onTicketAPIError or
            // onTicketRequestFinish. If saveTicket throws a JSONException, only the stack trace is
            // printed.
            case R.id.btn_save_ticket:
                activity.showProgress();
                genSaveTicketReq();
                try {
                    ticketAPIUtils.saveTicket(application, ticketRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_add_cart:
                activity.showProgress();
                GoogleLogger.getInstance(getContext()).logScreenName("ADD_TO_CART_RAPIDO");
                // The total price is computed over both board groups, while genCartSaveReq prices
                // each group separately inside the request.
                cartUtils.addToCart(application, calculateAmt((qpBoards + selectionBoards)), gameName, genCartSaveReq());
                break;
        }
    }

    /**
     * Builds one TicketData holding every board that is a quick pick or has chosen numbers; empty
     * slots are left out. Each included board is given the current stake and the ticket-wide price
     * and revision. The revision string must parse as an int.
     */
    private void genSaveTicketReq() {
        ticketRequest = new TicketRequest();
        ticketRequest.playerId = Integer.parseInt(model.getPlayerLoginInfo().getPlayerId());
        ticketRequest.gameName = gameName;
        ticketRequest.sessionId = model.getPlayerToken();
        ticketRequest.ticketData = new ArrayList<>();
        TicketData ticketData = new TicketData();
        ticketData.duration = (draws == 0 ? 1 : draws);
        ticketData.gameName = gameName;
        for (int i = 0; i < boardDataItemList.size(); i++) {
            BoardData boardsItem = boardDataItemList.get(i);
            if (boardsItem.isQuickpick() || (boardsItem.getSelectedNumbers() != null && boardsItem.getSelectedNumbers().size() != 0)) {
                ticketData.price = calculateAmt((qpBoards+selectionBoards));
                boardsItem.stake = stake.equals("0") ? 3 : Integer.parseInt(stake);
                // The combined number list is split again: the primary list is the list without
                // its last entry, which in the order built above (primaries, marker, secondaries)
                // is the final secondary number, and the secondary list comes from the same
                // numbers.
                if (boardsItem.getSelectedNumbers() != null && boardsItem.getSelectedNumbers().size()!=0) {
                    boardsItem.setPrimarySelections(Utils.getSelections(Utils.removePlusOrX(boardsItem.selectedNumbers)));
                    boardsItem.getPrimarySelections().remove(boardsItem.getPrimarySelections().size() - 1);
                    boardsItem.setSecondarySelections(Utils.getSecondarySelectedNumbers(Utils.removePlusOrX(boardsItem.selectedNumbers)));
                }
                ticketData.revision = Integer.parseInt(game.getData().getRevision());
                ticketData.boardsItems.add(boardsItem);
            }
        }
        ticketRequest.ticketData.add(ticketData);
    }

    /**
     * Groups boards into two cart entries: picked boards priced by selectionBoards, and quick
     * picks priced by qpBoards. An entry is added only if it has boards, so a cart of quick picks
     * alone carries a single CartData.
     */
    private CartSaveRequest genCartSaveReq() {
        CartSaveRequest cartSaveRequest = new CartSaveRequest();
        cartSaveRequest.sessionId = model.getPlayerToken();
        cartSaveRequest.playerId = String.valueOf(model.getPlayerLoginInfo().getPlayerId());
        ArrayList<BoardData> qpList = new ArrayList<>();
        ArrayList<BoardData> selectionList = new ArrayList<>();

        cartDataSelection = new CartData();
        cartDataSelection.gameName = gameName;
        cartDataSelection.revision = Integer.parseInt(game.getData().getRevision());
        cartDataSelection.duration = draws;
        cartDataSelection.price = calculateAmt(selectionBoards);
        cartDataSelection.createdDate = Utils.getCurrentDate();

        for (int i = 0; i < boardDataItemList.size(); i++) {
            BoardData boardsItem = boardDataItemList.get(i);
            if (boardsItem.isQuickpick()) {
                BoardData qpItem = new BoardData();
                // Board letters follow the slot index: slot 0 becomes "A" and slot 2 becomes "C",
                // so letters keep gaps where slots are empty.
                qpItem.boardNo = String.valueOf((char) (65 + i));
                qpItem.quickpick = boardsItem.isQuickpick();
                qpItem.stake = Integer.parseInt(stake);
                qpList.add(qpItem);
            }
            if (boardsItem.selections != null && boardsItem.selections.size() != 0) {
                BoardData selectionItem = new BoardData();
                selectionItem.stake = Integer.parseInt(stake);
                selectionItem.boardNo = String.valueOf((char) (65 + i));
                boardsItem.selections = Utils.getSelections(Utils.removePlusOrX(boardsItem.selectedNumbers));
                boardsItem.primarySelections = Utils.getPrimarySelectedNumbers(boardsItem.selectedNumbers);
                boardsItem.secondarySelections = Utils.getSecondarySelectedNumbers(boardsItem.selectedNumbers);

                // Fresh lists are copied in so the request does not share list objects with the
                // on-screen board, which reset clears after a successful add.
                selectionItem.selections = new ArrayList<>();
                selectionItem.primarySelections = new ArrayList<>();
                selectionItem.secondarySelections = new ArrayList<>();

                selectionItem.selections.addAll(boardsItem.selections);
                selectionItem.primarySelections.addAll(boardsItem.primarySelections);
                selectionItem.secondarySelections.addAll(boardsItem.secondarySelections);
                selectionList.add(selectionItem);
            }

        }

        if (selectionList.size() != 0) {
            cartDataSelection.boards = new ArrayList<>();
            cartDataSelection.boards.addAll(selectionList);
            cartSaveRequest.cartData.add(cartDataSelection);
        }
        if (qpList.size() > 0) {
            cartDataQP = new CartData();
            cartDataQP.gameName = gameName;
            cartDataQP.revision = Integer.parseInt(game.getData().getRevision());
            cartDataQP.duration = draws;
            cartDataQP.price = calculateAmt(qpBoards);
            cartDataQP.createdDate = Utils.getCurrentDate();
            cartDataQP.boards = new ArrayList<>();
            cartDataQP.boards.addAll(qpList);
            cartSaveRequest.cartData.add(cartDataQP);
        }

        return cartSaveRequest;
    }

    /**
     * Runs after a successful add to cart. It empties every slot's lists in place, clears the
     * quick-pick flags and the counters, and hides the bottom bar and save button.
     */
    private void reset() {
        selectionBoards = 0;
        qpBoards = 0;
        for (int i = 0; i < boardDataItemList.size(); i++) {
            BoardData item = boardDataItemList.get(i);
            if (item.getSelectedNumbers() != null) {
                item.getSelectedNumbers().clear();
            }
            if (item.primarySelections != null) {
                item.primarySelections.clear();
            }
            if (item.secondarySelections != null) {
                item.secondarySelections.clear();
            }
            item.setQuickpick(false);
        }
        if (boardAdapter != null) {
            boardAdapter.notifyDataSetChanged();
        }
        layout_bottom.setVisibility(View.GONE);
        btn_save_ticket.setVisibility(View.GONE);
    }

    /**
     * Called by the base fragment once the rules are cached. Response code 1055 hides the board
     * area and shows the banner from the rules URL instead. Glide skips both memory and disk cache
     * here, so the image is fetched again each time.
     */
    @Override
    public void onGameRulesLoaded() {
        game = GameRuleModel.getInstance().getGame(gameName);
        if (game.getCode() == 1055) {
            parent.setVisibility(View.GONE);
            ivBanner.setVisibility(View.VISIBLE);
            Glide.with(ivBanner)
                    .load(game.getData().getUrl())
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(ivBanner);

        } else {
            initUI();
        }
    }

    @Override
    public void onGameRulesError(String error) {
        // Only an expired session is handled, by logging the player out; any other rules error
        // leaves the screen as it is.
        if (Utils.isSessionExpired(error)) {
            ((DrawerActivity) activity).playerLogout(DrawerActivity.SESSION_VALIDATION_STATE);
        }
    }

    @Override
    public void onSavedNumbersLoaded() {
    }
    /**
     * Opens the number picker with this fragment as its target under request code 1008, so its
     * result comes back through onActivityResult below.
     */
    @Override
    public void onBtnChoose(String gameName, String boardName) {
        RapidoNumberFragment fragment = RapidoNumberFragment.newInstance(boardName);
        fragment.setTargetFragment(this, 1008);
        if (getActivity() != null) {
            ((DrawerActivity) getActivity()).replaceFragment(fragment, FragmentTag.FRAGMENT_NUMBER, true);
        }
    }

    /**
     * Decrements the matching counter, clamped at zero, then clears the slot's quick-pick flag and
     * selections and reprices. Example: 1 quick pick and 2 picked boards, deleting the quick pick,
     * leaves 2 boards. When no boards remain, the bottom bar and save button are hidden.
     */
    @Override
    public void onBoardDeleted(boolean isQuickPick, int position) {
        if (isQuickPick)
            qpBoards--;
        else
            selectionBoards--;
        selectionBoards = selectionBoards < 0 ? 0 : selectionBoards;
        qpBoards = qpBoards < 0 ? 0 : qpBoards;

        boardDataItemList.get(position).setQuickpick(false);
        boardDataItemList.get(position).setSelections(null);
        txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue(calculateAmt((qpBoards+selectionBoards)),false));
        if ((qpBoards + selectionBoards) == 0) {
            layout_bottom.setVisibility(View.GONE);
            btn_save_ticket.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBoardDeleted(int code) {

    }

    @Override
    public void onSaveSelectedNumbers(BoardData data) {
        ArrayList<Numbers> numbersToSave = data.getSelectedNumbers();
        final ArrayList<String> selections = Utils.getPrimarySelectedNumbers(numbersToSave);
        final ArrayList<String> secondarySelections = Utils.getSecondarySelectedNumbers(numbersToSave);
        activity.showProgress();
        JSONObject req = WeaverServices.getSaveNumbersReq(selections, secondarySelections, null, gameName);
        GsonRequest<String> request = new GsonRequest<String>(
                "https://api.games.example/Weaver/wrapper/api/player/number/save", req, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject res = new JSONObject(response);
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
                        savedNumbers.setPrimarySavedNumbers(primary);
                        savedNumbers.setSecondarySavedNumbers(secondary);
                        savedNumbers.setBetType(data.getString("betType"));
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1008) {
            int boardNum = data.getIntExtra("board_number", 0);
            ArrayList<Numbers> selectedNumbers = data.getParcelableArrayListExtra("selected_numbers_list");
            boolean isQuickPick = data.getBooleanExtra("isQP", false);
            if (isQuickPick) {
                qpBoards++;
            } else {
                selectionBoards++;
            }

            if (data.hasExtra("stake")) {
                stake = data.getStringExtra("stake");
                boardDataItemList.get(boardNum).stake = Integer.parseInt(stake);
            }
            if(data.hasExtra("draws")){
                draws = data.getIntExtra("draws",-1);
            }

            txt_boards.setSecondaryText(Utils.getCommaSeparatedRandValue(calculateAmt((qpBoards+selectionBoards)),false));
            boardDataItemList.get(boardNum).primarySelections = Utils.getPrimarySelectedNumbers(selectedNumbers);
            boardDataItemList.get(boardNum).secondarySelections = Utils.getSecondarySelectedNumbers(selectedNumbers);
            boardDataItemList.get(boardNum).setSelectedNumbers(selectedNumbers);
            boardDataItemList.get(boardNum).selections = Utils.getSelections(Utils.removePlusOrX(selectedNumbers));
            boardDataItemList.get(boardNum).setQuickpick(isQuickPick);
            boardAdapter.notifyDataSetChanged();
            layout_bottom.setVisibility(View.VISIBLE);
            btn_save_ticket.setVisibility(View.VISIBLE);
            txt_boards.setPrimaryText((qpBoards + selectionBoards) + " Boards(s)");
        }
    }

    @Override
    public void onTicketLoaded(TicketResponse response) {

    }

    /**
     * The error text from the ticket helper is shown as it is.
     */
    @Override
    public void onTicketAPIError(String error) {
        activity.hideProgress();
        activity.showMessageDialog(error);
    }

    @Override
    public void onTicketDelete() {
        activity.hideProgress();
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
    }

    @Override
    public void onCartError(VolleyError error) {
        // The dialog shows the Volley error's own message.
        activity.hideProgress();
        activity.showMessageDialog(error.getMessage());

    }

    @Override
    public void onAddedToCart(String message) {
        activity.hideProgress();
        reset();
        activity.showMessageDialog(getString(R.string.added_to_cart));

    }

    @Override
    public void onCartPendingRequestsComplete() {
        activity.hideProgress();
    }
}
