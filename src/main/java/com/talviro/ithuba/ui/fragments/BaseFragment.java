/*
 * Provides a shared base for the app's screens. It links each fragment to its host activity and
 * application, and keeps the activity's toolbar, back button, cart badge and bottom banner in step
 * with the fragment in front. It also routes child-fragment navigation through a login gate. It
 * sends Volley requests for game rules, active draws, responsible-gaming limits and saved numbers,
 * stores the results in shared singletons such as GameRuleModel, SLGameRuleModel and RGModel, and
 * reports back through the GameRulesLoaded callbacks. The activity and application fields are set
 * in onAttach and used by most helpers, so those helpers must run while the fragment is attached.
 * Between onResume and onPause the fragment listens to the accelerometer and turns a strong,
 * spaced-out shake into a call on the registered ShakeListener.
 */
package com.talviro.ithuba.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.GameData;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.models.RGModel;
import com.talviro.ithuba.models.SLGameRuleModel;
import com.talviro.ithuba.models.SavedNumbers;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the older integer-based SensorListener callbacks. That is why readings arrive as an
 * int sensor id plus a float array indexed with SensorManager.DATA_X, DATA_Y and DATA_Z.
 */
public abstract class BaseFragment extends Fragment implements SensorListener {

    /**
     * Compared against the scaled speed computed in onSensorChanged; a worked reading is traced
     * there.
     */
    private static final int SHAKE_THRESHOLD = 3000;
    /**
     * Set in onAttach from the host activity and null before then. The cast there requires the
     * application object to be an IthubaApp.
     */
    public IthubaApp application;
    /**
     * Set in onAttach by casting the host, so every host activity must extend BaseActivity or
     * attach throws ClassCastException.
     */
    public BaseActivity activity;

    /**
     * Obtained in onAttach; onResume and onPause both skip sensor work while it is still null.
     */
    private SensorManager sensorManager;
    /**
     * Receives shake events; while null, shakes are still detected and logged but nothing is
     * triggered.
     */
    private ShakeListener detection;

    /**
     * Previous accelerometer sample, subtracted from the next one to measure change; all three
     * start at zero, so the first sample is compared against rest.
     */
    private float last_x;
    private float last_y;
    private float last_z;

    /**
     * Time in milliseconds of the last processed sample; starting at zero makes the first event
     * pass the 100 ms gate.
     */
    private long lastUpdate;

    /**
     * Latest accelerometer sample, copied into the last_ fields at the end of each processed
     * event.
     */
    private float x, y, z;

    private boolean update = false;
    /**
     * Time of the last shake that reached a listener, used to keep shakes at least 1500 ms apart.
     */
    private long lastShake;

    // Support library 27.0.2 lacks Fragment.requireContext()/requireActivity() (27.1.0 added them)
    public Context requireContext() { return getContext(); }

    /**
     * Follows the same pattern for the activity: it returns getActivity() directly, so it yields
     * null rather than throwing when detached.
     */
    public android.support.v4.app.FragmentActivity requireActivity() { return getActivity(); }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TEST", "onCreate: ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fields are filled only when an activity is present; otherwise application, activity and
        // sensorManager stay null.
        if (getActivity() != null) {
            application = (IthubaApp) getActivity().getApplication();
            activity = (BaseActivity) getActivity();
            // Fetched here so that onResume can register for accelerometer events.
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Log.e("TEST", "onAttach: ");

        }
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("TEST", "onViewCreated: ");

        // Logs the concrete subclass name each time a view is created.
        Utils.printError(this.getClass().getSimpleName());

