/*
 * Shows one of two lists, chosen by a flag passed at creation: the player's saved tickets or their
 * pending draws. Each list is loaded with a Volley GsonRequest, and the parsed response is kept in
 * a model field that feeds a RecyclerView adapter. Tapping a row opens a detail dialog. For a
 * pending draw, a second request runs first: sports-pool games query a separate service by ticket
 * number, and all other games post the reference id to get full ticket details. In the
 * saved-ticket dialog the player can delete the ticket or play it; playing also deletes it and
 * then opens a board screen. The same dialog can save number selections, which are added to an
 * in-memory per-game list. Response callbacks write the model fields and the dialog builders read
 * them, so each dialog depends on its request having succeeded first; onPause dismisses whatever
 * dialog is open.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.PendingDrawDialogAdapter;
import com.talviro.ithuba.adapters.PendingDrawsApapter;
import com.talviro.ithuba.adapters.SPPendingDrawDialogAdapter;
import com.talviro.ithuba.adapters.SavedTicketDialogAdapter;
import com.talviro.ithuba.adapters.SavedTicketsAdapter;
import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.EventOptionsData;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.models.PendingDrawsModel;
import com.talviro.ithuba.models.SPTicketDetailsModel;
import com.talviro.ithuba.models.SavedNumbers;
import com.talviro.ithuba.models.SavedTicketsModel;
import com.talviro.ithuba.models.TicketData;
import com.talviro.ithuba.models.TicketDetailsModel;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.DrawerActivity;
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
 * Uses the inherited activity member for progress, message dialogs and fragment replacement, and
 * the inherited application member to queue every network request, so those members must be set
 * before any method here runs.
 */
public class PendingDrawsFragment extends BaseFragment {

    /**
     * Set only when the pending list arrives with code 200 and at least one row; the row listener
     * and showPendingTicketDialog index into its data by adapter position, so those positions must
     * match this list.
     */
    private PendingDrawsModel pendingDrawsModel;
    private RecyclerView rvPendingDraws;
    /**
     * Chooses the mode once in onCreate; it stays false, meaning pending draws, when no arguments
     * were supplied.
     */
    private boolean isSavedTickets;
    /**
     * Replaced each time a saved ticket is opened; deleteTicket and onPause dismiss whichever one
     * is current.
     */
    private Dialog dialogSavedTicket;
    /**
     * Holds the saved-ticket list that backs savedTicketsAdapter; deleting removes rows from its
     * data so the adapter and this list keep the same indices.
     */
    private SavedTicketsModel savedTicketsModel;
    /**
     * Shared by both pending-ticket dialog builders, so opening one replaces the reference to the
     * other; onPause dismisses the latest one.
     */
    private Dialog dialogPendingDraw;
    /**
     * Overwritten by every ticket-detail response, including non-200 ones, and read later by the
     * dialog and by onReplayTicketClick.
     */
    private TicketDetailsModel ticketDetailsModel;
    /**
     * Kept as a field so deleteTicket can call notifyItemRemoved on the same adapter instance that
     * is showing the list.
     */
    private SavedTicketsAdapter savedTicketsAdapter;
    /**
     * Set only when the sports-pool service answers with responseCode 0, just before its dialog is
     * built from it.
     */
    private SPTicketDetailsModel spTicketDetailsModel;

