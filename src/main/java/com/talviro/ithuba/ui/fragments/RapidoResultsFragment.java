/*
 * Shows one draw's results for a game, "rapido" unless the arguments name another. onCreate
 * fetches either the latest draw or a numbered draw. The parsed ResultModel is kept in
 * resultModel, and setRapidoResults turns it into ball views, a division table, totals and the
 * draw date. That rendering also fills the numbers and powerBall fields, which the play and save
 * buttons later reuse, so those buttons depend on a successful response. The request is queued
 * under the tag "resultRequest" and cancelled by that tag in onDetach.
 */
package com.talviro.ithuba.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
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
import com.talviro.ithuba.adapters.RapidoResultsAdapter;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.models.ResultDivision;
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
import java.util.Locale;

public class RapidoResultsFragment extends BaseFragment implements View.OnClickListener, BaseFragment.GameRulesLoaded {

    /**
     * Key passed to getBottomBanner, which picks the bottom banner image, its game code and the
     * play-now target.
     */
    private static final String screenName="RAPIDO_RESULT";
    private TextView txtWinningDrawDate, txtDrawNo, txtTotalSales, txtToatalPayout;
    private LinearLayout linRapidoResultsNumberContainerSectionA,linRapidoResultsNumberContainerSectionB;
    OverlapDualView btnPlaySaveNos;

    private Button btnHistoricalResults;

    private RecyclerView rvRapidoResults;

    /**
     * Zero-padded main balls in draw order, rebuilt on each setRapidoResults call and read by the
     * play and save click handlers.
     */
    private ArrayList<String> numbers;
    /**
     * Zero-padded bonus ball, or null when the draw details have no non-null "powerBall" entry; a
     * null value hides the ball and drops it from both play and save.
     */
    private String powerBall;

    private ArrayList<ResultDivision> resultDivisionList;

    private ResultModel resultModel;

    private String gameName = "rapido";

    private ArrayList<String> rapidoMatchList;
    /**
     * True fetches the latest draw, logs the screen view and makes the historical-results button
     * open the history list. False fetches the draw named by the "drawNumber" argument, and the
     * button pops back instead.
     */
    private boolean isLastDraw;

    private ConstraintLayout constraintIndex;
    private ImageView bottom_banner_bg;


