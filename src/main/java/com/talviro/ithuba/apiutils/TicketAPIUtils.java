/*
 * Sends a player's ticket requests to the game backend through the app's Volley queue and reports
 * the results to a TicketAPIListener. Saving turns a TicketRequest into JSON with Gson, using an
 * exclusion strategy keyed on the game name, and strips the selection fields from quick-pick
 * boards before posting. Loading fetches the tickets by player id and sends session headers. Both
 * paths pass Volley failures to onTicketAPIError. Loading also registers this object so that the
 * listener gets onTicketRequestFinish when the app calls pendingRequestsComplete.
 */
package com.talviro.ithuba.apiutils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.models.TicketRequest;
import com.talviro.ithuba.models.TicketResponse;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketAPIUtils implements IthubaApp.RequestQueueFinish {

    private TicketAPIListener listener;
    private Context context;
    private RegisterModel model;

    public interface TicketAPIListener {
        void onTicketSaved(TicketResponse response);
        void onTicketLoaded(TicketResponse response);
        void onTicketDelete();
        void onTicketAPIError(String errorCode);
        void onTicketRequestFinish();
    }

    public TicketAPIUtils(TicketAPIListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        model = RegisterModel.getInstance();
    }

    public void saveTicket(IthubaApp application, TicketRequest ticketRequest) throws JSONException {
        String ticketJson;
        String url;
        url = "https://api.game-backend.example/Weaver/wrapper/api/player/ticket/save";
        Strategy strategy = new Strategy.StrategyBuilder().setGameName(ticketRequest.gameName).build();

        ticketJson = (new GsonBuilder().setExclusionStrategies(strategy)).create().toJson(ticketRequest);
        JSONObject req = getTicketRequest(ticketJson);
        Utils.printLog(req);
        GsonRequest<TicketResponse> request = new GsonRequest<TicketResponse>(url, req, TicketResponse.class, new Response.Listener<TicketResponse>() {
            @Override
            public void onResponse(TicketResponse response) {
                // Any parsed response whose code is not 200 is reported as an API error with the
                // server's message, so only code 200 reaches onTicketSaved.
                if (response.code == 200) {
                    listener.onTicketSaved(response);
                } else {
                    listener.onTicketAPIError(response.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Throwable.getMessage may be null, so the listener can receive a null error code.
                listener.onTicketAPIError(error.getMessage());
            }
        });
        application.addToRequestQueue(request, "saveTicket", context);
    }

    /**
     * Parses the Gson output back into a JSONObject and edits it in place. If ticketData or a
     * boards array is missing, getJSONArray throws a JSONException, which propagates out of
     * saveTicket before any request is queued.
     */
    private JSONObject getTicketRequest(String req) throws JSONException {
        JSONObject object = new JSONObject(req);
        JSONArray jsonArray = object.getJSONArray("ticketData");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            JSONArray array = jsonObject.getJSONArray("boards");
            for (int j = 0; j < array.length(); j++) {
                JSONObject itemsObj = array.getJSONObject(j);
                // optBoolean returns false when the key is absent, so boards with no quickpick
                // flag keep all their selections.
                if (itemsObj.optBoolean("quickpick")) {
                    itemsObj.remove("selections");
                    itemsObj.remove("primarySelections");
                    itemsObj.remove("secondarySelections");
                }
            }
        }
        return object;
    }

    /**
     * The context parameter shadows the field, so this request is queued with the caller's context
     * rather than the constructor's. Loaded responses go to onTicketLoaded whatever their code,
     * unlike saves.
     */
    public void loadTickets(IthubaApp application, Context context) {
        String url = "https://api.game-backend.example/Weaver/wrapper/api/player/ticket/get?playerId=" + model.getPlayerLoginInfo().getPlayerId();
        GsonRequest<TicketResponse> request = new GsonRequest<TicketResponse>(url, (String) null, TicketResponse.class, new Response.Listener<TicketResponse>() {
            @Override
            public void onResponse(TicketResponse response) {
                listener.onTicketLoaded(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onTicketAPIError(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("playerId", String.valueOf(model.getPlayerLoginInfo().getPlayerId()));
                map.put("sessionId", model.getPlayerToken());
                return map;
            }
        };
        application.addToRequestQueue(request, "getSavedTickets", context);
        // Registering after queuing ties the finish callback to the app's pending-request tracking
        // rather than to this single request.
        application.addFinishListener(this);
    }

    @Override
    public void pendingRequestsComplete() {
        listener.onTicketRequestFinish();
    }
}
