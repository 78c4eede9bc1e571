/*
 * Shows the details of one ticket and, from here, lets the user replay it or open the game menu.
 * The arguments carry the transaction data and a flag for history mode. onViewCreated binds the
 * views, changes the titles and buttons for history mode, then calls showTicket with the
 * transaction id. A successful response is kept in ticketDetailsModel and drawn by setTicket,
 * which also sets up the replay action that reads that stored model.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.TicketDetailsModel;
import com.talviro.ithuba.models.TransactionModel;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.Calendar;
import java.util.Locale;

public class TransactionDetailsFragment extends BaseFragment implements View.OnClickListener {

    public TextView serialNo;
    public TextView txt_game;
    public TextView drawDate;
    public TextView ticketCost;
    public TextView drawDuration;
    public TextView replayTicket;
    /**
     * Null until a response with code 200 arrives; the replay listener reads it when clicked, not
     * when it is set up.
     */
    TicketDetailsModel ticketDetailsModel;
    /**
     * True when the screen is opened from ticket history. That mode hides the edit and play button
     * and attaches no back or play-now listeners.
     */
    boolean isFromTickets;

    public static TransactionDetailsFragment newInstance(TransactionModel.TransactionData transactionModel, boolean isFromTickets) {
        Bundle args = new Bundle();
        args.putParcelable("transactionData", transactionModel);
        args.putBoolean("isFromTickets", isFromTickets);
        TransactionDetailsFragment fragment = new TransactionDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_details, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments no views are bound and no request is sent, so the fields stay empty.
        if (getArguments() == null) return;


        isFromTickets = getArguments().getBoolean("isFromTickets", false);

        serialNo = view.findViewById(R.id.tv_serial_number);
        txt_game = view.findViewById(R.id.tv_game);
        drawDate = view.findViewById(R.id.tv_draw_date);
        ticketCost = view.findViewById(R.id.tv_ticket_cost);
        drawDuration = view.findViewById(R.id.tv_draw_duration);
        replayTicket = view.findViewById(R.id.tv_replay_ticket);
        // The back and play-now listeners are attached only outside history mode.
        if (isFromTickets) {
            view.findViewById(R.id.btn_view_edit_play).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.txt_my_wallet)).setText("Historical Tickets");
            ((TextView) view.findViewById(R.id.tv_transaction_info)).setText("Ticket Information");
        } else {
            view.findViewById(R.id.btn_back).setOnClickListener(this);
            view.findViewById(R.id.btn_play_now).setOnClickListener(this);
        }
        TransactionModel.TransactionData data = getArguments().getParcelable("transactionData");
        if (data == null) {
            activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
            return;
        }
        // showTicket parses this id as a long, so a non-numeric id throws NumberFormatException
        // before any request is queued.
        showTicket( data.transactionId);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                activity.onBackPressed();
                break;
            case R.id.btn_play_now:
                playGame();
                break;
        }
    }

    /**
     * Shows progress, posts the ticket-details request and hides progress in both the success and
     * the error listener.
     */
    public void showTicket( String ticket) {
        activity.showProgress();

        String url = "https://api.games-portal.example/Weaver/wrapper/api/ticket/detail/get";

        GsonRequest<TicketDetailsModel> gsonRequest =
                new GsonRequest<>(url, WeaverServices.getTicketDetails(Long.parseLong(ticket)),
                        TicketDetailsModel.class, new Response.Listener<TicketDetailsModel>() {
                    @Override
                    public void onResponse(TicketDetailsModel response) {
                        activity.hideProgress();
                        // The code is read from the response body, apart from the HTTP status. Any
                        // value other than 200 shows the server message and backs out of the
                        // screen.
                        if (response.getCode() == 200) {
                            ticketDetailsModel = response;
                            setTicket(ticketDetailsModel.getData());
                        } else {
                            Utils.printError(response.getMessage() + " " + response.getCode());
                            activity.showMessageDialogWithBackAction(response.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    // On a network or parse error the failure is only logged, with no dialog, so
                    // the screen stays open with empty fields.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        error.printStackTrace();
                        if (error.getMessage() != null)
                            Utils.printLog(error.getMessage());
                    }
                });
        // The request is queued under the tag "ticketdetails".
        application.addToRequestQueue(gsonRequest, "ticketdetails", getContext());
    }

    public void setTicket(final TicketDetailsModel.Data ticket) {
        serialNo.setText(String.valueOf(ticket.getIgtResponse().getSerialNumber()));
        // The checks run in order. 1X2 or SPORTSTAKE always shows SPORTSTAKE 13. Otherwise
        // extraPlayed gives LOTTO PLUS 2 whatever the game, then addonPlayed gives POWERBALL PLUS
        // for POWERBALL and LOTTO PLUS 1 for other games. If neither flag is set, the upper-cased
        // display name is used, so POWERBALL with only addonPlayed set shows POWERBALL PLUS.
        if (ticket.getGameName().equalsIgnoreCase("1X2") || ticket.getGameName().equalsIgnoreCase("SPORTSTAKE")) {
            txt_game.setText("SPORTSTAKE 13");
        } else {
            if (ticket.getTicketData().extraPlayed) {
                txt_game.setText("LOTTO PLUS 2");
            } else {
                if (!ticket.getTicketData().extraPlayed && ticket.getTicketData().addonPlayed) {
                    if (ticket.getGameName().equalsIgnoreCase("POWERBALL")) {
                        txt_game.setText("POWERBALL PLUS");
                    } else {
                        txt_game.setText("LOTTO PLUS 1");
                    }
                } else {
                    txt_game.setText(Utils.getGameName(ticket.getGameName()).toUpperCase());
                }
            }
        }

        // The draw start is taken as epoch milliseconds and shown as a two-digit day, the full
        // English month name and a four-digit year.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(ticket.getIgtResponse().getDrawStartDate());
        String date = DateFormat.format("dd MMMM yyyy", cal).toString();
        drawDate.setText(String.valueOf(date));

        ticketCost.setText(Utils.getCommaSeparatedRandValue(ticket.getTicketAmount(), true));

        // Duration is a draw count, shown with the suffix " Draw(s)".
        drawDuration.setText(String.valueOf(ticket.getTicketData().duration) + " Draw(s)");
        replayTicket.setVisibility(View.VISIBLE);
        // Replay is hidden for these four game names; every other game gets a click listener that
        // opens a board fragment.
        if (ticket.getGameName().equalsIgnoreCase("1X2") ||
                ticket.getGameName().equalsIgnoreCase("RAFFLE") ||
                ticket.getGameName().equalsIgnoreCase("PICK3") ||
                ticket.getGameName().equalsIgnoreCase("RAPIDO")) {
            replayTicket.setVisibility(View.GONE);
        } else {
            replayTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The board is chosen by game name. Names other than PICK3 and RAPIDO go to
                    // BoardFragment with its flag set to false.
                    Fragment fragment;
                    if (ticket.getGameName().equalsIgnoreCase("PICK3")) {
                        fragment = Pick3BoardFragment.newInstance(ticketDetailsModel, true);
                    } else if (ticket.getGameName().equalsIgnoreCase("RAPIDO")) {
                        fragment = RapidoBoardFragment.newInstance(ticketDetailsModel, true);
                    } else {
                        fragment = BoardFragment.newInstance(ticketDetailsModel, false);
                    }
                    // The board is added with back-stack entry true, so pressing back returns to
                    // these details.
                    activity.replaceFragment(fragment, FragmentTag.FRAGMENT_BOARD, true);
                }
            });
        }
    }

    public void playGame() {
        if (ticketDetailsModel != null) // the ticket's details may not have loaded
            ticketDetailsModel.getData().getGameName();

        // The game menu is opened every time, whether or not the ticket details have loaded.
        activity.replaceFragment(GameMenuFragment.newInstance(), FragmentTag.FRAGMENT_GAME_MENU, true);
    }
}
