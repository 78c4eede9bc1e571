/*
 * Shows the entry screen for the sport-stake game named by the gameName argument and lets the
 * player choose manual or pro-pick play. The content stays hidden until a chain of calls
 * completes. Header info is fetched first, and a restricted profile gets a pop-up instead of
 * continuing. Otherwise game rules load, which reveals the screen and loads the cart, and the
 * first cart load copies its boards into cartData and starts callRgLimit. Failures in the rules
 * and cart calls share one handler, which logs out on an expired session or shows a dialog whose
 * button goes back.
 */
package com.talviro.ithuba.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.apiutils.CartAPIUtils;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;

public class SportStakeFragment extends GameBaseFragment implements View.OnClickListener, BaseFragment.GameRulesLoaded, CartAPIUtils.CartAPIListener {

    /**
     * Read from the arguments in onCreate; it picks the texts and logo and is passed to the rules
     * and limit calls and to the next fragments.
     */
    private String gameName;
    /**
     * Kept across view re-creation, so returning to this fragment reuses the inflated view instead
     * of restarting the header, rules and cart chain.
     */
    private View currentView;

    public static SportStakeFragment newInstance(String gameName) {
        Bundle bundle = new Bundle();
        bundle.putString("gameName", gameName);
        SportStakeFragment fragment = new SportStakeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view is returned as it is, so the loading chain below runs only on the first
        // inflation.
        if (currentView != null) {
            return currentView;
        }
        currentView = inflater.inflate(R.layout.fragment_sport_stake, container, false);
        // Stays hidden until onGameRulesLoaded makes it visible.
        currentView.findViewById(R.id.const_sportstake_parent).setVisibility(View.GONE);
        activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
            @Override
            public void onFetchHeaderSuccess() {
                // A restricted profile status stops the chain here, so rules and cart never load
                // and the content stays hidden.
                if(Utils.isRestrictionStatus(RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus())) {
                    ((DrawerActivity)activity).showRestrictionPopUp("play our games right now");
                } else {
                    callGameRules(gameName, SportStakeFragment.this);
                }
            }
        });

        return currentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView game_icon = view.findViewById(R.id.game_icon);
        game_icon.setImageResource(Utils.getGameLogoId(gameName));

        // The three names share the 13-match texts and SS08 has its own; any other name keeps the
        // layout's default title and descriptions.
        if (gameName.equalsIgnoreCase("SPORTSTAKE13") || gameName.equalsIgnoreCase("1X2")
                || gameName.equalsIgnoreCase("SPORTSTAKE")) {
            ((TextView) view.findViewById(R.id.title)).setText(
                    Utils.setSuperScript(getString(R.string.sportstake13), 13, 15));
            ((TextView) view.findViewById(R.id.manual_description)).setText(getString(R.string.manual_option_description));
            ((TextView) view.findViewById(R.id.play_description)).setText(getString(R.string.play__in_two_ways));
        } else if (gameName.equalsIgnoreCase("SS08")) {
            ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.sportstake8));
            ((TextView) view.findViewById(R.id.manual_description)).setText(getString(R.string.manual_option_description_ss08));
            ((TextView) view.findViewById(R.id.play_description)).setText(getString(R.string.play__in_two_ways_ss08));
        }

        ((TextView) view.findViewById(R.id.pro_pick_option)).setText(
                Utils.setSuperScript(getString(R.string.propick_option), 7, 9));

        // Each call takes the previous result, so all three ranges end up on the one
        // SpannableString.
        SpannableString sp = Utils.setSuperScript(getString(R.string.propick_description), 15, 17);
        sp = Utils.setSuperScript(sp, 71, 73);
        sp = Utils.setSuperScript(sp, 110, 112);

        ((TextView) view.findViewById(R.id.pro_pick_description)).setText(sp);

        TextView proPick = view.findViewById(R.id.play_propick);
        proPick.setText(Utils.setSuperScript(getString(R.string.play_propick_tm), 12, 14));

        view.findViewById(R.id.play_manual).setOnClickListener(this);
        proPick.setOnClickListener(this);

        GoogleLogger.getInstance(getContext()).logScreenName("GAME_PLAY_SPORTSTAKE");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_manual:
                activity.replaceFragment(SportStakeManualFragment.newInstance(gameName), FragmentTag.FRAGMENT_SPORT_STAKE_MANUAL, true);
                break;

            case R.id.play_propick:
                activity.replaceFragment(SportStakeProPickFragment.newInstance(gameName), FragmentTag.FRAGMENT_SPORT_STAKE_PRO_PICK, true);
                break;
        }
    }

    /**
     * A successful limit load needs no action here; a limit error shows a dialog whose action goes
     * back.
     */
    private GameBaseFragment.RgLimitLoaded rgLimitLoadedListener = new GameBaseFragment.RgLimitLoaded() {
        @Override
        public void onRgLimitLoaded() {

        }

        @Override
        public void onRgLoadError(String error) {
            activity.showMessageDialogWithBackAction(error);
        }
    };

    @Override
    public void onGameRulesLoaded() {
        ((ConstraintLayout) currentView.findViewById(R.id.const_sportstake_parent)).setVisibility(View.VISIBLE);
        callGetCart();
    }

    @Override
    public void onGameRulesError(String error) {
        // Also reached from onCartError with the Volley message, so both rules and cart failures
        // end in logout on an expired session or in a dialog whose button goes back.
        if(Utils.isSessionExpired(error)) {
            ((DrawerActivity) activity).playerLogout(DrawerActivity.SESSION_VALIDATION_STATE);
        } else {
            activity.showMessageDialog("Error loading game. Please retry.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.onBackPressed();
                }
            });
        }
    }

    @Override
    public void onSavedNumbersLoaded() {

    }

    @Override
    public void onCartLoaded(Cart cart) {
        activity.hideProgress();

        // callGetCart sets isFirstGetCart, so only the first response after it replaces cartData
        // and starts the limit check; later cart loads only hide progress.
        if (isFirstGetCart) {
            isFirstGetCart = false;
            cartData.clear();
            cartData.addAll(cart.cartData.data);
            callRgLimit(gameName, rgLimitLoadedListener);
        }
    }

    @Override
    public void onCartError(VolleyError error) {
        activity.hideProgress();
        // A cart failure reuses the rules error handling.
        onGameRulesError(error.getMessage());
    }

    @Override
    public void onAddedToCart(String message) {
    }

    @Override
    public void onBoardDeleted(int code) {
    }

    @Override
    public void onCartPendingRequestsComplete() {

    }


    /**
     * Marks the next cart response as the first one and shows progress, which onCartLoaded or
     * onCartError hides.
     */
    private void callGetCart() {

        isFirstGetCart = true;
        activity.showProgress();
        new CartAPIUtils(activity, this).loadCart(application,
                String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()), RegisterModel.getInstance().getPlayerToken());
    }
}
