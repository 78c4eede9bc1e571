/*
 * Shows a paged list of past draw results for one game, chosen by the gameName argument, with a
 * start/end date search and a game-themed bottom banner. The first page is requested in onCreate,
 * before any view exists. Responses arrive in getHistoricalData for most games or in
 * getSportsPoolHistoricalData for sports-pool games. They are turned into DrawModel rows in
 * drawData, and setRV then binds or updates the HistoricalResultsAdapter. The fields offsetCount
 * and isSearch and the result lists are state shared by these steps: a search resets them, each
 * onNextClick from the adapter moves to the next page, and row taps come back through
 * onMoreInfoClick or onMoreInfoClickRaffle to open a per-game detail fragment.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.HistoricalResultsAdapter;
import com.talviro.ithuba.models.DrawDetails;
import com.talviro.ithuba.models.DrawModel;
import com.talviro.ithuba.models.GameData;
import com.talviro.ithuba.models.HistoricalData;
import com.talviro.ithuba.models.RaffleResultModel;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GlideRoundedCornersTransformation;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and as the adapter's callback for row taps and
 * next-page requests, so the adapter is always constructed with this instance.
 */
public class BoardHistoricalResultsFragment extends BaseFragment implements View.OnClickListener, HistoricalResultsAdapter.OnMoreInfoClickListener {
    private LinearLayout linDateChooser;
    private TextView txtStartDate, txtEndDate;
    private RecyclerView rvHistoricalResults;
    private String gameName;
    private String screenName;
    /**
     * Holds only the most recently parsed page; setRV uses its size as the count of rows just
     * added, and onViewCreated treats non-null as data already loaded.
     */
    private HistoricalData historicalModel;
    /**
     * Shared by reference with the adapter, so it is changed in place by clearing and appending
     * rather than replaced.
     */
    private ArrayList<DrawModel> drawData; //Data set for RecyclerView
    /**
     * Display format for the two date labels, separate from the request formats built in
     * formatDate.
     */
    private SimpleDateFormat sdf;
    private LinearLayout linStartDate, linEndDate;
    /**
     * Stay null until the user opens the matching picker; requests then send an empty start date
     * and today as the end date.
     */
    private Calendar startDate, endDate;
    private HistoricalResultsAdapter historicalResultsAdapter;
    /**
     * False for the initial load, which builds a fresh adapter; true after a validated search,
     * which switches setRV and setSportsPoolHistoricalData to incremental updates.
     */
    private boolean isSearch = false;
    private boolean isSportsPoolGame;
    /**
     * Copied from the sports-pool response's last flag and passed to the adapter on each
     * search-mode update.
     */
    private boolean isLastPageForSp = false;
    /**
     * Zero-based page counter: a search resets it to 0, onNextClick increments it, and setRV
     * multiplies it by LIMIT to find where the new page starts in drawData.
     */
    private int offsetCount = 0;
    /**
     * Page size for both request kinds: the standard request skips offset * LIMIT records, while
     * the sports-pool request sends the page index with LIMIT as its size.
     */
    private static final int LIMIT = 10;
    /**
     * Filled only for raffle, one entry per data element in response order, so index pos in
     * onMoreInfoClickRaffle matches the row position in drawData.
     */
    private ArrayList<RaffleResultModel.DrawDetails> raffleResultsList = new ArrayList<>();
    /**
     * Accumulates every sports-pool page fetched since the last search;
     * setSportsPoolHistoricalData rebuilds rows from the whole list.
     */
    private ArrayList<DrawDetails> sportsPoolResultList = new ArrayList<>();

    public BoardHistoricalResultsFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the game name in the arguments bundle so it survives fragment recreation; onCreate
     * reads it back under the same key.
     */
    public static BoardHistoricalResultsFragment newInstance(String gameName) {
        BoardHistoricalResultsFragment fragment = new BoardHistoricalResultsFragment();
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
            if (gameName != null) {

                // Derives the banner screen key: the three sportstake aliases share one key, and
                // any other name becomes its upper-case form plus a suffix, so "lotto" gives
                // "LOTTO_RESULT".
                if (gameName.equalsIgnoreCase("SPORTSTAKE13") || gameName.equalsIgnoreCase("1X2") || gameName.equalsIgnoreCase("SPORTSTAKE")) {
                    screenName = "1X2_RESULT";
                } else {
                    screenName = gameName.toUpperCase() + "_RESULT";
                }
            }
        }

        sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        // Created before any request is sent, because the response callbacks append to it.
        drawData = new ArrayList<>();

        // The fetch starts here, before the view exists. The game type fixes which endpoint and
        // request date format are used for the fragment's whole life.
        isSportsPoolGame = Utils.isSportsPoolGame(gameName);
        if (isSportsPoolGame) {
            getSportsPoolHistoricalData(0);
        } else {
            getHistoricalData(0);
        }

