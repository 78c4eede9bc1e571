/*
 * Shows the result of one lottery draw. It fetches the draw from the results service, then shows
 * the balls in draw order and in sorted order, a table of prize divisions, and prize and winner
 * figures, all styled by game name. onCreate reads the arguments and starts the request before any
 * view exists. The response stores the model in resultBean and calls setGameResults, and
 * onViewCreated also calls setGameResults when resultBean is already set. init must run before
 * setGameResults because it binds the view fields and builds divList, the division label table
 * that setGameResults reads. onClick reuses the numbers and powerBall fields filled by
 * setGameResults.
 */
package com.talviro.ithuba.ui.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.BoardResultAdapter;
import com.talviro.ithuba.models.GameData;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.models.ResultDivision;
import com.talviro.ithuba.models.ResultModel;
import com.talviro.ithuba.models.SavedNumbers;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Implements the click listener for its own buttons, and the game rules callbacks so the progress
 * indicator is hidden when those loads finish or fail.
 */
public class BoardResultsFragment extends BaseFragment implements View.OnClickListener, BaseFragment.GameRulesLoaded {

    private TextView txtWinningDrawDate;
    private Button btnHistoricalResults;
    private OverlapDualView btnResultPlaySaveNos;
    /**
     * These containers get ball views appended by setGameResults; it never removes earlier
     * children.
     */
    private LinearLayout linResultsNumberContainer, linResultsSortedNumberContainer, linresultsBottomBanner;
    private RecyclerView recyclerBoardResults;
    /**
     * numbers keeps the main balls in draw order, each as a two-digit string; sortedNumbers is a
     * copy of it sorted by numeric value, used only for display.
     */
    private ArrayList<String> numbers, sortedNumbers;
    /**
     * gameName comes from the arguments and selects the endpoint, theme, labels and division
     * table. powerBall stays null unless the game is a Powerball variant and the draw has a
     * powerball value.
     */
    private String gameName, powerBall;
    /**
     * True shows the latest draw. False shows a specific past draw, which changes the endpoint,
     * hides the winners section and makes the historical results button go back instead of
     * forward.
     */
    private boolean isLastDraw;
    /**
     * Holds the last successful response; setGameResults reads every figure from its data map.
     */
    private ResultModel resultBean;
    private List<ResultDivision> resultDivisionList;
    private TextView txtRolloverAmount, txtRolloverNo, txtTotalPrizePool, txtTotalSales, txtNextJackpot, txtDrawMachine,
            txtBallSet, txtNextDrawDate, txtNoOfMillionairesGame, txtNoOfWinnersGame, txtNoOfMillionaires, txtNoOfWinners;
    private ImageView bottom_banner_bg;
    /**
     * Division labels in prize order, built in init; division i takes entry i-1.
     */
    private String[] divList;

    /**
     * Opens the latest draw when isLastDraw is true. With false, getLastDraw reads a drawNumber
     * argument that this overload does not supply.
     */
    public static BoardResultsFragment newInstance(String gameName, boolean isLastDraw) {
        BoardResultsFragment boardResultsFragment = new BoardResultsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameName", gameName);
        bundle.putBoolean("isLastDraw", isLastDraw);
        boardResultsFragment.setArguments(bundle);
        return boardResultsFragment;
    }

    /**
     * Opens one specific draw by number; getLastDraw puts drawNumber in the request query when
     * isLastDraw is false.
     */
    public static BoardResultsFragment newInstance(String gameName, boolean isLastDraw, String drawNumber) {
        BoardResultsFragment boardResultsFragment = new BoardResultsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameName", gameName);
        bundle.putBoolean("isLastDraw", isLastDraw);
        bundle.putString("drawNumber", drawNumber);
        boardResultsFragment.setArguments(bundle);
        return boardResultsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be read before getLastDraw, which uses gameName and isLastDraw to
        // build the request.
        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
            isLastDraw = getArguments().getBoolean("isLastDraw");
        }

        // Starts the network request before the view exists, so the response can arrive either
        // before or after onViewCreated.
        getLastDraw();
        // Only a latest-draw screen is logged as a screen view, named by the game, for example
        // RESULT_lotto.
        if (isLastDraw) {
            GoogleLogger.getInstance(getContext()).logScreenName("RESULT_" + gameName);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_board_results, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before any results are drawn into them.
        init(view);
        // Covers a response that arrived before the view was ready; otherwise the response
        // listener draws the results itself.
        if (resultBean != null) {
            setGameResults();
        }
    }

