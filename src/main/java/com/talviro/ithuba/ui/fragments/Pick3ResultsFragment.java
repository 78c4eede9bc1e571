/*
 * Loads one draw result from the lottery API as soon as the fragment is created: either the latest
 * draw or a specific draw number. Each character of the drawn number becomes a round ball view.
 * Consecutive prize divisions fill a RecyclerView, and sales and dates fill text views. The
 * fetched ResultModel and the list of ball strings are kept in fields, so the view setup and the
 * click handler can reuse them. Buttons then replay the drawn digits on the Pick 3 board, save
 * them for a logged-in user, open historical results or pop the back stack, or launch the game
 * shown in the bottom banner.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.Pick3ResultsAdapter;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.models.Pick3ResultsModel;
import com.talviro.ithuba.models.ResultModel;
import com.talviro.ithuba.models.SavedNumbers;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GlideRoundedCornersTransformation;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the base class's game-rules callbacks only to hide the progress indicator on a rules
 * error or when saved numbers load; the rules-loaded callback does nothing.
 */
public class Pick3ResultsFragment extends BaseFragment implements View.OnClickListener, BaseFragment.GameRulesLoaded {

    /**
     * Key used to look up the bottom banner in DrawerActivity, so the banner image, the banner
     * logo and the play-now button's game code all come from the same entry.
     */
    private static final String screenName = "PICK3_RESULT";

    private LinearLayout linResultsNumberContainer;
    private TextView txtTotalSales, txtDrawMachine, txtNextDrawDate, txtTotalPrizePool, txtWinningDrawDate;
    private RecyclerView firstTable;
    /**
     * One entry per prize division, rebuilt on every call to setGameResults; position i-1 holds
     * division i.
     */
    private List<Pick3ResultsModel> pick3ResultsModels;
    /**
     * The whole response of the last successful request; it stays null until a response with code
     * 200 and draw details arrives, which is what onViewCreated checks.
     */
    private ResultModel resultBean;
    private OverlapDualView btnResultPlaySaveNos;
    private Button btnHistoricalResults;
    private ImageView imgResultsLogo;
    /**
     * Drawn digits as one-character strings, e.g. "472" becomes "4", "7", "2"; setGameResults
     * fills the list and the play and save buttons pass it on as the chosen numbers.
     */
    private ArrayList<String> balls;
    String gameName;

