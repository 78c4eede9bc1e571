/*
 * Shows the results screen for one lottery-style sports game: upcoming fixtures, the last or a
 * chosen draw's match results, and its prize divisions. Game name and draw choice come from the
 * argument bundle, and the network requests start in onCreate. For sports-pool games a single
 * request returns draw details, which are split into confirmed draws to render as results and the
 * remaining draws for the upcoming table. For other games the upcoming-fixtures request runs first
 * and always chains into the last-fixture request. Response models are cached in fields so
 * onViewCreated can render data that arrived before the views existed.
 */
package com.talviro.ithuba.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.SportStakeLastFixtueAdapter;
import com.talviro.ithuba.adapters.SportStakeLastFixtureDivisionAdapter;
import com.talviro.ithuba.adapters.SportStakeUpcomingFixturesTableAdapter;
import com.talviro.ithuba.adapters.SportsPoolFixtureRowAdapter;
import com.talviro.ithuba.adapters.SportsPoolUpcomingFixuresAdapter;
import com.talviro.ithuba.models.DrawDetails;
import com.talviro.ithuba.models.ResultDivision;
import com.talviro.ithuba.models.SportStakeFixtureModel;
import com.talviro.ithuba.models.SportStakeFixtureRowModel;
import com.talviro.ithuba.models.SportStakeUpcomingFixturesModel;
import com.talviro.ithuba.models.SportsPoolFixtureModel;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GlideRoundedCornersTransformation;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Expects its host to be a DrawerActivity, because init casts the inherited activity to that type
 * for the banner. It also acts as the click listener for the historical-results button.
 */
