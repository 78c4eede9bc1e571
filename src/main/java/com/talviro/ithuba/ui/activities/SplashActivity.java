/*
 * Startup screen that restores the saved RegisterModel, fetches games info, then bottom banners,
 * and opens DrawerActivity with both. The requests run in sequence: banners are only requested
 * after games info succeeds, and gamesInfo holds that JSON until openDashboard uses it. A failed
 * games-info request shows a dialog that finishes the screen. Any banner failure still opens the
 * dashboard with empty banner data.
 */
package com.talviro.ithuba.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.BottomBanner;
import com.talviro.ithuba.models.GameData;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.util.DrawCounter;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SplashActivity extends BaseActivity {

    private static final String GAMES_INFO_URL = "https://www.portal.example/index.php?option=com_weaver&task=api.getGamesinfo";
    /**
     * The same JSON body is sent with both requests.
     */
    private static final String PORTAL_REQUEST = "{\"deviceType\":\"MOBILE\"}";
    private static final String BANNERS_URL = "https://www.portal.example/index.php?option=com_weaver&task=api.getBottomBanner";

    /**
     * JSON of the games data, set on success and read when opening the dashboard.
     */
    private String gamesInfo;

    /**
     * Used by the error dialogs, so pressing OK closes the splash screen.
     */
    private final DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        RegisterModel saved = UserPref.getInstance(this).getRegisterModel();
        // Replaced only when something was saved; otherwise the singleton keeps its current
        // instance.
        if (saved != null) {
            RegisterModel.setInstance(saved);
        }
        getGamesInfo();
    }

    private void getGamesInfo() {
        GsonRequest<GameData> request = new GsonRequest<GameData>(GAMES_INFO_URL, PORTAL_REQUEST, GameData.class, new Response.Listener<GameData>() {
            @Override
            public void onResponse(GameData response) {
                // Success needs errorCode 0 and non-null data; anything else shows the server
                // message or a generic one.
                if (response.errorCode == 0 && response.data != null) {
                    // Only a positive timeout is stored, so zero or negative keeps the previous
                    // value.
                    if (response.playerSessionTimeout > 0) {
                        UserPref.getInstance(SplashActivity.this).setTimeoutValue(response.playerSessionTimeout);
                    }
                    // The parsed data is serialised again, so the dashboard gets only the data
                    // map, not the full response.
                    gamesInfo = new Gson().toJson(response.data);
                    startDrawTimers(response);
                    getBottomBanners();
                } else {
                    showMessageDialog(response.message == null || response.message.isEmpty()
                            ? getString(R.string.something_went_wrong) : response.message, finishListener);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showMessageDialog(getString(R.string.something_went_wrong), finishListener);
            }
        });
        // Caching is off, so each launch gets fresh data.
        request.setShouldCache(false);
        ithubaApp.addToRequestQueue(request, "GetGameInfo", this);
    }

    private static void startDrawTimers(GameData games) {
        // The server datetime is read as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
        SimpleDateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        DrawCounter counter = DrawCounter.getInstance();
        // Old timers are cleared first, so games missing from this response stop counting.
        counter.clearTimers();
        for (GameData.GameInfo info : games.data.values()) {
            // Games without a next draw date or a server time get no timer.
            if (info.nextDrawDate == null || info.nextDrawDate.isEmpty() || info.datetime == null) continue;
            try {
                // Remaining milliseconds are next draw minus server time, measured against the
                // server clock. A draw at 20:00:00 with server time 19:58:30 gives 90000.
                counter.setGameDrawTimer(info.gameCode, info.getNextDrawDate().getTime() - serverTime.parse(info.datetime).getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // banners are optional: the dashboard opens without them when they can't be had
    private void getBottomBanners() {
        GsonRequest<String> request = new GsonRequest<String>(BANNERS_URL, PORTAL_REQUEST, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response is parsed twice: into BottomBanner for the data, and as a
                    // JSONObject for bannerTitle and popUp.
                    BottomBanner banners = new Gson().fromJson(response, BottomBanner.class);
                    if (banners != null && banners.errorCode == 0 && banners.data != null) {
                        openDashboard(new Gson().toJson(banners.data), new JSONObject(response));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a non-zero errorCode, missing data or any parse failure.
                openDashboard("{}", new JSONObject());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                openDashboard("{}", new JSONObject());
            }
        });
        request.setShouldCache(false);
        ithubaApp.addToRequestQueue(request, "GetBottomBanner", this);
    }

    private void openDashboard(String bannerInfo, JSONObject banners) {
        Intent intent = new Intent(this, DrawerActivity.class);
        // The launch intent's extras are forwarded, so whatever started the splash also reaches
        // the dashboard.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("gamesInfo", gamesInfo);
        intent.putExtra("bannerInfo", bannerInfo);
        // bannerTitle is only added when the key is present.
        if (banners.optString("bannerTitle", null) != null) {
            intent.putExtra("bannerTitle", banners.optString("bannerTitle"));
        }
        JSONObject popUp = banners.optJSONObject("popUp");
        if (popUp != null) {
            Bundle popUpData = new Bundle();
            // contentType is -1 when absent; the string fields are null when absent.
            popUpData.putInt("contentType", popUp.optInt("contentType", -1));
            popUpData.putString("popupUrl", popUp.optString("popupUrl", null));
            popUpData.putString("title", popUp.optString("title", null));
            popUpData.putString("message", popUp.optString("message", null));
            intent.putExtra("popUpData", popUpData);
        }
        startActivity(intent);
        // Finishes so that back from the dashboard does not return here.
        finish();
    }
}
