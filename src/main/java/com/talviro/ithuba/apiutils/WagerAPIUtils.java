/*
 * Places a wager for a set of cart items and reports the outcome through WagerAPIListener.
 * wagerGame builds the JSON body by hand in getWagerJSON and queues the request with session
 * headers from RegisterModel. It then registers this object so pendingRequestsComplete can forward
 * the queue-drained signal. getWagerGameName maps a ticket's game name to the wager keys that
 * Strategy recognises.
 */
package com.talviro.ithuba.apiutils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.models.TicketData;
import com.talviro.ithuba.models.WagerRequest;
import com.talviro.ithuba.models.WagerResponse;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WagerAPIUtils implements IthubaApp.RequestQueueFinish {

    private WagerAPIListener listener;
    public WagerAPIUtils(WagerAPIListener listener) {
        this.listener = listener;
    }

    /**
     * request is final so the anonymous callbacks can hand it back to onWagerFailed.
     */
    public void wagerGame(IthubaApp application, Context context, final WagerRequest request) {
        String url = "https://api.game-backend.example/Weaver/wrapper/api/wager";

        String req = getWagerJSON(request);
        GsonRequest<WagerResponse> gsonReq = new GsonRequest<WagerResponse>(url, req, WagerResponse.class, new Response.Listener<WagerResponse>() {
            @Override
            public void onResponse(WagerResponse response) {
                // A body code of 1070 becomes a failure whose VolleyError message is the string
                // "1070". Every other response, including null, goes to onWagerSuccessful.
                if (response != null && response.code == 1070) {
                    listener.onWagerFailed(new VolleyError(String.valueOf(response.code)), request);
                    return;
                }
                listener.onWagerSuccessful(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onWagerFailed(error, request);
            }
        }) {
            // Built when Volley sends the request, so the token and player id are read from the
            // singleton at that time.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("sessionId", RegisterModel.getInstance().getPlayerToken());
                headers.put("playerId", RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
                return headers;
            }
        };
        application.addToRequestQueue(gsonReq, "wager", context);
        application.addFinishListener(this);
    }

    /**
     * Writes playerId, sessionId, userAgent, device and an itemId array. Any exception is printed
     * and swallowed, so the body keeps only the keys added before it. For example, a null itemId
     * stops the loop after device and sends no itemId.
     */
    private String getWagerJSON(WagerRequest request) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("playerId", request.playerId);
            jsonObject.put("sessionId", request.sessionId);
            jsonObject.put("userAgent", request.userAgent);
            jsonObject.put("device", request.device);
            JSONArray jsonArray = new JSONArray();
            for (String id : request.itemId) {
                jsonArray.put(id);
            }
            jsonObject.put("itemId", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void pendingRequestsComplete() {
        listener.pendingWagerRequestsComplete();
    }

    public interface WagerAPIListener {
        void onWagerFailed(VolleyError error, WagerRequest request);
        void onWagerSuccessful(WagerResponse response);
        void pendingWagerRequestsComplete();
    }

    /**
     * Lower-cases the game name and maps it to the wager keys checked in Strategy, with
     * "sporstake" and "1x2" sharing the 1x2 keys. For 1x2 and ss08, only the quickpick flag of the
     * first board chooses pro-pick or manual. For example, "SS08" with a quick-pick first board
     * gives "ss08_pro_pick_wager". Names that match no case are returned with their original case.
     */
    private String getWagerGameName(TicketData request) {
        switch (request.gameName.toLowerCase()) {
            case "lotto":
                return "lotto_wager";
            case "dailylotto":
                return "dailylotto_wager";
            case "powerball":
                return "powerball_wager";
            case "sporstake":
            case "1x2":
                if (request.boardsItems.get(0).quickpick) return "1x2_pro_pick_wager";
                return "1x2_manual_wager";
            case "ss08":
                if (request.boardsItems.get(0).quickpick) return "ss08_pro_pick_wager";
                return "ss08_manual_wager";
            case "pick3":
                return "pick3_wager";
        }
        return request.gameName;
    }

}