        // Every fragment except PdfFragment gets a root touch listener that hides the keyboard.
        // Returning false leaves the touch unconsumed so the view's normal handling continues.
        if (!(this instanceof PdfFragment)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Utils.hideKeyboard(activity);
                    return false;
                }
            });
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        // These three run on every resume, so the activity's chrome matches whichever fragment
        // returns to the front, including after a back press.
        toggleBottomBannerVisibility();
        toggleBackButtonInActionBar();
        toggleCartCountVisibility();

        // Registration here is paired with unregistration in onPause, so shakes are only detected
        // while the fragment is resumed.
        if (sensorManager != null) {
            sensorManager.registerListener(this,
                    SensorManager.SENSOR_ACCELEROMETER,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        // Hides any open keyboard before the fragment leaves the foreground.
        Utils.hideKeyboard(activity);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        // Relies on application having been set in onAttach, which only happens when an activity
        // was present.
        application.removeFinishListener();
    }

    /**
     * Caution You need to override it but need to return true as well as handle back press explicitly
     * if you return true without handling it explicitly the backpress will not pass
     */
    public boolean willHandleBackPress() {
        return false;
    }

    /**
     * Override to show BottomBanner in a fragment
     */
    public boolean showBottomBanner() {
        // Read by toggleBottomBannerVisibility on each resume, except for DashboardFragment, whose
        // banner depends only on login state.
        return false;
    }

    /**
     * update cart badge count
     */
    public void updateCartCount() {
        // Delegates to the host activity, which owns the badge.
        activity.updateCartCount();
    }

    /**
     * @param addToBackStack {@code} false : When you are navigating to the root fragment(dashboard)
     *                       {@code} true : When you are navigating to any other fragment that you don't want to exit
     *                       on back press
     */
    public void replaceChildFragment(@IdRes int containerResId, Fragment fragment,
                                     FragmentTag fragmentTag, boolean addToBackStack) {
        // When this fragment is itself a child, the transaction goes to the parent's child
        // manager, so the new fragment replaces a sibling instead of nesting inside this one.
        Fragment parentFrag = getParentFragment();

        // Tags that require login send a logged-out user to PreLoginActivity with the login
        // fragment name. The result returns to this fragment under Constants.LOGIN_REQUEST, and no
        // transaction is made.
        if ((fragmentTag.isRequireLogin() && !Utils.isUserLoggedIn())) {
            startActivityForResult(new Intent(getContext(), PreLoginActivity.class)
                    .putExtra("fragmentName", FragmentTag.FRAGMENT_LOGIN.getName()), Constants.LOGIN_REQUEST);
            return;
        }

        FragmentTransaction transaction = (parentFrag == null ?
                getChildFragmentManager() : parentFrag.getChildFragmentManager())
                .beginTransaction();

        // The back stack entry takes the same name as the fragment tag. getRecentFragmentAdded and
        // clearChildFragmentBackStackUpTo rely on that to find fragments by entry name.
        if (addToBackStack) {
            transaction.addToBackStack(fragmentTag.getName());
        }
        // commit is asynchronous, so the new fragment is not yet findable by tag when this method
        // returns.
        transaction.replace(containerResId, fragment, fragmentTag.getName()).commit();
    }

    /**
     * @param addToBackStack {@code false} : When you are navigating to the root fragment(dashboard)
     *                       {@code true} : When you are navigating to any other fragment that you don't want to exit
     *                       on back press
     */
    public void replaceChildFragment(Fragment fragment, FragmentTag fragmentTag, boolean addToBackStack) {

        Fragment parentFrag = getParentFragment();

        // Throws only when this view and the parent's view both exist and neither contains
        // child_fragment_container. For example, a child whose parent holds the container passes.
        // A fragment with no parent, or with no view yet, skips the check.
        if ((getView() != null && getView().findViewById(R.id.child_fragment_container) == null) &&
                parentFrag != null && parentFrag.getView() != null &&
                parentFrag.getView().findViewById(R.id.child_fragment_container) == null) {
            throw new Resources.NotFoundException("You need to add a FrameLayout with resId as 'child_fragment_container' at the bottom of "
                    + ((parentFrag == null ? getClass() : parentFrag.getClass()).getSimpleName()));
        }

        // Uses the fixed container id; which manager receives it is decided in the other overload.
        replaceChildFragment(R.id.child_fragment_container, fragment, fragmentTag, addToBackStack);
    }

    /*
     *
     * call*Api and get* is generally written for complete set of needs in a fragment while direct updation of data in model in some cases
     *
     * */

    public void callGameRules(final String gameName, @Nullable final GameRulesLoaded listener) {

        // A null name returns before any progress indicator is shown, so no callbacks fire.
        // Otherwise there are three paths depending on what GameRuleModel already caches: nothing,
        // rules without saved numbers, or both.
        if (gameName == null) {
            return;
        }
        // Shown once here; the response handlers or the fully cached branch hide it again.
        activity.showProgress();

        // The cache is keyed by gameName exactly as passed, with no case change.
        if (GameRuleModel.getInstance().getGame(gameName) == null) {

            GsonRequest<GameRuleModel> gameRuleRequest = new GsonRequest<GameRuleModel>(
                    "https://api.games-provider.example/Weaver/wrapper/api/gamerules/get/" + gameName,
                    (String) null,
                    GameRuleModel.class,
                    new Response.Listener<GameRuleModel>() {
                        @Override
                        public void onResponse(GameRuleModel response) {
                            activity.hideProgress();
                            // Only code 200 goes on to the saved-number fetch.
                            if (response.getCode() == 200) {
                                // A REJECTED status stops before caching, id generation or any
                                // callback, leaving the user with a dialog that carries a back
                                // action.
                                if (response.getData().getStatus().equalsIgnoreCase("REJECTED")) {
                                    activity.showMessageDialogWithBackAction("Game is not available right now.");
                                    return;
                                }
                                // Caching, id generation and the device-code lookup happen only
                                // when a listener is supplied. With a null listener the saved
                                // numbers are still fetched below.
                                if (listener != null) {
                                    GameRuleModel.getInstance().addGame(gameName, response);

                                    // added one global way to generate gameId
                                    Utils.genGameIds(gameName.toLowerCase(), response.getData().getGameCode());

                                    // Utils.MOBILE_ANDROID is filled once per process from the
                                    // first device type whose upper-cased name contains ANDROID.
                                    // For example, entries IOS then Android_Phone pick the second
                                    // entry's code. Once it is set, later responses leave it
                                    // untouched.
                                    if (response.getData().getDeviceTypeList() != null && TextUtils.isEmpty(Utils.MOBILE_ANDROID)) {
                                        for (GameRuleModel.Data.DeviceTypeList dList : response.getData().getDeviceTypeList()) {
                                            if (dList.deviceType.toUpperCase().contains("ANDROID")) {
                                                Utils.MOBILE_ANDROID = dList.deviceCode;
                                                break;
                                            }
                                        }
                                    }
                                    // Rules are reported before saved numbers arrive;
                                    // onSavedNumbersLoaded follows later from getSavedNumbers.
                                    listener.onGameRulesLoaded();
                                }

                                // For these five games no saved-number request is made, so their
                                // listeners get onGameRulesLoaded but no onSavedNumbersLoaded from
                                // this path.
                                if (gameName.equalsIgnoreCase("SS08") ||
                                        gameName.equalsIgnoreCase("1X2") ||
                                        gameName.equalsIgnoreCase("SPORTSTAKE13") ||
                                        gameName.equalsIgnoreCase("SPORTSTAKE") ||
                                        gameName.equalsIgnoreCase("RAFFLE")) {
                                    // saved numbers are not loaded for these games
                                } else {
                                    getSavedNumbers(gameName, listener);
                                }
                            } else if (response.getCode() == 1055) {
                                if (listener != null) {
                                    GameRuleModel.getInstance().addGame(gameName, response);
                                    // added one global way to generate gameId
                                    Utils.genGameIds(gameName.toLowerCase(), response.getData().getGameCode());
                                    if (response.getData().getDeviceTypeList() != null && TextUtils.isEmpty(Utils.MOBILE_ANDROID)) {
                                        for (GameRuleModel.Data.DeviceTypeList dList : response.getData().getDeviceTypeList()) {
                                            if (dList.deviceType.toUpperCase().contains("ANDROID")) {
                                                Utils.MOBILE_ANDROID = dList.deviceCode;
                                                break;
                                            }
                                        }
                                    }
                                    listener.onGameRulesLoaded();
                                }
                            } else {
                                // For any other code, the server message goes to the listener when
                                // present, otherwise into a dialog.
                                Utils.printError(response.getMessage() + " " + response.getCode());
                                if (listener != null) {
                                    listener.onGameRulesError(response.getMessage());
                                } else {
                                    activity.showMessageDialog(response.getMessage());
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activity.hideProgress();
                            error.printStackTrace();
                            if (error.getMessage() != null)
                                Utils.printLog(error.getMessage());
                            if (listener != null) {
                                // Volley errors can carry a null message, so listeners must accept
                                // null here.
                                listener.onGameRulesError(error.getMessage());
                            } else {
                                activity.showMessageDialog(getString(R.string.something_went_wrong));
                            }
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley asks for headers when it sends the request, so the session values
                    // current at send time are used.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("sessionId", RegisterModel.getInstance().getPlayerToken());
                    headers.put("playerId", RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
                    return headers;
                }
            };
            // Queued under a per-game tag built from the game name.
            application.addToRequestQueue(gameRuleRequest, "gameRules/" + gameName, getActivity());

        } else if (GameRuleModel.getInstance().getGame(gameName) != null && !GameRuleModel.getInstance().isSavedNumberLoaded(gameName)) {
            // Rules are already cached: report them at once, then fetch saved numbers, whose
            // handlers hide the progress indicator.
            if (listener != null) {
                listener.onGameRulesLoaded();
            }
            getSavedNumbers(gameName, listener);
        } else {
            if (listener != null) {
                // Both are cached: the two callbacks fire synchronously in order, then progress is
                // hidden without any network call.
                listener.onGameRulesLoaded();
                listener.onSavedNumbersLoaded();
            }
            activity.hideProgress();
        }

    }

    /**
     * Fetches the current draw for a sports-pool game with a GET request. Its query string is
     * built from the map of the mapped game id and a currency code.
     */
    protected void getActiveDraw(final String gameName, final GameRulesLoaded listener) {
        activity.showProgress();
        Map<String, Object> map = new HashMap<>();
        // The game id comes from Utils.getSportpoolGameId rather than from GameRuleModel.
        map.put("gameId", Utils.getSportpoolGameId(gameName));
        map.put("currency", "ZAR");

        GsonRequest<SLGameRuleModel> activeDrawReq = new GsonRequest<SLGameRuleModel>(
                "https://spe.games-provider.example/sle/api/v1/player/getActiveDraw" + Utils.getParameterRequestUsingMap(map),
                Request.Method.GET,
                SLGameRuleModel.class,
                new Response.Listener<SLGameRuleModel>() {
                    @Override
                    public void onResponse(SLGameRuleModel response) {
                        activity.hideProgress();
                        if (response.getResponseCode() == 0 && response.getResponseData() != null) {
                            // The result is stored under the upper-cased game code from the
                            // response, not under the name passed in, so lookups must use that
                            // code.
                            SLGameRuleModel.getInstance().addGame(response.getResponseData().getGameCode().toUpperCase(), response);

                            // Here the name is upper-cased, whereas callGameRules lower-cases it
                            // before the same call.
                            Utils.genGameIds(gameName.toUpperCase(), response.getResponseData().getGameCode());

                            if (listener != null) {
                                listener.onGameRulesLoaded();
                            }

                        } else {
                            // A non-zero response code or missing response data both end up here.
                            listener.onGameRulesError("Game is not available right now.");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        listener.onGameRulesError(getString(R.string.something_went_wrong));

                    }
                }
        );
        application.addToRequestQueue(activeDrawReq, "getActiveDraw", getActivity());
    }

    /**
     * Posts the authentication JSON and reads the reply as a raw string, then decodes the nested
     * rgRespJson field with Gson.
     */
    public void callRgLimit() {
        activity.showProgress();
        GsonRequest<String> rgLimitReq = new GsonRequest<String>(
                "https://api.games-provider.example/Weaver/service/rest/rg/limit",
                WeaverServices.getAuthJSON(),
                String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        activity.hideProgress();
                        try {
                            JSONObject rgLimitJson = new JSONObject(response);
                            // optInt yields 0 for a missing key, so a reply without errorCode
                            // takes the success branch.
                            if (rgLimitJson.optInt("errorCode") == 0) {
                                // The nested limits are read only when the rgRespJson key is
                                // present; otherwise a success reply changes nothing.
                                if (rgLimitJson.optString("rgRespJson", null) != null) {

                                    RGModel rgModel = new Gson().fromJson(rgLimitJson.optString("rgRespJson"), RGModel.class);

                                    // Copies the lists into the existing singleton rather than
                                    // replacing it, so anything holding RGModel.getInstance() sees
                                    // the new limits.
                                    RGModel.getInstance().setDailyForAllList(rgModel.getDailyForAllList());
                                    RGModel.getInstance().setDailyList(rgModel.getDailyList());
                                }
                            } else {
                                activity.showMessageDialog(getString(R.string.something_went_wrong));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            activity.hideProgress();
                            activity.showMessageDialog(getString(R.string.something_went_wrong));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only hides progress; no message is shown and RGModel
                        // keeps its previous lists.
                        activity.hideProgress();
                    }
                }
        );
        application.addToRequestQueue(rgLimitReq, "RGLimit", getActivity());
    }

    /**
     * Loads a player's saved number sets for one game. Each server entry becomes a SavedNumbers
     * whose selection strings go through Utils.getBoardNumberForGame, with primary numbers typed
     * 0, secondary typed 1, and all marked selected.
     */
    protected void getSavedNumbers(final String gameName, final GameRulesLoaded listener) {

        final RegisterModel model = RegisterModel.getInstance();
        activity.showProgress();
        GsonRequest<String> request = new GsonRequest<String>("https://api.games-provider.example/Weaver/wrapper/api/" + WeaverServices.getSavedNumbers(gameName),
                String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        activity.hideProgress();

                        try {
                            JSONObject object = new JSONObject(response);
                            // getInt throws if code is missing; that lands in the catch below,
                            // where no callback fires and progress is already hidden.
                            if (object.getInt("code") == (200)) {

                                JSONArray data = object.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    SavedNumbers savedNumbers = new SavedNumbers();
                                    if (data.getJSONObject(i).has("betType")) {
                                        savedNumbers.setBetType(data.getJSONObject(i).getString("betType"));
                                    }
                                    if (data.getJSONObject(i).has("id")) {
                                        savedNumbers.setId(data.getJSONObject(i).getInt("id"));
                                    }
                                    if (data.getJSONObject(i).has("betType")) {
                                        savedNumbers.setBetType(data.getJSONObject(i).getString("betType"));
                                    }

                                    // primarySelections is read unconditionally; if one entry
                                    // lacks it, the exception ends the loop, and entries already
                                    // added stay cached.
                                    final JSONArray primary = data.getJSONObject(i).getJSONArray("primarySelections");

                                    // secondarySelections is optional; without it, the entry keeps
                                    // whatever secondary list SavedNumbers starts with.
                                    if (data.getJSONObject(i).has("secondarySelections")) {
                                        ArrayList<Numbers> secondaryList = new ArrayList<>();

                                        final JSONArray secondary = data.getJSONObject(i).getJSONArray("secondarySelections");

                                        for (int k = 0; k < secondary.length(); k++) {

                                            // A final copy of the index is needed because the
                                            // anonymous initializer below can only capture
                                            // effectively final locals.
                                            final int finalK = k;
                                            // An anonymous subclass with an instance initializer
                                            // sets the number, the secondary type 1 and the
                                            // selected flag in one expression.
                                            Numbers n = new Numbers() {
                                                {
                                                    setNumber(Utils.getBoardNumberForGame(gameName, secondary.getString(finalK)));
                                                    type = 1;
                                                    setSelected(true);
                                                }
                                            };
                                            secondaryList.add(n);
                                        }
                                        savedNumbers.setSecondarySavedNumbers(secondaryList);
                                    }
                                    ArrayList<Numbers> primaryList = new ArrayList<>();
                                    for (int j = 0; j < primary.length(); j++) {

                                        final int finalJ = j;
                                        Numbers n = new Numbers() {
                                            {
                                                setNumber(Utils.getBoardNumberForGame(gameName, primary.getString(finalJ)));
                                                type = 0;
                                                setSelected(true);
                                            }
                                        };
                                        primaryList.add(n);

                                    }

                                    savedNumbers.setPrimarySavedNumbers(primaryList);
                                    // Appended to the list GameRuleModel holds for this game;
                                    // nothing here clears that list first.
                                    GameRuleModel.getInstance().getSavedNumbers(gameName).add(savedNumbers);

                                }
                                // Fired once, after every entry has been parsed and cached.
                                if (listener != null) {
                                    listener.onSavedNumbersLoaded();
                                }
                            } else if (object.getInt("code") == (1007)) {
                                //no saved numbers
                                if (listener != null) {
                                    listener.onSavedNumbersLoaded();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        error.printStackTrace();
                        activity.showMessageDialog(getString(R.string.something_went_wrong));

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Header values are read from the RegisterModel instance captured when the request
                // was built.
                HashMap<String, String> map = new HashMap<>();
                map.put("playerId", String.valueOf(model.getPlayerLoginInfo().getPlayerId()));
                map.put("sessionId", model.getPlayerToken());
                return map;
            }
        };

        application.addToRequestQueue(request, "getSavedNumbers", getContext());

    }
    /*
    *
    * Dynamic Utils
    *
    * */

    public void toggleCartCountVisibility() {

        // Only DrawerActivity hosts have a cart badge and toolbar to update.
        if (!(activity instanceof DrawerActivity)) {
            return;
        }

        // The fragment's tag must equal a FragmentTag constant name: valueOf throws
        // IllegalArgumentException for unknown text and NullPointerException for a null tag.
        FragmentTag tag = FragmentTag.valueOf(getTag());
        // A public tag that shows the cart displays the count when logged in. When logged out,
        // live chat hides both cart and chat, and other tags call showCartCount(false). Every
        // other tag passes its own showCart flag.
        if (!tag.isRequireLogin() && tag.showCart()) {
            if (Utils.isUserLoggedIn()) {
                ((DrawerActivity) activity).showCartCount(true);
            } else {
                if (tag == FragmentTag.FRAGMENT_LIVE_CHAT){
                    ((DrawerActivity) activity).hideCartCountAndChat();
                } else {
                    ((DrawerActivity) activity).showCartCount(false);
                }
            }
        } else {
            ((DrawerActivity) activity).showCartCount(tag.showCart());
        }

        // Any tag whose name contains RULES gets the true toolbar variant; all others get false.
        if (tag.getName().contains("RULES")) {
            ((DrawerActivity) activity).updateToolbar(true);
        } else {
            ((DrawerActivity) activity).updateToolbar(false);
        }

    }

    public void toggleBottomBannerVisibility() {

        // The dashboard shows the banner only to logged-out users and ignores showBottomBanner.
        if (this instanceof DashboardFragment) {
            if (Utils.isUserLoggedIn()) {
                activity.setBottomBannerVisibility(View.GONE);
            } else {
                activity.setBottomBannerVisibility(View.VISIBLE);
            }
        } else {
            // Other fragments opt in by overriding showBottomBanner.
            activity.setBottomBannerVisibility(showBottomBanner() ? View.VISIBLE : View.GONE);
        }
    }

    private void toggleBackButtonInActionBar() {
        if (!(activity instanceof DrawerActivity)) {
            return;
        }

        // Three cases: the dashboard and EaziWinWebviewFragment hide the back button with
        // different second flags, and every other fragment shows it.
        if (this instanceof DashboardFragment) {
            ((DrawerActivity) activity).setBackButtonVisibility(false, true);
        } else if (this instanceof EaziWinWebviewFragment) {
            ((DrawerActivity) activity).setBackButtonVisibility(false, false);
        } else {
            ((DrawerActivity) activity).setBackButtonVisibility(true, false);
        }
    }

    @Nullable
    public Fragment getRecentFragmentAdded() {
        // Reads this fragment's own child manager; a fragment placed through a parent's manager by
        // replaceChildFragment will not be found here.
        int lastIndex = getChildFragmentManager().getBackStackEntryCount() - 1;
        if (lastIndex == -1) {
            return null;
        }
        FragmentManager.BackStackEntry backEntry = getChildFragmentManager().getBackStackEntryAt(lastIndex);
        String tag = backEntry.getName();
        // Works because replaceChildFragment names entries with the same string as the fragment
        // tag. It returns null if no fragment has that tag.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

        return fragment;
    }

    public void clearChildFragmentBackStack() {

        // The count is read once and one pop is queued per entry; popBackStack is asynchronous, so
        // the stack empties only after the manager executes them.
        int count = getChildFragmentManager().getBackStackEntryCount();

        while (count > 0) {
            getChildFragmentManager().popBackStack();
            count--;
        }
    }

    public Fragment clearChildFragmentBackStackUpTo(FragmentTag fragmentTag) {

        FragmentManager fm;

        // Chooses the manager the same way replaceChildFragment does, so both operate on the same
        // stack.
        if (getParentFragment() == null) {
            fm = getChildFragmentManager();
        } else {
            fm = getParentFragment().getChildFragmentManager();
        }
        Fragment requiredFragment = fm.findFragmentByTag(fragmentTag.getName());

        // An unknown tag returns null without popping anything.
        if (requiredFragment == null) {
            return null;
        }

        // Walks from the top entry down, popping until the entry named after the target. For
        // example, stack A, B, C with target B pops C and stops, leaving A, B. Since pops are
        // queued, the indices read in the loop stay valid. If the target has no back stack entry,
        // every entry is popped.
        for (int lastIndex = fm.getBackStackEntryCount() - 1; lastIndex >= 0; lastIndex--) {

            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(lastIndex);
            String tag = backEntry.getName();

            if (fragmentTag.getName().equals(tag)) {
                break;
            } else {
                fm.popBackStack();
            }
        }
        return requiredFragment;
    }

    public void callSaveNumbersApi(final String gameName,
                                   final ArrayList<String> primarySlections,
                                   final ArrayList<String> secondarySelections,
                                   String systemBetType) {
        activity.showProgress();
        String betType = null;

        // The bet type is systemBetType when given, STRAIGHT for pick3 without one, and null for
        // any other game.
        if (systemBetType != null) {
            betType = systemBetType;
        }

        if (gameName.equalsIgnoreCase("pick3") && systemBetType == null) {
            betType = "STRAIGHT";

        }

        JSONObject req = WeaverServices.getSaveNumbersReq(primarySlections, secondarySelections, betType, gameName);

        GsonRequest<String> request = new GsonRequest<String>("https://api.games-provider.example/Weaver/wrapper/api/player/number/save",
                req,
                null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        activity.hideProgress();
                        try {
                            JSONObject res = new JSONObject(response);
                            // On success the cache is updated only when isSavedNumberLoaded is
                            // true for the game. Here numbers are stored as the raw strings,
                            // without getBoardNumberForGame, and no bet type is set.
                            if (res.getInt("code") == 200) {
                                activity.showMessageDialog("Numbers Saved Successfully");

                                //adding saved number in cache
                                if (GameRuleModel.getInstance().isSavedNumberLoaded(gameName)) {
                                    SavedNumbers savedNumbers = new SavedNumbers();
                                    // The new set takes the id the server returns under data.
                                    savedNumbers.setId(res.getJSONObject("data").getInt("id"));
                                    ArrayList<Numbers> primaryList = new ArrayList<>();
                                    for (String number : primarySlections) {
                                        Numbers numbers = new Numbers();
                                        numbers.setSelected(true);
                                        numbers.type = 0;
                                        numbers.setNumber(number);
                                        primaryList.add(numbers);
                                    }
                                    ArrayList<Numbers> secondaryList = new ArrayList<>();
                                    // secondarySelections is iterated directly, so callers with no
                                    // secondary numbers must pass an empty list.
                                    for (String number : secondarySelections) {
                                        Numbers numbers = new Numbers();
                                        numbers.setSelected(true);
                                        numbers.type = 1;
                                        numbers.setNumber(number);
                                        secondaryList.add(numbers);
                                    }
                                    savedNumbers.setPrimarySavedNumbers(primaryList);
                                    savedNumbers.setSecondarySavedNumbers(secondaryList);

                                    GameRuleModel.getInstance().getSavedNumbers(gameName).add(savedNumbers);
                                }
                            } else {
                                // Server-side failures show the server's message; JSON errors
                                // below only print a stack trace after progress is hidden.
                                activity.showMessageDialog(res.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        activity.showMessageDialog(getString(R.string.something_went_wrong));
                    }
                });
        application.addToRequestQueue(request, "saveNumbers", getContext());
    }

    public void setTermsAndConditions(TextView termsAndConditions, final boolean isGame) {
        // Makes a fixed span of the terms text a link that opens the general game terms PDF when
        // isGame is true, or the general terms PDF otherwise.
        SpannableString spannableString = new SpannableString(getString(R.string.accept_terms_conditions));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                // Draws the link in the terms green without an underline.
                ds.setColor(getResources().getColor(R.color.tnc_green));
            }

            @Override
            public void onClick(@NonNull View widget) {
                activity.replaceFragment(PdfFragment.newInstance("https://content.games-provider.example/" + (isGame ? "/images/docs/Games-General-Terms-and-Conditions.pdf" : "/images/docs/terms&conditions.pdf"), false),
                        FragmentTag.FRAGMENT_PDF, true);
            }
        };
        // The clickable range is a fixed character range of the string resource, so rewording
        // accept_terms_conditions requires moving the range too.
        spannableString.setSpan(clickableSpan, 36, 54, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        termsAndConditions.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver clicks to the ClickableSpan.
        termsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {

        if (sensor == SensorManager.SENSOR_ACCELEROMETER) {

            long curTime = System.currentTimeMillis();

            // Samples closer than 100 ms to the last processed one are dropped entirely, including
            // their values.
            if ((curTime - lastUpdate) > 100) {

                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;

                x = values[SensorManager.DATA_X];
                y = values[SensorManager.DATA_Y];
                z = values[SensorManager.DATA_Z];

                // Change in the summed axes divided by elapsed milliseconds, scaled by 10000. For
                // example, a sum change of 40 over 120 ms gives 40 / 120 × 10000 ≈ 3333, which
                // passes the 3000 threshold.
                float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
                if (speed > SHAKE_THRESHOLD) {

                    // A shake within 1500 ms of the previous handled one is ignored.
                    if ((curTime - lastShake) > 1500) {
                        if (detection != null) {
                            // Progress is shown and hidden around a synchronous call on the same
                            // thread, so it covers only that call.
                            activity.showProgress();
                            detection.selectRandomNumbers();
                            activity.hideProgress();
                            lastShake = System.currentTimeMillis();
                        }
                        Log.e("sensor", "shake detected w/ speed: " + speed);
                    }
                }
                // Updated on every processed sample, shake or not, so each speed compares
                // consecutive samples about 100 ms or more apart.
                last_x = x;
                last_y = y;
                last_z = z;
            }
        }
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {

    }

    public void registerShakeListener(ShakeListener detection) {
        // Replaces any previous listener; it takes effect from the next processed sample.
        this.detection = detection;
    }

    public void removeShakeListener() {
        detection = null;
    }

    /**
     * On success onGameRulesLoaded comes first, with onSavedNumbersLoaded possibly following;
     * failures arrive as onGameRulesError, whose message may be null.
     */
    public interface GameRulesLoaded {
        void onGameRulesError(String message);

        void onGameRulesLoaded();

        void onSavedNumbersLoaded();
    }

    public interface ShakeListener {
        /**
         * onSensorChanged ignores the returned boolean.
         */
        boolean selectRandomNumbers();
    }

    public interface VerifySubmitClickListener {
        void onSubmitClick(String response);
    }

    /**
     * Returns the games in a fixed display order. Keys not in this list, or mapped to null, are
     * dropped; for example, input {PICK3, LOTTO, OTHER} yields {LOTTO, PICK3}.
     */
    public LinkedHashMap<String, GameData.GameInfo> getSortedGamesInfo(LinkedHashMap<String, GameData.GameInfo> unsortedGamesInfo) {
        LinkedHashMap<String, GameData.GameInfo> sortedList = new LinkedHashMap<>();

        addIfNotNull("JACKPOT", sortedList, unsortedGamesInfo);
        addIfNotNull("LOTTO", sortedList, unsortedGamesInfo);
        addIfNotNull("LOTTOPLUS", sortedList, unsortedGamesInfo);
        addIfNotNull("LOTTOPLUS2", sortedList, unsortedGamesInfo);
        addIfNotNull("POWERBALL", sortedList, unsortedGamesInfo);
        addIfNotNull("POWERBALLPLUS", sortedList, unsortedGamesInfo);
        addIfNotNull("SOCCER_4", sortedList, unsortedGamesInfo);
        addIfNotNull("SS08", sortedList, unsortedGamesInfo);
        addIfNotNull("1X2", sortedList, unsortedGamesInfo);
        addIfNotNull("SPORTSTAKE", sortedList, unsortedGamesInfo);
        addIfNotNull("CRICKET_10", sortedList, unsortedGamesInfo);
        addIfNotNull("RUGBY_10", sortedList, unsortedGamesInfo);
        addIfNotNull("DAILYLOTTO", sortedList, unsortedGamesInfo);
        addIfNotNull("DAILYLOTTOPLUS", sortedList, unsortedGamesInfo);
        addIfNotNull("RAFFLE", sortedList, unsortedGamesInfo);
        addIfNotNull("EAZIWIN", sortedList, unsortedGamesInfo);
        addIfNotNull("PICK3", sortedList, unsortedGamesInfo);
        addIfNotNull("RAPIDO", sortedList, unsortedGamesInfo);

        return sortedList;
    }

    private void addIfNotNull(String gameName, LinkedHashMap<String, GameData.GameInfo> sortedList, LinkedHashMap<String, GameData.GameInfo> unsortedList) {
        // Keys are matched exactly and case-sensitively, so lotto in the input would not match
        // LOTTO.
        if (unsortedList.get(gameName) != null) {
            sortedList.put(gameName, unsortedList.get(gameName));
        }
    }
}
