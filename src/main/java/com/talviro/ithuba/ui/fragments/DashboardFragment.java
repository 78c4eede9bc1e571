/*
 * Builds the home screen: a pager of game timer pages that advances on its own every five seconds,
 * and a four-column grid of shortcut tiles whose set depends on whether the user is logged in.
 * Game data comes from the portal API, or from the host activity's `gamesInfo` map when offline.
 * Fresh API data is written back into that map before the pager gets a new `TimerPagerAdapter`.
 * When logged in, the fragment loads the cart and messages and listens for both results; a loaded
 * cart can raise a purchase status dialog that routes to the wallet or back to the cart.
 * `onViewCreated` must create `cartAPIUtils` and the grid adapter before `updateDashboard` uses
 * them, and `onResume` then fetches games only while the pager still has no adapter.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.DashboardAdapter;
import com.talviro.ithuba.adapters.TimerPagerAdapter;
import com.talviro.ithuba.apiutils.CartAPIUtils;
import com.talviro.ithuba.models.DrawerItem;
import com.talviro.ithuba.models.GameData;
import com.talviro.ithuba.models.MessageData;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.MessagesDataHandler;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GameUtils;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.ItemOffsetDecoration;
import com.talviro.ithuba.util.RecyclerViewItemClickListener;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DashboardFragment extends BaseFragment implements CartAPIUtils.CartAPIListener, MessagesDataHandler.MessagesListener {

    /**
     * Used both as the analytics screen name and as the key passed to the activity's bottom banner
     * in `onResume`.
     */
    private static final String screenName = "HOME";
    private TimerPagerAdapter timerPagerAdapter;
    private DashboardAdapter adapter;
    private ArrayList<DrawerItem> preLogin;
    private ArrayList<DrawerItem> postLogin;
    private ViewPager gameViewPager;
    private CartAPIUtils cartAPIUtils;
    private Handler autoRotateHandler;
    private ImageButton ibPagerLeft, ibPagerRight;
    /**
     * Delay in milliseconds between automatic page advances, and also the delay restarted after
     * every page change.
     */
    private static final int autoRotationTimer = 5000;

    /**
     * The tile titles double as click keys: `dashboardItemClickListener` switches on these exact
     * strings, so renaming one here without changing its case there leaves the tile dead. The
     * order is the grid order, and "Messages" is kept last because `onMessagesLoaded` refreshes
     * the last position.
     */
    private DrawerItem preLoginItems[] = {
            new DrawerItem(0, "Login", R.drawable.ic_logout, false),
            new DrawerItem(0, "Play", R.drawable.ic_play, false),
            new DrawerItem(0, "Results", R.drawable.ic_results, false),
            new DrawerItem(0, "How To", R.drawable.ic_how_to, false),
            new DrawerItem(0, "Contact Us", R.drawable.ic_contact_us, false),
            new DrawerItem(0, "About Us", R.drawable.ic_about_us, false),
            new DrawerItem(0, "Media", R.drawable.ic_media, false),
            new DrawerItem(0, "Messages", R.drawable.ic_messages, false),
    };
    /**
     * Twelve tiles shown when logged in, against eight before login; it also ends with "Messages"
     * for the same reason as the pre-login array.
     */
    private DrawerItem postLoginItems[] = {
            new DrawerItem(0, "Logout", R.drawable.ic_logout, false),
            new DrawerItem(0, "Play", R.drawable.ic_play, false),
            new DrawerItem(0, "Results", R.drawable.ic_results, false),
            new DrawerItem(0, "Draws", R.drawable.ic_draws, false),
            new DrawerItem(0, "My Profile", R.drawable.ic_profile, false),
            new DrawerItem(0, "Wallet", R.drawable.ic_wallet, false),
            new DrawerItem(0, "Tickets", R.drawable.ic_tickets, false),
            new DrawerItem(0, "How To", R.drawable.ic_how_to, false),
            new DrawerItem(0, "Contact Us", R.drawable.ic_contact_us, false),
            new DrawerItem(0, "About Us", R.drawable.ic_about_us, false),
            new DrawerItem(0, "Media", R.drawable.ic_media, false),
            new DrawerItem(0, "Messages", R.drawable.ic_messages, false),

    };

    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; all state is built in `onViewCreated` and loaded in `onResume`.
     */
    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before `updateDashboard` below, which calls `loadCart` on it when the user is
        // logged in.
        cartAPIUtils = new CartAPIUtils(activity, this);
        if (getActivity() != null) {
            ((DrawerActivity) getActivity()).showCartCount(true);
        }
        // A new handler is made for each view and cleared in `onDestroyView`, so rotation
        // callbacks never outlive the pager they move.
        autoRotateHandler = new Handler();
        gameViewPager = view.findViewById(R.id.game_view_pager);

        RecyclerView rvDashboard = (RecyclerView) view.findViewById(R.id.rv_dashboard_items);
        rvDashboard.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        // The offset decoration is given the same 4 as the grid's column count.
        rvDashboard.addItemDecoration(new ItemOffsetDecoration(rvDashboard.getContext(), R.dimen._8sdp, 4));
        rvDashboard.setNestedScrollingEnabled(false);
        rvDashboard.setHasFixedSize(true);
        // The adapter starts empty; `updateDashboard` fills it with one of the two item arrays.
        rvDashboard.setAdapter(adapter = new DashboardAdapter(dashboardItemClickListener));
        updateDashboard();
        Utils.printError("onViewCreated Dashboard");
        Utils.printError("onViewCreated Dashboard 2");
        ibPagerLeft = view.findViewById(R.id.ib_arrow_left);
        // Hidden at first because the pager opens on page 0, and `onPageSelected` does not fire
        // for that first page.
        ibPagerLeft.setVisibility(View.GONE);
        ibPagerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameViewPager.setCurrentItem(gameViewPager.getCurrentItem() - 1, true);
            }
        });

        ibPagerRight = view.findViewById(R.id.ib_arrow_right);
        ibPagerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameViewPager.setCurrentItem(gameViewPager.getCurrentItem() + 1, true);
            }
        });

        // Starts the rotation chain. The runnable never reposts itself; each later tick is posted
        // by `onPageSelected`, which fires when the runnable's `setCurrentItem` changes the page.
        autoRotateHandler.postDelayed(autoRotateRunnable, autoRotationTimer);

        gameViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With 3 pages: position 0 hides the left arrow, position 2 hides the right arrow,
                // and position 1 shows both.
                if (position == 0) {
                    ibPagerLeft.setVisibility(View.GONE);
                    ibPagerRight.setVisibility(View.VISIBLE);
                } else if (position == gameViewPager.getAdapter().getCount() - 1) {
                    ibPagerLeft.setVisibility(View.VISIBLE);
                    ibPagerRight.setVisibility(View.GONE);
                } else {
                    ibPagerLeft.setVisibility(View.VISIBLE);
                    ibPagerRight.setVisibility(View.VISIBLE);
                }
                // restart the auto-rotation delay after every page change
                autoRotateHandler.removeCallbacks(autoRotateRunnable);
                autoRotateHandler.postDelayed(autoRotateRunnable, autoRotationTimer);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        GoogleLogger.getInstance(getContext()).logScreenName(screenName);
    }

    /**
     * Offline, this reuses whatever games the activity already holds and skips the request
     * entirely. If that map is null or empty, the pager stays without an adapter, so the next
     * `onResume` tries again.
     */
    private void getGamesInfo() {
        if (!Utils.isConnected(activity)) {
            // offline: fall back to the games info already held by the activity
            if (((DrawerActivity) activity).gamesInfo != null && !((DrawerActivity) activity).gamesInfo.isEmpty()) {
                // The first `toArray` only measures the size; the second fills an array of that
                // size in the map's iteration order, which becomes the page order.
                GameData.GameInfo[] gameInfoArray = new GameData.GameInfo[((DrawerActivity) activity).gamesInfo.values().toArray(new GameData.GameInfo[0]).length];
                gameInfoArray = ((DrawerActivity) activity).gamesInfo.values().toArray(gameInfoArray);
                setupGamesTimers(gameInfoArray);
                // The flag is 1 only when the map has a "JACKPOT" key. `setupDrawerItems` runs
                // after it is set.
                GameUtils.JACKPOT_ACTIVE = ((DrawerActivity) activity).gamesInfo.get("JACKPOT") != null ? 1 : 0;
                ((DrawerActivity) activity).setupDrawerItems();
            }

            return;
        }
        activity.showProgress();
        String url = "https://www.portal.example/index.php?option=com_weaver&task=api.getGamesinfo";

        // The JSON from `getPortalRequest` is passed along with the URL, and Gson parses the reply
        // into `GameData`.
        GsonRequest<GameData> getGamesReq = new GsonRequest<GameData>(url, getPortalRequest(), GameData.class, new Response.Listener<GameData>() {
            @Override
            public void onResponse(final GameData response) {
                activity.hideProgress();
                // The progress indicator is hidden first so it never stays up when the fragment
                // has been removed before the reply arrived.
                if (!isAdded()) return; // replaced while the request ran
                // Only an `errorCode` of 0 replaces the cached map. On any other code the old map
                // and the current pager are left as they were.
                if (response.errorCode == 0) {
                    ((DrawerActivity) activity).gamesInfo.clear();
                    ((DrawerActivity) activity).gamesInfo.putAll(getSortedGamesInfo(response.data));
                    if (((DrawerActivity) activity).gamesInfo != null && !((DrawerActivity) activity).gamesInfo.isEmpty()) {
                        GameData.GameInfo[] gameInfoArray = new GameData.GameInfo[((DrawerActivity) activity).gamesInfo.values().toArray(new GameData.GameInfo[0]).length];
                        gameInfoArray = ((DrawerActivity) activity).gamesInfo.values().toArray(gameInfoArray);
                        setupGamesTimers(gameInfoArray);
                        GameUtils.JACKPOT_ACTIVE = ((DrawerActivity) activity).gamesInfo.get("JACKPOT") != null ? 1 : 0;
                    }
                    ((DrawerActivity) activity).setupDrawerItems();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                // A failed request only logs. The pager keeps no adapter, so the next `onResume`
                // fetches again.
                Utils.printLog("GetGameInfo API Failed : " + error.getMessage());
                error.printStackTrace();
            }
        });
        getGamesReq.setShouldCache(false);
        application.addToRequestQueue(getGamesReq, "GetGameInfo", activity);
    }

    /**
     * Builds the body `{"deviceType":"MOBILE"}`. If the put throws, the exception is printed and
     * the object is returned without that field.
     */
    private String getPortalRequest() {
        JSONObject reqObject = new JSONObject();
        try {
            reqObject.put("deviceType", "MOBILE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqObject.toString();
    }

    /**
     * A new adapter replaces the old one on each call. The child fragment manager is used because
     * the timer pages are fragments nested in this one.
     */
    public void setupGamesTimers(GameData.GameInfo[] gamesInfo) {
        timerPagerAdapter = new TimerPagerAdapter(getChildFragmentManager(), gamesInfo);
        gameViewPager.setAdapter(timerPagerAdapter);
    }

    /**
     * Runs once from `onViewCreated`, after `cartAPIUtils` and `adapter` are set; calling it
     * earlier would dereference null fields.
     */
    public void updateDashboard() {
        toggleBottomBannerVisibility();
        toggleCartCountVisibility();
        if (Utils.isUserLoggedIn()) {
            // The cart and message loads both answer through this fragment's listener methods.
            cartAPIUtils.loadCart(application, String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()), RegisterModel.getInstance().getPlayerToken());
            MessagesDataHandler.getInstance().setListener(this);
            MessagesDataHandler.getInstance().loadFreshMessages(application, activity);
            adapter.setData(postLoginItems);
        } else {
            adapter.setData(preLoginItems);
        }
    }

    @Override
    public void onCartLoaded(final Cart cart) {
        if (Utils.isSessionExpired(cart.message)) {
            activity.showMessageDialog(cart.message);
        }
        activity.updateCartCount();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The dialog is shown only when the cart reports last transactions.
                // `runOnUiThread` keeps the dialog work on the main thread.
                if (cart.cartData.lastTransactions != null) {
                    ((DrawerActivity) activity).showPurchaseStatusDialog(cart.cartData, new DrawerActivity.OkClickListener() {
                        @Override
                        public void onOkClick(Dialog dialog) {
                            dialog.dismiss();
                            // `failed` arrives as a string. When it is 0, the back stack is
                            // cleared up to the cart and the wallet tab opens. Any other count
                            // removes the cart and pay-from-wallet screens and opens a fresh cart
                            // so the failed items can be retried.
                            if (Integer.parseInt(cart.cartData.lastTransactions.failed) == 0) {
                                activity.clearFragmentBackStackUpto(FragmentTag.FRAGMENT_CART);
                                activity.replaceFragment(ProfileContainerFragment.newInstance(ProfileContainerFragment.TAB_WALLET), FragmentTag.FRAGMENT_PROFILE_CONTAINER, true);
                            } else {
                                activity.removeFragmentFromBackStack(FragmentTag.FRAGMENT_CART);
                                activity.removeFragmentFromBackStack(FragmentTag.FRAGMENT_PAY_FROM_WALLET);
                                activity.replaceFragment(CartFragment.newInstance(), FragmentTag.FRAGMENT_CART, true);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onCartError(VolleyError cartError) {
        // Checked first because the string comparison below needs a non-null message.
        if (cartError.getMessage() == null) {
            activity.showMessageDialog(getString(R.string.something_went_wrong));
            return;
        }
        // An error of "no record found" in any letter case is treated as an empty cart: the count
        // is refreshed and no dialog is shown.
        if (cartError.getMessage().equalsIgnoreCase("no record found")) {
            updateCartCount();
        } else {
            activity.showMessageDialog(cartError.getMessage());
        }
    }

    @Override
    public void onAddedToCart(String result) {
        activity.hideProgress();
        // Reloads the cart after an add, so `onCartLoaded` and the cart count see the new
        // contents.
        cartAPIUtils.loadCart(application, String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()), RegisterModel.getInstance().getPlayerToken());
    }

    @Override
    public void onMessagesLoaded(int startIndex, int count, List<MessageData> messages) {
        // Refreshes only the last tile, which is "Messages" in both item arrays.
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    @Override
    public void onMessagesDeleted(List<MessageData> messages) {

    }

    @Override
    public void onMessagesFailedToLoad(String errorMessage) {
        activity.showMessageDialog(errorMessage);
    }

    @Override
    public void onCartPendingRequestsComplete() {
        activity.hideProgress();
    }

    /**
     * The array is chosen again on each click from the current login state rather than from
     * whatever `updateDashboard` last set, so the position is read against that array.
     */
    RecyclerViewItemClickListener dashboardItemClickListener = new RecyclerViewItemClickListener() {
        @Override
        public void onItemClicked(int position) {
            DrawerItem[] items = Utils.isUserLoggedIn() ? postLoginItems : preLoginItems;
            switch (items[position].title) {
                case "Login":
                case "Logout":
                    if (getActivity() != null && getActivity() instanceof DrawerActivity) {
                        ((DrawerActivity) getActivity()).toggleLogin();
                    }
                    // This check runs after `toggleLogin`, so "LOGOUT" is logged only if the user
                    // still counts as logged in at that point.
                    if (Utils.isUserLoggedIn()) {
                        GoogleLogger.getInstance(getContext()).logScreenName("LOGOUT");
                    }
                    break;
                case "Play":
                    activity.replaceFragment(GameMenuFragment.newInstance(), FragmentTag.FRAGMENT_GAME_MENU, true);
                    break;
                case "Results":
                    activity.replaceFragment(ResultsMenuFragment.newInstance(), FragmentTag.FRAGMENT_RESULTS_MENU, true);
                    break;
                case "Draws":
                    activity.replaceFragment(DrawsFragment.newInstance(), FragmentTag.FRAGMENT_DRAWS, true);
                    GoogleLogger.getInstance(getContext()).logScreenName("DRAWS");
                    break;
                case "My Profile":
                    activity.replaceFragment(ProfileContainerFragment.newInstance(ProfileContainerFragment.TAB_PROFILE), FragmentTag.FRAGMENT_PROFILE_CONTAINER, true);
                    break;
                case "Wallet":
                    activity.replaceFragment(ProfileContainerFragment.newInstance(ProfileContainerFragment.TAB_WALLET), FragmentTag.FRAGMENT_PROFILE_CONTAINER, true);
                    break;
                case "Tickets":
                    activity.replaceFragment(ProfileContainerFragment.newInstance(ProfileContainerFragment.TAB_TICKETS), FragmentTag.FRAGMENT_PROFILE_CONTAINER, true);
                    break;
                case "How To":
                    activity.replaceFragment(HowToPlayMenuFragment.newInstance(), FragmentTag.FRAGMENT_HOW_TO_PLAY, true);
                    break;
                case "Contact Us":
                    activity.replaceFragment(ContactContainerFragment.newInstance(), FragmentTag.FRAGMENT_CONTACT, true);
                    GoogleLogger.getInstance(getContext()).logScreenName("CONTACT_US");
                    break;
                case "About Us":
                    activity.replaceFragment(WebViewContainerFragment.newInstance("https://www.portal.example//mobile-pages/mobile-about-us"), FragmentTag.FRAGMENT_WEBVIEW_CONTAINER, true);
                    GoogleLogger.getInstance(getContext()).logScreenName("ABOUT_US");
                    break;
                case "Media":
                    // Leaves the app's fragment flow to play a video, so no fragment is pushed.
                    Utils.watchYoutubeVideo(requireContext());
                    GoogleLogger.getInstance(getContext()).logScreenName("MEDIA");
                    break;
                case "Messages":
                    activity.replaceFragment(MessageFragment.newInstance(), FragmentTag.FRAGMENT_MESSAGE, true);
                    GoogleLogger.getInstance(getContext()).logScreenName("MESSAGES");
                    break;
            }
        }
    };

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing extra is saved. After the view is rebuilt the pager has no adapter, so
        // `onResume` loads the games again.
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean showBottomBanner() {
        return true;
    }


    /**
     * Guards against a pager with no adapter or no pages, which is the case before the games load.
     * Example with 4 pages: page 3 + 1 = 4 reaches the count and wraps to page 0.
     */
    private Runnable autoRotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (gameViewPager.getAdapter() == null || gameViewPager.getAdapter().getCount() == 0)
                return;
            // advance to the next page, wrapping around to the first
            int newItemPos = gameViewPager.getCurrentItem() + 1;
            if (newItemPos >= gameViewPager.getAdapter().getCount()) {
                newItemPos = 0;
            }
            gameViewPager.setCurrentItem(newItemPos, true);
        }
    };

    @Override
    public void onResume() {
        ((DrawerActivity) activity).setBottomBanner(screenName);
        super.onResume();

        // The request is made only while no adapter is set, so returning to this screen after a
        // successful load reuses the existing pages without a network call.
        if (gameViewPager.getAdapter() == null) {
            getGamesInfo();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the pending tick before the view goes, so the runnable cannot move a pager that
        // is no longer shown.
        autoRotateHandler.removeCallbacks(autoRotateRunnable);
        super.onDestroyView();
    }

    @Override
    public void onBoardDeleted(int code) {
    }
}
