/*
 * Loads a URL passed in the arguments into a WebView with JavaScript enabled, and shapes the
 * header around it (game logo, results and play buttons, title) by which substrings the URL
 * contains. Links tapped in the page are routed: mailto and tel links go to helper methods,
 * http(s) links on the same host as the starting URL stay in the WebView, and anything else is
 * handed to an external app. The page can call back through a JavaScript bridge named "Android" to
 * hide the game logo and to open a PDF. Hiding the logo marks the fragment as away from its home
 * view. On eaziwin pages willHandleBackPress reads that isAtHome flag and sends the page back
 * through a JavaScript function instead of leaving the fragment.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;

public class WebViewContainerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * url is the starting page; isSameHost compares link hosts against it. gameCode selects the
     * logo, the results screen and the game to launch.
     */
    private String url,gameCode;
    /**
     * Cleared by the page through hideHeader and set again on back press.
     */
    private boolean isAtHome = true;
    private WebView webView;
    private Boolean isFromGame;
    private ImageView gameImg;

    public static WebViewContainerFragment newInstance(String url) {
        WebViewContainerFragment fragment = new WebViewContainerFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * putBoolean takes a primitive, so isFromGame must not be null here.
     */
    public static WebViewContainerFragment newInstance(String url, Boolean isFromGame,String gameCode) {
        WebViewContainerFragment fragment = new WebViewContainerFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("isFromGame", isFromGame);
        args.putString("gameCode", gameCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
            // Bundle.getBoolean returns false for a missing key, so the single-argument factory
            // leaves isFromGame false and gameCode null.
            isFromGame = getArguments().getBoolean("isFromGame");
            gameCode = getArguments().getString("gameCode");
        }
        // url must not be null. Screen names are logged only for howto and faq URLs that come with
        // a gameCode; "1X2" maps to the SPORTSTAKE name, and any other code is appended, so
        // "LOTTO" on a howto URL logs "HOW_TO_LOTTO".
        if (url.contains("howto")) {
            if (gameCode != null) {
                if (gameCode.equalsIgnoreCase("1X2"))
                    GoogleLogger.getInstance(getContext()).logScreenName("HOW_TO_SPORTSTAKE");
                else
                    GoogleLogger.getInstance(getContext()).logScreenName("HOW_TO_" + gameCode);
            }
        } else if (url.contains("faq")) {
            if (gameCode != null) {
                if (gameCode.equalsIgnoreCase("1X2"))
                    GoogleLogger.getInstance(getContext()).logScreenName("FAQ_SPORTSTAKE");
                else
                    GoogleLogger.getInstance(getContext()).logScreenName("FAQ_" + gameCode);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_web_view_container, container, false);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.showProgress();
        gameImg = view.findViewById(R.id.game_img);
        webView = view.findViewById(R.id.web_view);
        TextView viewResults = view.findViewById(R.id.view_results);
        TextView playGame = view.findViewById(R.id.play_game);
        TextView tvTitleText = view.findViewById(R.id.title_txt);
        viewResults.setOnClickListener(this);
        playGame.setOnClickListener(this);

        // Information pages show only the web content, with no logo or game buttons.
        if (url.contains("regional-offices") || url.contains("faq") ||url.contains("play-responsibily") ||
                url.contains("mobile-about-us") ||
                url.contains("mobile-contact-us")) {
            gameImg.setVisibility(View.GONE);
            viewResults.setVisibility(View.GONE);
            playGame.setVisibility(View.GONE);
        } else if (url.contains("eaziwin")) {
            playGame.setText(getString(R.string.play_online_game));
            viewResults.setVisibility(View.GONE);
            playGame.setVisibility(View.GONE);
            view.findViewById(R.id.play_game_how_to).setVisibility(View.VISIBLE);
            view.findViewById(R.id.play_game_how_to).setOnClickListener(this);
            gameImg.setImageResource(Utils.getGameLogoId(gameCode));
        } else
            gameImg.setImageResource(Utils.getGameLogoId(gameCode));

        // Runs after the chain above, so faq pages show the logo again even though the first
        // branch hid it.
        if (url.contains("faq")) {
            gameImg.setVisibility(View.VISIBLE);
            gameImg.setImageResource(Utils.getGameLogoId(gameCode));
        }

        if (url.contains("mobile-contact-us")) {
            tvTitleText.setVisibility(View.VISIBLE);
            tvTitleText.setText("CONTACT US");
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // Methods of JSInterface annotated with JavascriptInterface become callable from the page
        // as window.Android.
        webView.addJavascriptInterface(new JSInterface(), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    Utils.openMailBoxFromUrl(requireContext(), url);
                } else if (url.startsWith("tel:")) {
                    Utils.openDialerFromUrl(requireContext(), url);
                } else if (isSameHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        activity.showMessageDialog("No application can handle this request. Please install a browser");
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress indicator shown at the start of onViewCreated.
                activity.hideProgress();
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Only http and https links qualify, and scheme and host are compared without regard to case.
     * A link whose host differs from the starting URL's host only in letter case counts as the
     * same host; a link with no scheme or with another scheme returns false.
     */
    private boolean isSameHost(String link) {
        Uri base = Uri.parse(url);
        Uri target = Uri.parse(link);
        String scheme = target.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")))
            return false;
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost());
    }

    @Override
    public boolean willHandleBackPress() {
        // Returning true consumes the back press. On eaziwin pages away from home it restores the
        // logo and calls backFromGameDesc in the page; otherwise false lets the default back
        // handling run.
        if (url.toLowerCase().contains("eaziwin")) {
            if (!isAtHome) {
                isAtHome = true;
                gameImg.setVisibility(View.VISIBLE);
                webView.loadUrl("javascript:backFromGameDesc()");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_results:
                Utils.launchResults(gameCode, activity);
                break;
            case R.id.play_game_how_to:
            case R.id.play_game:
                openGame();
                break;
        }
    }

    /**
     * gameCode must not be null, because a switch on a null String throws. "1X2" and "SPORTSTAKE"
     * both open the SportStake fixtures with "SPORTSTAKE"; "EAZIWIN" and unknown codes do nothing.
     */
    public void showResults() {
        switch (gameCode) {
            case "POWERBALL":
            case "LOTTO":
            case "POWERBALLPLUS":
            case "LOTTOPLUS":
            case "LOTTOPLUS2":
            case "DAILYLOTTO":
                activity.replaceFragment(BoardResultsFragment.newInstance(gameCode,true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case "1X2":
            case "SPORTSTAKE":
                activity.replaceFragment(SportStakeFixturesFragment.newInstance("SPORTSTAKE", true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case "SS08":
                activity.replaceFragment(SportStakeFixturesFragment.newInstance("SS08",true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case "RAPIDO":
                activity.replaceFragment(RapidoResultsFragment.newInstance(true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case "PICK3":
                activity.replaceFragment(Pick3ResultsFragment.newInstance("PICK3",true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case "RAFFLE":
                activity.replaceFragment(RaffleResultsFragment.newInstance(true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case "EAZIWIN":
                break;
        }
    }

    /**
     * When the page was opened from a game, going back returns to that game instead of launching
     * it a second time.
     */
    public void openGame() {
        if (isFromGame)
            activity.onBackPressed();
        else
            Utils.launchGame(gameCode, activity);
    }

    /**
     * The WebView calls bridge methods on a background thread, not the UI thread, which is why
     * hideHeader posts its view changes with runOnUiThread and skips them once the activity is
     * finishing.
     */
    class JSInterface {
        @JavascriptInterface
        public void hideHeader() {
            if (activity.isFinishing())
                return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameImg.setVisibility(View.GONE);
                    isAtHome = false;
                }
            });
        }

        @JavascriptInterface
        public void showPDF(String value) {
            // The page supplies only the path after the fixed content base, and the PDF opens in
            // its own fragment.
            activity.replaceFragment(PdfFragment.newInstance("https://content.site.example/" + value, false), FragmentTag.FRAGMENT_PDF, true);
        }
    }
}
