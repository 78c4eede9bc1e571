/*
 * Runs the app's main shell: a navigation drawer, a toolbar with cart, chat and back buttons, a
 * bottom promo banner, and a fragment area that starts on the dashboard. Drawer clicks, toolbar
 * clicks, notification extras and game codes all end in replaceFragment calls that swap the
 * visible screen. An inactivity timer posted on timerHandler, together with the background gap
 * measured between onStop and onStart, logs the player out through playerLogout. The server reply
 * to that logout is mapped to performLogoutOperation and a state-specific message. Login results
 * return through onActivityResult, which rebuilds the drawer, restarts the timer, and then runs
 * any pending post-login action or notification redirect.
 */
package com.talviro.ithuba.ui.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.DrawerAdapter;
import com.talviro.ithuba.models.BottomBanner;
import com.talviro.ithuba.models.DrawerItem;
import com.talviro.ithuba.models.GameData;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.models.Games;
import com.talviro.ithuba.models.PlayerProfile;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.MessagesDataHandler;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.ui.custom_views.ProgressDialog;
import com.talviro.ithuba.ui.dialogs.WelcomePopUpDialog;
import com.talviro.ithuba.ui.fragments.BaseFragment;
import com.talviro.ithuba.ui.fragments.BoardFragment;
import com.talviro.ithuba.ui.fragments.CartFragment;
import com.talviro.ithuba.ui.fragments.ContactContainerFragment;
import com.talviro.ithuba.ui.fragments.DashboardFragment;
import com.talviro.ithuba.ui.fragments.EaziWinFragment;
import com.talviro.ithuba.ui.fragments.EaziWinWebviewFragment;
import com.talviro.ithuba.ui.fragments.EditProfileFragment;
import com.talviro.ithuba.ui.fragments.FaqMenuFragment;
import com.talviro.ithuba.ui.fragments.GameMenuFragment;
import com.talviro.ithuba.ui.fragments.HowToPlayMenuFragment;
import com.talviro.ithuba.ui.fragments.LiveChatFragment;
import com.talviro.ithuba.ui.fragments.MessageFragment;
import com.talviro.ithuba.ui.fragments.PdfFragment;
import com.talviro.ithuba.ui.fragments.Pick3BoardFragment;
import com.talviro.ithuba.ui.fragments.ProfileContainerFragment;
import com.talviro.ithuba.ui.fragments.RaffleFragment;
import com.talviro.ithuba.ui.fragments.RapidoBoardFragment;
import com.talviro.ithuba.ui.fragments.ResultsMenuFragment;
import com.talviro.ithuba.ui.fragments.SportStakeFragment;
import com.talviro.ithuba.ui.fragments.SportsPoolFragment;
import com.talviro.ithuba.ui.fragments.SportsPoolPicks;
import com.talviro.ithuba.ui.fragments.TopUpFragment;
import com.talviro.ithuba.ui.fragments.TransactionsHistoryFragment;
import com.talviro.ithuba.ui.fragments.WebViewContainerFragment;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GameUtils;
import com.talviro.ithuba.util.GlideRoundedCornersTransformation;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.RecyclerViewItemClickListener;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the banner, toolbar and drawer buttons wired in onCreate, and
 * dispatches on view id in onClick. It also exposes helpers, such as launchGame, the banner
 * getters and the dialogs, that other screens reach through getInstance.
 */
