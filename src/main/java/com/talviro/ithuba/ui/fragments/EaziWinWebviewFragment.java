/*
 * Hosts a game page in a WebView for the Games object handed to newInstance. newInstance stores
 * the object in the fragment arguments so it survives re-creation, onCreate reads it back, and
 * onViewCreated loads the URL that EaziWinWebviewActivity.getGameUrl builds from it. Script in the
 * page can call two methods exposed under the name "Android", one to refresh the player's balance
 * and one to close the game. The host activity's progress indicator is shown before loading and
 * hidden when a page finishes. Back presses step through the WebView history before the fragment
 * gives them up.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talviro.ithuba.R;
import com.talviro.ithuba.apiutils.PlayerApiUtils;
import com.talviro.ithuba.models.Games;
import com.talviro.ithuba.ui.activities.EaziWinWebviewActivity;

public class EaziWinWebviewFragment extends BaseFragment {

    /**
     * Null when the arguments are missing or hold no "game" entry; onViewCreated then shows an
     * error dialog and never builds the WebView.
     */
    private Games game;
    /**
     * Stays null on the error path in onViewCreated, which is why willHandleBackPress checks it
     * first.
     */
    private WebView webView;

    public static EaziWinWebviewFragment newInstance(Games game) {
        EaziWinWebviewFragment fragment = new EaziWinWebviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("game", game);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            game = getArguments().getParcelable("game");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eazi_win_webview, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No URL can be built without a game, so the dialog's back action leaves the screen and
        // none of the setup below runs.
        if (game == null) {
            activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
            return;
        }
        webView = view.findViewById(R.id.web_view_game);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Page script can then call Android.updateBalance() and Android.closeGame(); only methods
        // marked with @JavascriptInterface are reachable.
        webView.addJavascriptInterface(new GameInterface(), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                activity.hideProgress();
            }
        });
        // Shown before loadUrl so that the onPageFinished callback above has an indicator to hide.
        activity.showProgress();
        webView.loadUrl(EaziWinWebviewActivity.getGameUrl(game));
    }

    @Override
    public boolean willHandleBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread, so each one
     * posts its work through runOnUiThread.
     */
    private class GameInterface {
        @JavascriptInterface
        public void updateBalance() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Asks the API helper to fetch the balance again; how the result is shown is
                    // handled inside PlayerApiUtils.
                    new PlayerApiUtils(application, activity, null).getBalance();
                }
            });
        }

        @JavascriptInterface
        public void closeGame() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closes through the activity's normal back handling instead of removing the
                    // fragment directly.
                    activity.onBackPressed();
                }
            });
        }
    }
}
