/*
 * Renders one game's promo card. For an active JACKPOT game it loads a web page instead. For any
 * other game it shows a themed header with the jackpot title and amount, a draw countdown and a
 * play button. The countdown comes from a timer owned by the DrawCounter singleton. This fragment
 * sets its listener on the timer in onResume and removes it in onDestroy. Each tick runs through
 * setTimerValues, which fills three number/label slots.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.GameData;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.DrawCounter;
import com.talviro.ithuba.util.Utils;

public class GameTimerFragment extends Fragment {
    private GameData.GameInfo gameInfo;
    private TextView tvDaysLabel,tvHoursLabel,tvMinutesLabel,tvDays,tvHours,tvMinutes;
    private ConstraintLayout timeLayout;
    /**
     * Stays null when the web-page branch is taken or arguments are missing, so each later use
     * checks it.
     */
    private DrawCounter.DrawTimer drawTimer;
    private WebView webview_jackpot;
    private ConstraintLayout layout_timer_games;
    private ImageView img_webview_placeholder;

    /**
     * onFinished pushes all zeros, which makes setTimerValues hide the countdown.
     */
    private DrawCounter.CounterListener drawTimerListener = new DrawCounter.CounterListener() {
        @Override
        public void onTick(String days, String hours, String minutes, String seconds) {
            setTimerValues(days, hours, minutes, seconds);
        }

        @Override
        public void onFinished() {
            setTimerValues("00", "00", "00", "00");
        }
    };

    /**
     * The game info is stored as a Parcelable under "gameInfo", which onViewCreated reads back.
     */
    public static GameTimerFragment newInstance(GameData.GameInfo gameInfo) {
        Bundle args = new Bundle();
        args.putParcelable("gameInfo", gameInfo);
        GameTimerFragment fragment = new GameTimerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_timer, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments or game info no views are bound and no timer is created.
        if (getArguments() == null) return;

        gameInfo = getArguments().getParcelable("gameInfo");
        if (gameInfo == null) return;


        webview_jackpot = view.findViewById(R.id.webview_jackpot);
        layout_timer_games = view.findViewById(R.id.layout_timer_games);
        img_webview_placeholder = view.findViewById(R.id.img_webview_placeholder);

        // The early return below leaves timeLayout and drawTimer unset, so no countdown ever runs
        // for the jackpot page.
        if (gameInfo.gameCode.equalsIgnoreCase("JACKPOT") && gameInfo.active == 1) {
            // show the jackpot webview
            webview_jackpot.setVisibility(View.VISIBLE);
            layout_timer_games.setVisibility(View.GONE);
            // Cached content is used whenever it exists, even if it has expired; the network is
            // used only otherwise.
            webview_jackpot.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            webview_jackpot.getSettings().setJavaScriptEnabled(true);
            webview_jackpot.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webview_jackpot.getSettings().setLoadWithOverviewMode(true);
            webview_jackpot.getSettings().setUseWideViewPort(true);
            // Together with overview mode and a wide viewport, an initial scale of 1 lets the page
            // zoom out to fit the view's width.
            webview_jackpot.setInitialScale(1);
            webview_jackpot.setWebChromeClient(new WebChromeClient());
            webview_jackpot.loadUrl("https://www.lottery.example/mobile-pages/progressive-jackpot");
            return;
        }
        timeLayout = view.findViewById(R.id.time_layout);
        // The countdown is hidden for RAPIDO or when there is no next draw date, but setupTimer
        // still runs below.
        if(gameInfo.gameCode.equalsIgnoreCase("RAPIDO") || gameInfo.nextDrawDate==null || gameInfo.nextDrawDate.isEmpty()){
            timeLayout.setVisibility(View.GONE);
        }
        Utils.setBackgroundDrawableColor(view.findViewById(R.id.layout_game_timer), Utils.getGameThemeColor(gameInfo.gameCode));
        ImageView ivGame = view.findViewById(R.id.iv_game_icon);
        ivGame.setImageResource(Utils.getGameLogoId(gameInfo.gameCode));
        TextView title = view.findViewById(R.id.tv_title);
        title.setTextColor(ContextCompat.getColor(getContext(),Utils.getGameTextColor(gameInfo.gameCode)));
        if (gameInfo != null && gameInfo.jackpotTitle != null && !gameInfo.jackpotTitle.isEmpty())
            if(!gameInfo.gameCode.toLowerCase().equalsIgnoreCase("dailylotto")){
                title.setText("*" +gameInfo.jackpotTitle );
            }else {
                title.setText(gameInfo.jackpotTitle);
            }

        TextView amount = view.findViewById(R.id.tv_amount);
        amount.setTextColor(ContextCompat.getColor(getContext(),Utils.getGameTextColor(gameInfo.gameCode)));
        if (gameInfo != null && gameInfo.jackpotAmount != null && !gameInfo.jackpotAmount.isEmpty())
            if(!(gameInfo.gameCode.toLowerCase().equalsIgnoreCase("dailylotto") || gameInfo.gameCode.toLowerCase().equalsIgnoreCase("raffle"))) {
                amount.setText(gameInfo.jackpotAmount +"*" );
            }else {
                amount.setText(gameInfo.jackpotAmount);
            }

        tvDaysLabel = view.findViewById(R.id.days_label);
        tvHoursLabel = view.findViewById(R.id.hours_label);
        tvMinutesLabel = view.findViewById(R.id.minutes_label);

        tvDays = view.findViewById(R.id.tv_days);
        tvHours = view.findViewById(R.id.tv_hours);
        tvMinutes = view.findViewById(R.id.tv_minutes);

        // The host must be a DrawerActivity; games it reports as unavailable lose the play button.
        if (!Utils.isGameAvailable((DrawerActivity) getActivity(), gameInfo.gameCode))
            view.findViewById(R.id.b_play_now).setVisibility(View.GONE);

        view.findViewById(R.id.b_play_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGame();
            }
        });

        setupTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on every resume, because onDestroy removes it.
        if (drawTimer != null)
            drawTimer.setListener(drawTimerListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (drawTimer != null)
            drawTimer.removeListener();
    }

    private void setupTimer() {
        // When the fragment instance is kept and its view rebuilt, drawTimer already exists, so
        // its current values are shown at once. On first setup the timer is fetched from
        // DrawCounter with the listener attached.
        if (drawTimer != null) {
            setTimerValues(drawTimer.getDays(), drawTimer.getHours(), drawTimer.getMinutes(), drawTimer.getSeconds());
        } else {
            drawTimer = DrawCounter.getInstance().getGameDrawTimer(gameInfo.gameCode, drawTimerListener);
        }
    }

    private void setTimerValues(String days, String hours, String minutes, String seconds) {
        // Every part must parse as an int, or Integer.parseInt throws NumberFormatException. When
        // all parts are zero the countdown is hidden. With zero days the three slots shift to
        // hours, minutes and seconds; for example "00","05","12","40" shows 05 HRS, 12 MIN, 40
        // SEC. Otherwise the slots show days, hours and minutes, and seconds are not displayed.
        if (Integer.parseInt(days) == 0 && Integer.parseInt(hours)==0 && Integer.parseInt(minutes)==0 && Integer.parseInt(seconds) ==0 )
            timeLayout.setVisibility(View.GONE);
        else if (Integer.parseInt(days) == 0) {
            tvDaysLabel.setText("HRS");
            tvHoursLabel.setText("MIN");
            tvMinutesLabel.setText("SEC");

            tvDays.setText(hours);
            tvHours.setText(minutes);
            tvMinutes.setText(seconds);
        } else {
            tvDaysLabel.setText("DAYS");
            tvHoursLabel.setText("HRS");
            tvMinutesLabel.setText("MIN");

            tvDays.setText(days);
            tvHours.setText(hours);
            tvMinutes.setText(minutes);
        }

    }

    private void launchGame() {
        // Nothing happens unless the fragment is attached to a BaseActivity; the launch itself is
        // handled by Utils.launchGame using the game code.
        if (getActivity() == null || !(getActivity() instanceof BaseActivity)) return;

        Utils.launchGame(gameInfo.gameCode, (BaseActivity) getActivity());
    }
}