    /**
     * Binds the view fields, wires click listeners and applies per-game styling: logos, title,
     * colours, the jackpot banner and the division label table. The game checks are separate if
     * blocks on equalsIgnoreCase, so at most one theme block matches a given name. Any name that
     * matches none keeps the layout's default look.
     */
    private void init(View view) {
        linResultsNumberContainer = view.findViewById(R.id.lin_board_results_number_container);
        linResultsSortedNumberContainer = view.findViewById(R.id.lin_results_sorted_number_container);
        txtWinningDrawDate = view.findViewById(R.id.txt_winning_draw_date);
        recyclerBoardResults = view.findViewById(R.id.recycler_board_results);
        btnHistoricalResults = view.findViewById(R.id.btn_board_results_historical_results);
        btnHistoricalResults.setOnClickListener(this);
        btnResultPlaySaveNos = view.findViewById(R.id.btn_play_save_nos);
        btnResultPlaySaveNos.setPrimaryItemClickListener(this);
        btnResultPlaySaveNos.setSecondaryItemClickListener(this);
        ImageView imgResultsTopLogo = view.findViewById(R.id.board_results_game_logo);
        ImageView imgResultsBottomLogo = view.findViewById(R.id.results_bottom_game_logo);
        txtRolloverAmount = view.findViewById(R.id.txt_rollover_amount);
        txtRolloverNo = view.findViewById(R.id.txt_rollover_no);
        txtTotalPrizePool = view.findViewById(R.id.txt_total_prize_pool);
        txtTotalSales = view.findViewById(R.id.txt_total_sales);
        txtNextJackpot = view.findViewById(R.id.txt_next_jackpot);
        txtDrawMachine = view.findViewById(R.id.txt_draw_machine);
        txtBallSet = view.findViewById(R.id.txt_ball_set);
        txtNextDrawDate = view.findViewById(R.id.txt_next_draw_date);
        txtNoOfMillionairesGame = view.findViewById(R.id.txt_no_of_millionaires_game);
        txtNoOfWinnersGame = view.findViewById(R.id.txt_no_of_winners_game);
        txtNoOfMillionaires = view.findViewById(R.id.txt_no_of_millionaires);
        txtNoOfWinners = view.findViewById(R.id.txt_no_of_winners);

        TextView txtLabelResults = view.findViewById(R.id.txt_board_results_lbl);
        TextView txtResultDivListLabel = view.findViewById(R.id.board_results_list_label);
        TextView txtResultsMoreInfoLabel = view.findViewById(R.id.results_more_info_label);

        linresultsBottomBanner = view.findViewById(R.id.lin_results_bottom_banner);
        view.findViewById(R.id.results_bottom_banner_play_now).setOnClickListener(this);
        ImageView imgBottomBannerGameLogo = view.findViewById(R.id.results_bottom_banner_game_logo);

        // Game info is keyed by the upper-cased game name, so "lotto" looks up "LOTTO".
        GameData.GameInfo gameInfo = ((DrawerActivity) activity).gamesInfo.get(gameName.toUpperCase());

        // Without game info there is no jackpot to advertise, so the whole bottom banner is
        // hidden.
        if (gameInfo == null) {
            view.findViewById(R.id.lin_results_bottom_banner).setVisibility(View.GONE);
        }

        TextView jackpotAmount = view.findViewById(R.id.txt_results_bottom_banner_jackpot_amount);
        jackpotAmount.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameTextColor(gameName)));
        // The jackpot text is set only when present and non-empty; otherwise the layout's text
        // stays.
        if (gameInfo != null && gameInfo.jackpotAmount != null && !gameInfo.jackpotAmount.isEmpty()) {
            // Both daily games show the amount as given; every other game gets a trailing
            // asterisk, so "R10m" becomes "R10m*".
            if (gameName.toLowerCase().equalsIgnoreCase("dailylotto") || gameName.toLowerCase().equalsIgnoreCase("dailylottoplus")) {
                jackpotAmount.setText(gameInfo.jackpotAmount);
            } else {
                jackpotAmount.setText(gameInfo.jackpotAmount + "*");
            }
        }

        TextView jackpotTitle = view.findViewById(R.id.txt_results_bottom_banner_jackpot_title);
        jackpotTitle.setTextColor(ContextCompat.getColor(getContext(), Utils.getGameTextColor(gameName)));
        if (gameInfo != null && gameInfo.jackpotTitle != null && !gameInfo.jackpotTitle.isEmpty()) {
            // For the daily games the title is centred with wrap-content width and full height,
            // and has no asterisk.
            if (gameName.toLowerCase().equalsIgnoreCase("dailylotto") || gameName.toLowerCase().equalsIgnoreCase("dailylottoplus")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                jackpotTitle.setLayoutParams(params);
                jackpotTitle.setText(gameInfo.jackpotTitle);
            } else {
                jackpotTitle.setText(gameInfo.jackpotTitle + "*");
            }
        }

        // Table rows tinted per game in the blocks below.
        final TableRow row1 = view.findViewById(R.id.row1_rollover_amount);
        final TableRow row3 = view.findViewById(R.id.row3_total_prize_pool);
        final TableRow row5 = view.findViewById(R.id.row5_next_jackpot);
        final TableRow row7 = view.findViewById(R.id.row7);
        final TableRow row9 = view.findViewById(R.id.row9_next_draw_date);

        // Uses the theme colour for the game name; the blocks below may add more colours on top of
        // it.
        Utils.setBackgroundDrawableColor(linresultsBottomBanner, Utils.getGameThemeColor(gameName));

        // The daily games have no rollover or estimated next jackpot, so those labels and values
        // are hidden. The draw machine row is tinted, and the next draw date row is set back to
        // white after the shared tint.
        if (gameName.equalsIgnoreCase("dailylotto")) {
            txtLabelResults.setText("Daily Lotto Results");
            imgResultsTopLogo.setBackground(getResources().getDrawable(R.drawable.game_dailylotto));
            imgResultsBottomLogo.setBackground(getResources().getDrawable(R.drawable.game_dailylotto));
            imgBottomBannerGameLogo.setImageResource(R.drawable.game_dailylotto);
            Utils.setBackgroundDrawableColor(txtResultDivListLabel, R.color.game_dailylotto);
            txtResultDivListLabel.setTextColor(getResources().getColor(R.color.white));
            Utils.setBackgroundDrawableColor(txtResultsMoreInfoLabel, R.color.game_dailylotto);
            txtResultsMoreInfoLabel.setTextColor(getResources().getColor(R.color.white));
            imgResultsTopLogo.setBackground(getResources().getDrawable(R.drawable.game_dailylotto));
            imgResultsBottomLogo.setBackground(getResources().getDrawable(R.drawable.game_dailylotto));
            row1.setBackgroundColor(getResources().getColor(R.color.dailylotto_light));
            row3.setBackgroundColor(getResources().getColor(R.color.dailylotto_light));
            row5.setBackgroundColor(getResources().getColor(R.color.dailylotto_light));
            row7.setBackgroundColor(getResources().getColor(R.color.dailylotto_light));
            row9.setBackgroundColor(getResources().getColor(R.color.dailylotto_light));
            view.findViewById(R.id.txt_rollover_amount_label).setVisibility(View.GONE);
            view.findViewById(R.id.txt_rollover_no_label).setVisibility(View.GONE);
            view.findViewById(R.id.txt_next_jackpot_label).setVisibility(View.GONE);
            txtRolloverAmount.setVisibility(View.GONE);
            txtRolloverNo.setVisibility(View.GONE);
            txtNextJackpot.setVisibility(View.GONE);

            view.findViewById(R.id.row6_draw_machine).setBackgroundColor(getResources().getColor(R.color.dailylotto_light));
            // Overrides the light tint set on row9 just above, so the draw date row ends up white.
            row9.setBackgroundColor(getResources().getColor(R.color.white));
            imgBottomBannerGameLogo.setImageResource(R.drawable.game_dailylotto);
        }

        if (gameName.equalsIgnoreCase("dailylottoplus")) {
            txtLabelResults.setText("Daily Lotto Plus Results");
            imgResultsTopLogo.setBackground(getResources().getDrawable(R.drawable.game_dailylottoplus));
            imgResultsBottomLogo.setBackground(getResources().getDrawable(R.drawable.game_dailylottoplus));
            imgBottomBannerGameLogo.setImageResource(R.drawable.game_dailylottoplus);
            // Daily Lotto Plus reuses the Daily Lotto colours; only the title and logos differ.
            Utils.setBackgroundDrawableColor(txtResultDivListLabel, R.color.game_dailylotto);
            txtResultDivListLabel.setTextColor(getResources().getColor(R.color.white));
            Utils.setBackgroundDrawableColor(txtResultsMoreInfoLabel, R.color.game_dailylotto);
            txtResultsMoreInfoLabel.setTextColor(getResources().getColor(R.color.white));
            row1.setBackgroundColor(getResources().getColor(R.color.dailylotto_light));
            row3.setBackgroundColor(getResources().getColor(R.color.dailylotto_light));
            row5.setBackgroundColor(getResources().getColor(R.color.dailylotto_light));
            row7.setBackgroundColor(getResources().getColor(R.color.dailylotto_light));
            row9.setBackgroundColor(getResources().getColor(R.color.dailylotto_light));
            view.findViewById(R.id.txt_rollover_amount_label).setVisibility(View.GONE);
            view.findViewById(R.id.txt_rollover_no_label).setVisibility(View.GONE);
            view.findViewById(R.id.txt_next_jackpot_label).setVisibility(View.GONE);
            txtRolloverAmount.setVisibility(View.GONE);
            txtRolloverNo.setVisibility(View.GONE);
            txtNextJackpot.setVisibility(View.GONE);

            view.findViewById(R.id.row6_draw_machine).setBackgroundColor(getResources().getColor(R.color.dailylotto_light));
            row9.setBackgroundColor(getResources().getColor(R.color.white));
            imgBottomBannerGameLogo.setImageResource(R.drawable.game_dailylottoplus);
        }

        // The three Lotto variants only change title and logos; their rows keep the layout
        // colours.
        if (gameName.equalsIgnoreCase("lotto")) {
            txtLabelResults.setText("Lotto Results");
            imgResultsTopLogo.setBackground(getResources().getDrawable(R.drawable.game_lotto));
            imgResultsBottomLogo.setBackground(getResources().getDrawable(R.drawable.game_lotto));
            imgBottomBannerGameLogo.setImageResource(R.drawable.game_lotto);
        }

        if (gameName.equalsIgnoreCase("lottoplus")) {
            txtLabelResults.setText("Lotto plus 1 Results");
            imgResultsTopLogo.setBackground(getResources().getDrawable(R.drawable.game_lottoplus));
            imgResultsBottomLogo.setBackground(getResources().getDrawable(R.drawable.game_lottoplus));
            imgBottomBannerGameLogo.setImageResource(R.drawable.game_lottoplus);
        }

        if (gameName.equalsIgnoreCase("lottoplus2")) {
            txtLabelResults.setText("Lotto plus 2 Results");
            imgResultsTopLogo.setBackground(getResources().getDrawable(R.drawable.game_lottoplus2));
            imgResultsBottomLogo.setBackground(getResources().getDrawable(R.drawable.game_lottoplus2));
            imgBottomBannerGameLogo.setImageResource(R.drawable.game_lottoplus2);
        }

        // Both Powerball variants share the Powerball colours and differ only in title and logo.
        if (gameName.equalsIgnoreCase("powerBall")) {
            txtLabelResults.setText("Powerball Results");
            Utils.setBackgroundDrawableColor(txtResultDivListLabel, R.color.game_powerball);
            txtResultDivListLabel.setTextColor(getResources().getColor(R.color.white));
            Utils.setBackgroundDrawableColor(txtResultsMoreInfoLabel, R.color.game_powerball);
            txtResultsMoreInfoLabel.setTextColor(getResources().getColor(R.color.white));
            imgResultsTopLogo.setBackground(getResources().getDrawable(R.drawable.game_powerball));
            imgResultsBottomLogo.setBackground(getResources().getDrawable(R.drawable.game_powerball));
            row1.setBackgroundColor(getResources().getColor(R.color.powerball_light));
            row3.setBackgroundColor(getResources().getColor(R.color.powerball_light));
            row5.setBackgroundColor(getResources().getColor(R.color.powerball_light));
            row7.setBackgroundColor(getResources().getColor(R.color.powerball_light));
            row9.setBackgroundColor(getResources().getColor(R.color.powerball_light));
            imgBottomBannerGameLogo.setImageResource(R.drawable.game_powerball);
        }

        if (gameName.equalsIgnoreCase("powerBallplus")) {
            txtLabelResults.setText("Powerball Plus Results");
            Utils.setBackgroundDrawableColor(txtResultDivListLabel, R.color.game_powerball);
            txtResultDivListLabel.setTextColor(getResources().getColor(R.color.white));
            Utils.setBackgroundDrawableColor(txtResultsMoreInfoLabel, R.color.game_powerball);
            txtResultsMoreInfoLabel.setTextColor(getResources().getColor(R.color.white));
            imgResultsTopLogo.setBackground(getResources().getDrawable(R.drawable.game_powerballplus));
            imgResultsBottomLogo.setBackground(getResources().getDrawable(R.drawable.game_powerballplus));
            row1.setBackgroundColor(getResources().getColor(R.color.powerball_light));
            row3.setBackgroundColor(getResources().getColor(R.color.powerball_light));
            row5.setBackgroundColor(getResources().getColor(R.color.powerball_light));
            row7.setBackgroundColor(getResources().getColor(R.color.powerball_light));
            row9.setBackgroundColor(getResources().getColor(R.color.powerball_light));
            imgBottomBannerGameLogo.setImageResource(R.drawable.game_powerballplus);
        }

        // The checks run from the most specific name fragment to the least. "POWERBALLPLUS" must
        // hit the first branch and "DAILYLOTTO" the second, before the broader "LOTTO" test would
        // claim them. The Powerball and Lotto tables hold eight labels each and the daily table
        // holds four.
        if (gameName.toUpperCase().contains("POWERBALL")) {
            divList = new String[]{"Five Correct Number + Powerball", "Five Correct Numbers","Four Correct Numbers + Powerball",
                    "Four Correct Numbers", "Three Correct Numbers + Powerball", "Three Correct Numbers", "Two Correct Numbers + Powerball",
                    "One Correct Number + Powerball"};
        } else if (gameName.toUpperCase().contains("DAILYLOTTO") || gameName.toUpperCase().contains("DAILYLOTTOPLUS")) {
            divList = new String[]{"Five Correct Numbers","Four Correct Numbers","Three Correct Numbers","Two Correct Numbers"};
        } else if (gameName.toUpperCase().contains("LOTTO")) {
            divList = new String[]{"Six Correct Numbers","Five Correct Numbers + Bonus Ball", "Five Correct Numbers","Four Correct Numbers + Bonus Ball",
                    "Four Correct Numbers", "Three Correct Numbers + Bonus Ball", "Three Correct Numbers", "Two Correct Numbers + Bonus Ball"};
        } else {
            divList = new String[]{"Six Correct Numbers","Five Correct Numbers + Bonus Ball", "Five Correct Numbers","Four Correct Numbers + Bonus Ball",
                    "Four Correct Numbers", "Three Correct Numbers + Bonus Ball", "Three Correct Numbers", "Two Correct Numbers + Bonus Ball"};
        }

        // A past draw hides the winners totals and the lower game logo.
        if (!isLastDraw) {
            view.findViewById(R.id.lin_result_winners).setVisibility(View.GONE);
            view.findViewById(R.id.results_bottom_game_logo).setVisibility(View.GONE);
        }
    }

    @Override
    public void onGameRulesLoaded() {
    }

    @Override
    public void onGameRulesError(String message) {
        activity.hideProgress();
    }

    @Override
    public void onSavedNumbersLoaded() {
        activity.hideProgress();
    }

    /**
     * Builds the request URL from isLastDraw: the last-draw endpoint needs only gameName, while
     * the by-number endpoint also needs the drawNumber argument. The request is sent through the
     * shared Volley queue under the tag "resultRequest", which onDetach uses to remove it. The
     * progress indicator shown here is hidden on every response path and on error.
     */
    public void getLastDraw() {
        activity.showProgress();

        Utils.printLog("Last Draw API Initiated : https://api.lottery-results.example/Weaver/wrapper/api/draw/get/last?gameName=" + gameName);
        String url;
        if (isLastDraw) {
            url = "https://api.lottery-results.example/Weaver/wrapper/api/draw/get/last?gameName=" + gameName;
        } else {
            String drawNumber = getArguments().getString("drawNumber");
            url = "https://api.lottery-results.example/Weaver/wrapper/api/draw/get/fromNumber?gameName=" + gameName + "&drawNumber=" + drawNumber;
        }

        GsonRequest<ResultModel> resultRequest = new GsonRequest<>(url, (String) null,
                ResultModel.class, new Response.Listener<ResultModel>() {
            @Override
            public void onResponse(ResultModel response) {
                activity.hideProgress();
                // Only code 200 with data is drawn. Data without drawDetails means no such draw,
                // and the dialog's button pops this screen off the back stack. Any other case
                // shows the server's message with a back action.
                if (response.getCode() == 200 && response.getData() != null) {
                    resultBean = response;
                    setGameResults();
                } else if (response.getData() != null && response.getData().getDrawDetails() == null) {
                    activity.showMessageDialog("No record found", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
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
                activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
            }
        });

        application.addToRequestQueue(resultRequest, "resultRequest", getContext());
    }

    /**
     * Turns resultBean into views. Balls are read as ball1, ball2 and so on until the first
     * missing or null key, and each is zero-padded, so "7" becomes "07". Divisions are read the
     * same way from divNWinners and divNPayout. Both containers get the main balls, then a plus
     * sign with the bonus ball, then a plus sign with the powerball, each only when present. The
     * table and the figures follow, each field set only when its key holds a value.
     */
    private void setGameResults() {

        numbers = new ArrayList<>();
        resultDivisionList = new ArrayList<>();
        // Stops at the first gap, so with ball1..ball5 present and ball6 missing, five balls are
        // shown even if ball7 exists.
        for (int i = 1; resultBean.getData().containsKey("ball" + i) && resultBean.getData().getFromDrawDetails("ball" + i) != null; i++) {
            numbers.add(String.format(Locale.US, "%02d", Integer.parseInt((String) resultBean.getData().getFromDrawDetails("ball" + i))));
        }

        String bonusBall = null;

        // A bonus ball is shown only when it is non-empty, the key exists and its value is not
        // zero. Daily Lotto is excluded by exact name, so "0" or a Daily Lotto draw yields no
        // bonus ball, while Daily Lotto Plus is not excluded by this check.
        if ((resultBean.getData().getFromDrawDetails("bonusBall") != null && !((String) resultBean.getData().getFromDrawDetails("bonusBall")).isEmpty())
                && (resultBean.getData().containsKey("bonusBall")) && Integer.parseInt((String) resultBean.getData().getFromDrawDetails("bonusBall")) != 0
                && !gameName.toLowerCase().equalsIgnoreCase("dailylotto")) {
            bonusBall = String.format(Locale.US, "%02d", Integer.parseInt((String) resultBean.getData().getFromDrawDetails("bonusBall")));
        }


        // Reset on each call so a non-Powerball game never keeps an earlier value; onClick relies
        // on null meaning no powerball.
        powerBall = null;
        if (gameName.equalsIgnoreCase("powerBall") || gameName.equalsIgnoreCase("powerBallplus")) {
            if (resultBean.getData().containsKey("powerball") && resultBean.getData().getFromDrawDetails("powerball") != null) {
                powerBall = String.format(Locale.US, "%02d", Integer.parseInt((String) resultBean.getData().getFromDrawDetails("powerball")));
            }
        }

        // Division i needs both a winners and a payout value. The loop ends at the first division
        // missing either, so list index i-1 always matches division i.
        for (int i = 1;
             resultBean.getData().containsKey("div" + i + "Winners")
                     && resultBean.getData().getFromDrawDetails("div" + i + "Winners") != null
                     && resultBean.getData().getFromDrawDetails("div" + i + "Payout") != null; i++) {
            resultDivisionList.add(new ResultDivision());
            resultDivisionList.get(i - 1).setDivWinners((String) resultBean.getData().getFromDrawDetails("div" + i + "Winners"));
            resultDivisionList.get(i - 1).setDivPayout((String) resultBean.getData().getFromDrawDetails("div" + i + "Payout"));

            // Divisions beyond the label table are labelled as a powerball-only match. With the
            // eight Powerball labels, div9 becomes "Match Powerball".
            if ((i - 1) < divList.length) {
                resultDivisionList.get(i - 1).setLabel(divList[i - 1]);
            } else {
                resultDivisionList.get(i - 1).setLabel("Match Powerball");
            }
        }

        for (String number : numbers) {
            linResultsNumberContainer.addView(getSelectionView(number));
        }

        if (bonusBall != null) {
            linResultsNumberContainer.addView(getPlusTextView());
            linResultsNumberContainer.addView(getSelectionView(bonusBall));
        }

        if (powerBall != null) {
            linResultsNumberContainer.addView(getPlusTextView());
            linResultsNumberContainer.addView(getPowerBallView(powerBall));
        }

        sortedNumbers = new ArrayList<>();
        sortedNumbers.addAll(numbers);

        // Compares by integer value rather than text. For "23", "07", "12" the sorted order is
        // "07", "12", "23"; zero padding already makes both orders agree for numbers up to 99.
        Collections.sort(sortedNumbers, new Comparator<String>() {
            @Override
            public int compare(String num1, String num2) {
                return (Integer.parseInt(num1) - Integer.parseInt(num2));
            }
        });

        for (String number : sortedNumbers) {
            linResultsSortedNumberContainer.addView(getSelectionView(number));
        }

        if (bonusBall != null) {
            linResultsSortedNumberContainer.addView(getPlusTextView());
            linResultsSortedNumberContainer.addView(getSelectionView(bonusBall));
        }

        if (powerBall != null) {
            linResultsSortedNumberContainer.addView(getPlusTextView());
            linResultsSortedNumberContainer.addView(getPowerBallView(powerBall));
        }

        // The adapter gets the game name and the division rows built above; the fixed size and
        // disabled nested scrolling let the list sit inside the outer scrolling layout.
        BoardResultAdapter boardResultAdapter = new BoardResultAdapter(gameName, resultDivisionList);
        recyclerBoardResults.setAdapter(boardResultAdapter);
        recyclerBoardResults.setHasFixedSize(true);
        recyclerBoardResults.setNestedScrollingEnabled(false);

        if (resultBean.getData().containsKey("rolloverAmount") && resultBean.getData().getFromDrawDetails("rolloverAmount") != null) {
            // Money values arrive as numeric strings and are parsed to double before formatting as
            // comma-separated Rand amounts.
            txtRolloverAmount.setText(Utils.getCommaSeparatedRandValue(Double.parseDouble((String) resultBean.getData().getFromDrawDetails("rolloverAmount")), true));
        }
        if (resultBean.getData().containsKey("rolloverNumber") && resultBean.getData().getFromDrawDetails("rolloverNumber") != null) {
            txtRolloverNo.setText((String) resultBean.getData().getFromDrawDetails("rolloverNumber"));
        }
        if (resultBean.getData().containsKey("totalPrizePool") && resultBean.getData().getFromDrawDetails("totalPrizePool") != null) {
            txtTotalPrizePool.setText(Utils.getCommaSeparatedRandValue(Double.parseDouble((String) resultBean.getData().getFromDrawDetails("totalPrizePool")), true));
        }
        if (resultBean.getData().containsKey("totalSales") && resultBean.getData().getFromDrawDetails("totalSales") != null) {
            txtTotalSales.setText(Utils.getCommaSeparatedRandValue(Double.parseDouble((String) resultBean.getData().getFromDrawDetails("totalSales")), true));
        }
        // A positive estimated jackpot wins. If the estimate is absent, null or not above zero,
        // the guaranteed jackpot is shown instead when present.
        if (resultBean.getData().containsKey("estimatedJackpot") && resultBean.getData().getFromDrawDetails("estimatedJackpot") != null &&
                Integer.parseInt((String) resultBean.getData().getFromDrawDetails("estimatedJackpot")) > 0) {
            txtNextJackpot.setText(Utils.getCommaSeparatedRandValue(Double.parseDouble((String) resultBean.getData().getFromDrawDetails("estimatedJackpot")), true));
        } else if (resultBean.getData().getFromDrawDetails("guaranteedJackpot") != null) {
            txtNextJackpot.setText(Utils.getCommaSeparatedRandValue(Double.parseDouble((String) resultBean.getData().getFromDrawDetails("guaranteedJackpot")), true));
        }
        if (resultBean.getData().containsKey("drawMachine") && resultBean.getData().getFromDrawDetails("drawMachine") != null) {
            txtDrawMachine.setText((CharSequence) resultBean.getData().getFromDrawDetails("drawMachine"));
        }
        if (resultBean.getData().containsKey("ballSet") && resultBean.getData().getFromDrawDetails("ballSet") != null) {
            txtBallSet.setText((CharSequence) resultBean.getData().getFromDrawDetails("ballSet"));
        }
        if (resultBean.getData().containsKey("nextDrawDate") && resultBean.getData().getFromDrawDetails("nextDrawDate") != null) {
            // The next draw date is converted from slash to dash form; the draw date below is
            // shown as received.
            txtNextDrawDate.setText(Utils.dateFormatToDashFromSlash((String) resultBean.getData().getFromDrawDetails("nextDrawDate")));
        }
        if (resultBean.getData().containsKey("drawDate") && resultBean.getData().getFromDrawDetails("drawDate") != null) {
            txtWinningDrawDate.setText((CharSequence) resultBean.getData().getFromDrawDetails("drawDate"));
        }
        // The winner totals come from a separate totals object in the data and are shown as
        // comma-separated whole numbers.
        if (resultBean.getData().getTotalWinnerRecord().getLottoMillionairs() != null) {
            txtNoOfMillionairesGame.setText(Utils.getCommaSeparatedValue(resultBean.getData().getTotalWinnerRecord().getLottoMillionairs().intValue()));
        }
        if (resultBean.getData().getTotalWinnerRecord().getLottoWinners() != null) {
            txtNoOfWinnersGame.setText(Utils.getCommaSeparatedValue(resultBean.getData().getTotalWinnerRecord().getLottoWinners().intValue()));
        }
        if (resultBean.getData().getTotalWinnerRecord().getIthubaMillionairs() != null) {
            txtNoOfMillionaires.setText(Utils.getCommaSeparatedValue(resultBean.getData().getTotalWinnerRecord().getIthubaMillionairs().intValue()));
        }
        if (resultBean.getData().getTotalWinnerRecord().getIthubaWinners() != null) {
            txtNoOfWinners.setText(Utils.getCommaSeparatedValue(resultBean.getData().getTotalWinnerRecord().getIthubaWinners().intValue()));
        }
    }

    /**
     * Builds one main-ball chip: a square TextView with a left margin, a background chosen per
     * game and number, and bold centred text.
     */
    private View getSelectionView(String number) {
        TextView selectionView = new TextView(getContext());
        int size = (int) getResources().getDimension(R.dimen._20sdp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._4sdp), 0, 0, 0);
        selectionView.setLayoutParams(layoutParams);
        selectionView.setBackground(ContextCompat.getDrawable(getContext(), Utils.getSelectedBallDrawableResults(gameName, number)));
        selectionView.setText(number);
        selectionView.setTextColor(getResources().getColor(Utils.getSelectedBallDrawableTxt(gameName)));
        selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._8ssp));
        selectionView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.avenir_bold));
        selectionView.setGravity(Gravity.CENTER);
        return selectionView;
    }

    /**
     * A small black plus sign placed between the main balls and the bonus ball or powerball; it
     * has plain layout params and no margin.
     */
    private TextView getPlusTextView() {
        TextView selectionView = new TextView(getContext());
        int size = (int) getResources().getDimension(R.dimen._15sdp);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
        selectionView.setLayoutParams(layoutParams);
        selectionView.setText("+");
        selectionView.setTextColor(Color.BLACK);
        selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._9ssp));
        selectionView.setGravity(Gravity.CENTER);
        return selectionView;
    }

    /**
     * Like the main ball chip but without a margin and with black text. The background is looked
     * up with the game name plus "secondary", so Powerball gets its own ball style.
     */
    private TextView getPowerBallView(String number) {
        TextView selectionView = new TextView(getContext());
        int size = (int) getResources().getDimension(R.dimen._20sdp);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
        selectionView.setLayoutParams(layoutParams);
        selectionView.setBackground(ContextCompat.getDrawable(getContext(),
                Utils.getSelectedBallDrawableResults(gameName + "secondary", number)));
        selectionView.setText(number);
        selectionView.setTextColor(getResources().getColor(R.color.black));
        selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._8ssp));
        selectionView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.avenir_bold));
        selectionView.setGravity(Gravity.CENTER);
        return selectionView;
    }

    /**
     * Routes taps from the play-now banner, the historical results button and the two halves of
     * the play/save control.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.results_bottom_banner_play_now:
                activity.replaceFragment(
                        BoardFragment.newInstance(gameName.toUpperCase()),
                        FragmentTag.FRAGMENT_BOARD,
                        true
                );
                break;
            case R.id.btn_board_results_historical_results:
                // From the latest draw this opens the history list; from a past draw, which was
                // opened from that list, it simply goes back.
                if (isLastDraw) {
                    activity.replaceFragment(
                            BoardHistoricalResultsFragment.newInstance(gameName),
                            FragmentTag.FRAGMENT_BOARD_HISTORICAL_RESULTS,
                            true);
                } else {
                    activity.getSupportFragmentManager().popBackStack();
                }
                break;
            // Saving needs a logged-in user, an available game and a full profile, and each failed
            // check returns after its prompt. The game is then mapped to its family ("lotto",
            // "dailylotto" or "powerball") and the draw-order numbers are saved. For the Powerball
            // family the powerball is added as a secondary number.
            case R.id.btn_board_results_save_nos:
                BoardFragment boardFragment;

                if (!Utils.isUserLoggedIn()) {
                    ((DrawerActivity) activity).toggleLogin();
                    return;
                }

                if (!Utils.isGameAvailable(((DrawerActivity) activity), gameName)) {
                    return;
                }

                // These users are sent to load their profile instead of saving.
                if (Utils.isUSSDMiniUser(getContext())) {
                    ((DrawerActivity) activity).getProfile();
                    return;
                }

                ArrayList<String> secNums = new ArrayList<>();

                if (gameName.equalsIgnoreCase("lotto") || gameName.equalsIgnoreCase("lottoplus") || gameName.equalsIgnoreCase("lottoplus2")) {
                    callSaveNumbersApi("lotto", numbers, secNums, null);
                }

                if (gameName.equalsIgnoreCase("dailylotto") || gameName.equalsIgnoreCase("dailylottoplus")) {
                    callSaveNumbersApi("dailylotto", numbers, secNums, null);
                }

                if (gameName.equalsIgnoreCase("powerball") || gameName.equalsIgnoreCase("powerballplus")) {
                    if (powerBall != null) {
                        secNums.add(powerBall);
                    }
                    callSaveNumbersApi("powerball", numbers, secNums, null);
                }
                break;
            // Opens the play board for this game with the draw's numbers preselected. Main balls
            // are type 0 entries. For Powerball games the secondary list is "+" followed by the
            // powerball as type 1 entries, so 05 becomes ["+", "05"]. Other games get an empty
            // secondary list.
            case R.id.btn_board_results_play_nos:
                if (!Utils.isGameAvailable((DrawerActivity) activity, gameName)) {
                    return;
                }
                ArrayList<String> secondaryBalls = new ArrayList<>();
                if (gameName.equalsIgnoreCase("powerball") || gameName.equalsIgnoreCase("powerballplus")) {
                    if (powerBall != null) {
                        secondaryBalls.add("+");
                        secondaryBalls.add(powerBall);
                    }
                }
                ArrayList<Numbers> primaryNumbers = new ArrayList<>();
                ArrayList<Numbers> secondaryNumbers = new ArrayList<>();
                for (String ball : numbers) {
                    Numbers num = new Numbers();
                    num.setNumber(ball);
                    num.setSelected(true);
                    num.type = 0;
                    primaryNumbers.add(num);
                }
                for (String ball : secondaryBalls) {
                    Numbers num = new Numbers();
                    num.setNumber(ball);
                    num.setSelected(true);
                    num.type = 1;
                    secondaryNumbers.add(num);
                }
                SavedNumbers savedNumbers = new SavedNumbers();
                savedNumbers.setPrimarySavedNumbers(primaryNumbers);
                savedNumbers.setSecondarySavedNumbers(secondaryNumbers);

                // The board is opened by the upper-cased game name, matching the key form used for
                // game info.
                boardFragment = BoardFragment.newInstance(gameName.toUpperCase(), savedNumbers);
                activity.replaceFragment(boardFragment, FragmentTag.FRAGMENT_BOARD, true);
                break;
        }
    }

    @Override
    public void onDetach() {
        // Removes the pending request by its tag before the fragment loses its activity, so a late
        // response is not delivered to a detached screen.
        application.removeFromRequestQueue("resultRequest");
        super.onDetach();
    }
}