    /**
     * Factory for the latest or a flagged draw of a named game; "gameName" overrides the "rapido"
     * default in onCreate.
     */
    public static Fragment newInstance(String gamename, boolean isLastDraw) {
        Fragment fragment = new RapidoResultsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameName", gamename);
        bundle.putBoolean("isLastDraw", isLastDraw);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory keeping the default game name; it sets no "drawNumber", which getLastDraw reads only
     * when isLastDraw is false.
     */
    public static Fragment newInstance(boolean isLastDraw) {
        Fragment fragment = new RapidoResultsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLastDraw", isLastDraw);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory for a specific past draw, supplying the "drawNumber" argument that getLastDraw
     * appends to the query when isLastDraw is false.
     */
    public static Fragment newInstance(boolean isLastDraw, String drawNumber) {
        Fragment fragment = new RapidoResultsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLastDraw", isLastDraw);
        bundle.putString("drawNumber",drawNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game name and flag must be read before getLastDraw, because both go into the request
        // URL.
        if (getArguments() != null) {
            if (getArguments().getString("gameName") != null) {
                gameName = getArguments().getString("gameName");
            }
            // A missing "isLastDraw" key reads as false, which selects the draw-number endpoint.
            isLastDraw = getArguments().getBoolean("isLastDraw");
        }

        // Fires the network request during onCreate, before any view exists; the result is
        // rendered either here via the listener or later in onViewCreated.
        getLastDraw();
        if (isLastDraw)
            GoogleLogger.getInstance(getContext()).logScreenName("RESULT_RAPIDO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_rapido_results, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
        // Covers a response that arrived before the view was built: the stored model is rendered
        // as soon as the views are found.
        if (resultModel != null)
            setRapidoResults();
    }

    /**
     * Shows the progress indicator, builds the URL from gameName (plus drawNumber for a past draw)
     * and queues a GsonRequest that parses the body into ResultModel. Every listener path hides
     * the progress indicator again.
     */
    public void getLastDraw() {
        activity.showProgress();

        Utils.printLog("Last Draw API Initiated : https://api.draws.example/Weaver/wrapper/api/draw/get/last?gameName=" + gameName);

        String url;
        if (isLastDraw)
            url = "https://api.draws.example/Weaver/wrapper/api/draw/get/last?gameName=" + gameName;
        else {
            String drawNumber=getArguments().getString("drawNumber");
            url = "https://api.draws.example/Weaver/wrapper/api/draw/get/fromNumber?gameName=" + gameName+"&drawNumber="+drawNumber;
        }

        GsonRequest<ResultModel> resultRequest = new GsonRequest<>(
                url,
                (String) null,
                ResultModel.class,

                new Response.Listener<ResultModel>() {
                    @Override
                    public void onResponse(ResultModel response) {
                        activity.hideProgress();

                        // Treated as success only when the code is 200 and draw details exist; the
                        // model is then stored so onViewCreated can re-render it.
                        if (response.getCode() == 200 && response.getData().getDrawDetails() != null) {
                            resultModel = response;
                            setRapidoResults();

                        } else {
                            // An empty draw-details block with data present means no such draw:
                            // the dialog's button pops this fragment off the back stack. Any other
                            // failure shows the server message with a back action.
                            if (response.getData() != null && response.getData().getDrawDetails() == null)
                                activity.showMessageDialog("No record found", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        activity.getSupportFragmentManager().popBackStack();
                                    }
                                });
                            else {
                                activity.showMessageDialogWithBackAction(response.getMessage());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        // Network or parse failures show a generic message rather than the server
                        // text, since no ResultModel is available.
                        activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                    }
                }
        );

        // The tag must match the one removed in onDetach, or a late response could still reach the
        // listeners after the fragment is gone.
        application.addToRequestQueue(resultRequest, "resultRequest", getContext());

    }

    private void init(View view) {


        linRapidoResultsNumberContainerSectionA = view.findViewById(R.id.lin_rapido_results_sectiona_number_container);
        linRapidoResultsNumberContainerSectionB = view.findViewById(R.id.lin_rapido_results_sectionb_number_container);
        txtWinningDrawDate = view.findViewById(R.id.txt_rapido_winning_draw_date);
        txtDrawNo = view.findViewById(R.id.txt_rapido_draw_no);
        rvRapidoResults = view.findViewById(R.id.rv_rapido_results);

        constraintIndex = view.findViewById(R.id.rapido_results_index);

        btnPlaySaveNos = view.findViewById(R.id.btn_rapido_results_play_save_nos);
        // The dual button routes both halves to onClick, where their ids select the play or save
        // path.
        btnPlaySaveNos.setPrimaryItemClickListener(this);
        btnPlaySaveNos.setSecondaryItemClickListener(this);
        Utils.setBackgroundDrawableColor(constraintIndex, Utils.getGameThemeColor("RAPIDO"));

        btnHistoricalResults = view.findViewById(R.id.btn_rapido_results_historical_results);
        btnHistoricalResults.setOnClickListener(this);

        txtTotalSales = view.findViewById(R.id.txt_rapido_results_total_sales);
        txtToatalPayout = view.findViewById(R.id.txt_rapido_results_total_payout);

        TextView txtResultsMoreInfoLabel = view.findViewById(R.id.rapido_results_more_info_label);
        view.findViewById(R.id.rapido_results_row1);

        Utils.setBackgroundDrawableColor(txtResultsMoreInfoLabel, R.color.game_rapido);
        txtResultsMoreInfoLabel.setTextColor(getResources().getColor(R.color.white));


        // Division labels by position: division 1 gets "8+1", division 2 "8+0", and so on through
        // division 11 "0+0". setRapidoResults indexes this list with the division number minus
        // one.
        rapidoMatchList = new ArrayList<>();
        rapidoMatchList.add("8+1");
        rapidoMatchList.add("8+0");
        rapidoMatchList.add("7+1");
        rapidoMatchList.add("7+0");
        rapidoMatchList.add("6+1");
        rapidoMatchList.add("6+0");
        rapidoMatchList.add("5+1");
        rapidoMatchList.add("5+0");
        rapidoMatchList.add("4+1");
        rapidoMatchList.add("1+1");
        rapidoMatchList.add("0+0");

        /*banner*/
        ((DrawerActivity)activity).gamesInfo.get(gameName.toUpperCase());

        bottom_banner_bg=view.findViewById(R.id.bottom_banner_bg);
        // Loads the banner image with a centre crop and rounded top corners of radius 20.
        Glide.with(activity.getApplicationContext())
                .load(((DrawerActivity) activity).getBottomBanner(screenName).imageItem)
                .apply(new RequestOptions().transforms(new CenterCrop(), new GlideRoundedCornersTransformation(20, 0, GlideRoundedCornersTransformation.CornerType.TOP)))
                .into(bottom_banner_bg);
        view.findViewById(R.id.results_bottom_banner_play_now).setOnClickListener(this);
        ImageView game_logo = view.findViewById(R.id.results_bottom_banner_game_logo);
        game_logo.setImageResource(Utils.getGameLogoId(((DrawerActivity) activity).getBottomBanner(screenName).gameCode));
    }

    /**
     * Reads draw details by numbered keys and stops at the first gap, so the data must use
     * consecutive numbering from 1. Views are appended to the two number containers rather than
     * replacing them.
     */
    private void setRapidoResults() {
        ResultModel resultModelData = resultModel;
        numbers = new ArrayList<>();
        resultDivisionList = new ArrayList<>();
        String number;
        // Collects "ball1", "ball2", … until a key is missing or null; each value is parsed as an
        // integer and padded to two digits, e.g. "7" becomes "07" and "23" stays "23". A
        // non-numeric value throws NumberFormatException.
        for (int i = 1; ; i++) {
            if (resultModelData.getData().containsKey("ball" + i) && resultModelData.getData().getFromDrawDetails("ball" + i) != null) {
                number = String.format(Locale.US, "%02d", Integer.parseInt((String) resultModelData.getData().getFromDrawDetails("ball" + i)));
                numbers.add(number);
            } else
                break;
        }

        // Reset before parsing so a draw without a bonus ball never keeps an older value.
        powerBall = null;
        if (resultModelData.getData().containsKey("powerBall")) {
            if (resultModelData.getData().getFromDrawDetails("powerBall") != null) {
                number = String.format(Locale.US, "%02d", Integer.parseInt((String) resultModelData.getData().getFromDrawDetails("powerBall")));
                powerBall = number;
            }
        }

        // Builds one ResultDivision per "divNWinners"/"divNPayout" pair; a division needs both
        // keys non-null, and the loop ends at the first that lacks either. Because entries are
        // appended in order, index i-1 is always the entry just added.
        for (int i = 1; ; i++) {
            if (resultModelData.getData().containsKey("div" + i + "Winners")
                    && resultModelData.getData().getFromDrawDetails("div" + i + "Winners") != null
                    && resultModelData.getData().getFromDrawDetails("div" + i + "Payout") != null) {
                resultDivisionList.add(new ResultDivision());
                resultDivisionList.get(i - 1).setDivWinners((String) resultModelData.getData().getFromDrawDetails("div" + i + "Winners"));
                resultDivisionList.get(i - 1).setDivPayout((String) resultModelData.getData().getFromDrawDetails("div" + i + "Payout"));
                // Divisions beyond the eleven predefined labels get a generic label; for example,
                // division 12 of the default game reads "Match rapido".
                if ((i - 1) < rapidoMatchList.size()) {
                    resultDivisionList.get(i - 1).setLabel(rapidoMatchList.get(i - 1));
                } else {
                    resultDivisionList.get(i - 1).setLabel("Match " + gameName);
                }
            } else break;
        }

        for (String number1 : numbers) {
            linRapidoResultsNumberContainerSectionA.addView(getSelectionView(number1));
        }
        if (powerBall != null)
            linRapidoResultsNumberContainerSectionB.addView(getPowerBallView(powerBall));


        // The list is not scrolled on its own; the enclosing layout scrolls it.
        rvRapidoResults.setHasFixedSize(true);
        rvRapidoResults.setNestedScrollingEnabled(false);
        rvRapidoResults.setLayoutManager(new LinearLayoutManager(getContext()));
        RapidoResultsAdapter rapidoResultsAdapter = new RapidoResultsAdapter(resultDivisionList);
        rvRapidoResults.setAdapter(rapidoResultsAdapter);

        if (resultModelData.getData().containsKey("drawNumber") && resultModelData.getData().getFromDrawDetails("drawNumber") != null)
            txtDrawNo.setText((String) resultModelData.getData().getFromDrawDetails("drawNumber"));

        // Sales and payout arrive as strings and are parsed as doubles before being formatted as
        // comma-separated Rand amounts; the boolean argument differs between the two.
        if (resultModelData.getData().containsKey("totalSales") && resultModelData.getData().getFromDrawDetails("totalSales") != null)
            txtTotalSales.setText(Utils.getCommaSeparatedRandValue(Double.parseDouble((String) resultModelData.getData().getFromDrawDetails("totalSales")), false));

        if (resultModelData.getData().containsKey("totalPayout") && resultModelData.getData().getFromDrawDetails("totalPayout") != null)
            txtToatalPayout.setText(Utils.getCommaSeparatedRandValue(Double.parseDouble((String) resultModelData.getData().getFromDrawDetails("totalPayout")), true));

        if (resultModelData.getData().containsKey("drawDate") && resultModelData.getData().getFromDrawDetails("drawDate") != null)
            txtWinningDrawDate.setText((CharSequence) resultModelData.getData().getFromDrawDetails("drawDate"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rapido_results_historical_results:
                // From the latest draw this opens the history list. A specific draw was reached
                // from elsewhere, so it returns to the previous screen instead.
                if (isLastDraw) {
                    activity.replaceFragment(BoardHistoricalResultsFragment.newInstance(gameName), FragmentTag.FRAGMENT_BOARD_HISTORICAL_RESULTS, true);
                } else {
                    activity.getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.btn_rapido_results_play_nos:

                // Stops when the game is not currently available.
                if (!Utils.isGameAvailable((DrawerActivity) activity, "RAPIDO"))
                    return;
                SavedNumbers savedNumbers = new SavedNumbers();
                final ArrayList<Numbers> primaryList = new ArrayList<>();
                final ArrayList<Numbers> secondaryList = new ArrayList<>();
                Numbers no;
                // Converts the drawn balls into pre-selected type-0 entries so the board opens
                // with this draw's numbers already picked.
                for (String n : numbers) {
                    no = new Numbers();
                    no.setSelected(true);
                    no.type = 0;
                    no.setNumber(n);
                    primaryList.add(no);
                }

                if (powerBall != null) {
                    // The secondary list starts with an unselected "+" entry of type 1 as a
                    // separator, followed by the selected bonus ball.
                    Numbers no1 = new Numbers();
                    no1.setNumber("+");
                    no1.type = 1;
                    no = new Numbers();
                    no.setNumber(powerBall);
                    no.type = 1;
                    no.setSelected(true);
                    secondaryList.add(no1);
                    secondaryList.add(no);
                }
                savedNumbers.setPrimarySavedNumbers(primaryList);
                savedNumbers.setSecondarySavedNumbers(secondaryList);
                // Opens the board for a new play pre-filled with these numbers, added to the back
                // stack.
                activity.replaceFragment(RapidoBoardFragment.newInstance(savedNumbers), FragmentTag.FRAGMENT_BOARD, true);

                break;
            case R.id.btn_rapido_results_save_nos:
                // Saving needs a signed-in user; otherwise the login UI is toggled and nothing is
                // saved.
                if (!Utils.isUserLoggedIn()) {
                    ((DrawerActivity) activity).toggleLogin();
                    return;
                }

                if (!Utils.isGameAvailable((DrawerActivity) activity, "RAPIDO"))
                    return;

                // Saving sends plain strings: the main balls plus the bonus ball when one exists;
                // an empty secondary list means no bonus ball.
                ArrayList<String> secondaryListString  = new ArrayList<>();
                if (powerBall != null) {
                    secondaryListString.add(powerBall);
                }
                // The save request's completion is reported through onSavedNumbersLoaded, which
                // hides the progress indicator.
                callSaveNumbersApi(gameName, numbers, secondaryListString, null);
                break;
            // The banner's play-now button launches the game whose code comes from the bottom
            // banner for this screen.
            case R.id.results_bottom_banner_play_now:
                ((DrawerActivity) activity).launchGame(((DrawerActivity) activity).getBottomBanner(screenName).gameCode);
                break;
        }

    }

    /**
     * Builds one main-ball view: a fixed square of _20sdp with a _4sdp left margin, its background
     * chosen from the game name and number.
     */
    private TextView getSelectionView(String number) {
        TextView selectionView = new TextView(getContext());
        int dimension=(int) getResources().getDimension(R.dimen._20sdp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimension,dimension);
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._4sdp), 0, 0, 0);
        selectionView.setLayoutParams(layoutParams);
        selectionView.setBackground(ContextCompat.getDrawable(getContext(), Utils.getSelectedBallDrawable(gameName, number)));
        selectionView.setText(number);
        selectionView.setTextColor(getResources().getColor(Utils.getSelectedBallDrawableTxt(gameName)));
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._8ssp));
        selectionView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.avenir_bold));
        selectionView.setGravity(Gravity.CENTER);
        return selectionView;
    }

