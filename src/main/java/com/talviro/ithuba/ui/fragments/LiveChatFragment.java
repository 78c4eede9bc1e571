/*
 * Shows a fixed live-chat web page in a WebView with JavaScript and DOM storage enabled. The host
 * activity's progress indicator is shown before loading and hidden when a page finishes. Back
 * presses go through the WebView history first and reach the caller only when no history is left.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talviro.ithuba.R;

public class LiveChatFragment extends BaseFragment {

    /**
     * Loaded again each time the view is created, so a re-created view starts the chat page from
     * the beginning.
     */
    private static final String LIVE_CHAT_URL = "https://www.site.example/mobile-pages/live-chat";
    private WebView webView;

    public static LiveChatFragment newInstance() {
        return new LiveChatFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_chat, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.web_view_live_chat);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Without this client the progress indicator shown below would never be hidden.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                activity.hideProgress();
            }
        });
        activity.showProgress();
        webView.loadUrl(LIVE_CHAT_URL);
    }

    @Override
    public boolean willHandleBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