    /**
     * Stores the mode under the key "isSavedTickets"; onCreate reads the same key back, so the two
     * strings must stay identical.
     */
    public static PendingDrawsFragment newInstance(boolean isSavedTickets) {
        PendingDrawsFragment fragment = new PendingDrawsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSavedTickets", isSavedTickets);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the flag keeps its default of false, so a bare constructor call gives
        // the pending-draws screen.
        if (getArguments() != null) {
            isSavedTickets = getArguments().getBoolean("isSavedTickets");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pending_draws, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before either request starts, because the success callbacks install the
        // adapter on this view.
        rvPendingDraws = view.findViewById(R.id.rv_pending_draws);
        // Only one list is requested per view creation, and the logged screen name matches the
        // chosen mode.
        if (isSavedTickets) {
            getSavedTickets();
            GoogleLogger.getInstance(getContext()).logScreenName("SAVED_TICKETS");
        } else {
            getPendingTickets();
            GoogleLogger.getInstance(getContext()).logScreenName("PENDING_DRAWS");
        }
    }

    private void getSavedTickets() {
        // Each listener path, success or error, calls hideProgress first, so the indicator never
        // stays up after a response.
        activity.showProgress();
        // GET request: the player id goes in the query string and the body is null; getHeaders
        // below adds the session headers.
        GsonRequest<SavedTicketsModel> savedTicketsReq = new GsonRequest<SavedTicketsModel>(
                "https://api.draws.example/Weaver/wrapper/api/player/ticket/get" + "?playerId=" + RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId(),
                (String) null,
                SavedTicketsModel.class,
                new Response.Listener<SavedTicketsModel>() {
                    @Override
                    public void onResponse(SavedTicketsModel response) {
                        activity.hideProgress();

                        // Success is judged by the code field in the parsed body, not by the HTTP
                        // status; any other value takes the message-and-menu branch.
                        if (response.getCode() == 200) {
                            savedTicketsModel = response;
                            setSavedTicktesData();
                        }
                        else {
                            Utils.printError(response.getMessage() + " " + response.getCode());
                            // The server message is shown, and dismissing it swaps the child
                            // container to the saved-numbers menu instead of leaving an empty
                            // list.
                            activity.showMessageDialog(response.getMessage(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    replaceChildFragment(R.id.tickets_container,
                                            SavedNumbersMenuFragment.newInstance(),
                                            FragmentTag.FRAGMENT_SAVED_NUMBERS_MENU, false);

                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        error.printStackTrace();
                        if (error.getMessage() != null) {
                            Utils.printLog(error.getMessage());
                        }
                        activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("sessionId", RegisterModel.getInstance().getPlayerToken());
                headers.put("playerId", RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
                return headers;
            }
        };
        // The tag "pendingDrawsReq" is also used for the pending-list and ticket-detail requests,
        // so all three share one tag on the queue.
        application.addToRequestQueue(savedTicketsReq, "pendingDrawsReq", getContext());
    }

    private void getPendingTickets() {
        activity.showProgress();
        GsonRequest<PendingDrawsModel> pendingDrawsReq = new GsonRequest<PendingDrawsModel>(
                "https://api.draws.example/Weaver/wrapper/api/pending/ticket/get" + "?playerId=" + RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId(),
                (String) null,
                PendingDrawsModel.class,
                new Response.Listener<PendingDrawsModel>() {
                    @Override
                    public void onResponse(PendingDrawsModel response) {
                        activity.hideProgress();

                        if (response.getCode() == 200) {

                            // A null or empty data list gets the same message and menu redirect as
                            // a non-200 code; the return leaves pendingDrawsModel unset, so row
                            // clicks cannot reach an unloaded list.
                            if(response.getData() == null || response.getData().isEmpty()) {
                                activity.showMessageDialog("Looks like there are no pending draws for you....",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                replaceChildFragment(R.id.tickets_container,
                                                        SavedNumbersMenuFragment.newInstance(),
                                                        FragmentTag.FRAGMENT_SAVED_NUMBERS_MENU, false);
                                            }
                                        });
                                return;
                            }

                            // The model is stored before the adapter is built, because the row
                            // listener reads pendingDrawsModel rather than the adapter's copy.
                            pendingDrawsModel = response;
                            setPendingDrawsData();
                        }
                        else {
                            // A non-200 pending response shows the fixed no-pending-draws text
                            // instead of the server message, then redirects to the menu in the
                            // same way.
                            activity.showMessageDialog("Looks like there are no pending draws for you....", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    replaceChildFragment(R.id.tickets_container,
                                            SavedNumbersMenuFragment.newInstance(),
                                            FragmentTag.FRAGMENT_SAVED_NUMBERS_MENU, false);
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same failure handling as the saved-ticket request: progress hidden,
                        // message logged if present, generic text with a back action.
                        activity.hideProgress();
                        error.printStackTrace();
                        if (error.getMessage() != null) {
                            Utils.printLog(error.getMessage());
                        }
                        activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("sessionId", RegisterModel.getInstance().getPlayerToken());
                headers.put("playerId", RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
                return headers;
            }
        };
        // Queued under the same tag as the saved-ticket request; only one of the two runs for a
        // given mode.
        application.addToRequestQueue(pendingDrawsReq, "pendingDrawsReq", getContext());
    }

    private void setPendingDrawsData() {
        // A new LinearLayoutManager is set on every call, so reloading the list replaces both the
        // manager and the adapter.
        rvPendingDraws.setLayoutManager(new LinearLayoutManager(getContext()));
        PendingDrawsApapter pendingDrawsApapter = new PendingDrawsApapter(pendingDrawsModel.getData(),
                pendingDrawsListener);
        rvPendingDraws.setAdapter(pendingDrawsApapter);
    }

    private void setSavedTicktesData() {
        rvPendingDraws.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the list and the click listener; deleteTicket later removes rows from
        // this same data list through savedTicketsModel.
        savedTicketsAdapter = new SavedTicketsAdapter(savedTicketsModel.getData(), savedTicktetsListener);
        rvPendingDraws.setAdapter(savedTicketsAdapter);
    }

    /**
     * Routes a tapped pending row by game type: sports-pool games are looked up by ticket number
     * in the separate service, and all others by weaver reference id; pos must be a valid index
     * into pendingDrawsModel's data.
     */
    PendingDrawsApapter.OnClickViewPendingDrawListener pendingDrawsListener = new PendingDrawsApapter.OnClickViewPendingDrawListener() {
        @Override
        public void onClickView(int pos) {
            if(Utils.isSportsPoolGame(pendingDrawsModel.getData().get(pos).getGameName())) {
                getPlayerTxnTicketByTicket(pos, pendingDrawsModel.getData().get(pos).getTicketNumber());
            } else {
                getTicketDetail(pos,
                        pendingDrawsModel.getData().get(pos).getWeaverRefId());
            }
        }
    };

    /**
     * Posts the JSON body built by WeaverServices for the reference id; on code 200 it opens the
     * detail dialog for the same list position, otherwise it shows the server message.
     */
    public void getTicketDetail(final int position, long weaverRefId) {
        activity.showProgress();
        JSONObject jsonObject = WeaverServices.getTicketDetails(weaverRefId);
        GsonRequest<TicketDetailsModel> ticketDetailReq = new GsonRequest<TicketDetailsModel>(
                "https://api.draws.example/Weaver/wrapper/api/ticket/detail/get",
                jsonObject,
                TicketDetailsModel.class,
                new Response.Listener<TicketDetailsModel>() {
                    @Override
                    public void onResponse(TicketDetailsModel response) {
                        activity.hideProgress();
                        // Stored before the code check, so a failed response still replaces the
                        // previous ticket's details.
                        ticketDetailsModel = response;

                        if (response.getCode() == 200) {
                            // The position is passed through so the dialog can read the draw
                            // count, ticket number and draw dates from the matching list row.
                            showPendingTicketDialog(position);
                        }
                        else {
                            Utils.printError(response.getMessage() + " " + response.getCode());
                            activity.showMessageDialog(response.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        error.printStackTrace();
                        if (error.getMessage() != null) {
                            Utils.printLog(error.getMessage());
                        }
                        // Unlike the list loads, the failure here uses a plain message with no
                        // back action, so the player stays on the list.
                        activity.showMessageDialog(getString(R.string.something_went_wrong));
                    }
                });

        application.addToRequestQueue(ticketDetailReq, "pendingDrawsReq", getContext());
    }

    /**
     * Builds the query string from a map of the ticket number and a fixed currency code; the
     * request body is null.
     */
    private void getPlayerTxnTicketByTicket(final int position, String ticketNo) {
        activity.showProgress();

        Map<String, Object> map = new HashMap<>();
        map.put("ticketNo", ticketNo);
        map.put("currency", "ZAR");

        GsonRequest<SPTicketDetailsModel> txnViewReq = new GsonRequest<SPTicketDetailsModel>(
                "https://spe.draws.example/sle/api/v1/player/playerTxnViewByTicket" + Utils.getParameterRequestUsingMap(map),
                (String) null,
                SPTicketDetailsModel.class,
                new Response.Listener<SPTicketDetailsModel>() {
                    @Override
                    public void onResponse(SPTicketDetailsModel response) {
                        activity.hideProgress();

                        // This service signals success with responseCode 0, while the other
                        // endpoints in this class use a code of 200.
                        if (response.getResponseCode() == 0) {
                            spTicketDetailsModel = response;
                            showPendingTicketDialogForSP(position);

                        } else {
                            activity.showMessageDialog(response.getResponseMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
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

        // Uses its own tag, separate from the tag shared by the other draw requests.
        application.addToRequestQueue(txnViewReq, "txnViewByTicket", getContext());
    }

    /**
     * Builds the sports-pool detail dialog entirely from spTicketDetailsModel, which must hold a
     * successful response; one team label per event is collected and handed to the adapter with
     * the model.
     */
    @SuppressLint("SetTextI18n")
    public void showPendingTicketDialogForSP(final int position) {

        dialogPendingDraw = new Dialog(getActivity());
        dialogPendingDraw.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dia = getLayoutInflater().inflate(R.layout.dialog_sportspool_pending_ticket, null);
        dialogPendingDraw.setContentView(dia);
        dialogPendingDraw.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final TextView btnReplayTicket = dialogPendingDraw.findViewById(R.id.btn_pending_dialog_replay_ticket);
        TextView noofdraw = dialogPendingDraw.findViewById(R.id.txt_pending_draw_dialog_no_of_draws);
        TextView betAmount = dialogPendingDraw.findViewById(R.id.txt_pending_draw_dialog_bet_amount);
        TextView betTypeLabel = dialogPendingDraw.findViewById(R.id.txt_pending_draw_dialog_bet_type_lbl);
        final TextView betType = dialogPendingDraw.findViewById(R.id.txt_pending_draw_dialog_bet_type);
        // The game code drives the theme colour, the displayed game name and the layout branches
        // below.
        String pendingTicketGameName = spTicketDetailsModel.getResponseData().getGameCode();
        RecyclerView rvPendingDrawDialog = dialogPendingDraw.findViewById(R.id.rv_pending_draw_dialog);
        TextView pendingDialogGameLabel = dialogPendingDraw.findViewById(R.id.txt_pending_dialog_game_name);
        TextView pendingTicketNodialog = dialogPendingDraw.findViewById(R.id.txt_pending_ticket_no);
        TextView tossSelectionLbl = dialogPendingDraw.findViewById(R.id.txt_pending_draw_dilaog_index_toss_sel);
        TextView dialogIndexLabel = dialogPendingDraw.findViewById(R.id.txt_pending_dialog_game_index_lbl);
        TextView dialogIndexTeams = dialogPendingDraw.findViewById(R.id.txt_pending_draw_dilaog_index_teams);
        // The header strip, replay button and value texts all take the same colour resource
        // returned by Utils.getGameThemeColor for this game code.
        Utils.setBackgroundDrawableColor(dialogPendingDraw.findViewById(R.id.lin_pending_ticket_no),
                Utils.getGameThemeColor(pendingTicketGameName));
        Utils.setBackgroundDrawableColor(btnReplayTicket, Utils.getGameThemeColor(pendingTicketGameName));
        betAmount.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameThemeColor(pendingTicketGameName)));
        betType.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameThemeColor(pendingTicketGameName)));
        noofdraw.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameThemeColor(pendingTicketGameName)));
        pendingTicketNodialog.setText(spTicketDetailsModel.getResponseData().getSerialNumber());
        // For these tickets the draw-count field shows the bet duration, and the label is retitled
        // to match further down.
        noofdraw.setText(String.valueOf(spTicketDetailsModel.getResponseData().getBetDuration()));
        betAmount.setText(Utils.getCommaSeparatedRandValue(spTicketDetailsModel.getResponseData().getTicketCost(), true));
        if(!Utils.isGameAvailable(((DrawerActivity) activity), pendingTicketGameName)) {
            btnReplayTicket.setVisibility(View.GONE);
        }
        pendingDialogGameLabel.setText(Utils.getGameName(pendingTicketGameName));
        btnReplayTicket.setVisibility(View.GONE);
//tossSelection
        if (pendingTicketGameName.equalsIgnoreCase("CRICKET_10")) {
            tossSelectionLbl.setVisibility(View.VISIBLE);
        }
        // The bet-type row is hidden for every sports-pool ticket; the count label is retitled to
        // bet duration.
        betTypeLabel.setVisibility(View.GONE);
        ((TextView) dialogPendingDraw.findViewById(R.id.txt_pending_draw_dialog_no_of_draws_lbl)).setText(getString(R.string.bet_duration));

        rvPendingDrawDialog.setHasFixedSize(true);
        rvPendingDrawDialog.setLayoutManager(new LinearLayoutManager(getContext()));

        // One label per event, in display order; SPPendingDrawDialogAdapter receives this list
        // together with the model.
        ArrayList<String> teamName = new ArrayList<>();
        if(pendingTicketGameName.equalsIgnoreCase("PICK_4")) {
            ((TextView) dialogPendingDraw.findViewById(R.id.txt_pending_dialog_game_index_lbl)).setText("Race");
            ((TextView) dialogPendingDraw.findViewById(R.id.txt_pending_draw_dilaog_index_teams)).setText("Horse Name");
            ((TextView) dialogPendingDraw.findViewById(R.id.txt_pending_draw_dilaog_index_sel)).setText("Horse Number");
            // PICK_4 reads only the first main draw and the first option of each event, formatting
            // it as name-code; an empty main-draw or options list would make get(0) throw.
            for(EventOptionsData data : spTicketDetailsModel.getResponseData().getMainDrawData().get(0).getEvents()) {
                teamName.add(data.getOptions().get(0).getName() + "-" +
                        data.getOptions().get(0).getCode());
            }

        } else {
            // Every other game walks all events of all main draws in order and labels each one
            // home/away.
            for (int i = 0; i < spTicketDetailsModel.getResponseData().getMainDrawData().size(); i++) {
                for (int j = 0; j < spTicketDetailsModel.getResponseData().getMainDrawData().get(i).getEvents().size(); j++) {
                    teamName.add(spTicketDetailsModel.getResponseData().getMainDrawData().get(i).getEvents().get(j).getHomeTeamName() +
                            "/" +
                            spTicketDetailsModel.getResponseData().getMainDrawData().get(i).getEvents().get(j).getAwayTeamName());
                }
            }
        }

        // SOCCER_4 gets section headers inserted by index. With four events A..D and more after
        // them, adding at 0 and 1 gives "1st Half", null, A, B, C, D; adding at 6 and 7 places
        // "Full Time" and null after D. At least four events are needed, or add(6, ...) throws
        // IndexOutOfBoundsException.
        if(spTicketDetailsModel.getResponseData().getGameCode().equalsIgnoreCase("SOCCER_4")) {
            teamName.add(0, "1st Half");
            teamName.add(1, null);
            teamName.add(6, "Full Time");
            teamName.add(7, null);

            dialogPendingDraw.findViewById(R.id.pending_draw_table_index).setVisibility(View.GONE);
            dialogPendingDraw.findViewById(R.id.btn_pending_dialog_replay_ticket).setVisibility(View.GONE);
            ((TextView) dialogPendingDraw.findViewById(R.id.txt_pending_dialog_game_name)).setText(getString(R.string.sportstake4));
        }

        // setHasFixedSize is called again here; the call has no effect on order, because the
        // adapter is only attached afterwards.
        SPPendingDrawDialogAdapter pendingDrawDialogAdapter = new SPPendingDrawDialogAdapter(spTicketDetailsModel, teamName);
        rvPendingDrawDialog.setHasFixedSize(true);
        rvPendingDrawDialog.setAdapter(pendingDrawDialogAdapter);
        dialogPendingDraw.show();
    }

    @SuppressLint("SetTextI18n")
    public void showPendingTicketDialog(final int position) {

        // Builds the dialog for non-sports-pool tickets from ticketDetailsModel and the pending
        // row at position; one of two layouts is chosen by game name and the first board's
        // quick-pick flag.
        dialogPendingDraw = new Dialog(getActivity());
        dialogPendingDraw.requestWindowFeature(Window.FEATURE_NO_TITLE);



        // The compact layout is used only when the ticket data's game name is one of the three
        // listed and the first board is a quick pick; the first board must exist.
        if((ticketDetailsModel.getData().getTicketData().getGameName().equalsIgnoreCase("1X2") ||
                ticketDetailsModel.getData().getTicketData().getGameName().equalsIgnoreCase("SS08") ||
                ticketDetailsModel.getData().getTicketData().getGameName().equalsIgnoreCase("SPORTSTAKE 8")) &&
                ticketDetailsModel.getData().getTicketData().getBoardsItems().get(0).isQuickpick()) {

            View dia = getLayoutInflater().inflate(R.layout.dialog_pending_draw_sportstake_iqp, null);
            dialogPendingDraw.setContentView(dia);
            dialogPendingDraw.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            TextView noofdraw = dialogPendingDraw.findViewById(R.id.txt_pending_draw_dialog_no_of_draws);
            TextView betAmount = dialogPendingDraw.findViewById(R.id.txt_pending_draw_dialog_bet_amount);
            // The name comes from the ticket data, while the SS08 check further down reads the
            // game name from the data object instead.
            String pendingTicketGameName = ticketDetailsModel.getData().getTicketData().getGameName();
            TextView pendingDialogGameLabel = dialogPendingDraw.findViewById(R.id.txt_pending_dialog_game_name);
            TextView propickNo = dialogPendingDraw.findViewById(R.id.txt_propick_no);
            TextView propickAmount = dialogPendingDraw.findViewById(R.id.txt_propick_amount);
            noofdraw.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameThemeColor(pendingTicketGameName)));
            betAmount.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameThemeColor(pendingTicketGameName)));
            Utils.setBackgroundDrawableColor(dialogPendingDraw.findViewById(R.id.lin_pending_ticket_no),
                    Utils.getGameThemeColor(pendingTicketGameName));
            ((TextView) dialogPendingDraw.findViewById(R.id.txt_pending_ticket_no)).setText(pendingDrawsModel.getData().get(position).getTicketNumber());
            noofdraw.setText(String.valueOf(pendingDrawsModel.getData().get(position).getNumberOfDraws()));
            // The price is converted by Utils.convertToRand, cast to float and formatted with two
            // decimals after an "R" prefix; the default locale decides the decimal separator, so
            // some devices show a comma.
            betAmount.setText(String.format(Locale.getDefault(), "R%.2f", (float) Utils.convertToRand(ticketDetailsModel.getData().getTicketData().getPrice())));
            pendingDialogGameLabel.setText(Utils.getGameName(pendingTicketGameName));

            // The bet type is read from the public field rather than the getter the other branch
            // uses.
            String systemBetType = ticketDetailsModel.getData().getTicketData().getBoardsItems().get(0).systemBetType;

            // the pro pick count follows the first three characters of the system bet type
            String suffix = new StringBuilder(systemBetType).substring(3);
            // For a bet type whose characters from index 3 on are "7", proPickBoards is 7. A
            // non-numeric suffix makes parseInt throw NumberFormatException, and a string shorter
            // than three characters makes substring throw.
            int proPickBoards = Integer.parseInt(suffix);

            propickNo.setText("PRO PICK " + proPickBoards);
            // Each board is priced at 2 here, so 7 boards display "R 14.00"; the number is built
            // as an integer followed by a literal ".00".
            propickAmount.setText("R " + (proPickBoards * 2) + ".00");
            dialogPendingDraw.show();

        } else {
            // General layout: adds a replay button, a bet-type row and a selections list whose
            // header and labels are adjusted per game below.
            View dia = getLayoutInflater().inflate(R.layout.dialog_pending_ticket, null);
            dialogPendingDraw.setContentView(dia);
            dialogPendingDraw.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            final TextView btnReplayTicket = dialogPendingDraw.findViewById(R.id.btn_pending_dialog_replay_ticket);
            TextView noofdraw = dialogPendingDraw.findViewById(R.id.txt_pending_draw_dialog_no_of_draws);
            TextView betAmount = dialogPendingDraw.findViewById(R.id.txt_pending_draw_dialog_bet_amount);
            TextView betTypeLabel = dialogPendingDraw.findViewById(R.id.txt_pending_draw_dialog_bet_type_lbl);
            final TextView betType = dialogPendingDraw.findViewById(R.id.txt_pending_draw_dialog_bet_type);
            String pendingTicketGameName = ticketDetailsModel.getData().getTicketData().getGameName();
            RecyclerView rvPendingDrawDialog = dialogPendingDraw.findViewById(R.id.rv_pending_draw_dialog);
            TextView pendingDialogGameLabel = dialogPendingDraw.findViewById(R.id.txt_pending_dialog_game_name);
            TextView pendingTicketNodialog = dialogPendingDraw.findViewById(R.id.txt_pending_ticket_no);
            Utils.setBackgroundDrawableColor(dialogPendingDraw.findViewById(R.id.lin_pending_ticket_no),
                    Utils.getGameThemeColor(pendingTicketGameName));
            Utils.setBackgroundDrawableColor(btnReplayTicket, Utils.getGameThemeColor(pendingTicketGameName));
            betAmount.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameThemeColor(pendingTicketGameName)));
            betType.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameThemeColor(pendingTicketGameName)));
            noofdraw.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameThemeColor(pendingTicketGameName)));
            // The serial number comes from the IGT part of the detail response rather than from
            // the pending row.
            pendingTicketNodialog.setText(ticketDetailsModel.getData().getIgtResponse().getSerialNumber());
            // The draw count still comes from the pending list row, so position must match the row
            // that was tapped.
            noofdraw.setText(String.valueOf(pendingDrawsModel.getData().get(position).getNumberOfDraws()));
            betAmount.setText(String.format(Locale.getDefault(), "R%.2f", (float) Utils.convertToRand(ticketDetailsModel.getData().getTicketData().getPrice())));

            // The replay button is hidden when the hosting DrawerActivity reports the game as
            // unavailable; the later game blocks can hide it as well.
            if(!Utils.isGameAvailable(((DrawerActivity) activity), pendingTicketGameName)) {
                btnReplayTicket.setVisibility(View.GONE);
            }

            // The dialog is dismissed before navigating, and the replay screen is built from
            // ticketDetailsModel, so that field must still hold this ticket when the button is
            // tapped.
            btnReplayTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPendingDraw.dismiss();
                    onReplayTicketClick();
                }
            });

            // Draw-style games hide the bet-type row and the table header, then compute a label
            // that reflects any add-on purchase.
            if (pendingTicketGameName.equalsIgnoreCase("LOTTO") ||
                    pendingTicketGameName.equalsIgnoreCase("POWERBALL") ||
                    pendingTicketGameName.equalsIgnoreCase("PICK3") ||
                    pendingTicketGameName.equalsIgnoreCase("RAPIDO") ||
                    pendingTicketGameName.equalsIgnoreCase("RAFFLE") ||
                    pendingTicketGameName.equalsIgnoreCase("DAILYLOTTO")) {
                betType.setVisibility(View.GONE);
                betTypeLabel.setVisibility(View.GONE);

                dialogPendingDraw.findViewById(R.id.pending_draw_table_index).setVisibility(View.GONE);

                // The order sets precedence: a LOTTO ticket with both extraPlayed and addonPlayed
                // shows "Plus 2", because the extraPlayed check comes first.
                if (ticketDetailsModel.getData().getTicketData().extraPlayed && pendingTicketGameName.equalsIgnoreCase("LOTTO")) {
                    pendingDialogGameLabel.setText(pendingTicketGameName + " Plus 2");
                } else if (ticketDetailsModel.getData().getTicketData().addonPlayed && pendingTicketGameName.equalsIgnoreCase("LOTTO")) {
                    pendingDialogGameLabel.setText(pendingTicketGameName + " Plus 1");
                } else if (ticketDetailsModel.getData().getTicketData().addonPlayed && pendingTicketGameName.equalsIgnoreCase("POWERBALL")) {
                    pendingDialogGameLabel.setText(pendingTicketGameName + " Plus");
                } else if (ticketDetailsModel.getData().getTicketData().addonPlayed && pendingTicketGameName.equalsIgnoreCase("DAILYLOTTO")) {
                    pendingDialogGameLabel.setText("DAILY LOTTO PLUS");
                } else if(pendingTicketGameName.equalsIgnoreCase("DAILYLOTTO")) {
                    pendingDialogGameLabel.setText(Utils.getGameName(pendingTicketGameName));
                } else {
                    pendingDialogGameLabel.setText(pendingTicketGameName);
                }

                // For LOTTO the replay button, ticket number and ticket label switch to black text
                // on the themed background.
                if (pendingTicketGameName.equalsIgnoreCase("LOTTO")) {
                    btnReplayTicket.setTextColor(getResources().getColor(R.color.black));
                    pendingTicketNodialog.setTextColor(getResources().getColor(R.color.black));
                    ((TextView) dialogPendingDraw.findViewById(R.id.txt_pending_ticket_lbl)).setTextColor(getResources().getColor(R.color.black));
                }
            }

            // For 1X2 and SS08 the bet-type row becomes a pro-pick flag: a null, "free" or "none"
            // bet type (case-insensitive) shows No, anything else shows Yes and hides the teams
            // column header.
            if (pendingTicketGameName.equalsIgnoreCase("1X2") || pendingTicketGameName.equalsIgnoreCase("SS08")) {
                pendingDialogGameLabel.setText(Utils.getGameName(pendingTicketGameName));
                btnReplayTicket.setVisibility(View.GONE);
                betTypeLabel.setVisibility(View.VISIBLE);
                betType.setVisibility(View.VISIBLE);
                betTypeLabel.setText("PRO PICK:");
                betType.setText("No");
                String systemBetType = ticketDetailsModel.getData().getTicketData().getBoardsItems().get(0).getSystemBetType();
                if (systemBetType != null && !systemBetType.equalsIgnoreCase("free") && !systemBetType.equalsIgnoreCase("none")) {
                    betType.setText("Yes");
                    dialogPendingDraw.findViewById(R.id.txt_pending_draw_dilaog_index_teams).setVisibility(View.GONE);
                }

                ((TextView) dialogPendingDraw.findViewById(R.id.txt_pending_draw_dialog_no_of_draws_lbl)).setText(getString(R.string.bet_duration));
            }

            // For RAFFLE the count field is relabelled and shows the number of boards in the IGT
            // response instead of the draw count.
            if (pendingTicketGameName.equalsIgnoreCase("RAFFLE")) {
                btnReplayTicket.setVisibility(View.GONE);
                ((TextView) dialogPendingDraw.findViewById(R.id.txt_pending_draw_dialog_no_of_draws_lbl)).setText(getString(R.string.no_of_tickets));
                noofdraw.setText(String.valueOf(ticketDetailsModel.getData().getIgtResponse().getBoards().size()));
            }

            rvPendingDrawDialog.setHasFixedSize(true);
            rvPendingDrawDialog.setLayoutManager(new LinearLayoutManager(getContext()));
            // For a non-quick-pick SS08 ticket, section headers are inserted into the first
            // board's selections in place. With eight selections S0..S7: "1st Half" and null go to
            // 0 and 1, S0..S7 move to 2..9, then "2nd Half" and null go to 10 and 11. Fewer than
            // eight selections makes add(10, ...) throw.
            if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SS08")
                    && !ticketDetailsModel.getData().getTicketData().getBoardsItems().get(0).isQuickpick()) {
                ticketDetailsModel.getData().getTicketData().getBoardsItems().get(0).getSelections().add(0, "1st Half");
                ticketDetailsModel.getData().getTicketData().getBoardsItems().get(0).getSelections().add(1, null);
                ticketDetailsModel.getData().getTicketData().getBoardsItems().get(0).getSelections().add(10, "2nd Half");
                ticketDetailsModel.getData().getTicketData().getBoardsItems().get(0).getSelections().add(11, null);

                dialogPendingDraw.findViewById(R.id.pending_draw_table_index).setVisibility(View.GONE);
                dialogPendingDraw.findViewById(R.id.btn_pending_dialog_replay_ticket).setVisibility(View.GONE);
                ((TextView) dialogPendingDraw.findViewById(R.id.txt_pending_dialog_game_name)).setText(getString(R.string.sportstake8));
            }

            // The adapter receives the whole detail model plus the pending row, which supplies the
            // draw dates.
            PendingDrawDialogAdapter pendingDrawDialogAdapter = new PendingDrawDialogAdapter(ticketDetailsModel);
            pendingDrawDialogAdapter.setDrawDateData(pendingDrawsModel.getData().get(position));
            rvPendingDrawDialog.setHasFixedSize(true);
            rvPendingDrawDialog.setAdapter(pendingDrawDialogAdapter);
            dialogPendingDraw.show();
        }

    }

    /**
     * Chooses the board screen by game name (RAPIDO, PICK3, or the general board) and passes the
     * detail model with false; the saved-ticket play path instead passes TicketData with true.
     */
    private void onReplayTicketClick() {
        Fragment fragment = null;
        if (ticketDetailsModel.getData().getTicketData().getGameName().equalsIgnoreCase("RAPIDO")) {
            fragment = RapidoBoardFragment.newInstance(ticketDetailsModel, false);
        }
        else if (ticketDetailsModel.getData().getTicketData().getGameName().equalsIgnoreCase("PICK3")) {
            fragment = Pick3BoardFragment.newInstance(ticketDetailsModel, false);
        }
        else {
            fragment = BoardFragment.newInstance(ticketDetailsModel, false);
        }
        // Replaces the main fragment under the board tag, with the last argument set to true.
        activity.replaceFragment(fragment, FragmentTag.FRAGMENT_BOARD, true);
    }

    /**
     * Opens the dialog for the tapped saved ticket; pos is captured so a later delete can remove
     * the same row.
     */
    SavedTicketsAdapter.OnClickViewSavedTicketListener savedTicktetsListener = new SavedTicketsAdapter.OnClickViewSavedTicketListener() {
        @Override
        public void onClickView(int pos) {
            showSavedTicketDialog(savedTicketsModel.getData().get(pos), pos);
        }
    };

    /**
     * Called by the saved-ticket dialog adapter to save a set of selections; the request is built
     * by WeaverServices from both selection lists, the bet type and the game name.
     */
    SavedTicketDialogAdapter.OnDialogSaveNumberClick onDialogSaveNumberClick = new SavedTicketDialogAdapter.OnDialogSaveNumberClick() {
        @Override
        public void onSaveNumberClick(final ArrayList<String> primarySlections, final ArrayList<String> secondarySelections, final String gameName, String systemBetType) {
            final Context context = getContext();
            final Dialog progress = new ProgressDialog(context);
            progress.show();

            // A pick3 save with no bet type is sent as STRAIGHT; other games send whatever bet
            // type they have, including null.
            if(gameName.equalsIgnoreCase("pick3") && systemBetType == null){
                systemBetType="STRAIGHT";
            }
            JSONObject req = WeaverServices.getSaveNumbersReq(primarySlections, secondarySelections, systemBetType, gameName);
            String url = "https://api.draws.example/Weaver/wrapper/api/player/number/save";

            // The result type is String and the class argument is null, so the body arrives as raw
            // text and is parsed as JSON below.
            GsonRequest<String> request = new GsonRequest<String>(
                    url, req, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progress.hide();
                    try {
                        JSONObject obj = new JSONObject(response);
                        // On code 200 a SavedNumbers entry is built from the returned id and the
                        // submitted lists, with primary numbers as type 0 and secondary as type 1,
                        // all marked selected.
                        if (obj.getInt("code") == 200) {
                            activity.showMessageDialog("Numbers Saved Successfully");
                            SavedNumbers savedNumbers = new SavedNumbers();
                            savedNumbers.setId(obj.getJSONObject("data").getInt("id"));
                            ArrayList<Numbers> primaryList = new ArrayList<>();
                            for (String s : primarySlections) {
                                Numbers n = new Numbers();
                                n.setSelected(true);
                                n.type = 0;
                                n.setNumber(s);
                                primaryList.add(n);
                            }

                            ArrayList<Numbers> secondaryList = new ArrayList<>();
                            for (String s : secondarySelections) {
                                Numbers n = new Numbers();
                                n.setSelected(true);
                                n.type = 1;
                                n.setNumber(s);
                                secondaryList.add(n);
                            }
                            savedNumbers.setPrimarySavedNumbers(primaryList);
                            savedNumbers.setSecondarySavedNumbers(secondaryList);

                            // The entry is appended to the in-memory list that GameRuleModel
                            // returns for this game name, so that list changes without another
                            // fetch.
                            GameRuleModel.getInstance().getSavedNumbers(gameName).add(savedNumbers);

                        } else {
                            activity.showMessageDialog(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.hide();
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                }
            });

            // Queued under its own tag, separate from the list and delete requests.
            application.addToRequestQueue(request, "saveNumbers", getContext());
        }
    };


    /**
     * Builds the saved-ticket dialog from the first TicketData entry of the ticket; that entry and
     * its first board must exist, since both are read with get(0).
     */
    @SuppressLint("SetTextI18n")
    public void showSavedTicketDialog(final SavedTicketsModel.Datum ticket, final int pos) {
        dialogSavedTicket = new Dialog(getActivity());
        dialogSavedTicket.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dia = getLayoutInflater().inflate(R.layout.dialog_saved_ticket, null);
        dialogSavedTicket.setContentView(dia);
        dialogSavedTicket.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView noOfDraws = dialogSavedTicket.findViewById(R.id.txt_saved_ticket_dialog_no_of_draws);
        TicketData savedTicketData = ticket.getTicketData().get(0);
        String savedTicketGameName = savedTicketData.getGameName();
        TextView savedTicketGameNameLabel = dialogSavedTicket.findViewById(R.id.txt_saved_dialog_game_name);
        TextView betAmount = dialogSavedTicket.findViewById(R.id.txt_saved_ticket_dialog_bet_amount);
        TextView betTypeLabel = dialogSavedTicket.findViewById(R.id.txt_saved_ticket_dialog_bet_type_lbl);
        TextView betType = dialogSavedTicket.findViewById(R.id.txt_saved_ticket_dialog_bet_type);
        TextView btnPlaySavedTicket = dialogSavedTicket.findViewById(R.id.btn_play_saved_ticket);
        noOfDraws.setText(String.valueOf(savedTicketData.getDuration()));
        // The draw-count colour is taken from the ticket's own game name, while the other coloured
        // views use the name from the first TicketData.
        noOfDraws.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameThemeColor(ticket.getGameName())));

        if (savedTicketGameName.equalsIgnoreCase("1X2")) {
            dialogSavedTicket.findViewById(R.id.btn_play_saved_ticket).setVisibility(View.GONE);
            savedTicketGameNameLabel.setText(Utils.getGameName(savedTicketGameName));

        } else {
            savedTicketGameNameLabel.setText(savedTicketGameName);
        }
        if(!Utils.isGameAvailable(((DrawerActivity) activity), savedTicketGameName)) {
            btnPlaySavedTicket.setVisibility(View.GONE);
        }
        // Delete and Play both go through deleteTicket: true deletes the ticket and updates the
        // list, while false deletes the server copy and then opens a board filled from the ticket.
        dialogSavedTicket.findViewById(R.id.btn_saved_ticket_dialog_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTicket(ticket, pos, true);
            }
        });
        dialogSavedTicket.findViewById(R.id.btn_play_saved_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTicket(ticket, pos, false);
            }
        });

        // Every branch of this chain sets the label and it runs after the earlier assignment, so
        // its result is the name the dialog finally shows.
        if (savedTicketData.extraPlayed && savedTicketGameName.equalsIgnoreCase("LOTTO")) {
            savedTicketGameNameLabel.setText(savedTicketGameName + " Plus 2");
        } else if (savedTicketData.addonPlayed && savedTicketGameName.equalsIgnoreCase("LOTTO")) {
            savedTicketGameNameLabel.setText(savedTicketGameName + " Plus 1");
        } else if (savedTicketData.addonPlayed && savedTicketGameName.equalsIgnoreCase("POWERBALL")) {
            savedTicketGameNameLabel.setText(savedTicketGameName + " Plus");
        } else if (savedTicketData.addonPlayed && savedTicketData.gameName.equalsIgnoreCase("DAILYLOTTO")) {
            savedTicketGameNameLabel.setText("DAILY LOTTO PLUS");
        } else if(savedTicketGameName.equalsIgnoreCase("DAILYLOTTO")){
            savedTicketGameNameLabel.setText(Utils.getGameName(savedTicketGameName));
        } else {
            savedTicketGameNameLabel.setText(savedTicketGameName);
        }


        // The second argument to getCommaSeparatedRandValue is false here, whereas the sports-pool
        // dialog passes true.
        betAmount.setText(Utils.getCommaSeparatedRandValue(savedTicketData.getPrice(), false));
        betAmount.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameThemeColor(savedTicketGameName)));
        Utils.setBackgroundDrawableColor(btnPlaySavedTicket, Utils.getGameThemeColor(savedTicketGameName));
        betType.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameThemeColor(savedTicketGameName)));

        RecyclerView rvSavedTicketDialog = dialogSavedTicket.findViewById(R.id.rv_saved_ticket_dialog);

        // Draw-style games hide the bet-type row; LOTTO also switches the play button text to
        // black.
        if (savedTicketGameName.equalsIgnoreCase("LOTTO") ||
                savedTicketGameName.equalsIgnoreCase("POWERBALL") ||
                savedTicketGameName.equalsIgnoreCase("PICK3") ||
                savedTicketGameName.equalsIgnoreCase("RAPIDO") ||
                savedTicketGameName.equalsIgnoreCase("DAILYLOTTO")) {
            betType.setVisibility(View.GONE);
            betTypeLabel.setVisibility(View.GONE);
            if (savedTicketGameName.equalsIgnoreCase("LOTTO")) {
                btnPlaySavedTicket.setTextColor(getResources().getColor(R.color.black));
            }
        }

        // A non-null bet type on the first board makes the row visible again with the raw value,
        // even for the games hidden just above.
        if (ticket.getTicketData().get(0).getBoardsItems().get(0).getSystemBetType() != null) {
            betTypeLabel.setVisibility(View.VISIBLE);
            betType.setVisibility(View.VISIBLE);
            betType.setText(ticket.getTicketData().get(0).getBoardsItems().get(0).getSystemBetType());
        }

        // For 1X2 the raw bet type is replaced by a pro-pick Yes/No using the same null, "free"
        // and "none" rule as the pending dialog, and the play button is hidden.
        if (savedTicketGameName.equalsIgnoreCase("1X2")) {
            btnPlaySavedTicket.setVisibility(View.GONE);
            betTypeLabel.setVisibility(View.VISIBLE);
            betType.setVisibility(View.VISIBLE);
            betTypeLabel.setText("PRO PICK:");
            betType.setText("No");
            String systemBetType = ticket.getTicketData().get(0).getBoardsItems().get(0).getSystemBetType();
            if (systemBetType != null && !systemBetType.equalsIgnoreCase("free") && !systemBetType.equalsIgnoreCase("none")) {
                betTypeLabel.setVisibility(View.VISIBLE);
                betType.setVisibility(View.VISIBLE);
                betType.setText("Yes");
            }
        }
        if (savedTicketGameName.equalsIgnoreCase("RAFFLE")) {
            btnPlaySavedTicket.setVisibility(View.GONE);
        }

        rvSavedTicketDialog.setHasFixedSize(true);
        rvSavedTicketDialog.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter gets the save-number callback and the DrawerActivity, so saving selections
        // from this dialog runs the onSaveNumberClick request above.
        SavedTicketDialogAdapter savedTicketDialogAdapter = new SavedTicketDialogAdapter(ticket, onDialogSaveNumberClick);
        savedTicketDialogAdapter.setActivity((DrawerActivity) activity);
        rvSavedTicketDialog.setAdapter(savedTicketDialogAdapter);
        dialogSavedTicket.show();
    }

    /**
     * Sends a DELETE for the ticket id with the session headers, then either updates the list
     * (showDialog true) or opens a board to play the ticket (false); the progress dialog is
     * dismissed on every path.
     */
    private void deleteTicket(final SavedTicketsModel.Datum ticket, final int pos, final boolean showDialog) {
        final Context context = getContext();
        final Dialog progress = new ProgressDialog(context);
        progress.show();
        String url = "https://api.draws.example/Weaver/wrapper/api/player/ticket/delete/" + "/" + ticket.getId();

        GsonRequest<String> deleteTicketReq = new GsonRequest<String>(url, Request.Method.DELETE, String.class
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getInt("code") == 200) {
                        if (showDialog) {
                            // The success message is shown first; the progress and saved-ticket
                            // dialogs are dismissed only when the player taps OK.
                            activity.showMessageDialog("Ticket Deleted Successfully.", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    progress.dismiss();
                                    if(dialogSavedTicket != null) {
                                        dialogSavedTicket.dismiss();
                                    }
                                }
                            });

                            // The row is removed from the model and the adapter at the same index,
                            // before the player taps OK. pos was captured when the dialog opened,
                            // so it assumes no other row was removed in between.
                            savedTicketsModel.getData().remove(pos);
                            savedTicketsAdapter.notifyItemRemoved(pos);
                        } else {
                            // The board screen is chosen by the ticket's game name (RAPIDO, PICK3,
                            // or the general board) and filled from the first TicketData with
                            // true, after which both dialogs are dismissed.
                            Fragment fragment;
                            if (ticket.getGameName().equalsIgnoreCase("RAPIDO")) {
                                fragment = RapidoBoardFragment.newInstance(ticket.getTicketData().get(0), true);
                            } else if (ticket.getGameName().equalsIgnoreCase("PICK3")) {
                                fragment = Pick3BoardFragment.newInstance(ticket.getTicketData().get(0), true);
                            } else {
                                fragment = BoardFragment.newInstance(ticket.getTicketData().get(0), true);
                            }
                            activity.replaceFragment(fragment, FragmentTag.FRAGMENT_BOARD, true);
                            dialogSavedTicket.dismiss();
                            progress.dismiss();
                        }
                    } else {
                        // A non-200 body dismisses progress and shows the server message; the
                        // ticket stays in the list.
                        progress.dismiss();
                        Utils.printError(object.getString("message") + " " + object.getInt("code"));
                        activity.showMessageDialog(object.getString("message"));
                    }
                } catch (JSONException e) {
                    // An unparseable body only dismisses progress and logs, so the player sees no
                    // message.
                    progress.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progress.dismiss();
                if (error.getMessage() != null) {
                    Utils.printLog(error.getMessage());
                }
                activity.showMessageDialog(getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("sessionId", RegisterModel.getInstance().getPlayerToken());
                headers.put("playerId", RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
                return headers;
            }
        };

        application.addToRequestQueue(deleteTicketReq, "deleteTicketReq", getContext());
    }

    /**
     * Dismisses any open saved-ticket or pending-draw dialog when the fragment pauses, so none
     * stays on screen after the player leaves this screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dialogSavedTicket != null && dialogSavedTicket.isShowing()) {
            dialogSavedTicket.dismiss();
        }
        if(dialogPendingDraw != null && dialogPendingDraw.isShowing()) {
            dialogPendingDraw.dismiss();
        }
    }
}