    /**
     * Same layout as a main ball, but the background is looked up under the game name with
     * "secondary" appended, and the text is black.
     */
    private TextView getPowerBallView(String number) {
        TextView selectionView = new TextView(getContext());
        int dimension=(int) getResources().getDimension(R.dimen._20sdp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimension,dimension);
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._4sdp), 0, 0, 0);

        selectionView.setLayoutParams(layoutParams);
        selectionView.setBackground(getResources().getDrawable(R.drawable.ball_blue));
        selectionView.setBackground(getResources().getDrawable(Utils.getSelectedBallDrawable(gameName+"secondary", number)));
        selectionView.setText(number);
        selectionView.setTextColor(getResources().getColor(R.color.black));
        selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._8ssp));
        selectionView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.avenir_bold));
        selectionView.setGravity(Gravity.CENTER);
        return selectionView;
    }
    @Override
    public void onGameRulesLoaded() {

    }

    @Override
    public void onGameRulesError(String error) {
        // Only clears the progress indicator when game rules fail to load.
        activity.hideProgress();
    }

    @Override
    public void onSavedNumbersLoaded() {
        activity.hideProgress();
    }

    @Override
    public void onDetach() {
        // Cancels the draw request by its tag so its listeners cannot touch the activity or views
        // after detach; progress is hidden because those listeners will no longer do it.
        application.removeFromRequestQueue("resultRequest");
        activity.hideProgress();
        super.onDetach();
    }
}
