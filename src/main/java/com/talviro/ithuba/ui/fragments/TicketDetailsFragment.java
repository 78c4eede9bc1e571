/*
 * Shows the details of one past ticket. newInstance packs a transaction and an origin flag into
 * the arguments, and onCreate reads them and sends one of two network requests, chosen by the
 * transaction's game group. A successful response is kept in ticketDetailsModel or
 * spTicketDetailsModel and drawn by setTicket or setTicketForSP. Both render methods write into
 * the view fields bound in onViewCreated. onViewCreated also redraws from any model already held,
 * so a recreated view is filled without a new request.
 */
package com.talviro.ithuba.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.HistoricalTicketDetailsAdapter;
import com.talviro.ithuba.adapters.SportspoolHistoricalTicketAdapter;
import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.EventOptionsData;
import com.talviro.ithuba.models.SPTicketDetailsModel;
import com.talviro.ithuba.models.TicketDetailsModel;
import com.talviro.ithuba.models.TransactionModel;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TicketDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the last successful response from each endpoint. It stays null until the matching
     * request succeeds, and onViewCreated uses it to redraw.
     */
    private TicketDetailsModel ticketDetailsModel;
    private SPTicketDetailsModel spTicketDetailsModel;
    private TextView serialNo;
    private TextView txt_my_wallet;
    private TextView txt_game_name;
    private TextView drawDate;
    private TextView ticketCost;
    private TextView drawDuration;
    private TextView drawNumber;
    private TextView replayTicket;
    private RecyclerView rv;
    private View indexRow;
    private TextView purchaseDate;
    private View qpIndexRow;
    private TextView lblDrawDate;
    /**
     * True when opened from the ticket list rather than the transaction history. It only changes
     * the heading text.
     */
    private boolean isFromTickets;
    private OverlapDualView btn_view_edit_play;
    /**
     * Package-private, unlike the other view fields. It is bound in onViewCreated like them.
     */
    TextView tvSelectedNumbers;

    /**
     * The keys "transactionData" and "isFromTickets" must match the ones onCreate reads back.
     */
    public static TicketDetailsFragment newInstance(TransactionModel.TransactionData tData, boolean isFromTicket) {
        TicketDetailsFragment fragment = new TicketDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("transactionData", tData);
        args.putBoolean("isFromTickets", isFromTicket);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments there is no transaction to load, so the fragment backs out at once
        // through the host activity.
        if (getArguments() == null) {
            activity.onBackPressed();
            return;
        }

        TransactionModel.TransactionData transactionData = getArguments().getParcelable("transactionData");
        isFromTickets = getArguments().getBoolean("isFromTickets");

        // Both fields are null on a fresh instance, so the first onCreate always reaches the
        // request branch when transactionData is present.
        if (ticketDetailsModel == null || spTicketDetailsModel == null) {
            if (transactionData != null) {
                // Sports-pool groups, and the group "SPORTS_LOTTERY" matched ignoring case, use
                // the player-transaction endpoint. Every other group uses the ticket detail
                // endpoint. Both requests parse transactionId with Long.parseLong, so a
                // non-numeric id throws NumberFormatException.
                if (Utils.isSportsPoolGame(transactionData.gameGroup)||transactionData.gameGroup.equalsIgnoreCase("SPORTS_LOTTERY")) {
                    getPlayerTxnTicketByTicket(transactionData.transactionId);

                } else {
                    getTicketsDetails(transactionData.transactionId);
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_historical_ticket_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        serialNo = (TextView) view.findViewById(R.id.tv_serial_number);
        txt_my_wallet = (TextView) view.findViewById(R.id.txt_my_wallet);
        txt_game_name = (TextView) view.findViewById(R.id.tv_tansaction_details_game_name);
        drawDate = (TextView) view.findViewById(R.id.tv_draw_date);
        ticketCost = (TextView) view.findViewById(R.id.tv_ticket_cost);
        drawDuration = (TextView) view.findViewById(R.id.tv_draw_duration);
        drawNumber = (TextView) view.findViewById(R.id.tv_draw_number);
        replayTicket = (TextView) view.findViewById(R.id.tv_replay_ticket);
        rv = (RecyclerView) view.findViewById(R.id.rv_historical_ticket_details);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));

        indexRow = view.findViewById(R.id.historical_ticket_details_table_index);
        qpIndexRow = view.findViewById(R.id.ticket_details_qp_table_index);
        purchaseDate = (TextView) view.findViewById(R.id.tv_purchase_date);
        lblDrawDate = (TextView) view.findViewById(R.id.tv_lbl_first_draw);
        tvSelectedNumbers = (TextView) view.findViewById(R.id.tv_selected_nos);
        btn_view_edit_play = (OverlapDualView) view.findViewById(R.id.btn_view_edit_play);

        // The heading names the screen the user came from, based on the flag read in onCreate.
        if (isFromTickets)
            txt_my_wallet.setText(getString(R.string.historical_tickets));
        else
            txt_my_wallet.setText(getString(R.string.transaction_history));

        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_play_now).setOnClickListener(this);
        // If a response arrived before this view existed, or the view is being rebuilt, this draws
        // the held model into the new views.
        if (ticketDetailsModel != null) {
            setTicket(ticketDetailsModel);
        }
        if (spTicketDetailsModel != null) {
            setTicketForSP(spTicketDetailsModel);
        }
    }

    @Override
    public void onClick(View v) {
        // Back pops through the activity. Play-now replaces this screen with the game menu.
        switch (v.getId()) {
            case R.id.btn_back:
                activity.onBackPressed();
                break;
            case R.id.btn_play_now:
                activity.replaceFragment(GameMenuFragment.newInstance(), FragmentTag.FRAGMENT_GAME_MENU, true);
                break;
        }
    }

    /**
     * The request body is built by WeaverServices.getTicketDetails from the numeric id. The
     * request is queued under the tag "ticketdetails". A progress indicator is shown first and is
     * hidden in both the success and the error callback.
     */
    public void getTicketsDetails(String ticketSerialNumber) {

        activity.showProgress();
        String url = "https://api.ticketing.example/Weaver/wrapper/api/ticket/detail/get";

        GsonRequest<TicketDetailsModel> jsonServerRequest = new GsonRequest<TicketDetailsModel>(
                url,
                WeaverServices.getTicketDetails(Long.parseLong(ticketSerialNumber)),
                TicketDetailsModel.class, new Response.Listener<TicketDetailsModel>() {

            @Override
            public void onResponse(TicketDetailsModel response) {
                activity.hideProgress();

                // Success is signalled by a code of 200 inside the response body, not by the HTTP
                // status. Any other code shows the server message in a dialog that backs out of
                // the screen.
                if (response.getCode() == 200) {
                    ticketDetailsModel = response;
                    setTicket(ticketDetailsModel);

                } else {
                    Utils.printError(response.getMessage() + " " + response.getCode());
                    activity.showMessageDialogWithBackAction(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                error.printStackTrace();

                // A transport or parse failure also uses the back-action dialog, so the user
                // leaves a screen that has no data.
                activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));

                if (error.getMessage() != null) {
                    Utils.printLog(error.getMessage());
                }
            }
        });

        application.addToRequestQueue(jsonServerRequest, "ticketdetails", getContext());
    }

    /**
     * A GET-style request with a null body. merchantTransactionId and the fixed currency "ZAR" are
     * turned into a query string by Utils.getParameterRequestUsingMap. Unlike getTicketsDetails,
     * failures show a plain dialog that does not back out.
     */
    private void getPlayerTxnTicketByTicket(String ticketSerialNumber) {
        activity.showProgress();

        Map<String, Object> requestBodyMap = new HashMap<String, Object>();
        requestBodyMap.put("merchantTransactionId", Long.parseLong(ticketSerialNumber));
        requestBodyMap.put("currency", "ZAR");

        GsonRequest<SPTicketDetailsModel> txnViewReq = new GsonRequest<SPTicketDetailsModel>(
                "https://spe.ticketing.example/sle/api/v1/player/playerTxnViewByTicket" + Utils.getParameterRequestUsingMap(requestBodyMap),
                (String) null,
                SPTicketDetailsModel.class, new Response.Listener<SPTicketDetailsModel>() {

            @Override
            public void onResponse(SPTicketDetailsModel response) {
                activity.hideProgress();

                // This endpoint signals success with responseCode 0, unlike the 200 used by the
                // ticket detail endpoint.
                if (response.getResponseCode() == 0) {
                    spTicketDetailsModel = response;
                    setTicketForSP(spTicketDetailsModel);

                } else {
                    activity.showMessageDialog(response.getResponseMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                error.printStackTrace();

                if (error.getMessage() != null) {
                    Utils.printLog(error.getMessage());
                }

                activity.showMessageDialog(getString(R.string.something_went_wrong));
            }
        });

        application.addToRequestQueue(txnViewReq, "txnViewByTicket", getContext());
    }


    /**
     * Both callers pass the field ticketDetailsModel, so the parameter and the field are the same
     * object here. That is why the later blocks can read the field and the parameter
     * interchangeably.
     */
    private void setTicket(final TicketDetailsModel ticket) {
        String dDate = null;
        serialNo.setText(String.valueOf(ticket.getData().getIgtResponse().getSerialNumber()));

        // The checks run in order: sports game names first, then the extra flag, then the add-on
        // flag. For example, a POWERBALL ticket with extraPlayed false and addonPlayed true shows
        // "POWERBALL PLUS", while any ticket with extraPlayed true shows "LOTTO PLUS 2" whatever
        // its game name.
        if (ticket.getData().getGameName().equalsIgnoreCase("1X2") ||
                ticket.getData().getGameName().equalsIgnoreCase("SPORTSTAKE")) {
            txt_game_name.setText("SPORTSTAKE 13");

        }
        else if (ticket.getData().getTicketData().extraPlayed) {
            txt_game_name.setText("LOTTO PLUS 2");

        }
        else if (!ticket.getData().getTicketData().extraPlayed && ticket.getData().getTicketData().addonPlayed) {
            if (ticket.getData().getGameName().equalsIgnoreCase("POWERBALL")) {
                txt_game_name.setText("POWERBALL PLUS");
            }
            else if (ticket.getData().getGameName().equalsIgnoreCase("DAILYLOTTO")) {
                txt_game_name.setText("DAILY LOTTO PLUS");
            }
            else {
                txt_game_name.setText("LOTTO PLUS 1");
            }
        }
        else {
            txt_game_name.setText(Utils.getGameName(ticket.getData().getGameName()).toUpperCase());
        }


        // Sports games carry their date in resultDate as "yyyy-MM-dd" text, reformatted as day,
        // full month name and year. If resultDate is null or fails to parse, dDate stays null.
        if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SS08") ||
                ticketDetailsModel.getData().getGameName().equalsIgnoreCase("1X2") ||
                ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SPORTSTAKE") ||
                ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SPORTSTAKE 8")) {
            lblDrawDate.setText("Draw Date");
            try {
                SimpleDateFormat gameDate = new SimpleDateFormat("yyyy-MM-dd");

                if (ticket.getData().getResultDate() != null) {
                    Date parsedDate = gameDate.parse(ticket.getData().getResultDate());
                    dDate = DateFormat.format("dd MMMM yyyy", parsedDate).toString();
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        else {
            // Other games use drawStartDate as epoch milliseconds, formatted through an
            // English-locale Calendar.
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

            calendar.setTimeInMillis(ticket.getData().getIgtResponse().getDrawStartDate());
            dDate = DateFormat.format("dd MMMM yyyy", calendar).toString();
        }

        drawDate.setText(dDate);
        ticketCost.setText(Utils.getCommaSeparatedRandValue(ticket.getData().getTicketAmount(), true));
        drawDuration.setText(ticket.getData().getTicketData().duration + " Draw(s)");

        // This uses contains on the upper-cased name, so it also matches names such as "SPORTSTAKE
        // 8". Sports games show the group id as the draw number, and other games show the draw id.
        if (ticket.getData().getGameName().toUpperCase().contains("1X2") || ticket.getData().getGameName().toUpperCase().contains("SPORTSTAKE") ||
                ticket.getData().getGameName().toUpperCase().contains("SS08")) {
            drawNumber.setText(ticket.getData().getIgtResponse().getGroupId());
        }
        else {
            drawNumber.setText(ticket.getData().getIgtResponse().getDrawId());
        }

        purchaseDate.setText(String.format("PURCHASE: %s", DateFormat.format("dd MMMM yyyy", ticketDetailsModel.getData().getIgtResponse().getTransactionTime())));
        replayTicket.setVisibility(View.VISIBLE);

        // Replay is made visible first and hidden only for the listed games. For the rest, the
        // click handler picks the board screen by game name and hands it the loaded model.
        if (ticket.getData().getGameName().equalsIgnoreCase("1X2") ||
                ticket.getData().getGameName().equalsIgnoreCase("RAFFLE") ||
                ticket.getData().getGameName().equalsIgnoreCase("PICK3") ||
                ticket.getData().getGameName().equalsIgnoreCase("RAPIDO") ||
                ticket.getData().getGameName().equalsIgnoreCase("SS08") ||
                ticket.getData().getGameName().equalsIgnoreCase("SPORTSTAKE 8")) {
            replayTicket.setVisibility(View.GONE);
        }
        else {
            replayTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment;
                    if (ticket.getData().getGameName().equalsIgnoreCase("PICK3")) {
                        fragment = Pick3BoardFragment.newInstance(ticketDetailsModel, true);
                    } else if (ticket.getData().getGameName().equalsIgnoreCase("RAPIDO")) {
                        fragment = RapidoBoardFragment.newInstance(ticketDetailsModel, true);
                    } else {
                        fragment = BoardFragment.newInstance(ticketDetailsModel, false);
                    }

                    activity.replaceFragment(fragment, FragmentTag.FRAGMENT_BOARD, true);
                }
            });
        }

        // This reads the name from getTicketData(), not getData(). For 1X2 and SS08 the first
        // board decides which header row stays: a quick pick without teams keeps only the
        // quick-pick header, and anything else keeps only the normal one. get(0) requires at least
        // one board.
        if (ticketDetailsModel.getData().getTicketData().getGameName().equalsIgnoreCase("1X2")) {
            if (ticketDetailsModel.getData().getTicketData().getBoardsItems().get(0).isQuickpick() &&
                    ticketDetailsModel.getData().getTicketData().getBoardsItems().get(0).getTeams() == null)
                indexRow.setVisibility(View.GONE);
            else
                qpIndexRow.setVisibility(View.GONE);

            tvSelectedNumbers.setText("Your Selections");
        }
        else if (ticketDetailsModel.getData().getTicketData().getGameName().equalsIgnoreCase("SS08")) {
            if (ticketDetailsModel.getData().getTicketData().getBoardsItems().get(0).isQuickpick() &&
                    ticketDetailsModel.getData().getTicketData().getBoardsItems().get(0).getTeams() == null)
                indexRow.setVisibility(View.GONE);
            else
                qpIndexRow.setVisibility(View.GONE);

            tvSelectedNumbers.setText("Your Selections");
        }
        else if (ticketDetailsModel.getData().getTicketData().getGameName().equalsIgnoreCase("RAFFLE")) {
            // Raffle tickets hide the duration value and its label, and both header rows.
            // getView() is non-null here because rendering only happens after the view has been
            // created.
            drawDuration.setVisibility(View.GONE);
            getView().findViewById(R.id.tv_lbl_duration).setVisibility(View.GONE);

            indexRow.setVisibility(View.GONE);
            qpIndexRow.setVisibility(View.GONE);
            lblDrawDate.setText("Draw Date");

            tvSelectedNumbers.setText(getString(R.string.your_raffle_no));
        }
        else {
            // Lottery-style games show neither header row.
            indexRow.setVisibility(View.GONE);
            qpIndexRow.setVisibility(View.GONE);
        }


        // Insert half-time header rows into the 16 selections, once per board
        if (ticket.getData().getGameName().equalsIgnoreCase("SS08") || ticket.getData().getGameName().equalsIgnoreCase("SPORTSTAKE 8")) {
            // Non-quick-pick tickets edit the ticketData boards, and quick picks edit the
            // igtResponse boards. Worked example: 16 picks, with "1st Half" inserted at 0 and null
            // at 1, giving 18 entries. Then "2nd Half" goes in at 10 and null at 11, giving 20
            // entries: header, blank, eight picks, header, blank, eight picks. The lists are
            // changed in place, so the size check of 16 stops a second render from inserting the
            // rows again.
            if (!ticket.getData().getTicketData().getBoardsItems().get(0).isQuickpick()) {
                if (ticket.getData().getTicketData().getBoardsItems().get(0).selections != null &&
                        ticket.getData().getTicketData().getBoardsItems().get(0).selections.size() == 16) {
                    ticket.getData().getTicketData().getBoardsItems().get(0).selections.add(0, "1st Half");
                    ticket.getData().getTicketData().getBoardsItems().get(0).selections.add(1, null);
                    ticket.getData().getTicketData().getBoardsItems().get(0).selections.add(10, "2nd Half");
                    ticket.getData().getTicketData().getBoardsItems().get(0).selections.add(11, null);
                }
                getView().findViewById(R.id.index_container).setVisibility(View.GONE);
            }
            else {
                if (ticket.getData().getIgtResponse().getBoards().get(0).selections != null &&
                        ticket.getData().getIgtResponse().getBoards().get(0).selections.size() == 16) {
                    ticket.getData().getIgtResponse().getBoards().get(0).selections.add(0, "1st Half");
                    ticket.getData().getIgtResponse().getBoards().get(0).selections.add(1, null);
                    ticket.getData().getIgtResponse().getBoards().get(0).selections.add(10, "2nd Half");
                    ticket.getData().getIgtResponse().getBoards().get(0).selections.add(11, null);
                }
                // For quick picks the index row stays visible only when the first board carries no
                // team data.
                getView().findViewById(R.id.index_container).setVisibility(
                        ticket.getData().getTicketData().getBoardsItems().get(0).getTeams() != null ? View.GONE : View.VISIBLE);

            }
        }

        // The adapter gets the whole model, including the header rows inserted above. Nested
        // scrolling is switched off, and the fixed-size flag is set after the adapter.
        HistoricalTicketDetailsAdapter historicalTicketDetailsAdapter = new HistoricalTicketDetailsAdapter(ticket);
        rv.setAdapter(historicalTicketDetailsAdapter);

        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);
    }

    /**
     * The parameter shadows the field of the same name, and both callers pass that field. If the
     * draw date is missing or unparseable, the draw date text is set to null.
     */
    private void setTicketForSP(SPTicketDetailsModel spTicketDetailsModel) {
        String dDate = null;
        serialNo.setText(String.valueOf(spTicketDetailsModel.getResponseData().getSerialNumber()));
        txt_game_name.setText(Utils.getGameName(spTicketDetailsModel.getResponseData().getGameCode()).toUpperCase());
        lblDrawDate.setText("Draw Date");
        try {
            SimpleDateFormat gameDate = new SimpleDateFormat("yyyy-MM-dd");

            if (spTicketDetailsModel.getResponseData().getDrawDate() != null) {
                Date parsedDate = gameDate.parse(spTicketDetailsModel.getResponseData().getDrawDate());
                dDate = DateFormat.format("dd MMMM yyyy", parsedDate).toString();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        drawDate.setText(dDate);
        ticketCost.setText(Utils.getCommaSeparatedRandValue(spTicketDetailsModel.getResponseData().getTicketCost(), true));
        drawDuration.setText(String.format("%d Draw(s)", spTicketDetailsModel.getResponseData().getBetDuration()));
        drawNumber.setText(String.valueOf(spTicketDetailsModel.getResponseData().getDrawNo()));

        try {
            // The purchase time uses a longer "yyyy-MM-dd HH:mm:ss" pattern and is shown as a date
            // only. On a parse failure purchaseDate keeps its earlier text.
            SimpleDateFormat gameDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            purchaseDate.setText(String.format("PURCHASE: %s", DateFormat.format("dd MMMM yyyy", gameDate.parse(spTicketDetailsModel.getResponseData().getTicketDate()))));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Sports-pool tickets never offer replay, and they swap the lottery header rows for the
        // sports-pool header.
        replayTicket.setVisibility(View.GONE);
        qpIndexRow.setVisibility(View.GONE);

        getView().findViewById(R.id.historical_ticket_details_table_index).setVisibility(View.GONE);
        getView().findViewById(R.id.historical_ticket_details_sp_table_index).setVisibility(View.VISIBLE);

        // Only CRICKET_10 shows the extra toss-selection column.
        if (spTicketDetailsModel.getResponseData().getGameCode().equalsIgnoreCase("CRICKET_10"))
            getView().findViewById(R.id.txt_ticket_details_sp_index_toss_sel).setVisibility(View.VISIBLE);

        tvSelectedNumbers.setText("Your Selections");
        ArrayList<String> gameList = new ArrayList<>();
        // PICK_4 relabels the columns for races and horses. It reads only the first main draw and
        // takes each event's first option. For example, an option named "Star" with code "3"
        // becomes "Star-3".
        if (spTicketDetailsModel.getResponseData().getGameCode().equalsIgnoreCase("PICK_4")) {
            ((TextView) getView().findViewById(R.id.txt_ticket_details_sp_game_index_lbl)).setText("Race");
            ((TextView) getView().findViewById(R.id.txt_ticket_details_sp_index_teams)).setText("Horse Name");
            ((TextView) getView().findViewById(R.id.txt_ticket_details_sp_index_sel)).setText("Horse Number");
            for (EventOptionsData events : spTicketDetailsModel.getResponseData().getMainDrawData().get(0).getEvents()) {
                gameList.add(events.getOptions().get(0).getName() + "-" + events.getOptions().get(0).getCode());
            }
        }
        else {
            // Other games list every event of every main draw as "home/away". For example, teams A
            // and B become "A/B".
            for (int i = 0; i < spTicketDetailsModel.getResponseData().getMainDrawData().size(); i++) {
                for (int j = 0; j < spTicketDetailsModel.getResponseData().getMainDrawData().get(i).getEvents().size(); j++) {
                    gameList.add(spTicketDetailsModel.getResponseData().getMainDrawData().get(i).getEvents().get(j).getHomeTeamName() + "/" +
                            spTicketDetailsModel.getResponseData().getMainDrawData().get(i).getEvents().get(j).getAwayTeamName());
                }
            }
        }
        // Header rows separating the half-time and full-time events
        if (spTicketDetailsModel.getResponseData().getGameCode().equalsIgnoreCase("SOCCER_4")) {
            // gameList is rebuilt on each call, so these inserts cannot pile up. Trace with eight
            // events: the header and blank take indexes 0 and 1, events one to four sit at 2 to 5,
            // "Full Time" goes in at 6 and a blank at 7. add(6) needs at least six entries, so the
            // list must hold four or more events.
            gameList.add(0, "1st Half");
            gameList.add(1, null);
            gameList.add(6, "Full Time");
            gameList.add(7, null);
            getView().findViewById(R.id.index_container).setVisibility(View.GONE);
            getView().findViewById(R.id.historical_ticket_details_sp_table_index).setVisibility(View.GONE);
        }

        // The adapter receives both the model and the prepared row labels, header rows included.
        SportspoolHistoricalTicketAdapter sportspoolHistoricalTicketAdapter = new SportspoolHistoricalTicketAdapter(spTicketDetailsModel, gameList);

        rv.setHasFixedSize(true);
        rv.setAdapter(sportspoolHistoricalTicketAdapter);
    }
}
