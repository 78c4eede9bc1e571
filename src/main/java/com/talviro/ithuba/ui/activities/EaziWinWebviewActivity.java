/*
 * Shows a game in a WebView with the player's balance above it. The game URL is built from
 * RegisterModel's player id and token and points to one host when the game has a config and
 * another otherwise. The page talks back through a JavaScript bridge named Android to refresh the
 * balance, report an expired session or close the screen. Each bridge call moves to the UI thread
 * because WebView invokes bridge methods off the main thread.
 */
package com.talviro.ithuba.ui.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talviro.ithuba.BuildConfig;
import com.talviro.ithuba.R;
import com.talviro.ithuba.apiutils.PlayerApiUtils;
import com.talviro.ithuba.models.Games;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.Utils;

public class EaziWinWebviewActivity extends BaseActivity {

    private TextView txtBalance;

    public static String getGameUrl(Games game) {
        RegisterModel model = RegisterModel.getInstance();
        String player = "playerId=" + model.getPlayerLoginInfo().getPlayerId() + "&playerToken=" + model.getPlayerToken()
                + "&currencyCode=ZAR&domainName=www.portal.example&deviceType=MOBILE&lang=eng";
        // A non-null config selects the playGame.action path keyed by game id. Otherwise the path
        // is keyed by game number.
        if (game.getConfig() != null) {
            return BuildConfig.SGE_API_HOST + "SGE/playGame.action?gameId=" + game.getId() + "&" + player;
        }
        return BuildConfig.IGE_API_HOST + "InstantGameEngine/playGame?gameNumber=" + game.getGameNumber() + "&" + player;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eazi_win_webview);
        // The "game" extra is required, since its name is used right away.
        Games game = getIntent().getParcelableExtra("game");

        txtBalance = findViewById(R.id.txt_balance);
        ((TextView) findViewById(R.id.txt_game_name)).setText(game.getGameName());
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the balance already held in RegisterModel; no network call is made here.
        updateUserBalance();

        WebView webView = findViewById(R.id.web_view_game);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Only the @JavascriptInterface methods of GameInterface are callable from page script as
        // Android.methodName().
        webView.addJavascriptInterface(new GameInterface(), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress shown just before loadUrl once the first page finishes.
                hideProgress();
            }
        });
        showProgress();
        webView.loadUrl(getGameUrl(game));
    }

    public void updateUserBalance() {
        double balance = RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalBalance();
        txtBalance.setText(Utils.getCommaSeparatedRandValue(balance, true));
    }

    private class GameInterface {
        @JavascriptInterface
        public void updateBalance() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starts a balance request through PlayerApiUtils with this activity as
                    // context.
                    new PlayerApiUtils(ithubaApp, EaziWinWebviewActivity.this, null).getBalance();
                }
            });
        }

        @JavascriptInterface
        public void sessionExpired() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // RESULT_FAILED lets the caller tell a session expiry apart from closeGame and
                    // the back button, which leave the result unset.
                    setResult(Constants.RESULT_FAILED);
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void closeGame() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
