/*
 * Shows a list of games in a RecyclerView and opens the chosen game in a WebView activity. When
 * the view is created, it first asks the host activity for header info. On success it checks the
 * player's profile status: a restricted player sees a popup. Otherwise the game list is fetched
 * once per adapter lifetime, and the games info is fetched every time. The games-info reply sets
 * the global jackpot flag, which decides whether a jackpot banner page is loaded or hidden. A
 * failed result from the game activity makes the drawer activity toggle login.
 */
package com.talviro.ithuba.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.EaziWinAdapter;
import com.talviro.ithuba.models.EasyWinGames;
import com.talviro.ithuba.models.GameData;
import com.talviro.ithuba.models.Games;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.EaziWinWebviewActivity;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.GameUtils;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;

import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EaziWinFragment extends BaseFragment implements EaziWinAdapter.GameClickListener {

    private RecyclerView recycler_easywin_games;
    private View view;
    private EaziWinAdapter adapter;
    private TextView _noGamesFound;
    private String gameName;
    private LinkedHashMap<String, GameData.GameInfo> gamesInfo = new LinkedHashMap<>();
    private WebView webview_banner;

    public EaziWinFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty, so onCreate leaves gameName null.
     */
    public static EaziWinFragment newInstance() {
        Bundle args = new Bundle();
        EaziWinFragment fragment = new EaziWinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the game under the key "game", which onCreate reads back into gameName.
     */
    public static EaziWinFragment newInstance(String game) {
        Bundle args = new Bundle();
        EaziWinFragment fragment = new EaziWinFragment();
        args.putString("game", game);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built with the bare constructor instead of
        // a factory method.
        if (getArguments() != null) {
            gameName = getArguments().getString("game");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only on the first call. Later calls, such as returning from the
        // back stack, hand back the same view tree, so widgets and the adapter attached to it
        // survive.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_eazi_win, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs on every attach, so the widget fields are looked up again each time,
        // even for a reused view.
        recycler_easywin_games = (RecyclerView) view.findViewById(R.id.recycler_easywin_games);
        recycler_easywin_games.setLayoutManager(new LinearLayoutManager(getContext()));

        _noGamesFound = (TextView) view.findViewById(R.id.no_games_found);
        webview_banner = (WebView) view.findViewById(R.id.webview_banner);

        // All loading waits for fetchHeaderInfo to report success. Only then is the player's
        // profile status read from RegisterModel to decide between the restriction popup and
        // loading games.
        activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
            @Override
            public void onFetchHeaderSuccess() {
                if (Utils.isRestrictionStatus(RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus())) {
                    ((DrawerActivity) activity).showRestrictionPopUp("play our games right now");
                } else {
                    // A non-null adapter means the list was already loaded into a kept view. The
                    // list request is skipped, but games info is still refreshed on every view
                    // creation.
                    if (adapter == null) {
                        getGamesList();
                    }
                    getGamesInfo();
                }
            }
        });

        GoogleLogger.getInstance(getContext()).logScreenName("GAME_PLAY_EAZIWIN");
    }

    /**
     * Posts the JSON from getGameListRequest. A reply with errorCode 0 and a non-null games array
     * goes to setGame. Any other reply shows the server's message, or a generic one when that is
     * null, in a dialog with a back action. Progress is shown here and hidden in both callbacks.
     */
    private void getGamesList() {
        activity.showProgress();

        GsonRequest<EasyWinGames> request = new GsonRequest<EasyWinGames>("https://www.portal.example/index.php?option=com_weaver&task=api.getgamelist",
                getGameListRequest(), EasyWinGames.class, new Response.Listener<EasyWinGames>() {
            @Override
            public void onResponse(EasyWinGames response) {
                activity.hideProgress();
                if (response.getErrorCode() == 0 && response.getGames() != null) {
                    setGame(response);
                } else {
                    activity.showMessageDialogWithBackAction(response.getErrorMsg() == null ?
                            activity.getString(R.string.something_went_wrong) : response.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
            }
        });
        // The tag "easyWinGames" is also used by getSlotGamesList, so both requests share one
        // queue tag.
        application.addToRequestQueue(request, "easyWinGames", getContext());
    }

    /**
     * Builds a body like {"deviceType":"mobile","playerId":...}. If a put throws, the exception is
     * only printed and whatever was already added is sent, e.g. just {"deviceType":"mobile"}.
     */
    private String getGameListRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", "mobile");
            jsonObject.put("playerId", RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Fetches slot games from a second server, with device, language and currency carried in the
     * query string and no body. The reply is merged with the IGE games passed in, through
     * setGames, only when it has errorCode 0 and a non-null games array.
     */
    private void getSlotGamesList(final EasyWinGames IGEgames) {
        activity.showProgress();
        GsonRequest<EasyWinGames> request = new GsonRequest<EasyWinGames>("https://sge.portal.example/SGE/getGameListData.action?domainName=www.portal.example&deviceName=TAB&language=eng&currencyCode=ZAR&appTypeForGameList=ANDROID", (String) null, EasyWinGames.class, new Response.Listener<EasyWinGames>() {
            @Override
            public void onResponse(EasyWinGames response) {
                activity.hideProgress();
                if (response.getErrorCode() == 0 && response.getGames() != null) {
                    setGames(IGEgames, response);

                } else {
                    activity.showMessageDialogWithBackAction(response.getErrorMsg() == null ?
                            activity.getString(R.string.something_went_wrong) : response.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
            }
        });
        application.addToRequestQueue(request, "easyWinGames", getContext());

    }

    /**
     * A null or empty array shows the "no games" text and hides the list. The first non-empty
     * array creates the adapter, and later arrays are pushed into the existing adapter through
     * updateGames.
     */
    private void setGame(EasyWinGames easyWinGames) {
        if (easyWinGames.getGames() == null || easyWinGames.getGames().length == 0) {
            _noGamesFound.setVisibility(View.VISIBLE);
            recycler_easywin_games.setVisibility(View.GONE);
            return;
        }
        _noGamesFound.setVisibility(View.GONE);
        recycler_easywin_games.setVisibility(View.VISIBLE);

        if (adapter == null) {
            recycler_easywin_games.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new EaziWinAdapter(easyWinGames.getGames(), this);
            recycler_easywin_games.setAdapter(adapter);
        } else {
            adapter.updateGames(easyWinGames.getGames());
        }
    }

    /**
     * Merges two game lists into one adapter. Only an empty or null slot list stops early. An
     * empty IGE list alone shows the message, but the later lines switch the list back on when
     * slot games exist.
     */
    private void setGames(EasyWinGames igeGames, EasyWinGames slotGames) {
        Arrays.sort(igeGames.getGames(), new Games.SortGames());
        if (igeGames.getGames() == null || igeGames.getGames().length == 0) {
            _noGamesFound.setVisibility(View.VISIBLE);
            recycler_easywin_games.setVisibility(View.GONE);
        }

        if (slotGames.getGames() == null || slotGames.getGames().length == 0) {
            _noGamesFound.setVisibility(View.VISIBLE);
            recycler_easywin_games.setVisibility(View.GONE);
            return;
        }
        _noGamesFound.setVisibility(View.GONE);
        recycler_easywin_games.setVisibility(View.VISIBLE);
        // The merged array is built only when no adapter exists. An existing adapter is reattached
        // below with its current games, and the new replies are not applied to it.
        if (adapter == null) {
            // Slot games first, followed by the sorted IGE games
            Games[] allGames = Arrays.copyOf(slotGames.getGames(), igeGames.getGames().length + slotGames.getGames().length);
            // For example, 3 slot games and 2 IGE games give copyOf a length of 5. The slots fill
            // indexes 0 to 2, and arraycopy places the sorted IGE games at indexes 3 and 4.
            System.arraycopy(igeGames.getGames(), 0, allGames, slotGames.getGames().length, igeGames.getGames().length);

            adapter = new EaziWinAdapter(allGames, this);
        }
        recycler_easywin_games.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_easywin_games.setAdapter(adapter);
    }

    @Override
    public void onGameClicked(Games game) {
        // The Games object travels as the "game" extra. EAZIWIN_REQUEST is the request code that
        // onActivityResult matches when the game activity returns.
        GoogleLogger.getInstance(getContext()).logScreenName("EAZIWIN_GAME_PLAYED");
        startActivityForResult(new Intent(activity, EaziWinWebviewActivity.class)
                .putExtra("game", game), Constants.EAZIWIN_REQUEST);
    }

    /**
     * Body for the games-info call. Note the uppercase "MOBILE", unlike the lowercase value in
     * getGameListRequest.
     */
    private String getPortalRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("deviceType", "MOBILE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * With errorCode 0, the sorted games info is stored on the DrawerActivity. JACKPOT_ACTIVE is
     * set from the "JACKPOT" entry's active value, or 0 when that entry is absent. Failures are
     * only logged, with no dialog, so the game list stays usable.
     */
    private void getGamesInfo() {
        activity.showProgress();
        String url = "https://www.portal.example/index.php?option=com_weaver&task=api.getGamesinfo";

        GsonRequest<GameData> request = new GsonRequest<GameData>(url, getPortalRequest(), GameData.class, new Response.Listener<GameData>() {
            @Override
            public void onResponse(GameData response) {
                activity.hideProgress();
                if (response.errorCode == 0) {
                    ((DrawerActivity) activity).gamesInfo = getSortedGamesInfo(response.data);
                    GameUtils.JACKPOT_ACTIVE = ((DrawerActivity) activity).gamesInfo.get("JACKPOT") == null ? 0 :
                            ((DrawerActivity) activity).gamesInfo.get("JACKPOT").active;

                    // Only the value 1 loads the banner. Any other value, including the 0 used for
                    // a missing entry, hides it.
                    if (GameUtils.JACKPOT_ACTIVE == 1) {
                        // When online, the banner bypasses the cache so the page is fresh. When
                        // offline, it uses only the cache, so a previously loaded page can still
                        // show.
                        if (Utils.isConnected(getContext())) {
                            webview_banner.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        } else {
                            webview_banner.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                        }
                        webview_banner.getSettings().setJavaScriptEnabled(true);
                        webview_banner.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        // Overview mode, a wide viewport and an initial scale of 1 make the
                        // WebView zoom out so the whole page width fits the banner.
                        webview_banner.getSettings().setLoadWithOverviewMode(true);
                        webview_banner.getSettings().setUseWideViewPort(true);
                        webview_banner.setInitialScale(1);
                        webview_banner.setWebChromeClient(new WebChromeClient());
                        webview_banner.loadUrl("https://www.portal.example/mobile-pages/mobile-jackpot-lobby");
                    } else {
                        webview_banner.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                Utils.printLog("GetGameInfo API Failed : " + error.getMessage());
                error.printStackTrace();
            }
        });
        // Turning off Volley's cache makes every call reach the server, so the jackpot flag
        // reflects the current state.
        request.setShouldCache(false);
        application.addToRequestQueue(request, "GetGameInfo", activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_FAILED result from the game activity started in onGameClicked triggers
        // toggleLogin on the drawer activity's static instance. Other request codes and results
        // are ignored here.
        if (requestCode == Constants.EAZIWIN_REQUEST && resultCode == Constants.RESULT_FAILED) {
            DrawerActivity.getInstance().toggleLogin();
        }
    }
}
