/*
 * Fetches the player's wallet balance and paged transaction history, building each request body
 * from WeaverServices.getAuthJSON. Results go to an optional ApiListener. Without a listener,
 * getBalance still stores the wallet in RegisterModel, persists it through UserPref and refreshes
 * the balance shown by a DrawerActivity or EaziWinWebviewActivity. The limit and offset fields
 * keep paging state between getTransactions calls. A listener given at construction is also
 * registered for the queue-finish callback.
 */
package com.talviro.ithuba.apiutils;

import android.support.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.TransactionModel;
import com.talviro.ithuba.models.WalletModel;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.EaziWinWebviewActivity;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PlayerApiUtils implements IthubaApp.RequestQueueFinish {

    private IthubaApp app;
    private BaseActivity activity;
    /**
     * May be null; every place that calls it checks first.
     */
    @Nullable
    private PlayerApiUtils.ApiListener listener;
    /**
     * Page size sent with each transaction request; the code only ever sets it to 20.
     */
    private int limit = 20;
    /**
     * Start index of the next page. A fresh request resets it, and each arriving response advances
     * it by limit.
     */
    private int offset = 0;

    public interface ApiListener {
        void onWalletReceived(WalletModel walletBean);

        void onTransactionsReceived(TransactionModel model);

        void onRequestFailed(String message);

        void onRequestFinished();
    }

    public PlayerApiUtils(IthubaApp app, BaseActivity activity, @Nullable ApiListener listener) {
        this.app = app;
        this.activity = activity;
        this.listener = listener;
        if (listener != null) {
            app.addFinishListener(this);
        }
    }

    public void getBalance() {
        String url = "https://api.drawgames.example/Weaver/service/rest/getBalance";
        GsonRequest<String> walletRequest = new GsonRequest<>(url, getBalanceRequest(), String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject res = new JSONObject(response);
                    // errorCode 0 means success. If errorCode or wallet is missing, a
                    // JSONException is thrown and the catch reports the generic message.
                    if (res.getInt("errorCode") == 0) {
                        WalletModel data = new Gson().fromJson(res.getJSONObject("wallet").toString(), WalletModel.class);
                        if (data == null) {
                            if (listener != null)
                                listener.onRequestFailed(activity.getString(R.string.something_went_wrong));
                            return;
                        }
                        // The wallet is stored in the singleton and persisted before the
                        // activity's balance is refreshed and the listener is notified.
                        RegisterModel.getInstance().getPlayerLoginInfo().setWalletBean(data);
                        UserPref.getInstance(activity).updateRegisterModel();
                        if (activity instanceof DrawerActivity)
                            ((DrawerActivity) activity).updateUserBalance();
                        if (activity instanceof EaziWinWebviewActivity)
                            ((EaziWinWebviewActivity) activity).updateUserBalance();
                        if (listener != null)
                            listener.onWalletReceived(data);
                        activity.hideProgress();
                    } else {
                        // A session-expired message opens a dialog instead of reaching the
                        // listener.
                        if (Utils.isSessionExpired(res.optString("respMsg"))) {
                            activity.showMessageDialog(res.optString("respMsg"));
                        } else {
                            if (listener != null)
                                listener.onRequestFailed(res.getString("respMsg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.hideProgress();
                    if (listener != null)
                        listener.onRequestFailed(activity.getString(R.string.something_went_wrong));
                }
            }
        }, errorListener);
        app.addToRequestQueue(walletRequest, "GetBalance", activity);
    }

    /**
     * Paging example: a fresh call sends offset 0 and limit 20. Its response moves offset to 20,
     * so a following call with isFreshRequest false asks for the next 20 rows. isFromTickets
     * selects the PLR_WAGER transaction type instead of ALL.
     */
    public void getTransactions(final Date fromDate, final Date toDate, final boolean isFreshRequest, boolean isFromTickets) {
        if (isFreshRequest) {
            limit = 20;
            offset = 0;
        }
        String url = "https://api.drawgames.example/Weaver/service/rest/transactionDetails";
        // The body is built at this point, so it uses the offset from before this response
        // advances it.
        GsonRequest<TransactionModel> request = new GsonRequest<>(url, getTransactionBody(fromDate, toDate, isFromTickets), TransactionModel.class, new Response.Listener<TransactionModel>() {
            @Override
            public void onResponse(TransactionModel response) {
                // The offset advances on every delivered response, including one with a non-zero
                // errorCode.
                offset = offset + limit;

                try {
                    if (response.errorCode == 0) {
                        if (listener != null)
                            listener.onTransactionsReceived(response);
                    } else {
                        if (listener != null)
                            listener.onRequestFailed(response.respMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.onRequestFailed(activity.getString(R.string.something_went_wrong));
                }
            }
        }, errorListener);
        app.addToRequestQueue(request, "GetTransactions", activity);
    }

    /**
     * Shared by both requests: it hides progress and passes the Volley error's message to the
     * listener.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            activity.hideProgress();
            if (listener != null)
                listener.onRequestFailed(error.getMessage());
        }
    };

    /**
     * Adds refill and ussd flags, both false, to the auth JSON.
     */
    private String getBalanceRequest() {
        JSONObject object = WeaverServices.getAuthJSON();
        try {
            object.put("refill", false);
            object.put("ussd", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Dates are formatted as two-digit day, two-digit month and four-digit year, separated by
     * slashes, in the default locale.
     */
    private String getTransactionBody(Date fromDate, Date toDate, boolean isPLR_WAGER) {
        JSONObject object = WeaverServices.getAuthJSON();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            object.put("txnType", isPLR_WAGER ? "PLR_WAGER" : "ALL");
            object.put("fromDate", sdf.format(fromDate));
            object.put("toDate", sdf.format(toDate));
            object.put("offset", offset);
            object.put("limit", limit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Forwards only when a listener exists, which matches the conditional registration in the
     * constructor.
     */
    @Override
    public void pendingRequestsComplete() {
        if (listener != null)
            listener.onRequestFinished();
    }
}