    /**
     * True for the latest draw, false for a specific draw number; it selects the request URL and
     * decides what the historical-results button does.
     */
    private boolean isLastDraw;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment Pick3ResultsFragment.
     */
    public static Pick3ResultsFragment newInstance(String gameName, boolean isLastDraw) {
        Pick3ResultsFragment fragment = new Pick3ResultsFragment();
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        args.putBoolean("isLastDraw", isLastDraw);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant for a past draw: the drawNumber argument is only read when isLastDraw is false, and
     * getLastDraw needs it in that case.
     */
    public static Pick3ResultsFragment newInstance(String gameName, boolean isLastDraw, String drawNumber) {
        Pick3ResultsFragment fragment = new Pick3ResultsFragment();
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        args.putBoolean("isLastDraw", isLastDraw);
        args.putString("drawNumber", drawNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView bottom_banner_bg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
            isLastDraw = getArguments().getBoolean("isLastDraw");
        }
        // The request starts here, before any view exists.
        getLastDraw();
        // Screen analytics are logged only for the latest-draw screen, not when a past draw is
        // opened.
        if (isLastDraw)
            GoogleLogger.getInstance(getContext()).logScreenName("RESULT_PICK3");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pick3_results, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Renders a result that was already stored in resultBean when the view is created;
        // otherwise rendering waits for the response listener.
        if (resultBean != null)
            setGameResults();

    }

    @SuppressLint("SetTextI18n")
    public void init(View view) {
        linResultsNumberContainer = view.findViewById(R.id.lin_pick3_results_number_container);
        txtWinningDrawDate = view.findViewById(R.id.txt_winning_draw_dates);
        firstTable = view.findViewById(R.id.pick3_recycler_view);
        btnResultPlaySaveNos = view.findViewById(R.id.btn_pick3_play_save_nos);
        // The fragment listens to both halves of the dual button and tells them apart by view id
        // in onClick.
        btnResultPlaySaveNos.setPrimaryItemClickListener(this);
        btnResultPlaySaveNos.setSecondaryItemClickListener(this);
        btnHistoricalResults = view.findViewById(R.id.btn_board_results_historical_results);
        btnHistoricalResults.setOnClickListener(this);
        imgResultsLogo = view.findViewById(R.id.board_results_game_logo);
        txtDrawMachine = view.findViewById(R.id.txt_draw_machine);
        txtTotalSales = view.findViewById(R.id.txt_total_sales);
        txtNextDrawDate = view.findViewById(R.id.txt_next_draw_date);

        ((DrawerActivity) activity).gamesInfo.get(gameName.toUpperCase());
        view.findViewById(R.id.lin_results_bottom_banner);
        bottom_banner_bg = view.findViewById(R.id.bottom_banner_bg);

        String bgUrl = "";
        bgUrl = "https://www.lottery-operator.example/templates/shaper_helix3/images/siteImg/mobile_dailyLottoBannerBg.png".trim();

        // The banner image is center-cropped, then given rounded top corners with radius argument
        // 20; the logo below comes from the same getBottomBanner(screenName) entry.
        Glide.with(activity.getApplicationContext()).load(((DrawerActivity) activity).getBottomBanner(screenName).imageItem).apply(new RequestOptions().transforms(new CenterCrop(), new GlideRoundedCornersTransformation(20, 0, GlideRoundedCornersTransformation.CornerType.TOP)))
                .into(bottom_banner_bg);
        view.findViewById(R.id.results_bottom_banner_play_now).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.results_bottom_banner_game_logo))
                .setImageResource(Utils.getGameLogoId(((DrawerActivity) activity).getBottomBanner(screenName).gameCode));

    }

    /**
     * Builds the request URL from gameName, adding the drawNumber argument for a past draw. It
     * queues a Gson request tagged "resultRequest" so onDetach can remove it. The progress
     * indicator is shown first and hidden in both the success and the error listener.
     */
    public void getLastDraw() {
        activity.showProgress();
        String url = "";
        if (isLastDraw)
            url = "https://api.lottery-operator.example/Weaver/wrapper/api/draw/get/last?gameName=" + gameName;
        else {
            // Only present when the three-argument factory was used; a missing value is
            // concatenated into the URL as the text "null".
            String drawNumber = getArguments().getString("drawNumber");
            url = "https://api.lottery-operator.example/Weaver/wrapper/api/draw/get/fromNumber?gameName=" + gameName + "&drawNumber=" + drawNumber;
        }
        GsonRequest<ResultModel> resultRequest = new GsonRequest<>(url, (String) null, ResultModel.class, new Response.Listener<ResultModel>() {
            @Override
            public void onResponse(ResultModel response) {
                activity.hideProgress();
                // There are three outcomes. Code 200 with draw details stores and renders the
                // result. Data with no draw details shows "No record found" and pops the back
                // stack when the dialog is clicked. Anything else, including a non-200 code that
                // has details, shows the server message with a back action.
                if (response.getCode() == 200 && response.getData().getDrawDetails() != null) {
                    resultBean = response;
                    setGameResults();
                } else if (response.getData() != null && response.getData().getDrawDetails() == null) {
                    activity.showMessageDialog("No record found", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.getSupportFragmentManager().popBackStack();
                        }
                    });
                } else {
                    activity.showMessageDialogWithBackAction(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                // Any network or parsing failure ends in the same generic message and back action.
                activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
            }

        });
        application.addToRequestQueue(resultRequest, "resultRequest", getContext());
    }

    /**
     * Rebuilds both lists from resultBean and writes them into the views, so it needs both a
     * stored response and the views found in init.
     */
    private void setGameResults() {
        balls = new ArrayList<>();
        pick3ResultsModels = new ArrayList<>();
        // The drawn number is read as a string and split per character, so its length decides how
        // many balls appear; a missing or null value leaves balls empty and no ball views are
        // added.
        if (resultBean.getData().getDrawDetails().containsKey("drawnNumber") && resultBean.getData().getFromDrawDetails("drawnNumber") != null)
            for (char ch : ((String) resultBean.getData().getFromDrawDetails("drawnNumber")).toCharArray())
                balls.add(String.valueOf(ch));
        // read divisions until one is missing
        for (int i = 1; ; i++) {
            // Keys follow the pattern div1Winners/div1Payout, div2Winners/div2Payout and so on;
            // e.g. with divisions 1 to 3 present, i=4 finds no div4Winners and the loop stops with
            // three rows.
            String winners = "div" + i + "Winners";
            String payout = "div" + i + "Payout";
            // A division counts only when its winners key is present in the data and both its
            // winners and payout values are non-null. A row is added on each passing iteration, so
            // index i-1 is always the row just added.
            if (resultBean.getData().containsKey(winners) && resultBean.getData().getFromDrawDetails(winners) != null && resultBean.getData().getFromDrawDetails(payout) != null) {
                pick3ResultsModels.add(new Pick3ResultsModel());
                pick3ResultsModels.get(i - 1).setDivPayout((String) resultBean.getData().getFromDrawDetails(payout));
                pick3ResultsModels.get(i - 1).setDivWinners((String) resultBean.getData().getFromDrawDetails(winners));
            } else
                break;
        }

        for (String bean : balls) {
            linResultsNumberContainer.addView(getSelectionView(bean));
        }

        firstTable.setLayoutManager(new LinearLayoutManager(getContext()));
        Pick3ResultsAdapter pick3ResultsAdapter = new Pick3ResultsAdapter(pick3ResultsModels);
        firstTable.setAdapter(pick3ResultsAdapter);
        firstTable.setHasFixedSize(true);
        // Nested scrolling is turned off, so the RecyclerView does not take part in a scrolling
        // parent's nested scroll.
        firstTable.setNestedScrollingEnabled(false);

        // Each optional field is written only when present and non-null, so an absent field leaves
        // the view's existing text. totalSales must parse as a double, or Double.parseDouble
        // throws NumberFormatException.
        if (resultBean.getData().containsKey("totalSales") && resultBean.getData().getFromDrawDetails("totalSales") != null)
            txtTotalSales.setText(Utils.getCommaSeparatedRandValue(Double.parseDouble((String) resultBean.getData().getFromDrawDetails("totalSales")), true));
        // The draw machine label is fixed text, not read from the response.
        txtDrawMachine.setText("RNG2");
        if (resultBean.getData().containsKey("nextDrawDate") && resultBean.getData().getFromDrawDetails("nextDrawDate") != null)
            txtNextDrawDate.setText(Utils.dateFormatToDashFromSlash((String) resultBean.getData().getFromDrawDetails("nextDrawDate")));
        // drawDate is shown exactly as it arrives, while nextDrawDate above is converted by
        // Utils.dateFormatToDashFromSlash.
        if (resultBean.getData().containsKey("drawDate") && resultBean.getData().getFromDrawDetails("drawDate") != null)
            txtWinningDrawDate.setText((CharSequence) resultBean.getData().getFromDrawDetails("drawDate"));
    }

    /**
     * Creates one ball for a digit. It is a square view _20sdp wide with a _4sdp left margin.
     * Utils picks the background drawable from gameName and the digit, and the text colour from
     * gameName. The text is bold Avenir, sized in raw pixels from _8ssp, and centred.
     */
    private TextView getSelectionView(String name) {
        TextView textView = new TextView(getContext());
        int size = (int) getResources().getDimension(R.dimen._20sdp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._4sdp), 0, 0, 0);
        textView.setLayoutParams(layoutParams);
        if (gameName.equalsIgnoreCase("PICK3")) {
            textView.setBackground(ContextCompat.getDrawable(getContext(), Utils.getSelectedBallDrawable(gameName, name)));
        } else
            textView.setBackground(ContextCompat.getDrawable(getContext(), Utils.getSelectedBallDrawable(gameName, name)));

        textView.setText(name);
        textView.setTextColor(getResources().getColor(Utils.getSelectedBallDrawableTxt(gameName)));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDimension(R.dimen._8ssp)));
        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.avenir_bold);
        textView.setTypeface(typeface);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Replays the drawn digits: each ball becomes a selected primary Numbers entry of type
            // 0, the secondary list stays empty, and the board opens with a STRAIGHT bet type.
            // Nothing happens if Utils reports PICK3 unavailable.
            case R.id.btn_pick3_results_play_nos: {
                if (!Utils.isGameAvailable((DrawerActivity) activity, "PICK3"))
                    return;
                ArrayList<Numbers> primaryNumbers = new ArrayList<>();
                ArrayList<Numbers> secondaryNumbers = new ArrayList<>();
                for (String bean : balls) {
                    Numbers numbers = new Numbers();
                    numbers.setNumber(bean);
                    numbers.setSelected(true);
                    numbers.type = 0;
                    primaryNumbers.add(numbers);
                }
                SavedNumbers savedNumbers = new SavedNumbers();
                savedNumbers.setBetType("STRAIGHT");
                savedNumbers.setPrimarySavedNumbers(primaryNumbers);
                savedNumbers.setSecondarySavedNumbers(secondaryNumbers);
                Pick3BoardFragment pick3BoardFragment = Pick3BoardFragment.newInstance(gameName, savedNumbers);
                activity.replaceFragment(pick3BoardFragment, FragmentTag.FRAGMENT_BOARD, true);
                break;
            }
            case R.id.btn_pick3_results_save_nos: {
                // Saving is checked in order. A logged-out user gets the login toggle, and an
                // unavailable game stops here. A USSD mini user triggers a profile request
                // instead. Only then are the digits saved as a STRAIGHT bet with no secondary
                // numbers.
                if (!Utils.isUserLoggedIn()) {
                    ((DrawerActivity) activity).toggleLogin();
                    return;
                }
                if (!Utils.isGameAvailable((DrawerActivity) activity, "PICK3"))
                    return;
                if (Utils.isUSSDMiniUser(getContext())) {
                    ((DrawerActivity) activity).getProfile();
                } else {
                    ArrayList<String> secondaryNumbers = new ArrayList<>();
                    callSaveNumbersApi(gameName, balls, secondaryNumbers, "STRAIGHT");
                }
                break;
            }
            case R.id.btn_board_results_historical_results:
                // From the latest draw this opens the historical list; from a past draw it pops
                // the back stack instead.
                if (isLastDraw)
                    activity.replaceFragment(BoardHistoricalResultsFragment.newInstance(gameName), FragmentTag.FRAGMENT_BOARD_HISTORICAL_RESULTS, true);
                else
                    activity.getSupportFragmentManager().popBackStack();
                break;
            case R.id.results_bottom_banner_play_now:
                // Launches whichever game code the bottom banner entry carries, which need not be
                // Pick 3.
                Utils.launchGame(((DrawerActivity) activity).getBottomBanner(screenName).gameCode, activity);
                break;
        }
    }

    @Override
    public void onGameRulesLoaded() {

    }

    @Override
    public void onGameRulesError(String errMsg) {
        activity.hideProgress();
    }

    @Override
    public void onSavedNumbersLoaded() {
        activity.hideProgress();
    }

    @Override
    public void onDetach() {
        // Removes the pending result request by its tag and hides the progress indicator as the
        // fragment leaves its activity.
        application.removeFromRequestQueue("resultRequest");
        activity.hideProgress();
        super.onDetach();
    }
}
