/*
 * Wraps the cart endpoints of the remote service: it loads the cart, saves draw-game and
 * sports-pool boards, deletes a board and saves an empty cart. Each public method builds a query
 * or JSON body and queues a GsonRequest through the application, tagged with the activity. Each
 * outcome is reported through the single CartAPIListener given at construction. Successful loads
 * and saves also update the count in the shared Cart singleton, and saves ask the activity to
 * refresh its display of it. loadCart, addToCart and saveCart register this object as a finish
 * listener, so pendingRequestsComplete later forwards to onCartPendingRequestsComplete;
 * deleteBoard and addToCartSP do not register it.
 */
package com.talviro.ithuba.apiutils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.CartData;
import com.talviro.ithuba.models.CartSaveRequest;
import com.talviro.ithuba.models.CartSaveRequestSP;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.util.FacebookLogger;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartAPIUtils implements IthubaApp.RequestQueueFinish {

    /**
     * Callbacks for request outcomes; each response triggers at most one of them, and some paths
     * (unparseable bodies, or a loadCart response matching no branch) trigger none.
     */
    public interface CartAPIListener {
        void onCartLoaded(Cart cart);

        void onCartPendingRequestsComplete();

        void onAddedToCart(String message);

        void onCartError(VolleyError error);

        /**
         * Called with the response code, which at that point is always 200.
         */
        void onBoardDeleted(int id);
    }

    /**
     * Activity used to tag queued requests, read string resources, show and hide progress, and
     * refresh the cart count.
     */
    private BaseActivity context;
    /**
     * Receives every result; it is never null-checked, so it must be non-null.
     */
    private CartAPIListener listener;

    public CartAPIUtils(BaseActivity context, CartAPIListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * playerId is sent both in the query string and as a header, while sessionId is sent only as a
     * header.
     */
    public void loadCart(final IthubaApp application, final String playerId, final String sessionId) {
        String url = "https://api.drawgames.example/Weaver/wrapper/api/cart/get?playerId=" + playerId;
        Utils.printLog(url);
        GsonRequest<Cart> getCartReq = new GsonRequest<Cart>(url, (String) null, Cart.class, new Response.Listener<Cart>() {
            @Override
            public void onResponse(Cart response) {
                // A null response produces no callback. Code 1015 is an error even if data is
                // present. Otherwise a cart with data sets the singleton count to its entry count,
                // so 4 entries sets it to 4 and replaces any earlier count, and the cart is
                // delivered. A non-200 code is reported only when data is absent, so a 200 with no
                // data triggers no callback.
                if (response != null) {
                    if (response.code == 1015) {
                        listener.onCartError(new VolleyError(response.message));
                    } else if (response.cartData != null && response.cartData.data != null) {
                        Cart.getInstance().setCartCount(response.cartData.data.size());
                        listener.onCartLoaded(response);
                    } else if (response.code != 200) {
                        listener.onCartError(new VolleyError(response.message));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                listener.onCartError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("playerId", playerId);
                headers.put("sessionId", sessionId);
                Utils.printLog(headers.toString());
                return headers;
            }
        };
        // The request is queued under the "getCart" tag before this object is registered for the
        // finish callback.
        application.addToRequestQueue(getCartReq, "getCart", context);
        application.addFinishListener(this);
    }

    /**
     * Mutates the caller's request in place: each entry's game name is uppercased first, so the
     * provider check then sees the uppercased name.
     */
    public void addToCart(final IthubaApp application, final double price, final String gameName, final CartSaveRequest request) {
        for (CartData data : request.cartData) {
            data.gameName = data.gameName.toUpperCase();
            data.provider = Utils.isSportsPoolGame(data.gameName) ? "SPORTSPOOL" : "IGT";
        }
        // Built with getFinalCartJSON instead of plain Gson, so each entry is serialized with its
        // own Strategy chosen by getAddCartGameName.
        String requestObj = getFinalCartJSON(request);
        Utils.printLog("Cart Save Request : " + requestObj);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing or non-numeric code reads as 0 through optInt and takes the error
                    // branch.
                    if (object.optInt("code") == 200) {
                        // The analytics success event needs a non-null gameName and a non-zero
                        // price, but the failure event below is logged regardless of those values.
                        if (gameName != null && price != 0) {
                            FacebookLogger.getInstance(application.getApplicationContext()).logAddedToCartEvent(gameName, price, true);
                        }
                        // The count grows by the number of entries sent: 3 already counted plus a
                        // request with 2 entries gives 5. The response body is not used for the
                        // count.
                        Cart.getInstance().setCartCount(Cart.getInstance().getCartCount() + request.cartData.size());
                        context.updateCartCount();
                        listener.onAddedToCart(object.getString("message"));
                    } else {
                        listener.onCartError(new VolleyError(object.optString("message")));
                        FacebookLogger.getInstance(application.getApplicationContext()).logAddedToCartEvent(gameName, price, false);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON only prints the trace; the listener receives no
                    // callback.
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onCartError(error);
            }
        };
        GsonRequest<String> gsonReq = new GsonRequest<String>("https://api.drawgames.example/Weaver/wrapper/api/cart/save", requestObj, String.class, responseListener, errorListener);
        application.addToRequestQueue(gsonReq, "addToCart", context);
        application.addFinishListener(this);
    }

    /**
     * The body carries the full request, including its remaining cartdata entries, and goes to the
     * update endpoint rather than the save endpoint.
     */
    public void deleteBoard(IthubaApp application, CartSaveRequest cartSaveRequest) {
        Utils.printError("deleteBoard : "+getBoardDeleteRequest(cartSaveRequest));
        GsonRequest<String> gsonRequest = new GsonRequest<>("https://api.drawgames.example/Weaver/wrapper/api/cart/update", getBoardDeleteRequest(cartSaveRequest), String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Success needs a present integer code equal to 200. Any other code, a parse
                    // failure or a network error all produce the same generic something_went_wrong
                    // message, and the server's own text is dropped.
                    if (object.has("code") && object.getInt("code") == 200) {
                        listener.onBoardDeleted(object.getInt("code"));
                    } else {
                        listener.onCartError(new VolleyError(context.getString(R.string.something_went_wrong)));
                    }
                } catch (JSONException e) {
                    listener.onCartError(new VolleyError(context.getString(R.string.something_went_wrong)));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onCartError(new VolleyError(context.getString(R.string.something_went_wrong)));
            }
        });
        // Unlike loadCart, addToCart and saveCart, no finish listener is registered here.
        application.addToRequestQueue(gsonRequest, "updateCart", context);
    }

    /**
     * The Gson used here skips any field named addonPlayed, duration, extraPlayed, price or
     * revision, matched ignoring case, on every class in the serialized object graph.
     */
    public void addToCartSP(IthubaApp application, String gameName, final CartSaveRequestSP request) {
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().equalsIgnoreCase("addonPlayed") || f.getName().equalsIgnoreCase("duration") ||
                        f.getName().equalsIgnoreCase("extraPlayed") || f.getName().equalsIgnoreCase("price") ||
                        f.getName().equalsIgnoreCase("revision");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(strategy).create();
        String jsonReq = gson.toJson(request);
        Utils.printError("SPORTSPOOL REQ : " + jsonReq);
        // Progress is shown before queuing and hidden first on every response path, including a
        // parse failure and a network error.
        context.showProgress();
        GsonRequest<String> gsonReq = new GsonRequest<String>("https://api.drawgames.example/Weaver/wrapper/api/cart/save", jsonReq, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                context.hideProgress();
                try {
                    final JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 200) {
                        // Same arithmetic as addToCart: the current count plus the number of
                        // entries in the request.
                        Cart.getInstance().setCartCount(Cart.getInstance().getCartCount() + request.cartData.size());
                        context.updateCartCount();
                        listener.onAddedToCart(object.getString("message"));
                    } else {
                        listener.onCartError(new VolleyError(object.optString("message")));
                    }
                } catch (JSONException e) {
                    context.hideProgress();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                context.hideProgress();
                listener.onCartError(new VolleyError(context.getString(R.string.something_went_wrong)));
            }
        });
        // Uses the same "updateCart" tag as deleteBoard and registers no finish listener.
        application.addToRequestQueue(gsonReq, "updateCart", context);
    }

    /**
     * The save body is built by hand from player id, session id, the device type and user agent
     * from Utils, and a cartdata array. Each entry in that array is serialized by its own Gson
     * with a Strategy built from getAddCartGameName. The result is then parsed back into a
     * JSONObject, so it nests as an object rather than as a quoted string.
     */
    private String getFinalCartJSON(final CartSaveRequest request) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("playerId", request.playerId);
            jsonObject.put("sessionId", request.sessionId);
            jsonObject.put("device", Utils.DEVICE_TYPE);
            jsonObject.put("userAgent", Utils.userAgent);
            JSONArray cartDataArray = new JSONArray();
            for (CartData data : request.cartData) {
                Strategy strategy = new Strategy(getAddCartGameName(data));
                GsonBuilder gsonBuilder = new GsonBuilder().setExclusionStrategies(strategy);
                String requestObj = gsonBuilder.create().toJson(data);
                cartDataArray.put(new JSONObject(requestObj));
            }
            jsonObject.put("cartdata", cartDataArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Uses the same per-entry serialization as getFinalCartJSON, but device, user agent, item id
     * and game name come from the request instead of Utils.
     */
    private String getBoardDeleteRequest(final CartSaveRequest cartSaveRequest) {
        JSONObject object = new JSONObject();
        try {
            object.put("playerId", cartSaveRequest.playerId);
            object.put("sessionId", cartSaveRequest.sessionId);
            object.put("userAgent", cartSaveRequest.userAgent);
            object.put("itemId", cartSaveRequest.itemId);
            object.put("device", cartSaveRequest.device);
            object.put("gameName", cartSaveRequest.gameName);
            JSONArray cartData = new JSONArray();
            for (CartData data : cartSaveRequest.cartData) {
                Strategy strategy = new Strategy(getAddCartGameName(data));
                GsonBuilder gsonBuilder = new GsonBuilder().setExclusionStrategies(strategy);
                String requestObj = gsonBuilder.create().toJson(data);
                cartData.put(new JSONObject(requestObj));
            }
            object.put("cartdata", cartData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Picks the key given to Strategy by matching the lowercased game name. For the two known
     * families the key also depends on whether the first board is a quick pick, so boards must be
     * non-empty for those games. For example, "SS08" with a quick-pick first board gives
     * "ss08_pro_pick_add_cart", and "1X2" with a manual first board gives "1x2_manual_add_cart".
     * Any other name, such as "LOTTO", is returned unchanged in its original case.
     */
    private String getAddCartGameName(final CartData cartData) {
        switch (cartData.gameName.toLowerCase()) {
            case "ss08":
                if (cartData.boards.get(0).quickpick) {
                    return "ss08_pro_pick_add_cart";
                } else {
                    return "ss08_manual_add_cart";
                }
            // "sporstake" and "1x2" share the same pair of 1x2 keys.
            case "sporstake":
            case "1x2":
                if (cartData.boards.get(0).quickpick) {
                    return "1x2_pro_pick_add_cart";
                } else {
                    return "1x2_manual_add_cart";
                }
            default:
                return cartData.gameName;
        }
    }

    /**
     * Sends the logged-in player's id and token with an empty cartData list; neither the cart
     * count nor the activity is touched.
     */
    public void saveCart(final IthubaApp application) {
        CartSaveRequest request = new CartSaveRequest();
        request.playerId = String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
        request.sessionId = RegisterModel.getInstance().getPlayerToken();
        request.cartData = new ArrayList<>();
        String requestObj = new Gson().toJson(request);
        Utils.printLog("Cart Add Request : " + requestObj);
        GsonRequest<String> gsonReq = new GsonRequest<String>("https://api.drawgames.example/Weaver/wrapper/api/cart/save", requestObj, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject obj = new JSONObject(response);
                    if (obj.optInt("code") == 200) {
                        listener.onAddedToCart(obj.getString("message"));
                    } else {
                        listener.onCartError(new VolleyError(obj.optString("message")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onCartError(error);
            }
        });
        application.addToRequestQueue(gsonReq, "saveToCart", context);
        application.addFinishListener(this);
    }

    /**
     * Forwards to the listener without checking which request finished.
     */
    @Override
    public void pendingRequestsComplete() {
        listener.onCartPendingRequestsComplete();
    }
}