        // gameName must be present in the arguments, since this line and later code call methods
        // on it without a null check.
        GoogleLogger.getInstance(getContext()).logScreenName("HISTORICAL_RESULTS_" + gameName.toUpperCase());
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // SS08 uses its own layout. When the fragment already has a view, that view is returned
        // instead of inflating a new one.
        if (gameName.equalsIgnoreCase("SS08")) {
            view = getView() != null ? getView() : inflater.inflate(R.layout.fragment_board_historical_results_8, container, false);
        } else {
            view = getView() != null ? getView() : inflater.inflate(R.layout.fragment_board_historical_results, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);

        // When data is already loaded, for example on returning to this screen, the adapter is
        // rebuilt over the existing drawData and the chosen dates are shown again. On a first show
        // the adapter is created later by setRV.
        if (historicalModel != null || (sportsPoolResultList != null && sportsPoolResultList.size() > 0)) {
            if (startDate != null && endDate != null) {
                txtStartDate.setText(sdf.format(startDate.getTime()));
                txtEndDate.setText(sdf.format(endDate.getTime()));
            }

            rvHistoricalResults.setLayoutManager(new LinearLayoutManager(getContext()));
            historicalResultsAdapter = new HistoricalResultsAdapter(gameName, drawData, BoardHistoricalResultsFragment.this);
            // Restores the search mode of the last load so the adapter shows the same paging state
            // as before.
            historicalResultsAdapter.setISSEARCH(isSearch);
            rvHistoricalResults.setAdapter(historicalResultsAdapter);
        }
    }

    /**
     * Binds views and applies per-game styling: theme colours, result title, logos, jackpot text
     * and which bottom banner is shown. The game checks below are independent ifs, so for
     * sportstake-type names both of the last two blocks run.
     */
    private void init(View view) {
        TextView txtResultLabel = view.findViewById(R.id.txt_board_historical_results_lbl);

        rvHistoricalResults = view.findViewById(R.id.rv_historical_results);
        linStartDate = view.findViewById(R.id.lin_start_date);
        linEndDate = view.findViewById(R.id.lin_end_date);
        linEndDate.setOnClickListener(this);
        linStartDate.setOnClickListener(this);
        txtStartDate = view.findViewById(R.id.txt_start_date);
        txtEndDate = view.findViewById(R.id.txt_end_date);
        linDateChooser = view.findViewById(R.id.lin_date_chooser);
        ImageView btnStartDate = view.findViewById(R.id.btn_start_date);
        ImageView btnEndDate = view.findViewById(R.id.btn_end_date);
        TextView txtStartDateLabel = view.findViewById(R.id.txt_start_date_lbl);
        TextView txtEndDateLabel = view.findViewById(R.id.txt_end_date_lbl);

        ImageView board_historical_results_game_logo = view.findViewById(R.id.board_historical_results_game_logo);

        view.findViewById(R.id.btn_historical_results_search).setOnClickListener(this);
        view.findViewById(R.id.btn_historical_results_results).setOnClickListener(this);
        ConstraintLayout sportstakeBottomBanner = view.findViewById(R.id.layout_bottom_banner_sportstake);
        ConstraintLayout constResultsBottomBanner = view.findViewById(R.id.conts_bottom_banner);
        LinearLayout linResultsBottomBanner = view.findViewById(R.id.lin_historical_results_bottom_banner);
        Utils.setBackgroundDrawableColor(linResultsBottomBanner, Utils.getGameThemeColor(gameName));
        view.findViewById(R.id.historical_results_bottom_banner_play_now).setOnClickListener(this);

        ImageView imgBottomBannerGameLogo = view.findViewById(R.id.historical_results_bottom_banner_game_logo);

        // Game info is keyed by the upper-case game name in the activity's map and may be null;
        // the jackpot code checks for that.
        GameData.GameInfo gameInfo = ((DrawerActivity) activity).gamesInfo.get(gameName.toUpperCase());

        ImageView bottom_banner_bg = view.findViewById(R.id.bottom_banner_bg);

        // Lotto and Powerball games hide the banner background image, while Pick 3 and Rapido set
        // the banner colour applied just above to 0, which is fully transparent.
        switch (gameName.toUpperCase()) {
            case "LOTTO":
            case "LOTTOPLUS":
            case "LOTTOPLUS2":
            case "DAILYLOTTO":
            case "POWERBALL":
            case "POWERBALLPLUS":
                bottom_banner_bg.setVisibility(View.GONE);
                break;

            case "PICK3":
                linResultsBottomBanner.setBackgroundColor(0);
                break;
            case "RAPIDO":
                linResultsBottomBanner.setBackgroundColor(0);
                break;
            default:
                break;
        }

        // The banner image comes from the activity's banner for screenName. It is cropped to fill
        // and rounded on its top corners with radius 20.
        if (((DrawerActivity) activity).getBottomBanner(screenName) != null) {

            Glide.with(activity.getApplicationContext())
                    .load(((DrawerActivity) activity).getBottomBanner(screenName).imageItem)
                    .apply(new RequestOptions().transforms(new CenterCrop(), new GlideRoundedCornersTransformation(20, 0, GlideRoundedCornersTransformation.CornerType.TOP)))
                    .into(bottom_banner_bg);
        }

        // Pick 3 and Rapido show no jackpot. For other games the amount gets a trailing asterisk
        // except for Daily Lotto, and the title always gets one when present; empty or missing
        // values leave the layout's text unchanged.
        if (!gameName.equalsIgnoreCase("PICK3") && !gameName.equalsIgnoreCase("RAPIDO")) {

            TextView jackpotAmount = view.findViewById(R.id.txt_historical_results_bottom_banner_jackpot_amount);
            jackpotAmount.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameTextColor(gameName)));

