/*
 * Builds the draws screen as a vertical list of per-game cards inside the timer container, one for
 * each entry in the hosting DrawerActivity's gamesInfo map. Each game code is routed to one of
 * several layouts (sports banner, raffle banner or small timer card), and each card is filled with
 * its logo, colours, jackpot text and an optional remote banner image. setTimer registers each
 * card's countdown views with the shared DrawCounter, whose tick callbacks rewrite the digits and
 * hide the countdown when it reaches zero. Every Play Now button carries its game code as a view
 * tag, which onClick reads to launch that game.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.GameData;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.DrawCounter;
import com.talviro.ithuba.util.Utils;

public class DrawsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Resource id used as the key for setTag and getTag, so the game code stored on a Play Now
     * button in generateTimerView is read back under the same key in onClick.
     */
    private static final int tagKey = R.id.tag_key;
    private LinearLayout timerContainer;
    /**
     * Shared counter obtained in onCreate; setTimer relies on it being set, which holds because
     * onCreate runs before onViewCreated triggers init.
     */
    private DrawCounter drawCounter;
    /**
     * Passed to getDrawsBanner so the activity can pick the banner meant for this screen.
     */
    private static final String screenName = "DRAW";

    public static DrawsFragment newInstance() {
        DrawsFragment fragment = new DrawsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawCounter = DrawCounter.getInstance();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup containerView,
                             Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager attaches it, and the cards are added
        // later in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_draws, containerView, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init casts the host to DrawerActivity, so a different host activity would throw
        // ClassCastException.
        init(view);
    }

    /**
     * This method is responsible for initializing the initial views and properties of the components
     */
    private void init(View view) {
        timerContainer = view.findViewById(R.id.timer_container);
        // Cards are appended in the iteration order of the gamesInfo map's values.
        for (GameData.GameInfo info : ((DrawerActivity) activity).gamesInfo.values()) {
            if (!info.gameCode.equalsIgnoreCase("RAFFLE")) {
                generateTimerView(info);
            }
        }
    }

    /**
     * This method is responsible for populating the draw timer view for the given game
     */
    @SuppressLint("SetTextI18n")
    private void generateTimerView(GameData.GameInfo info) {
        // JACKPOT gets no card at all.
        if (info.gameCode.equalsIgnoreCase("JACKPOT")) {
            return;
        }

        // Sports games use the banner layout with a remote image and a Play Now button.
        if ((info.gameCode.equalsIgnoreCase("1X2"))
                || info.gameCode.equalsIgnoreCase("SPORTSTAKE")
                || info.gameCode.equalsIgnoreCase("SS08")
                || Utils.isSportsPoolGame(info.gameCode)) {
            @SuppressLint("InflateParams") View view =
                    getLayoutInflater().inflate(R.layout.layout_draws_sportstake_banner,
                            timerContainer, false);

            ImageView imageViewBanner = view.findViewById(R.id.iv_draws_banner);
            ImageView logo = view.findViewById(R.id.iv_draws_logo);
            logo.setImageResource(Utils.getGameLogoId(info.gameCode));

            String gameName;
            // Any code containing SPORTSTAKE (case-insensitive) asks for the "1X2" banner; for
            // example "SPORTSTAKE" maps to "1X2", while "SS08" is passed through unchanged.
            if(info.gameCode.toUpperCase().contains("SPORTSTAKE")) {
                gameName = "1X2";
            } else {
                gameName = info.gameCode;
            }

            String drawsBanner = ((DrawerActivity) activity).getDrawsBanner(screenName, gameName);

            // Memory and disk caching are both off, so the banner is fetched again each time the
            // view is built; CenterCrop runs before RoundedCorners, so the corners are rounded on
            // the cropped image, with a radius of _10sdp.
            Glide.with(imageViewBanner)
                    .load(drawsBanner)
                    .apply(new RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .transforms(new CenterCrop(),
                                    new RoundedCorners(getResources()
                                            .getDimensionPixelSize(R.dimen._10sdp))))
                    .into(imageViewBanner);

            TextView jackpotTitle = view.findViewById(R.id.txt_draws_jackpot_title);
            jackpotTitle.setTextColor(
                    ContextCompat.getColor(requireContext(), Utils.getGameTextColor(info.gameCode)));
            // The title gets a leading asterisk and the amount a trailing one, so "Jackpot" with
            // "r5 million" shows "*Jackpot" and "R5 MILLION*". A null or empty value keeps the
            // layout's default text.
            if (info.jackpotTitle != null && !info.jackpotTitle.isEmpty()) {
                jackpotTitle.setText("*" + info.jackpotTitle);
            }
            TextView tvJackPot = view.findViewById(R.id.txt_draws_jackpot_amount);
            tvJackPot.setTextColor(ContextCompat.getColor(requireContext(),
                    Utils.getGameTextColor(info.gameCode)));
            if (info.jackpotAmount != null && !info.jackpotAmount.isEmpty()) {
                tvJackPot.setText(info.jackpotAmount.toUpperCase() + "*");
            }
            // Binds this card's countdown views to the shared counter for this game code.
            setTimer(info.gameCode,
                    view.findViewById(R.id.draws_time_layout),
                    view.findViewById(R.id.draws_days_label),
                    view.findViewById(R.id.draws_hours_label),
                    view.findViewById(R.id.draws_minutes_label),
                    view.findViewById(R.id.draws_tv_days),
                    view.findViewById(R.id.draws_tv_hours),
                    view.findViewById(R.id.draws_tv_minutes));
            AppCompatButton btnPlayNow = view.findViewById(R.id.b_draws_play_now);
            btnPlayNow.setOnClickListener(this);
            // The raw game code is stored here; onClick upper-cases it before launching.
            btnPlayNow.setTag(tagKey, info.gameCode);
            timerContainer.addView(view);
        } else {
            // Raffle cards use the theme colour as background and show the jackpot amount as the
            // title text.
            if (info.gameCode.equalsIgnoreCase("RAFFLE")) {
                @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.layout_draws_raffle_banner, timerContainer, false);
                Utils.setBackgroundDrawableColor(view, Utils.getGameThemeColor(info.gameCode));
                if (info.jackpotAmount != null) {
                    TextView txtDrawJackpot = view.findViewById(R.id.txt_raffle_title);
                    txtDrawJackpot.setText(info.jackpotAmount);
                }

                setTimer(info.gameCode,
                        view.findViewById(R.id.draws_time_layout),
                        view.findViewById(R.id.draws_days_label),
                        view.findViewById(R.id.draws_hours_label),
                        view.findViewById(R.id.draws_minutes_label),
                        view.findViewById(R.id.draws_tv_days),
                        view.findViewById(R.id.draws_tv_hours),
                        view.findViewById(R.id.draws_tv_minutes));
                AppCompatButton btnPlayNow = view.findViewById(R.id.b_draws_play_now_raffle);
                // The button is hidden when Utils reports the game unavailable; its listener and
                // tag are still set.
                if (!Utils.isGameAvailable((DrawerActivity) activity, info.gameCode)) {
                    btnPlayNow.setVisibility(View.GONE);
                }
                // Hiding the countdown after setTimer holds, because the tick and finish callbacks
                // only ever set it to GONE and never back to VISIBLE.
                if (info.nextDrawDate == null || info.nextDrawDate.isEmpty()) {
                    view.findViewById(R.id.draws_time_layout).setVisibility(View.GONE);
                }
                btnPlayNow.setOnClickListener(this);
                btnPlayNow.setTag(tagKey, info.gameCode);
                timerContainer.addView(view);
            } else {
                // Games that have a jackpot title get the small timer card; the rest fall through
                // to the raffle-style banner.
                if (info.jackpotTitle != null && !info.jackpotTitle.isEmpty()) {
                    @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.layout_game_timer_small, timerContainer, false);
                    Utils.setBackgroundDrawableColor(view, Utils.getGameThemeColor(info.gameCode));
                    ImageView imageView = view.findViewById(R.id.iv_draws_logo);
                    imageView.setImageResource(Utils.getGameLogoId(info.gameCode));


                    // DAILYLOTTO is the only game in this branch whose amount is shown without the
                    // trailing asterisk.
                    boolean isDailyLottoGame = info.gameCode.equalsIgnoreCase("DAILYLOTTO");

                    TextView jackpotTitle = view.findViewById(R.id.txt_draws_jackpot_title);
                    jackpotTitle.setVisibility(info.jackpotTitle == null || TextUtils.isEmpty(info.jackpotTitle) ? View.GONE : View.VISIBLE);
                    jackpotTitle.setTextColor(ContextCompat.getColor(requireContext(), Utils.getGameTextColor(info.gameCode)));
                    Utils.printError("title : " + info.jackpotTitle.toUpperCase());
                    jackpotTitle.setText("*" + info.jackpotTitle);

                    TextView tvJackPot = view.findViewById(R.id.txt_draws_jackpot_amount);
                    tvJackPot.setTextColor(ContextCompat.getColor(requireContext(), Utils.getGameTextColor(info.gameCode)));

                    // For example, an amount of "r2 million" shows "R2 MILLION*" for most games
                    // and "R2 MILLION" for DAILYLOTTO; a null amount leaves the default text.
                    if (info.jackpotAmount != null && !isDailyLottoGame) {
                        tvJackPot.setText(info.jackpotAmount.toUpperCase() + "*");
                    } else if (info.jackpotAmount != null) {
                        tvJackPot.setText(info.jackpotAmount.toUpperCase());
                    }

                    setTimer(info.gameCode,
                            view.findViewById(R.id.draws_time_layout),
                            view.findViewById(R.id.draws_days_label),
                            view.findViewById(R.id.draws_hours_label),
                            view.findViewById(R.id.draws_minutes_label),
                            view.findViewById(R.id.draws_tv_days),
                            view.findViewById(R.id.draws_tv_hours),
                            view.findViewById(R.id.draws_tv_minutes));
                    AppCompatButton btnPlayNow = view.findViewById(R.id.b_draws_play_now);
                    btnPlayNow.setOnClickListener(this);
                    btnPlayNow.setTag(tagKey, info.gameCode);
                    timerContainer.addView(view);
                } else {

                    // Untitled non-sports games reuse the raffle banner layout but also set their
                    // logo and text colour, and put the amount in the raffle title view.
                    @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.layout_draws_raffle_banner, timerContainer, false);
                    Utils.setBackgroundDrawableColor(view, Utils.getGameThemeColor(info.gameCode));
                    ImageView imageView = view.findViewById(R.id.iv_draws_logo);
                    imageView.setImageResource(Utils.getGameLogoId(info.gameCode));

                    TextView tvRaffle = view.findViewById(R.id.txt_raffle_title);
                    tvRaffle.setTextColor(ContextCompat.getColor(requireContext(),
                            Utils.getGameTextColor(info.gameCode)));

                    if (info.jackpotAmount != null) {
                        TextView txtDrawJackpot = view.findViewById(R.id.txt_raffle_title);
                        txtDrawJackpot.setText(info.jackpotAmount);
                    }

                    // Same countdown binding as the other layouts; the raffle layout provides the
                    // same countdown view ids.
                    setTimer(info.gameCode,
                            view.findViewById(R.id.draws_time_layout),
                            view.findViewById(R.id.draws_days_label),
                            view.findViewById(R.id.draws_hours_label),
                            view.findViewById(R.id.draws_minutes_label),
                            view.findViewById(R.id.draws_tv_days),
                            view.findViewById(R.id.draws_tv_hours),
                            view.findViewById(R.id.draws_tv_minutes));
                    // The raffle layout uses its own button id, so the lookup differs from the
                    // small card's.
                    AppCompatButton btnPlayNow = view.findViewById(R.id.b_draws_play_now_raffle);
                    btnPlayNow.setOnClickListener(this);
                    btnPlayNow.setTag(tagKey, info.gameCode);
                    timerContainer.addView(view);
                }
            }
        }
    }

    /**
     * This method is responsible for setting timer for the game according to the draw date
     */
    private void setTimer(String gameName, View timeContainer, TextView firstLbl, TextView secondLbl, TextView thirdLbl, TextView first, TextView second, TextView third) {

        // Check if the game is "Rapido" and hide the timer container if true
        if (gameName.equalsIgnoreCase("RAPIDO")) {
            // RAPIDO never registers with DrawCounter, so its countdown stays hidden and never
            // ticks.
            timeContainer.setVisibility(View.GONE);
            return;
        }

        // The anonymous listener captures this card's views, so each registered game updates only
        // its own card.
        drawCounter.getGameDrawTimer(gameName, new DrawCounter.CounterListener() {
            @Override
            public void onTick(String days, String hours, String minutes, String seconds) {
                // Fewer than one day left shifts the three columns to hours, minutes and seconds
                // and relabels them; for example, days "0", hours "05", minutes "12" and seconds
                // "30" display as 05 HRS 12 MINS 30 SECS. Otherwise days, hours and minutes show
                // under the layout's own labels. Integer.parseInt throws NumberFormatException if
                // the counter sends non-numeric text.
                if (Integer.parseInt(days) == 0) {
                    firstLbl.setText("HRS");
                    secondLbl.setText("MINS");
                    thirdLbl.setText("SECS");
                    first.setText(hours);
                    second.setText(minutes);
                    third.setText(seconds);
                } else {
                    first.setText(days);
                    second.setText(hours);
                    third.setText(minutes);
                }

                // All four fields at zero hide the countdown even if onFinished is never
                // delivered.
                if (Integer.parseInt(days) == 0
                        && Integer.parseInt(hours) == 0
                        && Integer.parseInt(minutes) == 0
                        && Integer.parseInt(seconds) == 0) {
                    timeContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinished() {
                // The finish callback hides the countdown in the same way as a zero tick.
                timeContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View finalView) {
        // Only Play Now buttons that had a tag set are given this listener, so the tag is present.
        // It is upper-cased before launch, so "1x2" and "1X2" launch the same game.
        Utils.launchGame(finalView.getTag(tagKey).toString().toUpperCase(), activity);
    }
}