public class DrawerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values travel as Message.what to timerHandler. playerLogout passes its reason straight
     * through, so each one picks the dialog shown once the server confirms the logout.
     */
    public static final int SESSION_TIMEOUT_STATE = 1;
    public static final int SESSION_VALIDATION_STATE = 2;
    public static final int SESSION_NORMAL_STATE = 3;

    /**
     * Evaluated once, when the activity object is constructed. A stored timeout of 0 falls back to
     * 30 minutes, giving 30 * 60 * 1000 = 1,800,000 ms; a stored 15 gives 900,000 ms. A changed
     * preference only affects the next instance.
     */
    private final long SESSION_TIMEOUT = (UserPref.getInstance(this).getTimeout() == 0 ? 30L :  UserPref.getInstance(this).getTimeout()) * 60 * 1000 ; // minutes to ms, default 30 min

    public Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private RecyclerView rvDrawerItems;
    private ImageButton ib_menu, ib_chat, ib_back, ib_cart, ib_download;
    private DrawerItem[] drawerItems;
    private ArrayList<DrawerItem> drawerList, rulesList;
    private OverlapDualView view_balance;
    private TextView txt_balance, txt_user_name, drawerItemLastLogin, tvLogout, txt_cart_count;
    private Group groupBottomBanner, group_bottom_banner_icons;
    /**
     * Wall-clock millis set in onStop and in resetSessionTimeAndDrawerItems. onStart measures the
     * time spent away from this value.
     */
    private long lastInteraction;
    /**
     * Millis between the last onStop or login reset and the latest onStart. onResume compares it
     * with SESSION_TIMEOUT to decide on a forced logout.
     */
    private long sessionTime;
    /**
     * Static weak reference, so other classes can reach the live activity without keeping a
     * destroyed one in memory. It is reassigned on every onCreate.
     */
    public static WeakReference<DrawerActivity> drawerActivity;
    private ImageView iv_banner, ivGameIcon, ivLogout;
    private Button btn_play;
    /**
     * Bundle from the launching intent that feeds WelcomePopUpDialog. It is used only when it
     * carries a contentType.
     */
    private Bundle popupData;
    /**
     * The game code decides what the Play Now button launches and whether the banner views are
     * shown at all. A value of "JACKPOT" also hides the banner icon group.
     */
    private String bottomBannerUrl, bottomBannerGameCode;
    /**
     * Replaced wholesale in onCreate by the Gson-parsed "gamesInfo" extra. The entry under the key
     * "JACKPOT" drives GameUtils.JACKPOT_ACTIVE.
     */
    public LinkedHashMap<String, GameData.GameInfo> gamesInfo = new LinkedHashMap<>();
    /**
     * Maps a screen name to that screen's banners. Most getters read only index 0; getDrawsBanner
     * searches the whole array by game code.
     */
    public LinkedHashMap<String, BottomBanner.BannerInfo[]> bannerInfo = new LinkedHashMap<>();
    int attrs[] = new int[]{android.R.attr.selectableItemBackground};
    /**
     * True while the rule sub-items are inserted in drawerList. setupDrawerItems resets it to
     * false because it builds a fresh, collapsed list.
     */
    private boolean isExpanded = false;
    /**
     * Holds the intent whose click_action extra still needs handling. It is set in onResume and
     * cleared by notificationClickRedirect after one pass, so each notification is acted on at
     * most once.
     */
    private Intent notificationIntent;

    /**
     * Returns null once the referenced activity has been collected. It throws NullPointerException
     * if called before any onCreate has assigned drawerActivity.
     */
    public static DrawerActivity getInstance() {
        return drawerActivity.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        // Assigned before any other setup so that callbacks fired during onCreate can already
        // reach this instance through getInstance.
        drawerActivity = new WeakReference<>(this);

        tvLogout = findViewById(R.id.tv_logout);
        ivLogout = findViewById(R.id.iv_logout);

        findViewById(R.id.iv_back_drawer).setOnClickListener(this);

        view_balance = findViewById(R.id.view_balance);
        txt_balance = findViewById(R.id.txt_balance);
        txt_user_name = findViewById(R.id.txt_user_name);
        groupBottomBanner = findViewById(R.id.group_bottom_banner);
        group_bottom_banner_icons = findViewById(R.id.group_bottom_banner_icons);
        iv_banner = findViewById(R.id.iv_banner);
        ivGameIcon = findViewById(R.id.iv_game_icon);
        btn_play = findViewById(R.id.b_play_now);
        btn_play.setOnClickListener(this);

        // Obtaining pop-up bundle data
        popupData = getIntent().getBundleExtra("popUpData");

        // The welcome pop-up is skipped when the intent also carries a click_action. In that case
        // the activity was opened from a notification, and notificationClickRedirect handles it in
        // onResume instead.
        if (popupData != null && popupData.getInt("contentType", -1) != -1) {
            if (getIntent().getStringExtra("click_action") == null) {
                showPopUpDialog();
            }
        }

        // Setting Top Banner title
        if (getIntent().hasExtra("bannerTitle") && getIntent().getStringExtra("bannerTitle") != null) {
            TextView tvBannerTitle = findViewById(R.id.tv_banner_title);
            tvBannerTitle.setText(getIntent().getStringExtra("bannerTitle"));
        }

        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        TextView version = findViewById(R.id.drawer_item_app_version);
        version.setText(getString(R.string.app_version, "3.2.6"));

        drawerItemLastLogin = findViewById(R.id.drawer_item_last_login);

        // Initialize Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txt_cart_count = toolbar.findViewById(R.id.txt_cart_count);
        ib_menu = toolbar.findViewById(R.id.ib_menu);
        ib_menu.setOnClickListener(this);
        ib_chat = toolbar.findViewById(R.id.ib_live_chat);
        ib_chat.setOnClickListener(this);
        ib_cart = toolbar.findViewById(R.id.ib_cart);
        ib_download = toolbar.findViewById(R.id.ib_download);
        ib_cart.setOnClickListener(this);
        ib_download.setOnClickListener(this);
        findViewById(R.id.ib_cart_empty).setOnClickListener(this);

        // Wait until ib_cart is laid out to size the cart count badge
        ib_cart.post(new Runnable() {
            @Override
            public void run() {
                // The cart badge is sized to a fixed fraction of the icon's inner width, so this
                // only works after layout. Example: a width of 100 with 10 + 10 padding gives 80,
                // and 80 * 0.4556962 = 36.46 rounds to 36 px, used for both sides.
                int iconSizeWithoutPadding = ib_cart.getWidth() - (ib_cart.getPaddingLeft() + ib_cart.getPaddingRight());
                int sizeOfCount = Math.round(iconSizeWithoutPadding * 0.4556962f);
                txt_cart_count.getLayoutParams().width = sizeOfCount;
                txt_cart_count.getLayoutParams().height = sizeOfCount;
                txt_cart_count.requestLayout();
            }
        });

        // Setup Drawer Menu
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Setup Drawer RecyclerView
        rvDrawerItems = findViewById(R.id.rv_drawer_items);
        rvDrawerItems.setLayoutManager(new LinearLayoutManager(this));
        rvDrawerItems.setHasFixedSize(true);

        // Builds the drawer before gamesInfo is parsed below. The jackpot terms item therefore
        // reflects the JACKPOT_ACTIVE value from before this onCreate, and it catches up on the
        // next rebuild after a login or logout.
        setupDrawerItems();
        findViewById(R.id.logout_view).setOnClickListener(this);

        // A TypeToken is needed because Gson cannot recover the generic map value type from the
        // erased LinkedHashMap class. The key order of the JSON is kept.
        String gamesInfoStr = getIntent().getStringExtra("gamesInfo");
        Type entityType = new TypeToken<LinkedHashMap<String, GameData.GameInfo>>() {
        }.getType();
        gamesInfo = new Gson().fromJson(gamesInfoStr, entityType);

        // Get JACKPOT status
        if (gamesInfo.get("JACKPOT") != null) {
            // GameUtils.JACKPOT_ACTIVE is static and shared. setBottomBanner treats any nonzero
            // value as active, while getDrawerList adds the jackpot terms item only when it equals
            // 1.
            GameUtils.JACKPOT_ACTIVE = gamesInfo.get("JACKPOT").active;
        } else {
            GameUtils.JACKPOT_ACTIVE = 0;
        }

        // Set bottom banners info
        String bannerInfoStr = getIntent().getStringExtra("bannerInfo");
        Type bannerType = new TypeToken<LinkedHashMap<String, BottomBanner.BannerInfo[]>>() {
        }.getType();
        // Parsed with the same TypeToken approach. Every banner lookup in this class reads from
        // this map, so it must be filled before any fragment calls setBottomBanner.
        bannerInfo = new Gson().fromJson(bannerInfoStr, bannerType);

        // Show Dashboard
        replaceFragment(DashboardFragment.newInstance(), FragmentTag.FRAGMENT_DASHBOARD, false);

        // Once the header info has loaded, shows at most one verification prompt. The checks run
        // in order: email KYC first, then document review in progress, then any pending profile
        // sub-check.
        fetchHeaderInfo(new FetchHeader() {
            @Override
            public void onFetchHeaderSuccess() {
                // The email prompt's submit button calls resendEmail. Close only dismisses the
                // dialog, and the resend callback is left empty.
                if (Utils.showEmailKycPopUp(RegisterModel.getInstance().getRamPlayerInfo())) {
                    showCustomAlertDialog(getString(R.string.email_verification_pending), getString(R.string.in_effort_email), getString(R.string.resend_email), new CustomAlertListener() {
                        @Override
                        public void onSubmitBtnClick(Dialog dialog) {
                            resendEmail();
                        }

                        @Override
                        public void onCloseClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onResendClick(Dialog dialog) {
                        }
                    });
                } else if (RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus().equalsIgnoreCase("NEW_VERIFICATION_PENDING")) {
                    showCustomAlertDialog(getString(R.string.doc_verification_pending), getString(R.string.document_inprogress), getString(R.string.ok_Got_It), null);
                } else if (Utils.isProfileStatusPending(RegisterModel.getInstance().getRamPlayerInfo())) {
                    // Any single sub-check still marked PENDING (bank, address, ID or security
                    // question) is enough to open the verification flow.
                    if (RegisterModel.getInstance().getRamPlayerInfo().getBankVerified().equalsIgnoreCase("PENDING") ||
                            RegisterModel.getInstance().getRamPlayerInfo().getAddressVerified().equalsIgnoreCase("PENDING")||
                            RegisterModel.getInstance().getRamPlayerInfo().getIdVerified().equalsIgnoreCase("PENDING")||
                            RegisterModel.getInstance().getRamPlayerInfo().getSecurityQuestionVerified().equalsIgnoreCase("PENDING")) {
                        // Opens the verification profile screen inside PreLoginActivity with
                        // request code 1001. onActivityResult only reacts to the login and logout
                        // request codes.
                        startActivityForResult(new Intent(DrawerActivity.this, PreLoginActivity.class).putExtra("fragmentName", FragmentTag.FRAGMENT_VERIFICATION_PROFILE.getName()), 1001);
                    }
                }
            }
        });
    }


    /**
     * Inserts or removes the ten rule sub-items directly after "Rules and Regulations". Logged in,
     * that row is at position 8 (Home, Play Now!, How to Play?, My Profile, My Cart, Wallet,
     * Tickets, Results come first), so the insert index is 9. Logged out, only Home, Play Now!,
     * How to Play? and Results come first, so the row is at 4 and the index is 5.
     */
    private void expandOrCollapse() {
        // Show or hide the rules and regs sub-items below "Rules and Regulations"
        int index = Utils.isUserLoggedIn() ? 9 : 5;
        isExpanded = !isExpanded;
        if (isExpanded) {
            // drawerList is changed in place and the adapter is told about the exact range, so the
            // drawer animates without a rebind.
            drawerList.addAll(index, rulesList);
            rvDrawerItems.getAdapter().notifyItemRangeInserted(index, rulesList.size());
        } else {
            // removeAll drops each element of drawerList that equals an item in rulesList. The
            // removal notice assumes those items sat in one block starting at the same index they
            // were inserted at.
            drawerList.removeAll(rulesList);
            rvDrawerItems.getAdapter().notifyItemRangeRemoved(index, rulesList.size());
        }
    }

    /**
     * Returns the first banner configured for the screen, or null when the screen has no entry or
     * an empty array.
     */
    public BottomBanner.BannerInfo getBottomBanner(String screenName) {
        if (!bannerInfo.containsKey(screenName) || bannerInfo.get(screenName).length == 0) {
            return null;
        }

        return bannerInfo.get(screenName)[0];
    }

    /**
     * Answers only for screen names containing "draw", ignoring case. It returns the image of the
     * first banner whose gameCode matches, ignoring case; for example, screen "DrawResults" with
     * code "lotto" matches a banner coded "LOTTO". Every other case returns null.
     */
    public String getDrawsBanner(String screenName, String gameCode) {
        if (!bannerInfo.containsKey(screenName)) {
            return null;
        }

        if (screenName.toLowerCase().contains("draw")) {
            BottomBanner.BannerInfo[] draws = bannerInfo.get(screenName);
            for (BottomBanner.BannerInfo info : draws) {
                if (info.gameCode.equalsIgnoreCase(gameCode)) {
                    return info.imageItem;
                }
            }
        }

        return null;
    }

    /**
     * Does nothing when the screen has no banners, which leaves the previous banner and its game
     * code in place. Otherwise it loads the first banner's image with a center-crop and
     * top-rounded corners.
     */
    public void setBottomBanner(String screenName) {
        if (!bannerInfo.containsKey(screenName) || bannerInfo.get(screenName).length == 0) {
            return;
        }

        bottomBannerUrl = bannerInfo.get(screenName)[0].imageItem;

        Glide.with(iv_banner).load(bottomBannerUrl).apply(new RequestOptions()
                .transforms(new CenterCrop(), new GlideRoundedCornersTransformation(20, 0, GlideRoundedCornersTransformation.CornerType.TOP))).into(iv_banner);

        // On the PLAYNOW screen, an active jackpot overrides the banner's own game code with
        // "JACKPOT" and leaves the game icon unchanged. setBottomBannerVisibility then hides the
        // icon group for that code.
        if (GameUtils.JACKPOT_ACTIVE != 0 && screenName.equalsIgnoreCase("PLAYNOW")) {
            bottomBannerGameCode = "JACKPOT";
        } else {
            // Use the banner's game code and logo
            bottomBannerGameCode = bannerInfo.get(screenName)[0].gameCode;
            ivGameIcon.setImageResource(Utils.getGameLogoId(bottomBannerGameCode));
        }
    }

    public String getBottomBannerUrl(int portion) throws JSONException {
        return null;
    }

    @Override
    public void updateToolbar(boolean isDownloadVisible) {
        // Only toggles the download button. The button is registered with this listener, but
        // onClick has no case for its id.
        ib_download.setVisibility(isDownloadVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Non-cancelable, so the user can only leave through the dialog's own controls.
     */
    private void showPopUpDialog() {
        DialogFragment dialogFragment = WelcomePopUpDialog.newInstance(popupData);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "WelcomePopUpDialog");
    }

    /**
     * Listener that handles the pending notification action once a message dialog is dismissed
     */
    DialogInterface.OnClickListener postNotificationListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Attached to the timeout and validation messages. A notification that arrived while
            // the session was expiring is therefore still acted on once the user dismisses the
            // message.
            notificationClickRedirect();
        }
    };

    /**
     * Session Timeout Handler to keep track session timeouts
     */
    public Handler timerHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the dialogs can be shown even when a message is posted from
        // elsewhere. Any other what value, such as the 0 used by showRestrictionPopUp, shows
        // nothing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SESSION_TIMEOUT_STATE:
                    showMessageDialog("Your session has expired. Please login again.", postNotificationListener);
                    break;
                case SESSION_VALIDATION_STATE:
                    showMessageDialog("Player validation failed. Please login again.", postNotificationListener);
                    break;
                case SESSION_NORMAL_STATE:
                    // A normal logout carries no listener, so any pending notification is not
                    // redirected after this message.
                    showMessageDialog("Logged out successfully.");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Session Timeout Callback
     */
    private Runnable handleSessionTimeout = new Runnable() {

        @Override
        public void run() {
            // Acts only while an app screen is visible. A timer that fires in the background does
            // nothing; the gap is instead caught by onStart and onResume.
            if (BaseActivity.isVisible) {
                if (BaseActivity.isPreLoginVisible) {
                    // Closes the login flow screen first, if it is showing, so the logout message
                    // appears on this activity.
                    PreLoginActivity.getInstance().finish();
                }
                DrawerActivity.this.playerLogout(SESSION_TIMEOUT_STATE);
            }
        }
    };

    /**
     * Resets a session timer whenever user performs any action
     */
    private void resetSessionTimer() {
        // Removing the pending callback before re-posting keeps exactly one timeout scheduled.
        // Without it, every touch would stack another callback.
        timerHandler.removeCallbacks(handleSessionTimeout);
        timerHandler.postDelayed(handleSessionTimeout, SESSION_TIMEOUT);
    }

    /**
     * Stops the session timer when no user is logged in
     */
    private void stopTimer() {
        timerHandler.removeCallbacks(handleSessionTimeout);
    }

    /**
     * Called whenever user performs any action
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Guests have no session to expire, so any leftover timer is cancelled instead of
        // restarted.
        if (!Utils.isUserLoggedIn()) {
            stopTimer();
            return;
        }

        resetSessionTimer();
    }

    /**
     * Resetting Notification Intent when screen gets paused
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the drawer so it does not reappear open when the user returns.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // Clears the intent so that onResume, on the next return, does not treat the same
        // notification extras as new. onNewIntent sets a fresh one when another notification
        // arrives.
        setIntent(null);
    }

    /**
     * Measuring session Time after app comes to foreground
     */
    @Override
    protected void onStart() {
        super.onStart();
        // On the first start of this instance, the stored background time is read. If none is
        // stored, the default of now makes the measured gap about zero.
        if (lastInteraction == 0)
            lastInteraction = UserPref.getInstance(DrawerActivity.this).getLong(UserPref.SESSION_TIME, System.currentTimeMillis());
        // Example: onStop at time T and onStart at T + 1,860,000 gives 31 minutes. That is at
        // least the 30-minute default, so onResume logs the player out.
        sessionTime = System.currentTimeMillis() - lastInteraction;
        Utils.printError("lastInteraction : " + UserPref.getInstance(this).getLong(UserPref.SESSION_TIME, -100));
    }

    /**
     * Storing time in preference when app goes background
     */
    @Override
    protected void onStop() {
        super.onStop();
        lastInteraction = System.currentTimeMillis();
        // Persisted so the gap can still be measured if the activity object is recreated while the
        // app is in the background.
        UserPref.getInstance(this).setLong(UserPref.SESSION_TIME, lastInteraction);
    }

    /**
     * Handle Notification Action on open.
     */
    private void notificationClickRedirect() {
        // Acts only when a notification intent with click_action is pending. Unknown action values
        // fall through and simply clear the pending intent.
        if (notificationIntent != null && notificationIntent.getStringExtra("click_action") != null) {
            String gameName = "";
            if (notificationIntent.getStringExtra("gameName") != null) {
                // Spaces are stripped and the name is upper-cased to form a game code, e.g. "Daily
                // Lotto" becomes "DAILYLOTTO".
                gameName = notificationIntent.getStringExtra("gameName").replaceAll("\\s", "").toUpperCase();
            }
            if (notificationIntent.getStringExtra("click_action").equalsIgnoreCase("RESULT")) {
                Utils.launchResults(gameName, this);
            } else if (notificationIntent.getStringExtra("click_action").equalsIgnoreCase("LOW_BAL")) {
                // Top-up and transaction history need a session. A guest sees a prompt instead,
                // and the notification is still consumed.
                if (Utils.isUserLoggedIn()) {
                    replaceFragment(TopUpFragment.newInstance(), FragmentTag.FRAGMENT_TOP_UP, true);
                } else {
                    showMessageDialog("Please Log in to continue");
                }
            } else if (notificationIntent.getStringExtra("click_action").equalsIgnoreCase("BET_PLACED")) {
                if (Utils.isUserLoggedIn()) {
                    replaceFragment(TransactionsHistoryFragment.newInstance(false), FragmentTag.FRAGMENT_TRANSACTION_HISTORY, true);
                } else {
                    showMessageDialog("Please Log in to continue");
                }
            } else if (notificationIntent.getStringExtra("click_action").equalsIgnoreCase("GAME_PLAY")) {
                // A serialized game object opens the web game screen directly. Without one, the
                // normalized game name goes to Utils.launchGame.
                if (notificationIntent.getStringExtra("gameInfo") != null) {
                    replaceFragment(EaziWinWebviewFragment.newInstance(new Gson().fromJson(notificationIntent.getStringExtra("gameInfo"), Games.class)), FragmentTag.FRAGMENT_EAZIWIN_GAME, true);
                } else {
                    Utils.launchGame(gameName, this);
                }
            }
            notificationIntent = null;
        }
    }

    /**
     * Logs the player out, or opens the login screen when nobody is logged in
     */
    public void toggleLogin() {
        // Clears any queued post-login action, so that an explicit login from the drawer does not
        // also replay an earlier request.
        postLoginAction = null;
        if (Utils.isUserLoggedIn()) {
            playerLogout(SESSION_NORMAL_STATE);
        } else {
            startActivityForResult(new Intent(DrawerActivity.this, PreLoginActivity.class).putExtra("fragmentName", FragmentTag.FRAGMENT_LOGIN.getName()), Constants.LOGIN_REQUEST);
        }
    }

    /**
     * Logs out player based on different states
     *
     * @param reason session state whose message is shown after a successful logout
     */
    public void playerLogout(int reason) {
        // Returns without a request or a message when nobody is logged in.
        if (!Utils.isUserLoggedIn()) return;

        // Drops every queued request before logging out, so replies for the old session cannot
        // land after the state is cleared.
        ithubaApp.removeAllRequestFromQueue();
        showProgress();

        // Copied into a final local so the anonymous listener can send it to timerHandler.
        final int state = reason;
        JSONObject logout = WeaverServices.getPlayerLogout();

        GsonRequest<String> logoutReq = new GsonRequest<String>("https://api.site.example/Weaver/wrapper/api/session/logout", logout, String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        try {
                            JSONObject object = new JSONObject(response);
                            // Success sends the state to timerHandler before
                            // performLogoutOperation. The message is handled later on the main
                            // looper, so the dialog appears after the screens have been reset.
                            if (object.has("code") && object.getInt("code") == 200) {
                                timerHandler.sendEmptyMessage(state);
                                performLogoutOperation();
                            } else {
                                // Code 1027 clears the local session without showing a message.
                                // Code 1067 shows the server's message and keeps the session. Any
                                // other code only hides the progress indicator.
                                if (object.getInt("code") == 1027) {
                                    performLogoutOperation();
                                } else if (object.getInt("code") == 1067) {
                                    showMessageDialog(object.getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            // A reply without "code" reaches here through getInt. Progress is
                            // already hidden and the player stays logged in.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideProgress();
                // A network failure still clears the local session, so the user is never stuck
                // logged in just because the server was unreachable.
                performLogoutOperation();
                showMessageDialog(getString(R.string.something_went_wrong));
            }
        });

        ithubaApp.addToRequestQueue(logoutReq, "logOut", this);
    }

    private void performLogoutOperation() {
        // The back stack and the cached game, message and user data are cleared first. The
        // dashboard, drawer and balance views are rebuilt only after the stored user data is gone.
        clearFragmentBackStack();
        GameRuleModel.getInstance().clearGamesMap();
        MessagesDataHandler.getInstance().reset();
        UserPref.getInstance(this).logout();
        DashboardFragment fragment = (DashboardFragment) getSupportFragmentManager().findFragmentByTag(FragmentTag.FRAGMENT_DASHBOARD.getName());
        if (fragment != null) {
            fragment.updateDashboard();
        }
        setupDrawerItems();
        setupViewBalanceLayout();
        // Closes the drawer if the logout started from it.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Open Live Chat Screen
     */
    public void openLiveChat() {
        // Records the screen name before the chat screen opens.
        GoogleLogger.getInstance(this).logScreenName("LIVE_CHAT");
        replaceFragment(LiveChatFragment.newInstance(), FragmentTag.FRAGMENT_LIVE_CHAT, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that onResume, which runs next, picks up its notification
        // extras.
        setIntent(intent);
    }

    /**
     * Checks for session expiry on resuming the activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            // Copies the current intent as pending. It is null after onPause unless onNewIntent
            // supplied a fresh one.
            notificationIntent = getIntent();
        }
        // An expired background gap forces a timeout logout. The pending notification then waits
        // for the expiry message to be dismissed; otherwise it is handled now.
        if (sessionTime >= SESSION_TIMEOUT && Utils.isUserLoggedIn()) {
            playerLogout(SESSION_TIMEOUT_STATE);
        } else {
            notificationClickRedirect();
        }
        setupViewBalanceLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_play_now:
                // Launches whatever code setBottomBanner last chose, which is "JACKPOT" on PLAYNOW
                // while a jackpot is active.
                Utils.launchGame(bottomBannerGameCode, DrawerActivity.this);
                break;

            case R.id.ib_back:
                onBackPressed();
                break;
            // The cart opens only after fresh header info confirms that the profile status is not
            // restricted. A restricted profile gets the restriction pop-up instead.
            case R.id.ib_cart:
            case R.id.ib_cart_empty:
                // Open Shopping Cart Screen
                fetchHeaderInfo(new FetchHeader() {
                    @Override
                    public void onFetchHeaderSuccess() {
                        if (!Utils.isRestrictionStatus(RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus())) {
                            replaceFragment(CartFragment.newInstance(), FragmentTag.FRAGMENT_CART, true);
                        } else {
                            showRestrictionPopUp("play our games right now");
                        }
                    }
                });
                break;
            case R.id.ib_live_chat:
                openLiveChat();
                break;

            case R.id.ib_menu:
                // The drawer opens from the start edge; the same edge is closed by back, logout
                // and item clicks.
                mDrawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.iv_back_drawer:
                mDrawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.logout_view:
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // The drawer is closed first, then the player is logged out or the login screen
                // opens, depending on the current session.
                toggleLogin();
                break;
        }
    }

    /**
     * Opens the board screen for the given game code
     *
     * @param tag game code
     */
    public void launchGame(String tag) {
        // tag must not be null, because switching on a null String throws NullPointerException.
        // Unlisted codes do nothing.
        switch (tag) {
            case "LOTTO":
                // "LOTTO" opens the LOTTOPLUS board, while "LOTTOPLUS" and "LOTTOPLUS1" both open
                // LOTTOPLUS1. Code aliases are resolved here, before the fragment sees them.
                replaceFragment(BoardFragment.newInstance("LOTTOPLUS"), FragmentTag.FRAGMENT_BOARD, true);
                break;
            case "LOTTOPLUS2":
                replaceFragment(BoardFragment.newInstance("LOTTOPLUS2"), FragmentTag.FRAGMENT_BOARD, true);
                break;
            case "LOTTOPLUS":
            case "LOTTOPLUS1":
                replaceFragment(BoardFragment.newInstance("LOTTOPLUS1"), FragmentTag.FRAGMENT_BOARD, true);
                break;
            case "POWERBALL":
                replaceFragment(BoardFragment.newInstance("POWERBALL"), FragmentTag.FRAGMENT_BOARD, true);
                break;
            case "POWERBALLPLUS":
                replaceFragment(BoardFragment.newInstance("POWERBALLPLUS"), FragmentTag.FRAGMENT_BOARD, true);
                break;
            case "PICK3":
                replaceFragment(Pick3BoardFragment.newInstance("PICK3"), FragmentTag.FRAGMENT_BOARD, true);
                break;
            // "SPORTSTAKE" and "1X2" both open the 1X2 sport stake screen.
            case "SPORTSTAKE":
            case "1X2":
                replaceFragment(SportStakeFragment.newInstance("1X2"), FragmentTag.FRAGMENT_SPORT_STAKE, true);
                break;
            case "SS08":
                replaceFragment(SportStakeFragment.newInstance("SS08"), FragmentTag.FRAGMENT_SPORT_STAKE, true);
                break;
            case "PICK_4":
                replaceFragment(SportsPoolPicks.newInstance("PICK_4"), FragmentTag.FRAGMENT_SPORT_STAKE, true);
                break;
            case "CRICKET_10":
                replaceFragment(SportsPoolFragment.newInstance("CRICKET_10"), FragmentTag.FRAGMENT_SPORT_STAKE, true);
                break;
            case "SOCCER_4":
                replaceFragment(SportsPoolFragment.newInstance("SOCCER_4"), FragmentTag.FRAGMENT_SPORT_STAKE, true);
                break;
            case "RUGBY_10":
                replaceFragment(SportsPoolFragment.newInstance("RUGBY_10"), FragmentTag.FRAGMENT_SPORT_STAKE, true);
                break;
            case "RAPIDO":
                // The Rapido board is created with a null argument, unlike the other boards, which
                // get their code.
                replaceFragment(RapidoBoardFragment.newInstance(null), FragmentTag.FRAGMENT_BOARD, true);
                break;
            case "RAFFLE":
                replaceFragment(RaffleFragment.newInstance("RAFFLE"), FragmentTag.FRAGMENT_RAFFLE, true);
                break;
            case "DAILYLOTTO":
                replaceFragment(BoardFragment.newInstance("DAILYLOTTO"), FragmentTag.FRAGMENT_BOARD, true);
                break;
            case "EAZIWIN":
                replaceFragment(EaziWinFragment.newInstance(), FragmentTag.FRAGMENT_EAZIWIN, true);
                break;
        }

    }


    /**
     * Set by the first back press on the root screen and cleared 2000 ms later. A second press
     * inside that window exits.
     */
    private boolean pressedOnce = false;

    @Override
    public void onBackPressed() {
        // Back is ignored while a progress indicator is showing, so a request cannot be
        // interrupted by navigating away.
        if (isProgressVisible()) {
            return;
        }
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        Fragment currentFragment = getRecentFragmentAdded();

        // The top fragment gets the first chance to consume back. A MessageFragment with messages
        // marked for deletion is reset instead of being popped.
        if (currentFragment instanceof BaseFragment && ((BaseFragment) currentFragment).willHandleBackPress()) {
            return;
        } else if (currentFragment instanceof MessageFragment && ((MessageFragment) currentFragment).messagesToDelete.size() > 0) {
            ((MessageFragment) currentFragment).reset();
            return;
        }

        // With no back-stack entries, the child pop is skipped entirely. Otherwise, the current
        // fragment's child stack is popped first, and the activity stack is only touched when that
        // child stack was empty.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 || !currentFragment.getChildFragmentManager().popBackStackImmediate()) {
            // On the root screen, the first press only shows a toast. A second press within 2000
            // ms reaches super.onBackPressed and leaves the activity.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0 && !pressedOnce) {
                this.pressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pressedOnce = false;
                    }
                }, 2000);
            } else {
                super.onBackPressed();
            }
        }
    }


    /**
     * Logged in, it shows the first name and the formatted balance and sets the dual view's center
     * weight to 0.5. Guests get the whole balance view hidden.
     */
    public void setupViewBalanceLayout() {
        if (Utils.isUserLoggedIn()) {
            view_balance.setVisibility(View.VISIBLE);
            view_balance.setCenterWeight(0.5f);
            txt_user_name.setText(RegisterModel.getInstance().getPlayerLoginInfo().getFirstName());
            updateUserBalance();
        } else {
            view_balance.setVisibility(View.GONE);
        }

    }

    public void showCartCount(boolean showCartCount) {
        // This login-based value is overwritten just below. The cart button's final visibility
        // follows showCartCount alone.
        ib_cart.setVisibility(Utils.isUserLoggedIn() ? View.VISIBLE : View.GONE);
        txt_cart_count.setVisibility(showCartCount ? View.VISIBLE : View.INVISIBLE);
        if (showCartCount) {
            ib_cart.setVisibility(View.VISIBLE);
        } else {
            ib_cart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the toolbar keeps its spacing while these icons are hidden.
     */
    public void hideCartCountAndChat() {
        ib_cart.setVisibility(View.INVISIBLE);
        txt_cart_count.setVisibility(View.INVISIBLE);
        ib_chat.setVisibility(View.INVISIBLE);
    }

    public void setBackButtonVisibility(boolean isShow, boolean showDrawer) {
        ib_back.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ib_menu.setVisibility(showDrawer ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateCartCount() {
        // A count above 99, such as 100, needs three digits in the fixed-size badge, so the text
        // size is reduced first.
        if (Cart.getInstance().getCartCount() > 99) {
            txt_cart_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._2ssp));
        }
        txt_cart_count.setText(String.valueOf(Cart.getInstance().getCartCount()));
    }

    public void updateUserBalance() {
        // Reads the wallet's total balance from the login info and formats it with comma grouping.
        double randBalance = RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalBalance();
        txt_balance.setText(Utils.getCommaSeparatedRandValue(randBalance, true));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful login or logout results are handled. Other results, and other request
        // codes such as 1001, are ignored here.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.LOGIN_REQUEST || requestCode == Constants.LOGOUT_REQUEST) {

                // A mini USSD user with no pending action is sent on to complete the profile
                // through getProfile.
                if (Utils.isUSSDMiniUser(this) && postLoginAction == null) {
                    getProfile();
                }

                // The dashboard is looked up by tag and used without a null check, so it must
                // still be in the fragment manager when the result arrives.
                DashboardFragment fragment = (DashboardFragment) getSupportFragmentManager().findFragmentByTag(FragmentTag.FRAGMENT_DASHBOARD.getName());
                fragment.updateDashboard();
                // Restarts the inactivity clock and rebuilds the drawer in its logged-in form.
                resetSessionTimeAndDrawerItems();

                // The verification pop-ups are skipped only when both a post-login action and a
                // notification are pending, so neither gets covered by a dialog.
                if (postLoginAction == null || notificationIntent == null) {
                    fetchHeaderInfo(new FetchHeader() {
                        @Override
                        public void onFetchHeaderSuccess() {
                            if (Utils.showEmailKycPopUp(RegisterModel.getInstance().getRamPlayerInfo())) {
                                showCustomAlertDialog(getString(R.string.email_verification_pending), getString(R.string.in_effort_email), getString(R.string.resend_email), new CustomAlertListener() {
                                    @Override
                                    public void onSubmitBtnClick(Dialog dialog) {
                                        resendEmail();
                                    }

                                    @Override
                                    public void onCloseClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onResendClick(Dialog dialog) {
                                    }
                                });
                            } else if (RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus().equalsIgnoreCase("NEW_VERIFICATION_PENDING")) {
                                showCustomAlertDialog(getString(R.string.doc_verification_pending), getString(R.string.document_inprogress), getString(R.string.ok_Got_It), null);
                            }
                        }
                    });
                }

                if (postLoginAction != null) {
                    postLoginAction.run();
                    // Cleared after running, so the action runs once per login.
                    postLoginAction = null;
                }

                // Handles any notification that required login, then clears the intent so onResume
                // does not handle it again.
                notificationClickRedirect();
                setIntent(null);
            }
        }
    }

    // all drawer items
    private ArrayList<DrawerItem> getDrawerList() {

        // Fresh lists are built on each call. The rule sub-items live only in rulesList until
        // expandOrCollapse splices them in.
        drawerList = new ArrayList<>();
        rulesList = new ArrayList<>();
        rulesList.add(new DrawerItem(5, "- LOTTO", 0, false));
        rulesList.add(new DrawerItem(5, "- POWERBALL", 0, false));
        rulesList.add(new DrawerItem(5, "- SPORTSTAKE 4", 0, false));
        rulesList.add(new DrawerItem(5, "- SPORTSTAKE 8", 0, false));
        rulesList.add(new DrawerItem(5, "- SPORTSTAKE 13", 0, false));
        rulesList.add(new DrawerItem(5, "- SPORTSTAKE CRICKET", 0, false));
        rulesList.add(new DrawerItem(5, "- SPORTSTAKE RUGBY", 0, false));
        rulesList.add(new DrawerItem(5, "- DAILY LOTTO", 0, false));
        rulesList.add(new DrawerItem(5, "- RAFFLE", 0, false));
        rulesList.add(new DrawerItem(5, "- EAZiWIN", 0, false));


        if (Utils.isUserLoggedIn()) {
            ivLogout.setRotation(0);
            tvLogout.setText(getString(R.string.logout));

            drawerItemLastLogin.setVisibility(View.VISIBLE);
            // Shows the text before the first space of the last-login value.
            drawerItemLastLogin.setText(getString(R.string.last_login, RegisterModel.getInstance().getPlayerLoginInfo().getLastLoginDate().split(" ")[0]));
            // The logged-in drawer has 17 rows and the guest drawer has 13. Both keep "Rules and
            // Regulations" at the position expandOrCollapse assumes.
            drawerList.add(new DrawerItem(1, "Home", R.drawable.ic_home, false));
            drawerList.add(new DrawerItem(3, "Play Now!", R.drawable.ic_play, false));
            drawerList.add(new DrawerItem(3, "How to Play?", R.drawable.ic_how_to, false));
            drawerList.add(new DrawerItem(4, "My Profile", R.drawable.ic_profile, false));
            drawerList.add(new DrawerItem(4, "My Cart", R.drawable.ic_cart, false));
            drawerList.add(new DrawerItem(4, "Wallet", R.drawable.ic_wallet, false));
            drawerList.add(new DrawerItem(4, "Tickets", R.drawable.ic_tickets, false));
            drawerList.add(new DrawerItem(4, "Results", R.drawable.ic_results, false));
            drawerList.add(new DrawerItem(5, "Rules and Regulations", R.drawable.ic_rules, false));
            drawerList.add(new DrawerItem(6, "About Us", R.drawable.ic_about_us, false));
            drawerList.add(new DrawerItem(6, "Media", R.drawable.ic_media, false));
            drawerList.add(new DrawerItem(6, "Messages", R.drawable.ic_messages, false));
            drawerList.add(new DrawerItem(7, "Contact Us", R.drawable.ic_contact_us, false));
            drawerList.add(new DrawerItem(7, "FAQ", 0, true));
            drawerList.add(new DrawerItem(7, "Terms & Conditions", 0, true));
            drawerList.add(new DrawerItem(7, "Lotteries Act", 0, true));
            drawerList.add(new DrawerItem(7, "Play Responsibly", 0, true));
        } else {
            ivLogout.setRotation(180);
            tvLogout.setText(getString(R.string.login));
            drawerItemLastLogin.setVisibility(View.GONE);
            drawerList.add(new DrawerItem(1, "Home", R.drawable.ic_home, false));
            drawerList.add(new DrawerItem(3, "Play Now!", R.drawable.ic_play, false));
            drawerList.add(new DrawerItem(3, "How to Play?", R.drawable.ic_how_to, false));
            drawerList.add(new DrawerItem(4, "Results", R.drawable.ic_results, false));
            drawerList.add(new DrawerItem(5, "Rules and Regulations", R.drawable.ic_rules, false));
            drawerList.add(new DrawerItem(6, "About Us", R.drawable.ic_about_us, false));
            drawerList.add(new DrawerItem(6, "Media", R.drawable.ic_media, false));
            drawerList.add(new DrawerItem(6, "Messages", R.drawable.ic_messages, false));
            drawerList.add(new DrawerItem(7, "Contact Us", R.drawable.ic_contact_us, false));
            drawerList.add(new DrawerItem(7, "FAQ", 0, true));
            drawerList.add(new DrawerItem(7, "Terms & Conditions", 0, true));
            drawerList.add(new DrawerItem(7, "Lotteries Act", 0, true));
            drawerList.add(new DrawerItem(7, "Play Responsibly", 0, true));
        }

        DrawerItem progressiveItem = new DrawerItem(7, "Progressive Jackpot Terms & Conditions", 0, true);
        // The jackpot terms row is appended last and only when JACKPOT_ACTIVE is exactly 1.
        if (GameUtils.JACKPOT_ACTIVE == 1) {
            drawerList.add(progressiveItem);
        } else {
            drawerList.remove(progressiveItem);
        }

        return drawerList;
    }

    // all drawer items
    private DrawerItem[] getDrawerItems() {

        drawerList = new ArrayList<>();

        if (Utils.isUserLoggedIn()) {
            ivLogout.setRotation(0);
            tvLogout.setText(getString(R.string.logout));

            drawerItemLastLogin.setVisibility(View.VISIBLE);
            drawerItemLastLogin.setText(getString(R.string.last_login, RegisterModel.getInstance().getPlayerLoginInfo().getLastLoginDate().split(" ")[0]));
            drawerList.add(new DrawerItem(1, "Home", R.drawable.ic_home, false));
            drawerList.add(new DrawerItem(3, "Play Now!", R.drawable.ic_play, false));
            drawerList.add(new DrawerItem(3, "How to Play?", R.drawable.ic_how_to, false));
            drawerList.add(new DrawerItem(4, "My Profile", R.drawable.ic_profile, false));
            drawerList.add(new DrawerItem(4, "My Cart", R.drawable.ic_cart, false));
            drawerList.add(new DrawerItem(4, "Wallet", R.drawable.ic_wallet, false));
            drawerList.add(new DrawerItem(4, "Tickets", R.drawable.ic_tickets, false));
            drawerList.add(new DrawerItem(4, "Results", R.drawable.ic_results, false));
            drawerList.add(new DrawerItem(5, "Rules and Regulations", R.drawable.ic_results, false));
            drawerList.add(new DrawerItem(6, "About Us", R.drawable.ic_about_us, false));
            drawerList.add(new DrawerItem(6, "Media", R.drawable.ic_media, false));
            drawerList.add(new DrawerItem(6, "Messages", R.drawable.ic_messages, false));
            drawerList.add(new DrawerItem(7, "Contact Us", R.drawable.ic_contact_us, false));

        } else {

            ivLogout.setRotation(180);
            tvLogout.setText(getString(R.string.login));

            drawerItemLastLogin.setVisibility(View.GONE);

            drawerList.add(new DrawerItem(1, "Home", R.drawable.ic_home, false));
            drawerList.add(new DrawerItem(3, "Play Now!", R.drawable.ic_play, false));
            drawerList.add(new DrawerItem(3, "How to Play?", R.drawable.ic_how_to, false));
            drawerList.add(new DrawerItem(4, "Results", R.drawable.ic_results, false));
            drawerList.add(new DrawerItem(5, "Rules and Regulations", R.drawable.ic_results, false));
            drawerList.add(new DrawerItem(6, "About Us", R.drawable.ic_about_us, false));
            drawerList.add(new DrawerItem(6, "Media", R.drawable.ic_media, false));
            drawerList.add(new DrawerItem(6, "Messages", R.drawable.ic_messages, false));
            drawerList.add(new DrawerItem(7, "Contact Us", R.drawable.ic_contact_us, false));
            drawerItems = new DrawerItem[]{};
        }

        return drawerItems;
    }

    /**
     * Looks up the clicked row in drawerList, which expandOrCollapse edits in place, so positions
     * include any expanded sub-items.
     */
    private RecyclerViewItemClickListener drawerItemListener = new RecyclerViewItemClickListener() {
        @Override
        public void onItemClicked(int position) {

            // Every click, including Home and the rules toggle, first empties the fragment back
            // stack.
            clearFragmentBackStack();

            DrawerItem selectedItem = drawerList.get(position);

            // Dispatch is by the row's title text, so any title changed in getDrawerList must be
            // changed here to match. Titles without a case do nothing beyond clearing the back
            // stack.
            switch (selectedItem.title) {

                case "Home":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    break;
                // Only toggles the sub-items. The drawer stays open so the user can pick one.
                case "Rules and Regulations":
                    expandOrCollapse();
                    break;

                case "My Profile":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    replaceFragment(ProfileContainerFragment.newInstance(ProfileContainerFragment.TAB_PROFILE), FragmentTag.FRAGMENT_PROFILE_CONTAINER, true);
                    break;

                case "Wallet":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    replaceFragment(ProfileContainerFragment.newInstance(ProfileContainerFragment.TAB_WALLET), FragmentTag.FRAGMENT_PROFILE_CONTAINER, true);
                    break;

                case "Tickets":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    replaceFragment(ProfileContainerFragment.newInstance(ProfileContainerFragment.TAB_TICKETS), FragmentTag.FRAGMENT_PROFILE_CONTAINER, true);
                    break;

                case "Results":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    replaceFragment(ResultsMenuFragment.newInstance(), FragmentTag.FRAGMENT_RESULTS_MENU, true);
                    break;

                case "Play Now!":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    replaceFragment(GameMenuFragment.newInstance(), FragmentTag.FRAGMENT_GAME_MENU, true);
                    break;

                case "How to Play?":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    replaceFragment(HowToPlayMenuFragment.newInstance(), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
                    break;

                case "Live Chat":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    openLiveChat();
                    break;

                case "About Us":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    replaceFragment(WebViewContainerFragment.newInstance("https://www.site.example//mobile-pages/mobile-about-us"), FragmentTag.FRAGMENT_WEBVIEW_CONTAINER, true);
                    break;

                case "Media":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    // Media leaves the fragment area alone and hands off to
                    // Utils.watchYoutubeVideo.
                    Utils.watchYoutubeVideo(DrawerActivity.this);
                    break;

                case "Contact Us":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    replaceFragment(ContactContainerFragment.newInstance(), FragmentTag.FRAGMENT_CONTACT, true);
                    break;

                case "Messages":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    replaceFragment(MessageFragment.newInstance(), FragmentTag.FRAGMENT_MESSAGE, true);
                    break;

                case "My Cart":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    // Same restriction check as the toolbar cart button, using freshly fetched
                    // header info.
                    fetchHeaderInfo(new FetchHeader() {
                        @Override
                        public void onFetchHeaderSuccess() {
                            if (!Utils.isRestrictionStatus(RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus())) {
                                replaceFragment(CartFragment.newInstance(), FragmentTag.FRAGMENT_CART, true);
                            } else {
                                showRestrictionPopUp("play our games right now");
                            }
                        }
                    });

                    break;

                // Document rows open a PdfFragment with its flag set to false. The rule sub-items
                // below pass true and use the FRAGMENT_WEBVIEW_RULES tag.
                case "Lotteries Act":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example//images/docs/LOTTERIES-ACT-57-OF-1997-1.pdf", false), FragmentTag.FRAGMENT_PDF, true);
                    break;

                case "Terms & Conditions":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example//images/docs/terms&conditions.pdf", false), FragmentTag.FRAGMENT_PDF, true);
                    break;

                case "FAQ":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(FaqMenuFragment.newInstance(), FragmentTag.FRAGMENT_FAQ_MENU, true);
                    break;

                case "Play Responsibly":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(WebViewContainerFragment.newInstance("https://www.site.example//mobile-pages/play-responsibily"), FragmentTag.FRAGMENT_WEBVIEW_CONTAINER, true);
                    break;
                // Each rule sub-item opens its own rules PDF. The titles must match the strings
                // added to rulesList, including the leading "- ".
                case "- LOTTO":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example/images/docs/LOTTO-Rules-and-Regs-V10-1Oct19.pdf", true), FragmentTag.FRAGMENT_WEBVIEW_RULES, true);
                    break;
                case "- POWERBALL":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example/images/docs/PowerBallPowerBall-Plus-RulesRegulations-V2-1Oct19.pdf", true), FragmentTag.FRAGMENT_WEBVIEW_RULES, true);
                    break;
                case "- SPORTSTAKE 4":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example/images/docs/SportStake4-Rules-and-Regulations.pdf", true), FragmentTag.FRAGMENT_WEBVIEW_RULES, true);
                    break;
                case "- SPORTSTAKE 8":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example/images/docs/SportStake8-Rules-and-Regulations.pdf", true), FragmentTag.FRAGMENT_WEBVIEW_RULES, true);
                    break;
                case "- SPORTSTAKE 13":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example/images/docs/SportStake13-Rules-and-Regulations-1.pdf", true), FragmentTag.FRAGMENT_WEBVIEW_RULES, true);
                    break;
                case "- SPORTSTAKE CRICKET":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example/images/docs/SportStake-Cricket-Rules-and-Regulations.pdf", true), FragmentTag.FRAGMENT_WEBVIEW_RULES, true);
                    break;
                case "- SPORTSTAKE 4 PICKS":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example/images/docs/SportStake4-Picks-Rules-and-Regulations.pdf", true), FragmentTag.FRAGMENT_WEBVIEW_RULES, true);
                    break;
                case "- SPORTSTAKE RUGBY":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example/images/docs/SportStake-Rugby-Rules-and-Regulations.pdf", true), FragmentTag.FRAGMENT_WEBVIEW_RULES, true);
                    break;
                case "- DAILY LOTTO":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example/images/docs/Daily-LOTTO-Rules-and-Regs-Final.pdf", true), FragmentTag.FRAGMENT_WEBVIEW_RULES, true);
                    break;
                case "- RAFFLE":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example/images/docs/Raffle5-Rules-and-Regs.pdf", true), FragmentTag.FRAGMENT_WEBVIEW_RULES, true);
                    break;
                case "- EAZiWIN":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example/images/docs/EAZiWIN_OnLine_Rules_Rega_11Dec19_FINAL.pdf", true), FragmentTag.FRAGMENT_WEBVIEW_RULES, true);
                    break;
                // Reachable only when getDrawerList appended this row because the jackpot was
                // active.
                case "Progressive Jackpot Terms & Conditions":
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    clearFragmentBackStack();
                    replaceFragment(PdfFragment.newInstance("https://content.site.example/images/docs/Progressive_Jackpot_Ts&Cs.pdf", true), FragmentTag.FRAGMENT_PDF, true);
                    break;
            }
        }
    };

    /**
     * Rebuilds both lists and sets a new adapter. isExpanded is reset first because the new list
     * starts collapsed.
     */
    public void setupDrawerItems() {
        isExpanded = false;
        rvDrawerItems.setAdapter(new DrawerAdapter(getDrawerList(), drawerItemListener, this));
    }

    @Override
    public void setBottomBannerVisibility(int visibility) {
        // A null or empty game code hides the whole banner container and group whatever visibility
        // is requested. Otherwise the requested visibility applies.
        findViewById(R.id.constraint_banner).setVisibility(bottomBannerGameCode == null || bottomBannerGameCode.isEmpty() ? View.GONE : visibility);
        groupBottomBanner.setVisibility((bottomBannerGameCode == null || bottomBannerGameCode.isEmpty()) ? View.GONE : visibility);
        // The icons group is forced to GONE for the jackpot banner, because setBottomBanner does
        // not set a logo for it.
        group_bottom_banner_icons.setVisibility((bottomBannerGameCode != null && !bottomBannerGameCode.isEmpty() && bottomBannerGameCode.equalsIgnoreCase("JACKPOT")) ? View.GONE : visibility);
    }

    @SuppressLint("InflateParams")
    public void showPurchaseStatusDialog(final Cart.Data cartData, final OkClickListener listener) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        final View contentView = getLayoutInflater().inflate(R.layout.dialog_purchase_status, null);
        dialog.setContentView(contentView);
        TextView successCount = dialog.findViewById(R.id.tv_successful_transactions);
        TextView failedCount = dialog.findViewById(R.id.tv_failed_transactions);
        ConstraintLayout lin_ok = dialog.findViewById(R.id.const_ok);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        if (Integer.parseInt(cartData.lastTransactions.failed) == 0) {
            dialog.findViewById(R.id.tv_txt_ticket_details).setVisibility(View.GONE);
            failedCount.setVisibility(View.GONE);
            tvOk.setText("OK");
            dialog.findViewById(R.id.tv_failed_transactions_lbl).setVisibility(View.GONE);
        }
        // The dialog is non-cancelable and is not dismissed here; closing it is left to the
        // listener. With a null listener the button does nothing.
        lin_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClick(dialog);
                }
            }
        });
        successCount.setText(cartData.lastTransactions.success);
        failedCount.setText(cartData.lastTransactions.failed);
        dialog.show();

        // The acknowledgement is sent once the dialog is actually showing, so the purchase order
        // is marked as seen only after its result has been displayed.
        if (dialog.isShowing()) {
            callAcknowledgement(cartData.lastTransactions.PoId, null);
        }
    }

    /**
     * Update the platform with a status when a user
     * has viewed the success/failure of their ticket/s
     *
     * @param poId purchase order id
     */
    public void callAcknowledgement(String poId, final AckListener listener) {
        // The purchase order id travels as a query parameter and the request carries no body.
        GsonRequest<String> gsonRequest = new GsonRequest<String>("https://api.site.example/Weaver/wrapper/api/status/update?poId=" + poId, (String) null, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The listener, when given, fires only on code 200. The purchase dialog passes
                    // null, so that call has no follow-up.
                    if (object.has("code") && object.optInt("code") == 200 && listener != null) {
                        listener.onAcknowledged();
                    }
                    if (!object.has("code") && object.optInt("code") == 200) {
                        Utils.printError(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so an unacknowledged order causes no visible error.
                Utils.printError(error.getMessage());
            }
        });

        ithubaApp.addToRequestQueue(gsonRequest, "Acknowledgement", getApplicationContext());
    }

    /**
     * Fetches the profile with auth headers and shows progress until the reply arrives. A MINI
     * status leads to the edit-profile screen.
     */
    public void getProfile() {
        JSONObject profileReqObj = WeaverServices.getPlayerProfile();
        showProgress();
        GsonRequest<PlayerProfile> profileUpdateRequest = new GsonRequest<PlayerProfile>("https://ram-backend.site.example/postLogin/playerProfile", profileReqObj, PlayerProfile.class, new Response.Listener<PlayerProfile>() {
            @Override
            public void onResponse(PlayerProfile response) {
                hideProgress();
                if (response.getErrorCode() == 0) {
                    if (response.getPlayerInfoBean() != null && response.getPlayerInfoBean().getPlayerStatus() != null &&
                            response.getPlayerInfoBean().getPlayerStatus().equalsIgnoreCase("MINI")) {
                        // If edit profile is already the top back-stack entry, a reminder is shown
                        // instead of pushing a second copy.
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager()
                                .getBackStackEntryCount() - 1).getName().equalsIgnoreCase(FragmentTag.FRAGMENT_EDIT_PROFILE.getName())) {
                            showMessageDialog(getString(R.string.complete_full_registration_text));
                        } else {
                            replaceFragment(EditProfileFragment.newInstance(response), FragmentTag.FRAGMENT_EDIT_PROFILE, true);
                        }
                    }
                } else {
                    // A non-zero errorCode shows the server's message. A successful reply for a
                    // non-MINI player does nothing further.
                    showMessageDialog(response.getRespMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // Network errors use the message variant that carries a back action.
                showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Auth headers are attached through the overridden getHeaders, which the request
                // calls when it is sent.
                return RAMServices.getAuthHeaders();
            }

        };

        ithubaApp.addToRequestQueue(profileUpdateRequest, "profileUpdateRequest", getApplicationContext());
    }

    /**
     * Callback for a confirmed acknowledgement (code 200) from callAcknowledgement.
     */
    public interface AckListener {
        void onAcknowledged();
    }

    /**
     * Receives the purchase status dialog so the caller decides when to dismiss it.
     */
    public interface OkClickListener {
        void onOkClick(Dialog dialog);
    }

    public void resetSessionTimeAndDrawerItems() {
        // Marks now as the last interaction, so the next onStart measures from the login rather
        // than from an older background time.
        lastInteraction = System.currentTimeMillis();
        resetSessionTimer();
        setupDrawerItems();
    }

    /**
     * Resend Email ACTION
     */
    private void resendEmail() {
        // Uses its own progress dialog, which both the success and error paths dismiss.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.show();
        String email = null;
        // A pending requested address takes priority over the current email id.
        if (RegisterModel.getInstance().getPlayerLoginInfo().getRequestedEmailId() != null) {
            email = RegisterModel.getInstance().getPlayerLoginInfo().getRequestedEmailId();
        } else {
            email = RegisterModel.getInstance().getPlayerLoginInfo().getEmailId();
        }

        GsonRequest<String> gsonEmailVerification = new GsonRequest<String>("https://ram-backend.site.example/postLogin/sendVerficationEmailLink",
                RAMServices.getSendEmailLink(email), String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pDialog.dismiss();

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // errorCode 0 confirms the link was sent, and 10302 means the address already
                    // exists. Any other code shows the server's errorMessage.
                    if (jsonObject.getInt("errorCode") == 0) {
                        showMessageDialog("Email Verification link sent successfully");
                    } else if (jsonObject.getInt("errorCode") == 10302) {
                        showMessageDialog("Email Address already Exists.");
                    } else {
                        showMessageDialog(jsonObject.getString("errorMessage"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                showMessageDialog(getString(R.string.something_went_wrong));
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }

        };
        ithubaApp.addToRequestQueue(gsonEmailVerification, "sendEmailVerificationLink", getApplicationContext());
    }

    /**
     * Chooses the dialog from the stored profile status. screenName is used only in the final
     * fallback body text.
     */
    public void showRestrictionPopUp(String screenName) {

        String profileStatus = RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus();

        // Suppressed accounts get error code 002. Both buttons clear the back stack and the
        // session stays active.
        if (profileStatus.equalsIgnoreCase("SUPPRESSED")) {
            showCustomAlertDialog("Error code 002", "Your request could not be completed at this time. If you require any further assistance, contact our customer line on 0800 000 000.", getString(R.string.ok_Got_It), new CustomAlertListener() {
                @Override
                public void onSubmitBtnClick(Dialog dialog) {
                    clearFragmentBackStack();
                }

                @Override
                public void onCloseClick(Dialog dialog) {
                    clearFragmentBackStack();
                }

                @Override
                public void onResendClick(Dialog dialog) {
                }
            });

        } else if (profileStatus.equalsIgnoreCase("BLOCKED") || profileStatus.equalsIgnoreCase("CLOSED")) {
            // Blocked or closed accounts get error code 003, and either button logs the player
            // out.
            showCustomAlertDialog("Error code 003", "Your request could not be completed at this time. If you require any further assistance, contact our customer line on 0800 000 000.", getString(R.string.ok_Got_It), new CustomAlertListener() {
                @Override
                public void onSubmitBtnClick(Dialog dialog) {
                    if (Utils.isUserLoggedIn()) {
                        // Reason 0 matches no case in timerHandler, so this logout shows no
                        // follow-up message.
                        playerLogout(0);
                    }
                }

                @Override
                public void onCloseClick(Dialog dialog) {
                    if (Utils.isUserLoggedIn()) {
                        playerLogout(0);

                    }
                }

                @Override
                public void onResendClick(Dialog dialog) {
                }
            });

        } else if (profileStatus.equalsIgnoreCase("New_upload_pending") || profileStatus.equalsIgnoreCase("non_compliant")) {
            // An incomplete profile sends the user to the edit-profile tab from either button,
            // after the back stack is cleared.
            showCustomAlertDialog("Your profile is incomplete", "Please complete your profile in order to Phanda Pusha Play.", "GO TO PROFILE", new CustomAlertListener() {
                @Override
                public void onSubmitBtnClick(Dialog dialog) {
                    clearFragmentBackStack();
                    replaceFragment(ProfileContainerFragment.newInstance(ProfileContainerFragment.EDIT_PROFILE_SCREEN), FragmentTag.FRAGMENT_PROFILE_CONTAINER, true);
                }

                @Override
                public void onCloseClick(Dialog dialog) {
                    clearFragmentBackStack();
                    replaceFragment(ProfileContainerFragment.newInstance(ProfileContainerFragment.EDIT_PROFILE_SCREEN), FragmentTag.FRAGMENT_PROFILE_CONTAINER, true);

                }

                @Override
                public void onResendClick(Dialog dialog) {
                }
            });
        } else if (profileStatus.equalsIgnoreCase("VERIFICATION_PENDING") || profileStatus.equalsIgnoreCase("ACTIVE")) {
            // Active or verification-pending profiles get a plain notice about withdrawals instead
            // of a restriction dialog.
            showMessageDialog("Please be advised that ATM withdrawals are currently not available.\n" + "We are implementing new On-Line improvements.\n" + "You are able to still withdraw your winnings by selecting Direct Transfer to Bank Account.\n" + "We apologise for any inconvenience caused.");

        } else {

            // Any other status falls back to the account verification dialog, with screenName
            // inserted into its body.
            showCustomAlertDialog(getString(R.string.account_verification), getString(R.string.acc_verification_pending_body, screenName), getString(R.string.ok_got_it), new CustomAlertListener() {
                @Override
                public void onSubmitBtnClick(Dialog dialog) {
                    clearFragmentBackStack();
                }

                @Override
                public void onCloseClick(Dialog dialog) {
                    clearFragmentBackStack();
                }

                @Override
                public void onResendClick(Dialog dialog) {
                }
            });
        }


    }


}