            if (gameInfo != null && gameInfo.jackpotAmount != null && !gameInfo.jackpotAmount.isEmpty()) {
                if (!gameName.toLowerCase().equalsIgnoreCase("dailylotto")) {
                    jackpotAmount.setText(gameInfo.jackpotAmount + "*");
                } else {
                    jackpotAmount.setText(gameInfo.jackpotAmount);
                }

            }

            TextView jackpotTitle = view.findViewById(R.id.txt_historical_results_bottom_banner_jackpot_title);
            jackpotTitle.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameTextColor(gameName)));
            if (gameInfo != null && gameInfo.jackpotTitle != null && !gameInfo.jackpotTitle.isEmpty()) {
                jackpotTitle.setText(gameInfo.jackpotTitle + "*");
            }
        }

        if (gameName.equalsIgnoreCase("LOTTO")) {

            txtResultLabel.setText("Lotto Results");

            board_historical_results_game_logo.setBackground(getResources().getDrawable(R.drawable.game_lotto));

            imgBottomBannerGameLogo.setImageResource(R.drawable.game_lotto);
        }

        if (gameName.equalsIgnoreCase("LOTTOPLUS")) {

            txtResultLabel.setText("Lotto Plus 1 Results");
            board_historical_results_game_logo.setBackground(getResources().getDrawable(R.drawable.game_lottoplus));

            imgBottomBannerGameLogo.setImageResource(R.drawable.game_lottoplus);
        }

        if (gameName.equalsIgnoreCase("LOTTOPLUS2")) {

            txtResultLabel.setText("Lotto Plus 2 Results");
            board_historical_results_game_logo.setBackground(getResources().getDrawable(R.drawable.game_lottoplus2));

            imgBottomBannerGameLogo.setImageResource(R.drawable.game_lottoplus2);
        }

        // Each game block below turns the date texts and icons white on a game-specific date-bar
        // background, and sets the title and the two logos.
        if (gameName.equalsIgnoreCase("DAILYLOTTOPLUS")) {

            txtStartDate.setTextColor(getResources().getColor(R.color.white));
            txtEndDate.setTextColor(getResources().getColor(R.color.white));

            btnEndDate.setColorFilter(0xFFFFFFFF);
            btnStartDate.setColorFilter(0xFFFFFFFF);

            Utils.setBackgroundDrawableColor(linDateChooser, R.color.pick3_historical_search_bar);

            btnEndDate.setColorFilter(0xFFFFFFFF);
            btnStartDate.setColorFilter(0xFFFFFFFF);

            txtStartDateLabel.setTextColor(getResources().getColor(R.color.white));
            txtEndDateLabel.setTextColor(getResources().getColor(R.color.white));

            txtResultLabel.setText("Daily Lotto Plus Results");


            txtStartDate.setTextColor(getResources().getColor(R.color.white));
            txtEndDate.setTextColor(getResources().getColor(R.color.white));
            board_historical_results_game_logo.setBackground(getResources().getDrawable(R.drawable.game_dailylottoplus));

            imgBottomBannerGameLogo.setImageResource(R.drawable.game_dailylottoplus);
        }

        if (gameName.equalsIgnoreCase("DAILYLOTTO")) {

            txtStartDate.setTextColor(getResources().getColor(R.color.white));
            txtEndDate.setTextColor(getResources().getColor(R.color.white));

            btnEndDate.setColorFilter(0xFFFFFFFF);
            btnStartDate.setColorFilter(0xFFFFFFFF);

            Utils.setBackgroundDrawableColor(linDateChooser, R.color.pick3_historical_search_bar);

            btnEndDate.setColorFilter(0xFFFFFFFF);
            btnStartDate.setColorFilter(0xFFFFFFFF);

            txtStartDateLabel.setTextColor(getResources().getColor(R.color.white));
            txtEndDateLabel.setTextColor(getResources().getColor(R.color.white));

            txtResultLabel.setText("Daily Lotto Results");


            txtStartDate.setTextColor(getResources().getColor(R.color.white));
            txtEndDate.setTextColor(getResources().getColor(R.color.white));
            board_historical_results_game_logo.setBackground(getResources().getDrawable(R.drawable.game_dailylotto));

            imgBottomBannerGameLogo.setImageResource(R.drawable.game_dailylotto);
        }

        if (gameName.equalsIgnoreCase("POWERBALL")) {

            txtStartDate.setTextColor(getResources().getColor(R.color.white));
            txtEndDate.setTextColor(getResources().getColor(R.color.white));

            btnEndDate.setColorFilter(0xFFFFFFFF);
            btnStartDate.setColorFilter(0xFFFFFFFF);

            Utils.setBackgroundDrawableColor(linDateChooser, R.color.powerball_historical_search_bar);

            btnEndDate.setColorFilter(0xFFFFFFFF);
            btnStartDate.setColorFilter(0xFFFFFFFF);

            txtStartDateLabel.setTextColor(getResources().getColor(R.color.white));
            txtEndDateLabel.setTextColor(getResources().getColor(R.color.white));

            txtStartDate.setTextColor(getResources().getColor(R.color.white));
            txtEndDate.setTextColor(getResources().getColor(R.color.white));

            txtResultLabel.setText("Powerball Results");
            board_historical_results_game_logo.setBackground(getResources().getDrawable(R.drawable.game_powerball));

            imgBottomBannerGameLogo.setImageResource(R.drawable.game_powerball);
        }

        if (gameName.equalsIgnoreCase("POWERBALLPLUS")) {

            txtStartDate.setTextColor(getResources().getColor(R.color.white));
            txtEndDate.setTextColor(getResources().getColor(R.color.white));

            btnEndDate.setColorFilter(0xFFFFFFFF);
            btnStartDate.setColorFilter(0xFFFFFFFF);

            Utils.setBackgroundDrawableColor(linDateChooser, R.color.powerball_historical_search_bar);

            btnEndDate.setColorFilter(0xFFFFFFFF);
            btnStartDate.setColorFilter(0xFFFFFFFF);

            txtStartDateLabel.setTextColor(getResources().getColor(R.color.white));
            txtEndDateLabel.setTextColor(getResources().getColor(R.color.white));


            txtResultLabel.setText("Powerball Plus Results");


            txtStartDate.setTextColor(getResources().getColor(R.color.white));
            txtEndDate.setTextColor(getResources().getColor(R.color.white));
            board_historical_results_game_logo.setBackground(getResources().getDrawable(R.drawable.game_powerballplus));

            imgBottomBannerGameLogo.setImageResource(R.drawable.game_powerballplus);
        }

        if (gameName.equalsIgnoreCase("PICK3")) {

            txtStartDate.setTextColor(getResources().getColor(R.color.white));
            txtEndDate.setTextColor(getResources().getColor(R.color.white));

            btnEndDate.setColorFilter(0xFFFFFFFF);
            btnStartDate.setColorFilter(0xFFFFFFFF);

            Utils.setBackgroundDrawableColor(linDateChooser, R.color.pick3_historical_search_bar);

            btnEndDate.setColorFilter(0xFFFFFFFF);
            btnStartDate.setColorFilter(0xFFFFFFFF);

            txtStartDateLabel.setTextColor(getResources().getColor(R.color.white));
            txtEndDateLabel.setTextColor(getResources().getColor(R.color.white));

            txtResultLabel.setText("Pick 3 Results");


            txtStartDate.setTextColor(getResources().getColor(R.color.white));
            txtEndDate.setTextColor(getResources().getColor(R.color.white));
            board_historical_results_game_logo.setBackground(getResources().getDrawable(R.drawable.game_pick3));

            imgBottomBannerGameLogo.setImageResource(R.drawable.game_dailylotto);
        }

        if (gameName.equalsIgnoreCase("RAPIDO")) {

            txtEndDate.setTextColor(getResources().getColor(R.color.white));
            txtStartDate.setTextColor(getResources().getColor(R.color.white));

            btnEndDate.setColorFilter(0xFFFFFFFF);
            btnStartDate.setColorFilter(0xFFFFFFFF);

            txtStartDateLabel.setTextColor(getResources().getColor(R.color.white));
            txtEndDateLabel.setTextColor(getResources().getColor(R.color.white));

            Utils.setBackgroundDrawableColor(linDateChooser, R.color.game_rapido);

            txtResultLabel.setText("Rapido Results");

            board_historical_results_game_logo.setBackground(getResources().getDrawable(R.drawable.game_rapido));

            imgBottomBannerGameLogo.setImageResource(R.drawable.game_eaziwin);
        }

        // Raffle hides the generic bottom banner and sets no bottom-banner logo.
        if (gameName.equalsIgnoreCase("RAFFLE")) {

            txtEndDate.setTextColor(getResources().getColor(R.color.white));
            txtStartDate.setTextColor(getResources().getColor(R.color.white));

            btnEndDate.setColorFilter(0xFFFFFFFF);
            btnStartDate.setColorFilter(0xFFFFFFFF);

            txtStartDateLabel.setTextColor(getResources().getColor(R.color.white));
            txtEndDateLabel.setTextColor(getResources().getColor(R.color.white));

            Utils.setBackgroundDrawableColor(linDateChooser, R.color.game_raffle);

            txtResultLabel.setText("Raffle Results");

            board_historical_results_game_logo.setBackground(getResources().getDrawable(R.drawable.game_raffle));
            constResultsBottomBanner.setVisibility(View.GONE);
        }

        // Sportstake, SS08 and sports-pool games show the index strip, take their logo from Utils
        // by game name and use a formatted fixtures title.
        if (gameName.equalsIgnoreCase("SPORTSTAKE") || gameName.equalsIgnoreCase("SS08") || isSportsPoolGame) {

            view.findViewById(R.id.lin_index_sportstake_historical_results).setVisibility(View.VISIBLE);
            Utils.setBackgroundDrawableColor(view.findViewById(R.id.lin_index_sportstake_historical_results), R.color.black);

            txtEndDate.setTextColor(getResources().getColor(R.color.white));
            txtStartDate.setTextColor(getResources().getColor(R.color.white));

            btnEndDate.setColorFilter(0xFFFFFFFF);
            btnStartDate.setColorFilter(0xFFFFFFFF);

            txtStartDateLabel.setTextColor(getResources().getColor(R.color.white));
            txtEndDateLabel.setTextColor(getResources().getColor(R.color.white));

            Utils.setBackgroundDrawableColor(linDateChooser, R.color.sportstake_historical_search_bar);

            board_historical_results_game_logo.setBackground(getResources().getDrawable(Utils.getGameLogoId(gameName)));

            constResultsBottomBanner.setVisibility(View.GONE);

            txtResultLabel.setText(getString(R.string.sportstake_fixtures, Utils.getGameName(gameName)));
        }

        // This check also covers 1X2, which the one above does not; it swaps the generic banner
        // for the sportstake banner.
        if (gameName.equalsIgnoreCase("SPORTSTAKE") || gameName.equalsIgnoreCase("1X2") || gameName.equalsIgnoreCase("SS08") || isSportsPoolGame) {

            sportstakeBottomBanner.setVisibility(View.VISIBLE);

            constResultsBottomBanner.setVisibility(View.GONE);

            if (((DrawerActivity) activity).getBottomBanner(screenName) != null) {
                ImageView imageViewBanner = view.findViewById(R.id.iv_banner);
                // Here Glide is bound to the ImageView itself rather than to the application
                // context.
                Glide.with(imageViewBanner)
                        .load(((DrawerActivity) activity).getBottomBanner(screenName).imageItem)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new GlideRoundedCornersTransformation(20, 0, GlideRoundedCornersTransformation.CornerType.TOP)))
                        .into(imageViewBanner);
            }

            // With no banner for this screen the method ends here, so the play button gets no
            // listener and the icon and title keep their layout values.
            if (((DrawerActivity) activity).getBottomBanner(screenName) == null) {
                return;
            }
            AppCompatButton playNow = view.findViewById(R.id.b_play_now);

            playNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The banner is looked up again when the button is clicked, not captured when
                    // the listener is set.
                    Utils.launchGame(((DrawerActivity) activity).getBottomBanner(screenName).gameCode, activity);
                }
            });

            ImageView gameIcon = view.findViewById(R.id.iv_game_icon);
            gameIcon.setImageResource(Utils.getGameLogoId(((DrawerActivity) activity).getBottomBanner(screenName).gameCode));
            // The title is set to a fixed line only when the banner image reference contains the
            // substring sportsStake13; otherwise it is blanked.
            if (!((DrawerActivity) activity).getBottomBanner(screenName).imageItem.contains("sportsStake13")) {
                TextView title = view.findViewById(R.id.tv_banner_title);
                title.setText("");

            } else {
                TextView title = view.findViewById(R.id.tv_banner_title);
                title.setText("BE INJA YE GAME!");
            }


        }
    }

    /**
     * Requests one page for games that are not sports-pool games. A missing end date becomes today
     * and a missing start date an empty string, both in formatDate's slash form. The row offset is
     * page times LIMIT, so page 2 skips 20 records and asks for 10. The progress indicator is
     * hidden in both the success and the error callbacks.
     */
    public void getHistoricalData(int offset) {
        activity.showProgress();
        String eDate;
        if (endDate == null) {
            eDate = formatDate(Calendar.getInstance().getTime());
        } else {
            eDate = formatDate(endDate.getTime());
        }
        String sDate;
        if (startDate == null) {
            sDate = "";
        } else {
            sDate = formatDate(startDate.getTime());
        }
        JSONObject historicalObject = WeaverServices.getHistoricalData(gameName, sDate, eDate, offset * LIMIT, LIMIT);
        // Posts the JSON body built by WeaverServices and receives the raw response as a string,
        // which is parsed by hand below.
        GsonRequest<String> historicalReq = new GsonRequest<>("https://api.draws-service.example/Weaver/wrapper/api/historic/data/get",
                historicalObject, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");

                    // Success needs code 200 and a message other than No Record Found, compared
                    // ignoring case. The same response is then parsed twice: into HistoricalData
                    // for the rows and, for raffle, element by element into the raffle list.
                    if (code == 200 && !object.getString("message").equalsIgnoreCase("No Record Found")) {
                        historicalModel = new Gson().fromJson(response, HistoricalData.class);

                        if ( gameName.equalsIgnoreCase("raffle")){
                            JSONArray arr = object.getJSONArray("data");

                            for(int i=0 ; i < arr.length() ; i++){
                                RaffleResultModel.DrawDetails  rd =  new Gson().fromJson(arr.getJSONObject(i).toString(),RaffleResultModel.DrawDetails.class);

                                raffleResultsList.add(rd);
                            }
                        }
                        setHistoricalData();
                    } else {
                        // On failure with rows already shown, search mode is turned off on the
                        // adapter and the item at index drawData.size(), one past the last row, is
                        // reported removed.
                        if (drawData.size() == 0) {
                            activity.showMessageDialog(object.getString("message"));
                        } else {
                            activity.showMessageDialog(object.getString("message"));
                            isSearch = false;
                            historicalResultsAdapter.setISSEARCH(isSearch);
                            historicalResultsAdapter.notifyItemRemoved(drawData.size());
                        }
                    }
                } catch (Exception e) {
                    // Parse errors, including a ball value that is not a number, are only printed:
                    // no dialog is shown and setRV is not reached.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                error.printStackTrace();
                // A network or HTTP error shows a dialog whose action leaves the screen.
                activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
            }
        });
        // Queued under the tag historicalReq, the same tag the sports-pool request uses.
        application.addToRequestQueue(historicalReq, "historicalReq", getContext());
    }

    /**
     * Requests one page for sports-pool games as a GET with query parameters. Unlike
     * getHistoricalData, the offset is sent as the page index itself, not multiplied, with LIMIT
     * as the page size, and the dates use the hyphen format.
     */
    public void getSportsPoolHistoricalData(int offset) {
        activity.showProgress();
        String eDate;
        if (endDate == null) {
            eDate = formatDate(Calendar.getInstance().getTime());
        } else {
            eDate = formatDate(endDate.getTime());
        }
        String sDate;
        if (startDate == null) {
            sDate = "";
        } else {
            sDate = formatDate(startDate.getTime());
        }

        Map<String, Object> map = new HashMap<>();
        // The currency is a fixed value and the game id is looked up in Utils from gameName.
        map.put("currency", "ZAR");
        map.put("gameId", Utils.getSportpoolGameId(gameName));
        map.put("page", offset);
        map.put("size", LIMIT);
        map.put("fromDate", sDate);
        map.put("toDate", eDate);

        // The map is turned into a query string appended to the URL, and the request body is null.
        GsonRequest<String> historicalReq = new GsonRequest<>("https://spe.draws-service.example/sle/api/v1/player/getHistoricalResults" + Utils.getParameterRequestUsingMap(map),
                (String) null, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    int responseCode = object.getInt("responseCode");
                    // A responseCode of 0 means success. Each element of responseData.content is
                    // appended to sportsPoolResultList, and the last flag is stored before the
                    // rows are rebuilt.
                    if (responseCode == 0) {
                        JSONObject data = object.getJSONObject("responseData");
                        JSONArray array = data.getJSONArray("content");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                DrawDetails rd = new Gson().fromJson(array.getJSONObject(i).toString(), DrawDetails.class);
                                sportsPoolResultList.add(rd);
                            }
                            isLastPageForSp = object.getJSONObject("responseData").getBoolean("last");
                            setSportsPoolHistoricalData();
                        } else {
                            // An empty page shows a dialog whose action leaves the screen, even
                            // when earlier pages are already listed.
                            activity.showMessageDialogWithBackAction("No Record Found");
                        }
                    } else {
                        // A non-zero code is handled like a failure in getHistoricalData, using
                        // the responseMessage text.
                        if (drawData.size() == 0) {
                            activity.showMessageDialog(object.getString("responseMessage"));
                        } else {
                            activity.showMessageDialog(object.getString("responseMessage"));
                            isSearch = false;
                            historicalResultsAdapter.setISSEARCH(isSearch);
                            historicalResultsAdapter.notifyItemRemoved(drawData.size());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the standard request, parse failures here also show a generic error
                    // dialog.
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                error.printStackTrace();
                activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
            }
        });
        application.addToRequestQueue(historicalReq, "historicalReq", getContext());
    }


    /**
     * Turns each record map of the latest page into a DrawModel, appends it to drawData and then
     * calls setRV. The draw id key differs by game: resultsNo for sportstake and SS08, drawName
     * for raffle and drawNumber otherwise. Only that last group gets balls.
     */
    private void setHistoricalData() {
        for (HashMap<String, Object> data : historicalModel.getData()) {
            DrawModel drawModel = new DrawModel();
            if (gameName.equalsIgnoreCase("sportstake") || gameName.equalsIgnoreCase("SS08")) {
                drawModel.setDrawNumber((String) data.get("resultsNo"));
                drawModel.setDrawDate((String) data.get("drawDate"));
            } else {
                if ( gameName.equalsIgnoreCase("RAFFLE")){
                    drawModel.setDrawNumber((String) data.get("drawName"));
                    drawModel.setDrawDate((String) data.get("drawDate"));
                }else{
                    drawModel.setDrawNumber((String) data.get("drawNumber"));
                    drawModel.setDrawDate((String) data.get("drawDate"));

                    List<String> ballList = new ArrayList<>();
                    if (!gameName.equalsIgnoreCase("pick3")) {
                        // Balls are keyed ball1, ball2, ... until the first missing key
                        for (int i = 1; ; i++) {
                            String ballString = "ball" + i;
                            if (data.containsKey(ballString)) {
                                // Each ball is parsed as an integer and zero-padded to two digits,
                                // so "7" becomes "07" and "42" stays "42"; a value that is not a
                                // number throws and stops the whole page.
                                ballList.add(String.format(Locale.US, "%02d", Integer.parseInt((String) data.get(ballString))));
                            } else {
                                break;
                            }
                        }
                    } else {
                        // Pick 3 stores its result as one string, split into single-character
                        // balls with no padding, so "482" gives 4, 8 and 2.
                        char[] chars = ((String) data.get("drawnNumber")).toCharArray();
                        for (char c : chars) {
                            ballList.add(String.valueOf(c));
                        }

                    }

                    drawModel.setBall(ballList);

                    // The bonus ball is optional and padded the same way.
                    if (data.containsKey("bonusBall")) {
                        drawModel.setBonusBall(String.format(Locale.US, "%02d", Integer.parseInt((String) data.get("bonusBall"))));
                    }

                    // A powerball is read only for Powerball, Powerball Plus and Rapido, and only
                    // when the key is present.
                    if ((gameName.equalsIgnoreCase("powerBall") || gameName.equalsIgnoreCase("powerBallplus") || gameName.equalsIgnoreCase("rapido")) && data.containsKey("powerball")) {
                        drawModel.setPowerBall(String.format(Locale.US, "%02d", Integer.parseInt((String) data.get("powerball"))));
                    }
                }

            }

            drawData.add(drawModel);
        }
        setRV();
    }

    /**
     * In search mode drawData is cleared and rebuilt from the whole accumulated
     * sportsPoolResultList, so it mirrors that list. Outside search mode every entry is appended
     * without clearing, and only draw date and number are copied.
     */
    private void setSportsPoolHistoricalData() {
        if (isSearch) {
            drawData.clear();
        }
        for (int i = 0; i < sportsPoolResultList.size(); i++) {
            DrawModel drawModel = new DrawModel();
            drawModel.setDrawDate(sportsPoolResultList.get(i).drawDate);
            drawModel.setDrawNumber(sportsPoolResultList.get(i).drawNo);
            drawData.add(drawModel);
        }

        setRV();
    }

    /**
     * Outside search mode this builds a new adapter over drawData. In search mode it keeps the
     * adapter and reports only the newly appended page, so existing rows stay bound. The item
     * animator is turned off first, so these updates are applied without animation.
     */
    public void setRV() {
        rvHistoricalResults.setItemAnimator(null);
        if (!isSearch) {
            rvHistoricalResults.setLayoutManager(new LinearLayoutManager(getContext()));
            historicalResultsAdapter = new HistoricalResultsAdapter(gameName, drawData, BoardHistoricalResultsFragment.this);
            historicalResultsAdapter.setISSEARCH(false);
            rvHistoricalResults.setAdapter(historicalResultsAdapter);
        } else {
            historicalResultsAdapter.setISSEARCH(true);
            if (isSportsPoolGame) {
                historicalResultsAdapter.setIsLastPage(isLastPageForSp);
                // The newest page's size is the total fetched minus the rows of earlier pages. For
                // example, 23 entries at offsetCount 2 give 23 - 20 = 3, fewer than LIMIT, so the
                // item at drawData.size() is reported removed and then 3 rows are reported
                // inserted at 20.
                int pageSize = sportsPoolResultList.size() - offsetCount * LIMIT;
                if (pageSize < LIMIT) {
                    historicalResultsAdapter.notifyItemRemoved(drawData.size());
                }
                historicalResultsAdapter.notifyItemRangeInserted(offsetCount * LIMIT, pageSize);
            } else {
                // For the standard request the page size is the size of historicalModel's data,
                // since historicalModel holds only the latest page.
                if (historicalModel.getData().size() < LIMIT) {
                    historicalResultsAdapter.notifyItemRemoved(drawData.size());
                }
                historicalResultsAdapter.notifyItemRangeInserted(offsetCount * LIMIT, historicalModel.getData().size());
            }
            // Scrolls to the first row of the new page, index offsetCount * LIMIT.
            rvHistoricalResults.scrollToPosition(offsetCount * LIMIT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_historical_results_results:
                // Results pops the back stack, returning to the previous screen.
                activity.getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_historical_results_search:
                // Checks run in order: both dates missing, start missing, end missing, then
                // ordering. The ordering check compares full Calendar timestamps, including the
                // time of day each Calendar had when it was created, and rejects any start not
                // strictly earlier than the end.
                if (startDate == null && endDate == null) {
                    activity.showMessageDialog("Please select start and end date");
                } else if (startDate == null) {
                    activity.showMessageDialog("Please select start date");
                } else if (endDate == null) {
                    activity.showMessageDialog("Please select end date");
                } else if (!startDate.before(endDate)) {
                    activity.showMessageDialog("Please select valid start and end date");
                } else {
                    // A valid search resets paging and empties all three lists before fetching
                    // page 0.
                    offsetCount = 0;
                    drawData.clear();
                    sportsPoolResultList.clear();
                    raffleResultsList.clear();
                    // With no adapter yet, setRV runs while isSearch is still false, so it creates
                    // one; setting isSearch first would send setRV into the branch that uses the
                    // existing adapter.
                    if (historicalResultsAdapter != null) {
                        historicalResultsAdapter.notifyDataSetChanged();
                    } else {
                        setRV();
                    }
                    // isSearch is set before the request, so the response takes the incremental
                    // search-mode path.
                    isSearch = true;
                    if (isSportsPoolGame) {
                        getSportsPoolHistoricalData(offsetCount);
                    } else {
                        getHistoricalData(offsetCount);
                    }
                }
                break;

            case R.id.lin_start_date:

                // The Calendar is created on the first open, starting at the current time, and
                // later picks change it in place. The label updates in the listener, and dates
                // after today cannot be chosen.
                if (startDate == null) {
                    startDate = Calendar.getInstance();
                }
                DatePickerDialog fromDialog = Utils.showDatePicker(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                startDate.set(Calendar.YEAR, year);
                                startDate.set(Calendar.MONTH, month);
                                startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                txtStartDate.setText(sdf.format(startDate.getTime()));
                            }
                        }, startDate);

                fromDialog.getDatePicker().setMaxDate(new Date().getTime());
                break;

            case R.id.lin_end_date:

                if (endDate == null) {
                    endDate = Calendar.getInstance();
                }
                DatePickerDialog toDialog = Utils.showDatePicker(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                endDate.set(Calendar.YEAR, year);
                                endDate.set(Calendar.MONTH, month);
                                endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                txtEndDate.setText(sdf.format(endDate.getTime()));
                            }
                        }, endDate);
                // The end picker cannot go earlier than the chosen start, when there is one.
                if (startDate != null) {
                    toDialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
                }

                toDialog.getDatePicker().setMaxDate(new Date().getTime());
                break;

            case R.id.historical_results_bottom_banner_play_now:

                // Pick 3 opens the Daily Lotto board and Rapido opens EaziWinFragment; other games
                // open their own board. Each replacement is added to the back stack.
                if (gameName.equalsIgnoreCase("PICK3")) {
                    activity.replaceFragment(BoardFragment.newInstance("DAILYLOTTO"), FragmentTag.FRAGMENT_BOARD, true);
                } else if (gameName.equalsIgnoreCase("RAPIDO")) {
                    activity.replaceFragment(EaziWinFragment.newInstance(), FragmentTag.FRAGMENT_EAZIWIN, true);

                } else {
                    activity.replaceFragment(BoardFragment.newInstance(gameName), FragmentTag.FRAGMENT_BOARD, true);
                }

                break;
            default:
                break;
        }
    }

    /**
     * The request date format depends on the game type: sports-pool requests use four-digit year,
     * month and day joined by hyphens, and the others use the same fields joined by slashes. A new
     * formatter is built on each call, using the default locale.
     */
    @SuppressLint("SimpleDateFormat")
    public String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat;
        if (isSportsPoolGame) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        }
        return simpleDateFormat.format(date);
    }

    /**
     * Opens the detail screen for a draw number. Pick 3, Rapido and sportstake-type games each
     * have their own fragment, and all others use BoardResultsFragment; every branch passes false
     * as the boolean.
     */
    @Override
    public void onMoreInfoClick(String drawNumber) {
        if (gameName.equalsIgnoreCase("pick3")) {

            activity.replaceFragment(Pick3ResultsFragment.newInstance(gameName, false, drawNumber), FragmentTag.FRAGMENT_PICK3_RESULTS, true);
        } else if (gameName.equalsIgnoreCase("rapido")) {

            activity.replaceFragment(RapidoResultsFragment.newInstance(false, drawNumber), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
        } else if (gameName.equalsIgnoreCase("SPORTSTAKE") || gameName.equalsIgnoreCase("SS08") || isSportsPoolGame) {

            activity.replaceFragment(SportStakeFixturesFragment.newInstance(gameName, false, drawNumber), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
        } else {

            activity.replaceFragment(BoardResultsFragment.newInstance(gameName, false, drawNumber), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
        }
    }

    /**
     * pos is used directly as an index into raffleResultsList, which relies on that list holding
     * raffle entries in the same order as the rows.
     */
    @Override
    public void onMoreInfoClickRaffle(int pos) {
        activity.replaceFragment(RaffleResultsFragment.newInstance(false, raffleResultsList.get(pos)), FragmentTag.FRAGMENT_BOARD_RESULTS, true);

    }

    /**
     * Called by the adapter for the next page. offsetCount is incremented before the request, so
     * setRV later places the new rows at offsetCount * LIMIT.
     */
    @Override
    public void onNextClick() {
        offsetCount++;
        if (isSportsPoolGame) {
            getSportsPoolHistoricalData(offsetCount);
        } else {
            getHistoricalData(offsetCount);
        }
    }
}