public class SportStakeFixturesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Response from the sports-pool draw-result request, kept so onViewCreated can render it again
     * after the view is created.
     */
    private SportsPoolFixtureModel sportsPoolFixtureModel;
    /**
     * The upcoming table, last-fixture division list, last-fixture match rows, and cricket toss
     * division list. The toss list is only looked up inside setCurrentDrawFixtureResults.
     */
    private RecyclerView rvSportstakeUpcomingFixtureTable,rvLastFixturesDiv, rvLastFixturesRow, rvLastFixturesTossDiv;

    /**
     * Header row above the division list. The 16-match variant recolours it green, and sports-pool
     * rendering toggles its visibility.
     */
    private ConstraintLayout sportstake_fixture_division_table_index;
    private TextView txtFixtureNo;
    private TextView txtFixtureNoLabel;
    private TextView txtOpeningDate;
    private TextView txtClosingDate;
    private TextView txtDrawDate;

    /**
     * Rebuilt from scratch on each render. The add methods append to it, and the toss methods
     * patch entries in place by index.
     */
    private ArrayList<SportStakeFixtureRowModel> lastFixtureMatchesList;
    /**
     * Prize division rows, with optional total-prize and jackpot rows appended at the end.
     */
    private ArrayList<ResultDivision> lastFixtureDivisionList;

    /**
     * Last-fixture response, set only when it had code 200 and non-null draw details.
     */
    private SportStakeFixtureModel fixtureModel;
    /**
     * Upcoming-fixtures response. Besides being rendered, its nullness tells getLastFixture
     * whether a failed result should raise a dialog or just hide the result views.
     */
    private SportStakeUpcomingFixturesModel sportStakeUpcomingFixtue;
    private String gameName;
    /**
     * True means show the latest draw. False means show the draw whose number was passed as
     * "drawNumber".
     */
    private boolean isLastDraw;

    private  TableLayout   table_index;
    private TableRow table_row_match_label;
    private TableRow table_row_match_race_label;
    private TableRow table_row_cricket_match_label;
    private LinearLayout lin_sportstake_fix_no_label;
    /**
     * Static, so it is shared by every instance and holds the value set by the most recently
     * created one. It is used as the key for looking up the bottom banner.
     */
    private static String screenName;

    public SportStakeFixturesFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment without a draw number. Used for the latest-draw view; with isLastDraw
     * false, the request URL would carry whatever getString returns for the missing key.
     */
    public static SportStakeFixturesFragment newInstance(String gameName, boolean isLastDraw) {
        SportStakeFixturesFragment fragment = new SportStakeFixturesFragment();
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        args.putBoolean("isLastDraw", isLastDraw);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Like the two-argument factory, but also stores the draw number that getLastFixture and
     * getSPCurrentDrawResult read back when isLastDraw is false.
     */
    public static Fragment newInstance(String gameName, boolean isLastDraw, String resultNo) {
        SportStakeFixturesFragment fragment = new SportStakeFixturesFragment();
        Bundle args = new Bundle();
        args.putString("drawNumber", resultNo);
        args.putBoolean("isLastDraw", isLastDraw);
        args.putString("gameName", gameName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments and starts the fetches at once, before any view exists. The chosen path
     * depends on the game type and on isLastDraw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
            if(gameName!=null){
                // Any name containing that substring maps to one shared banner key. Other names
                // get "_RESULT" appended, for example "PICK_4" becomes "PICK_4_RESULT".
                if(gameName.contains("SPORTSTAKE"))
                    screenName = "1X2_RESULT";
                else
                    screenName = gameName.concat("_RESULT");
            }
            isLastDraw = getArguments().getBoolean("isLastDraw");
        }
        // Sports-pool games use a separate service whose single response carries both upcoming and
        // resulted draws.
        if (Utils.isSportsPoolGame(gameName)) {
            getSPCurrentDrawResult();
        } else {
            // Only the latest-draw view fetches upcoming fixtures. A specific past draw goes
            // straight to its result.
            if (isLastDraw) {
                // The last fixture is loaded once the upcoming fixtures request completes
                getUpcomingFixtures();
                GoogleLogger.getInstance(getContext()).logScreenName("RESULT_SPORTSTAKE");
            } else
                getLastFixture();
        }
    }

    /**
     * gameName must be non-null here, because it is compared directly. The 16-match variant,
     * matched by either of its two names, gets its own layout.
     */
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (gameName.equalsIgnoreCase("SPORTSTAKE 8") || gameName.equalsIgnoreCase("SS08")) {
            return inflater.inflate(R.layout.fragment_sport_stake_8_fixtures, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_sport_stake_fixtures, container, false);
        }
    }

    /**
     * Data that arrived while the view did not exist is rendered here from the cached models. Data
     * that arrives later is rendered by the request listeners themselves.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);

        if(sportStakeUpcomingFixtue != null)
            setSportStakeUpcomingFixturesData();

        if(Utils.isSportsPoolGame(gameName)){
            if(sportsPoolFixtureModel!=null)
                showUpcomingAndCurrentDrawResult(sportsPoolFixtureModel);
        }else {
            if (fixtureModel != null) {
                setLastFixtureResults();
            }
        }
    }

    /**
     * Finds and configures every view used by the render methods. It must run before any of them,
     * since they write to the fields set here.
     */
    private void init(View view) {
        Utils.setBackgroundDrawableColor(view.findViewById(R.id.sportstake_fixture_division_table_index), R.color.black);

        Button btnTopHistoricalOrPlayNow = view.findViewById(R.id.btn_sportstake_fix_historical_results);

        rvSportstakeUpcomingFixtureTable = view.findViewById(R.id.rv_upcoming_fixtures_table);
        rvSportstakeUpcomingFixtureTable.setLayoutManager(new LinearLayoutManager(getContext()));

        TextView txtUpcomingFixtures = view.findViewById(R.id.txt_sportstake_fix_lbl);
        txtUpcomingFixtures.setText(getString(R.string.sportstake_fixtures, Utils.getGameName(gameName)));

        table_index = view.findViewById(R.id.last_fix_table_index);
        table_row_match_label  = view.findViewById(R.id.table_row_match_label);
        table_row_match_race_label =  view.findViewById(R.id.table_row_match_race_label);
        table_row_cricket_match_label =view.findViewById(R.id.table_row_cricket_match_label);
        txtFixtureNo = view.findViewById(R.id.txt_sportstake_last_fix_no);

        txtOpeningDate = view.findViewById(R.id.txt_last_fix_opening_date);
        txtClosingDate = view.findViewById(R.id.txt_last_fix_closing_date);
        txtDrawDate = view.findViewById(R.id.txt_last_fix_draw_date);
        txtFixtureNoLabel = view.findViewById(R.id.txt_sportstake_last_fix_no_label);
        rvLastFixturesRow = view.findViewById(R.id.rv_sportstake_last_fix);

        // Fixed size and disabled nested scrolling let these lists sit inside an outer scrolling
        // layout and scroll with it rather than on their own.
        rvLastFixturesRow.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rvLastFixturesRow.setHasFixedSize(true);
        rvLastFixturesRow.setNestedScrollingEnabled(false);

        sportstake_fixture_division_table_index=view.findViewById(R.id.sportstake_fixture_division_table_index);
        lin_sportstake_fix_no_label = view.findViewById(R.id.lin_sportstake_fix_no_label);
        Utils.setBackgroundDrawableColor(table_index, R.color.black);

        // Same two-name check as onCreateView. The 16-match variant's division header is shaded
        // differently.
        if (gameName.equalsIgnoreCase("SS08") || gameName.equalsIgnoreCase("SPORTSTAKE 8")) {
            Utils.setBackgroundDrawableColor(sportstake_fixture_division_table_index, R.color.green_669);
        }
        rvLastFixturesDiv = view.findViewById(R.id.rv_sportstake_fix_division);
        rvLastFixturesDiv.setLayoutManager(new LinearLayoutManager(getContext()));
        rvLastFixturesDiv.setNestedScrollingEnabled(false);
        rvLastFixturesDiv.setHasFixedSize(true);

        ImageView ivSportstakeHeader = view.findViewById(R.id.sportstake_fix_game_logo);
        ivSportstakeHeader.setImageResource(Utils.getGameLogoId(gameName));
        // The single handler in onClick decides between opening historical results and going back,
        // based on isLastDraw.
        btnTopHistoricalOrPlayNow.setOnClickListener(this);

        // Show Banner
        if (((DrawerActivity) activity).getBottomBanner(screenName)!=null && ((DrawerActivity) activity).getBottomBanner(screenName).imageItem != null) {
            // The banner title is chosen from the banner image URL: text is shown only when the
            // URL contains that marker string, and the title is cleared otherwise.
            if(!((DrawerActivity) activity).getBottomBanner(screenName).imageItem.contains("sportsStake13")){
                TextView tv_game_title = view.findViewById(R.id.tv_banner_title);
                tv_game_title.setText("");
            }else{
                TextView tv_game_title = view.findViewById(R.id.tv_banner_title);
                tv_game_title.setText("BE INJA YE GAME!");
            }

            ImageView imageViewBanner = view.findViewById(R.id.iv_banner);
            // Center-crops the banner image and rounds only its top corners with radius 20 and
            // margin 0.
            Glide.with(imageViewBanner).load(((DrawerActivity) activity).getBottomBanner(screenName).imageItem).apply(new RequestOptions().
                    transforms(new CenterCrop(), new GlideRoundedCornersTransformation(20, 0, GlideRoundedCornersTransformation.CornerType.TOP))).into(imageViewBanner);
            AppCompatButton playNow = view.findViewById(R.id.b_play_now);
            playNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the banner at click time, so the game launched is whatever banner
                    // is current for screenName when the button is tapped.
                    Utils.launchGame((((DrawerActivity) activity).getBottomBanner(screenName).gameCode), activity);
                }
            });

            ImageView gameIcon = view.findViewById(R.id.iv_game_icon);
            gameIcon.setImageResource(Utils.getGameLogoId(((DrawerActivity) activity).getBottomBanner(screenName).gameCode));
        }
    }

    /**
     * Fetches either the latest draw or a numbered draw for non-pool games, then renders it or
     * reports the outcome. It is called directly from onCreate, or after the upcoming request
     * finishes.
     */
    private void getLastFixture() {
        activity.showProgress();
        // Logs the latest-draw URL even when the numbered-draw URL is the one being requested.
        Utils.printLog("Last Draw API Initiated : https://api.draws.example/Weaver/wrapper/api/draw/get/last?gameName=" + gameName);
        String url;
        if (isLastDraw)
            url = "https://api.draws.example/Weaver/wrapper/api/draw/get/last?gameName=" + gameName;
        else {
            String drawNumber = null;
            if (getArguments() != null) {
                drawNumber = getArguments().getString("drawNumber");
            }
            // drawNumber is appended to the query string exactly as read from the arguments.
            url = "https://api.draws.example/Weaver/wrapper/api/draw/get/fromNumber?gameName=" + gameName + "&drawNumber=" + drawNumber;
        }

        GsonRequest<SportStakeFixtureModel> resultRequest = new GsonRequest<SportStakeFixtureModel>(
                url,
                (String) null,
                SportStakeFixtureModel.class,
                new Response.Listener<SportStakeFixtureModel>() {
                    @Override
                    public void onResponse(SportStakeFixtureModel response) {
                        activity.hideProgress();
                        // Needs both a 200 code and a draw-details map, because
                        // setLastFixtureResults reads several keys from that map without checking.
                        if(response.getCode() == 200 && (response.getData() != null && response.getData().getDrawDetails()!=null)) {
                            fixtureModel = response;
                            setLastFixtureResults();
                        } else if (sportStakeUpcomingFixtue == null && response.getMessage() != null) {
                            activity.showMessageDialogWithBackAction(response.getMessage());
                        } else if (sportStakeUpcomingFixtue == null) {
                            activity.showMessageDialogWithBackAction("No Record Found");
                        }else {
                            // An upcoming table is already showing, so the empty result sections
                            // are hidden instead of interrupting with a dialog.
                            lin_sportstake_fix_no_label.setVisibility(View.GONE);
                            table_index.setVisibility(View.GONE);
                            sportstake_fixture_division_table_index.setVisibility(View.GONE);
                            rvLastFixturesRow.setVisibility(View.GONE);
                            rvLastFixturesDiv.setVisibility(View.GONE);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        // Same rule as the success path: stay silent if the upcoming table is
                        // already there.
                        if (sportStakeUpcomingFixtue == null) {
                            activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                        }
                    }

                });
        application.addToRequestQueue(resultRequest, "resultRequest", getContext());
    }

    /**
     * Turns the flat draw-details map from the last-fixture response into match rows and division
     * rows. It reads numbered key families until the first missing index.
     */
    private void setLastFixtureResults() {
        ArrayList<String> divisionLabel = new ArrayList<>();

        // There are four labelled divisions per game type. Any division beyond the fourth gets no
        // label in the loop below.
        if (gameName.equalsIgnoreCase("SS08") || gameName.equalsIgnoreCase("SPORTSTAKE 8")) {
            divisionLabel.add(" Match 16 out of 16 Outcomes");
            divisionLabel.add(" Match 15 out of 16 Outcomes");
            divisionLabel.add(" Match 14 out of 16 Outcomes");
            divisionLabel.add(" Match 13 out of 16 Outcomes");
        } else {
            divisionLabel.add(" Match 13 out of 13 Fixture");
            divisionLabel.add(" Match 12 out of 13 Fixture");
            divisionLabel.add(" Match 11 out of 13 Fixture");
            divisionLabel.add(" Match 10 out of 13 Fixture");
        }

        // Title-cases each space-separated word of listType. For example, "WEEKEND LIST" becomes
        // "Weekend List Fixture List".
        String[] arr = fixtureModel.getData().getDrawDetails().get("listType").toString().split(" ");
        StringBuilder builder = new StringBuilder();
        for (String s : arr) {
            // Capitalise each word of the list type
            builder.append(Character.toUpperCase(s.charAt(0)));
            builder.append(s.substring(1).toLowerCase());
            builder.append(" ");
        }
        builder.append("Fixture List");

        txtFixtureNoLabel.setText(builder.toString());
        txtFixtureNo.setText((String) fixtureModel.getData().getDrawDetails().get("resultsNo"));
        // Slashes in the date strings are shown as dashes. For example, "1/2/3" is displayed as
        // "1-2-3".
        txtOpeningDate.setText(((String) fixtureModel.getData().getDrawDetails().get("openingDate")).replace("/","-"));
        txtClosingDate.setText(((String) fixtureModel.getData().getDrawDetails().get("closingDate")).replace("/","-"));
        txtDrawDate.setText(((String) fixtureModel.getData().getDrawDetails().get("drawDate")).replace("/","-"));

        lastFixtureMatchesList = new ArrayList<>();
        lastFixtureDivisionList = new ArrayList<>();

        String keyInitial = "game";
        String homeTeamSuffix = "HomeTeam";
        String awayTeamSuffix = "AwayTeam";
        String dateTimeSuffix = "DateTime";
        String scoreSuffix = "Score";
        String resultsSuffix = "Results";

        String divKeyInitial = "div";
        String divWinnersSuffix = "Winners";
        String divPayoutSuffix = "Payout";

        // A game index counts only when all five of its keys are present. If games 1 to 13 are
        // complete, the loop stops at i = 14, and a gap at any index ends the list early.
        for (int i = 1; ; i++) {
            if (!fixtureModel.getData().getDrawDetails().containsKey(keyInitial + i + homeTeamSuffix)
                    || !fixtureModel.getData().getDrawDetails().containsKey(keyInitial + i + awayTeamSuffix)
                    || !fixtureModel.getData().getDrawDetails().containsKey(keyInitial + i + dateTimeSuffix)
                    || !fixtureModel.getData().getDrawDetails().containsKey(keyInitial + i + scoreSuffix)
                    || !fixtureModel.getData().getDrawDetails().containsKey(keyInitial + i + resultsSuffix)) {
                break;
            }

            SportStakeFixtureRowModel sportStakeFixtureRowModel = new SportStakeFixtureRowModel();
            sportStakeFixtureRowModel.setHomeTeam((String) fixtureModel.getData().getDrawDetails().get(keyInitial + i + homeTeamSuffix));
            sportStakeFixtureRowModel.setAwayTeam((String) fixtureModel.getData().getDrawDetails().get(keyInitial + i + awayTeamSuffix));
            sportStakeFixtureRowModel.setDateTime((String) fixtureModel.getData().getDrawDetails().get(keyInitial + i + dateTimeSuffix));
            sportStakeFixtureRowModel.setResult((String) fixtureModel.getData().getDrawDetails().get(keyInitial + i + resultsSuffix));
            sportStakeFixtureRowModel.setScore((String) fixtureModel.getData().getDrawDetails().get(keyInitial + i + scoreSuffix));

            lastFixtureMatchesList.add(sportStakeFixtureRowModel);
        }

        // Reads div1Winners/div1Payout, div2Winners/div2Payout and so on, stopping at the first
        // index missing either key.
        for (int i = 1; ; i++) {
            if (!fixtureModel.getData().getDrawDetails().containsKey(divKeyInitial + i + divWinnersSuffix)
                    || !fixtureModel.getData().getDrawDetails().containsKey(divKeyInitial + i + divPayoutSuffix)) {
                break;
            }

            ResultDivision resultDivision = new ResultDivision();
            resultDivision.setDivWinners((String) fixtureModel.getData().getDrawDetails().get(divKeyInitial + i + divWinnersSuffix));
            resultDivision.setDivPayout((String) fixtureModel.getData().getDrawDetails().get(divKeyInitial + i + divPayoutSuffix));

            // i is 1-based, so division 1 takes label 0. With four labels, division 5 onward is
            // added unlabelled.
            if (i <= divisionLabel.size())
                resultDivision.setLabel(divisionLabel.get(i - 1));

            lastFixtureDivisionList.add(resultDivision);
        }

        // Optional summary rows. They are added only when the keys exist, after all numbered
        // divisions.
        if (fixtureModel.getData().getDrawDetails().containsKey("totalPrizePool")) {
            ResultDivision resultDivision = new ResultDivision();
            resultDivision.setLabel("Total Prize Pool");
            resultDivision.setDivPayout((String) fixtureModel.getData().getDrawDetails().get("totalPrizePool"));
            lastFixtureDivisionList.add(resultDivision);
        }

        if (fixtureModel.getData().getDrawDetails().containsKey("estimatedJackpot")) {
            ResultDivision resultDivision = new ResultDivision();
            resultDivision.setLabel("Next Estimated Jackpot");
            resultDivision.setDivPayout((String) fixtureModel.getData().getDrawDetails().get("estimatedJackpot"));
            lastFixtureDivisionList.add(resultDivision);
        }

        // Inserts half headers. Once "1st Half" is at index 0, matches 1 to 8 sit at indices 1 to
        // 8, so index 9 puts "2nd Half" before match 9. This needs at least eight match rows, or
        // add(9) throws IndexOutOfBoundsException.
        if (gameName.equalsIgnoreCase("SPORTSTAKE 8") || gameName.equalsIgnoreCase("SS08")) {
            SportStakeFixtureRowModel header1 = new SportStakeFixtureRowModel();
            SportStakeFixtureRowModel header2 = new SportStakeFixtureRowModel();
            header1.setHeader(true);
            header1.setHeaderText("1st Half");
            header2.setHeader(true);
            header2.setHeaderText("2nd Half");

            lastFixtureMatchesList.add(0, header1);
            lastFixtureMatchesList.add(9, header2);
        }

        SportStakeLastFixtueAdapter sportStakeLastFixtueAdapter = new SportStakeLastFixtueAdapter(lastFixtureMatchesList);
        // The adapter gets the game code so it can tell which game it is displaying.
        sportStakeLastFixtueAdapter.setGameCode(gameName);
        rvLastFixturesRow.setAdapter(sportStakeLastFixtueAdapter);

        SportStakeLastFixtureDivisionAdapter sportStakeLastFixtureDivisionAdapter = new SportStakeLastFixtureDivisionAdapter(lastFixtureDivisionList);
        rvLastFixturesDiv.setAdapter(sportStakeLastFixtureDivisionAdapter);
    }

    /**
     * Renders one confirmed sports-pool draw: header texts, match or race rows (with toss results
     * for cricket), and the prize divisions. showUpcomingAndCurrentDrawResult calls it once for
     * each confirmed draw.
     */
    private void setCurrentDrawFixtureResults(DrawDetails drawDetails) {
        table_row_match_label.setVisibility(View.VISIBLE);
        // Picks which column-label row is shown. PICK_4 uses the race labels, CRICKET_10 uses the
        // cricket labels, and the others keep the default match labels.
        if (gameName.equalsIgnoreCase("PICK_4")) {
            table_row_match_label.setVisibility(View.GONE);
            table_row_match_race_label.setVisibility(View.VISIBLE);
        } else if (gameName.equalsIgnoreCase("CRICKET_10")) {
            table_row_cricket_match_label.setVisibility(View.VISIBLE);
            table_row_match_label.setVisibility(View.GONE);
            // The cricket toss division section is revealed only when the fragment's view exists.
            if(getView()!=null) {
                getView().findViewById(R.id.sportstake_toss_fixture_division_table_index).setVisibility(View.VISIBLE);
                Utils.setBackgroundDrawableColor(getView().findViewById(R.id.sportstake_toss_fixture_division_table_index), R.color.black);
                getView().findViewById(R.id.rv_sportstake_toss_fix_division).setVisibility(View.VISIBLE);
            }
        }
        // Same per-word title-casing as in setLastFixtureResults. PICK_4 gets no "Fixture Result"
        // suffix.
        String[] arr = (drawDetails.fixtureType).split(" ");
        StringBuilder builder = new StringBuilder();

        for (String s : arr) {
            // Capitalise each word of the fixture type
            builder.append(Character.toUpperCase(s.charAt(0)));
            builder.append(s.substring(1).toLowerCase());
            builder.append(" ");
        }

        if (!gameName.equalsIgnoreCase("PICK_4"))
            builder.append("Fixture Result");

        txtFixtureNoLabel.setText(builder);
        txtFixtureNo.setText(drawDetails.drawNo);
        // Keeps the text before the first space of each timestamp, for example "A B" becomes "A".
        txtOpeningDate.setText(drawDetails.drawSaleDate.split(" ")[0]);
        txtClosingDate.setText(drawDetails.drawFreezeDate.split(" ")[0]);
        txtDrawDate.setText(drawDetails.drawDate.split(" ")[0]);

        String keyForGame = "";
        lastFixtureMatchesList = new ArrayList<>();
        lastFixtureDivisionList = new ArrayList<>();
        ArrayList<ResultDivision> lastFixtureTossDivisionList = new ArrayList<>();
        // Each game reads its rows from a named market in marketWiseEventList. SOCCER_4 reads
        // half-time rows first, then full-time rows, into the same list.
        if (gameName.equalsIgnoreCase("SOCCER_4")) {
            keyForGame = "ONE_X_TWO";
            //Below is HT
            String halfTimeKey = "HALF_TIME_ONE_X_TWO";
            addMatchListUsingList(halfTimeKey, drawDetails);
            addMatchListUsingList(keyForGame, drawDetails);

        } else if (gameName.equalsIgnoreCase("CRICKET_10")) {
            keyForGame = "ONE_X_TWO";
            addMatchListUsingList(keyForGame, drawDetails);
            addTossListUsingList(drawDetails);//Get Toss List
        } else if (gameName.equalsIgnoreCase("RUGBY_10")) {
            keyForGame = "ONE_X_TWO";
            addMatchListUsingList(keyForGame, drawDetails);
        }
        //PICK 4
        else if (gameName.equalsIgnoreCase("PICK_4")) {
            keyForGame = "WINNER";
            addMatchListUsingList(keyForGame, drawDetails);


        }

        // Assumes four half-time rows. After "1st Half" is placed at index 0, they occupy indices
        // 1 to 4, so "Full Time" at index 5 precedes the full-time rows.
        if (gameName.equalsIgnoreCase("SOCCER_4")) {
            SportStakeFixtureRowModel header1 = new SportStakeFixtureRowModel();
            SportStakeFixtureRowModel header2 = new SportStakeFixtureRowModel();
            header1.setHeader(true);
            header1.setHeaderText("1st Half");
            header2.setHeader(true);
            header2.setHeaderText("Full Time");

            lastFixtureMatchesList.add(0, header1);
            lastFixtureMatchesList.add(5, header2);
        }

        // Sports-pool draws use their own row adapter, not the one used by setLastFixtureResults.
        SportsPoolFixtureRowAdapter sportStakeLastFixtureAdapter = new SportsPoolFixtureRowAdapter(lastFixtureMatchesList);
        sportStakeLastFixtureAdapter.setGameCode(gameName);
        rvLastFixturesRow.setAdapter(sportStakeLastFixtureAdapter);
        //Match Result
        showResultDivisionResult(drawDetails.drawWinningData, lastFixtureDivisionList, false);
        //Toss Result
        if (gameName.equalsIgnoreCase("CRICKET_10")) {
            // The toss list is looked up only if the view exists. The calls that follow use the
            // field as it stands, so without a view they depend on an earlier lookup.
            if (getView() != null) {
                rvLastFixturesTossDiv = (RecyclerView) getView().findViewById(R.id.rv_sportstake_toss_fix_division);
            }
            rvLastFixturesTossDiv.setLayoutManager(new LinearLayoutManager(getContext()));
            rvLastFixturesTossDiv.setNestedScrollingEnabled(false);
            rvLastFixturesTossDiv.setHasFixedSize(true);
            // Passes the local toss list, so toss divisions build their own list and adapter
            // separately from the match divisions.
            showResultDivisionResult(drawDetails.drawWinningDataAddOn, lastFixtureTossDivisionList, true);
        }
    }

    /**
     * Builds rows from marketWiseEventData, which is keyed by event id. The value is round-tripped
     * through Gson to turn the loosely typed map into typed EventData. A LinkedHashMap keeps the
     * JSON order of events.
     */
    private void addMatchList(String keyForName, DrawDetails drawDetails) {
        Type eventType = new TypeToken<LinkedHashMap<String, DrawDetails.EventData>>() {
        }.getType();
        String json = new Gson().toJson(drawDetails.marketWiseEventData.get(keyForName));
        LinkedHashMap<String, DrawDetails.EventData> eventMap = new Gson().fromJson(json, eventType);
        for (Map.Entry<String, DrawDetails.EventData> entry : eventMap.entrySet()) {
            SportStakeFixtureRowModel sportStakeFixtureRowModel = new SportStakeFixtureRowModel();
            // Splitting on "-" only decides which PICK_4 case applies. More than one part means a
            // finished race.
            String[] result = entry.getValue().result.split("-");
            if (gameName.equalsIgnoreCase("PICK_4")) {
                if (result.length > 1) {//Print all results seperated by comma
                    StringBuilder sbHorseName = new StringBuilder();
                    StringBuilder sbHorseNumber = new StringBuilder();
                    // Each entry of results is "number-name". For example, ["3-Alpha", "7-Beta"]
                    // gives the name "Alpha, Beta" and the number "3, 7".
                    for (String s : entry.getValue().results) {
                        String[] resultArr = s.split("-");
                        checkIfEmptyAddCommaSeparatedValue(sbHorseName, resultArr[1]);
                        checkIfEmptyAddCommaSeparatedValue(sbHorseNumber, resultArr[0]);
                    }
                    sportStakeFixtureRowModel.setHorseName(sbHorseName.toString());
                    sportStakeFixtureRowModel.setHorseNumber(sbHorseNumber.toString());
                    sportStakeFixtureRowModel.setResult("WIN");
                } else {//In case of running race results contains only one value i.e. Abandon, pending
                    sportStakeFixtureRowModel.setHorseName(entry.getValue().result);
                    sportStakeFixtureRowModel.setHorseNumber(entry.getValue().result);
                    sportStakeFixtureRowModel.setResult(entry.getValue().result);
                }
            } else {
                sportStakeFixtureRowModel.setHomeTeam(entry.getValue().homeTeam);
                sportStakeFixtureRowModel.setAwayTeam(entry.getValue().awayTeam);
                sportStakeFixtureRowModel.setResult(entry.getValue().result);

                // For cricket, one side's score is shown depending on the result. In this
                // map-based variant, HOME and DRAW both use homeScore.
                if (gameName.equalsIgnoreCase("CRICKET_10")) {
                    if (entry.getValue().result.equalsIgnoreCase("HOME") || entry.getValue().result.equalsIgnoreCase("DRAW"))
                        sportStakeFixtureRowModel.setScore(entry.getValue().homeScore);
                    else if (entry.getValue().result.equalsIgnoreCase("AWAY"))
                        sportStakeFixtureRowModel.setScore(entry.getValue().awayScore);
                    else
                        sportStakeFixtureRowModel.setScore("-");
                } else {
                    // Other games show both scores joined, for example 2 and 1 give "2-1".
                    sportStakeFixtureRowModel.setScore(entry.getValue().homeScore + "-" + entry.getValue().awayScore);
                }
            }
            //EventDate //PickFour Event Date
            sportStakeFixtureRowModel.setDateTime(entry.getValue().getEventDate());

            lastFixtureMatchesList.add(sportStakeFixtureRowModel);
        }
    }

    /**
     * Same row building as addMatchList, but the events come from the ordered marketWiseEventList
     * for the given market key. This is the variant setCurrentDrawFixtureResults calls.
     */
    private void addMatchListUsingList(String keyForName, DrawDetails drawDetails) {
        Type eventType = new TypeToken<List<DrawDetails.EventData>>() {
        }.getType();
        String json = new Gson().toJson(drawDetails.marketWiseEventList.get(keyForName));

        List<DrawDetails.EventData> events = new Gson().fromJson(json, eventType);
        for (DrawDetails.EventData event : events) {
            SportStakeFixtureRowModel sportStakeFixtureRowModel = new SportStakeFixtureRowModel();
            String[] result = event.result.split("-");
            if (gameName.equalsIgnoreCase("PICK_4")) {
                if (result.length > 1) {//Print all results seperated by comma
                    StringBuilder sbHorseName = new StringBuilder();
                    StringBuilder sbHorseNumber = new StringBuilder();
                    for (String s : event.results) {
                        String[] resultArr = s.split("-");
                        checkIfEmptyAddCommaSeparatedValue(sbHorseName, resultArr[1]);
                        checkIfEmptyAddCommaSeparatedValue(sbHorseNumber, resultArr[0]);
                    }
                    sportStakeFixtureRowModel.setHorseName(sbHorseName.toString());
                    sportStakeFixtureRowModel.setHorseNumber(sbHorseNumber.toString());
                    sportStakeFixtureRowModel.setResult("WIN");
                } else {//In case of running race results contains only one value i.e. Abandon, pending
                    sportStakeFixtureRowModel.setHorseName(event.result);
                    sportStakeFixtureRowModel.setHorseNumber(event.result);
                    sportStakeFixtureRowModel.setResult(event.result);
                }
            } else {
                sportStakeFixtureRowModel.setHomeTeam(event.homeTeam);
                sportStakeFixtureRowModel.setAwayTeam(event.awayTeam);
                sportStakeFixtureRowModel.setResult(event.result);

                // Cricket scoring here: HOME shows homeScore, AWAY and DRAW show awayScore, and
                // anything else shows "-".
                if (gameName.equalsIgnoreCase("CRICKET_10")) {
                    if (event.result.equalsIgnoreCase("HOME"))
                        sportStakeFixtureRowModel.setScore(event.homeScore);
                    else if (event.result.equalsIgnoreCase("AWAY") || event.result.equalsIgnoreCase("DRAW"))
                        sportStakeFixtureRowModel.setScore(event.awayScore);
                    else
                        sportStakeFixtureRowModel.setScore("-");
                } else {
                    sportStakeFixtureRowModel.setScore(event.homeScore + "-" + event.awayScore);
                }
            }
            //EventDate //PickFour Event Date
            sportStakeFixtureRowModel.setDateTime(event.getEventDate());

            lastFixtureMatchesList.add(sportStakeFixtureRowModel);
        }
    }

    /**
     * Adds the first value bare and each later value after ", ", so the joined string has no
     * leading separator.
     */
    private void checkIfEmptyAddCommaSeparatedValue(StringBuilder sbHorseDetail, String s) {
        if (sbHorseDetail.length() == 0)
            sbHorseDetail.append(s);
        else
            sbHorseDetail.append(", ").append(s);
    }

    /**
     * Copies toss results onto existing match rows by position: the i-th TOSS_WINNER entry updates
     * row i. There must be at least as many match rows as toss entries.
     */
    private void addTossList(DrawDetails drawDetails) {
        Type eventType = new TypeToken<LinkedHashMap<String, DrawDetails.EventData>>() {
        }.getType();
        String json = new Gson().toJson(drawDetails.marketWiseEventData.get("TOSS_WINNER"));
        LinkedHashMap<String, DrawDetails.EventData> eventMap = new Gson().fromJson(json, eventType);
        int i = 0;
        for (Map.Entry<String, DrawDetails.EventData> entry : eventMap.entrySet()) {
            SportStakeFixtureRowModel sportStakeFixtureRowModel = lastFixtureMatchesList.get(i);
            sportStakeFixtureRowModel.setTossResult(entry.getValue().result);
            // The row is mutated in place already. The set call puts the same object back at the
            // same index.
            lastFixtureMatchesList.set(i, sportStakeFixtureRowModel);
            i++;
        }
    }

    /**
     * List-based counterpart of addTossList, pairing the i-th toss event with row i. It runs
     * before any header rows would be inserted, and cricket inserts none, so the indices line up.
     */
    private void addTossListUsingList(DrawDetails drawDetails) {
        Type eventType = new TypeToken<List<DrawDetails.EventData>>() {
        }.getType();
        String json = new Gson().toJson(drawDetails.marketWiseEventList.get("TOSS_WINNER"));
        List<DrawDetails.EventData> events = new Gson().fromJson(json, eventType);
        int i = 0;
        for (DrawDetails.EventData event : events) {
            SportStakeFixtureRowModel sportStakeFixtureRowModel = lastFixtureMatchesList.get(i);
            sportStakeFixtureRowModel.setTossResult(event.result);
            lastFixtureMatchesList.set(i, sportStakeFixtureRowModel);
            i++;
        }
    }

    /**
     * Posts the JSON body built by WeaverServices for this game. Every outcome, whether success,
     * error code or network failure, continues with getLastFixture, so the last result is always
     * attempted.
     */
    private void getUpcomingFixtures() {
        activity.showProgress();

        JSONObject object = WeaverServices.getUpcomingFixtures(gameName);
        GsonRequest<SportStakeUpcomingFixturesModel> fixtureReq = new GsonRequest<>(
                "https://www.draws.example/index.php?option=com_weaver&task=api.getUpcomingFixtures",
                object,
                SportStakeUpcomingFixturesModel.class,
                new Response.Listener<SportStakeUpcomingFixturesModel>() {
                    @Override
                    public void onResponse(SportStakeUpcomingFixturesModel response) {
                        activity.hideProgress();
                        if (response.getErrorCode() == 0) {
                            // Stored before getLastFixture runs, so that a failed last-fixture
                            // response hides its sections instead of showing a back-action dialog.
                            sportStakeUpcomingFixtue = response;
                            getLastFixture();
                            setSportStakeUpcomingFixturesData();
                        } else {
                            getLastFixture();
                            activity.showMessageDialog(response.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                getLastFixture(); // to show Last Fixture in place of Upcoming Table
                error.printStackTrace();
            }
        });
        // Caching is turned off so every visit asks the server for the current upcoming list.
        fixtureReq.setShouldCache(false);

        application.addToRequestQueue(fixtureReq, "fixtureReq", getContext());
    }

    /**
     * Fetches the current draw results or a numbered draw for a sports-pool game, using the id
     * mapped from the game name.
     */
    private void getSPCurrentDrawResult() {
        activity.showProgress();
        String url;
        if (isLastDraw) {
            url = "https://spe.draws.example/sle/api/v1/player/getCurrentDrawResults?locale=En&currency=ZAR&gameId=" + Utils.getSportpoolGameId(gameName);
        } else {
            String drawNumber = null;
            if (getArguments() != null) {
                drawNumber = getArguments().getString("drawNumber");
            }
            url = "https://spe.draws.example/sle/api/v1/player/getResultByDraw?currency=ZAR&gameId=" + Utils.getSportpoolGameId(gameName) + "&drawNo=" + drawNumber;
        }
        Utils.printLog("Result URl :" + url);

        GsonRequest<SportsPoolFixtureModel> resultRequest = new GsonRequest<SportsPoolFixtureModel>(
                url,
                (String) null,
                SportsPoolFixtureModel.class,
                new Response.Listener<SportsPoolFixtureModel>() {
                    @Override
                    public void onResponse(SportsPoolFixtureModel response) {
                        activity.hideProgress();
                        // responseCode 0 is success. An empty responseData is still treated as "No
                        // Record Found", and any other code shows the server's message. All three
                        // failure paths use back-action dialogs.
                        if (response.responseCode == 0) {
                            if (response.responseData != null && !response.responseData.isEmpty()) {
                                sportsPoolFixtureModel = response;
                                showUpcomingAndCurrentDrawResult(response);
                            } else {
                                activity.showMessageDialogWithBackAction("No Record Found");
                            }
                        } else {
                            activity.showMessageDialogWithBackAction(response.responseMessage);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                    }
                });
        application.addToRequestQueue(resultRequest, "resultRequest", getContext());
    }

    /**
     * Keeps only upcoming draws with a full set of matches: 16 for the 16-match variant and 13
     * otherwise. For example, a draw listing 12 matches is dropped.
     */
    private void setSportStakeUpcomingFixturesData() {
        SportStakeUpcomingFixturesTableAdapter sportStakeUpcomingFixturesTableAdapter;
        // Removing through the iterator changes the cached model's map in place and avoids
        // ConcurrentModificationException during the loop. Filtering the same data again removes
        // nothing further.
        Iterator<Map.Entry<String, SportStakeUpcomingFixturesModel.Data>> it = sportStakeUpcomingFixtue.getData().entrySet().iterator();

        if (gameName.equalsIgnoreCase("SS08") || gameName.equalsIgnoreCase("SPORTSTAKE 8")) {
            while (it.hasNext()) {
                Map.Entry<String, SportStakeUpcomingFixturesModel.Data> item = it.next();
                if (item.getValue().getMatches().values().size() != 16) {
                    it.remove();
                }
            }
        } else {
            while (it.hasNext()) {
                Map.Entry<String, SportStakeUpcomingFixturesModel.Data> item = it.next();
                if (item.getValue().getMatches().values().size() != 13) {
                    it.remove();
                }
            }
        }

        sportStakeUpcomingFixturesTableAdapter = new SportStakeUpcomingFixturesTableAdapter(sportStakeUpcomingFixtue.getData());
        sportStakeUpcomingFixturesTableAdapter.setGameCode(gameName);
        rvSportstakeUpcomingFixtureTable.setAdapter(sportStakeUpcomingFixturesTableAdapter);
        rvSportstakeUpcomingFixtureTable.setHasFixedSize(true);
        rvSportstakeUpcomingFixtureTable.setNestedScrollingEnabled(false);
    }

    /**
     * Fills the upcoming table with the sports-pool draws that are not yet confirmed, using the
     * pool-specific adapter.
     */
    private void setUpcomingDrawResults(ArrayList<DrawDetails> drawResults) {
        SportsPoolUpcomingFixuresAdapter sportStakeUpcomingFixturesTableAdapter = new SportsPoolUpcomingFixuresAdapter(drawResults);
        sportStakeUpcomingFixturesTableAdapter.setGameCode(gameName);
        rvSportstakeUpcomingFixtureTable.setAdapter(sportStakeUpcomingFixturesTableAdapter);
        rvSportstakeUpcomingFixtureTable.setHasFixedSize(true);
        rvSportstakeUpcomingFixtureTable.setNestedScrollingEnabled(false);
    }

    /**
     * Hides the result sections first. They reappear only if some draw is both CONFIRMED and
     * CLAIMALLOW.
     */
    private void showUpcomingAndCurrentDrawResult(SportsPoolFixtureModel sportsPoolFixtureModel) {
        lin_sportstake_fix_no_label.setVisibility(View.GONE);
        table_index.setVisibility(View.GONE);
        sportstake_fixture_division_table_index.setVisibility(View.GONE);
        rvLastFixturesDiv.setVisibility(View.GONE);
        rvLastFixturesRow.setVisibility(View.GONE);
        ArrayList<DrawDetails> drawDetailsArrayList = new ArrayList<>();

        //Remove records in which Match has been Resulted and Reward Allow
        for (DrawDetails drawDetails : sportsPoolFixtureModel.responseData) {
            // Each qualifying draw is rendered. Every render rebuilds the row and division lists,
            // so with several confirmed draws the last one in the response is what remains shown.
            if (drawDetails.resultStatus.equalsIgnoreCase("CONFIRMED") && drawDetails.drawStatus.equalsIgnoreCase("CLAIMALLOW")) {
                lin_sportstake_fix_no_label.setVisibility(View.VISIBLE);
                table_index.setVisibility(View.VISIBLE);
                sportstake_fixture_division_table_index.setVisibility(View.VISIBLE);
                rvLastFixturesRow.setVisibility(View.VISIBLE);
                rvLastFixturesDiv.setVisibility(View.VISIBLE);
                setCurrentDrawFixtureResults(drawDetails);
            } else
                drawDetailsArrayList.add(drawDetails);
        }
        // The upcoming table is set only when at least one draw was not rendered as a result.
        if (drawDetailsArrayList.size() > 0)
            setUpcomingDrawResults(drawDetailsArrayList);
    }

    // isToss selects the toss division list instead of the match division list
    private void showResultDivisionResult(DrawDetails.DrawWinningData drawWinningData, ArrayList<ResultDivision> lastFixtureDivisionList, boolean isToss) {
        //Show win Divisions Result for each game
        int startCount = 0;
        // Division labels count down from the game's match total. SOCCER_4 with three winner rows
        // gives "8 of 8", "7 of 8" and "6 of 8". Games not listed here leave both counts at 0.
        int endCount = 0;
        if (gameName.equalsIgnoreCase("SOCCER_4")) {
            startCount = 8;
            endCount = 8;
        } else if (gameName.equalsIgnoreCase("RUGBY_10") || gameName.equalsIgnoreCase("CRICKET_10")) {
            startCount = 10;
            endCount = 10;
        } else if (gameName.equalsIgnoreCase("PICK_4")) {
            startCount = 4;
            endCount = 4;
        }

        // Winner rows are added only when winnerData is present. The prize-pool and jackpot rows
        // below are always appended.
        if (drawWinningData.winnerData != null && drawWinningData.winnerData.size() > 0) {
            for (int wd = 0; wd < drawWinningData.winnerData.size(); wd++) {
                ResultDivision resultDivision = new ResultDivision();
                resultDivision.setDivWinners(String.valueOf(drawWinningData.winnerData.get(wd).no_of_winners));
                resultDivision.setDivPayout(String.valueOf(drawWinningData.winnerData.get(wd).payout_per_winner_system));

                if (wd <= drawWinningData.winnerData.size()) {
                    resultDivision.setLabel(getString(R.string.sportstake_match_out_of_outcomes, startCount, endCount));
                }
                // Only the first number decreases, so each lower division shows one fewer correct
                // match out of the same total.
                startCount--;
                lastFixtureDivisionList.add(resultDivision);
            }
        }

        ResultDivision resultDivisionTotalPrize = new ResultDivision();
        resultDivisionTotalPrize.setLabel("Total Prize Pool");
        // totalPrizePool is converted with String.valueOf, while the jackpot amount is passed
        // through unchanged.
        resultDivisionTotalPrize.setDivPayout(String.valueOf(drawWinningData.totalPrizePool));
        lastFixtureDivisionList.add(resultDivisionTotalPrize);

        ResultDivision resultDivisionEstimatedJackpot = new ResultDivision();
        resultDivisionEstimatedJackpot.setLabel("Next Estimated Jackpot");
        resultDivisionEstimatedJackpot.setDivPayout(drawWinningData.nextEstimatedJackpotAmt);
        lastFixtureDivisionList.add(resultDivisionEstimatedJackpot);

        SportStakeLastFixtureDivisionAdapter sportStakeLastFixtureDivisionAdapter = new SportStakeLastFixtureDivisionAdapter(lastFixtureDivisionList);
        //Either Toss or Match List
        if (isToss)
            rvLastFixturesTossDiv.setAdapter(sportStakeLastFixtureDivisionAdapter);
        else
            rvLastFixturesDiv.setAdapter(sportStakeLastFixtureDivisionAdapter);
    }

    /**
     * Returns false. This fragment draws its own banner views in init.
     */
    @Override
    public boolean showBottomBanner() {
        return false;
    }

    /**
     * From the latest draw, it opens the historical results list and adds it to the back stack.
     * From a specific draw, it returns to the previous entry on the back stack.
     */
    @Override
    public void onClick(View v) {
        if (isLastDraw) {
            activity.replaceFragment(BoardHistoricalResultsFragment.newInstance(gameName), FragmentTag.FRAGMENT_BOARD_HISTORICAL_RESULTS, true);
        } else
            activity.getSupportFragmentManager().popBackStack();
    }
}
