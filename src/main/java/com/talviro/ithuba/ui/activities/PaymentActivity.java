/*
 * Runs a deposit in a WebView. It loads the cashier deposit request with the player's credentials,
 * amount and payment type as query parameters, then watches each navigation for the response
 * address, which is passed as both the success and the failure URL. When that address appears, its
 * status parameter decides the result, and the activity finishes.
 */
package com.talviro.ithuba.ui.activities;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.PayUDetails;
import com.talviro.ithuba.singletons.RegisterModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class PaymentActivity extends BaseActivity {

    private static final String DEPOSIT_REQUEST_URL = "https://api.gameportal.example/Weaver/portal/cashier/depositRequest";
    private static final String DEPOSIT_RESPONSE_URL = "https://www.gameportal.example/deposit-response";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Defaults to canceled, so leaving by any path other than a SUCCESS response reports a
        // cancellation.
        setResult(RESULT_CANCELED);

        PayUDetails details = getIntent().getParcelableExtra("payUDetails");
        // A missing amount extra becomes 0.
        double amount = getIntent().getDoubleExtra("amount", 0);

        WebView webView = findViewById(R.id.web_view_payment);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the response address itself.
                return onDepositResponse(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
                // Also checked here to catch loads that never pass through
                // shouldOverrideUrlLoading.
                onDepositResponse(url);
            }
        });
        showProgress();
        webView.loadUrl(DEPOSIT_REQUEST_URL + "?" + getDepositRequest(details, amount));
    }

    private String getDepositRequest(PayUDetails details, double amount) {
        RegisterModel model = RegisterModel.getInstance();
        // The amount is formatted with two decimals in English so the separator is a dot: 150
        // becomes "150.00" and 99.5 becomes "99.50".
        return "playerId=" + encode(String.valueOf(model.getPlayerLoginInfo().getPlayerId()))
                + "&playerToken=" + encode(model.getPlayerToken())
                + "&amount=" + String.format(Locale.ENGLISH, "%.2f", amount)
                + "&paymentTypeId=" + details.payTypeId
                + "&paymentTypeCode=" + encode(details.payTypeCode)
                + "&subTypeId=" + encode(details.subTypeMap == null ? "" : details.getSubTypeID())
                + "&currencyId=" + encode(details.currencyMap == null ? "" : details.getCurrencyID())
                + "&deviceType=MOBILE&domainName=www.gameportal.example"
                + "&successUrl=" + encode(DEPOSIT_RESPONSE_URL) + "&failureUrl=" + encode(DEPOSIT_RESPONSE_URL);
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty value. Form encoding turns spaces into "+" and escapes "&" and
            // "=" so they cannot split parameters.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private boolean onDepositResponse(String url) {
        // A prefix match, so the response address with any query string attached counts.
        if (url == null || !url.startsWith(DEPOSIT_RESPONSE_URL)) {
            return false;
        }
        String status = Uri.parse(url).getQueryParameter("status");
        // Only "SUCCESS" in any letter case gives RESULT_OK; a missing or other status gives
        // RESULT_CANCELED.
        setResult("SUCCESS".equalsIgnoreCase(status) ? RESULT_OK : RESULT_CANCELED);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
