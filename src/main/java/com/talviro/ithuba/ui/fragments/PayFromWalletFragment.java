/*
 * Takes payment for cart items from the player's wallet by submitting a wager request and then
 * routing the user according to the outcome. confirmAndPay builds the request from the cart item
 * ids and the logged-in player's session and sends it through wagerUtils. Success and failure both
 * end by reloading the cart, and onCartLoaded then picks the next screen. The response field is
 * the shared state: onWagerSuccessful stores it and onCartLoaded reads it. The quickPay argument
 * starts payment as soon as the view is created, without waiting for the pay button.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.R;
import com.talviro.ithuba.apiutils.CartAPIUtils;
import com.talviro.ithuba.apiutils.PlayerApiUtils;
import com.talviro.ithuba.apiutils.WagerAPIUtils;
import com.talviro.ithuba.models.CartItemData;
import com.talviro.ithuba.models.WagerRequest;
import com.talviro.ithuba.models.WagerResponse;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayFromWalletFragment  extends BaseFragment implements View.OnClickListener, WagerAPIUtils.WagerAPIListener, IthubaApp.RequestQueueFinish, CartAPIUtils.CartAPIListener {
    private IthubaApp application;
    private WagerAPIUtils wagerUtils;
    private CartAPIUtils cartUtils;
    /**
     * Last wager response, null until onWagerSuccessful runs; onCartLoaded uses it to choose
     * between the wager result screen and the error or status dialogs.
     */
    private WagerResponse response;
    /**
     * Cart items whose ids are sent in the wager; confirmAndPay iterates it, so it must have been
     * read from the arguments before payment starts.
     */
    private ArrayList<CartItemData> items;
    private HashMap<WagerRequest, WagerResponse> wagerMap = new HashMap<>();

    /**
     * Without the quickPay argument, getBoolean in onViewCreated defaults to false, so payment
     * waits for the pay button.
     */
    public static PayFromWalletFragment newInstance(double transactionAmount, ArrayList<CartItemData> items) {
        PayFromWalletFragment fragment = new PayFromWalletFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("transactionAmount", transactionAmount);
        bundle.putSerializable("cartItems", items);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passing quickPay true makes onViewCreated submit payment immediately.
     */
    public static PayFromWalletFragment newInstance(double transactionAmount, ArrayList<CartItemData> items, boolean quickPay) {
        PayFromWalletFragment fragment = new PayFromWalletFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("transactionAmount", transactionAmount);
        bundle.putSerializable("cartItems", items);
        bundle.putBoolean("quickPay", quickPay);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (IthubaApp) activity.getApplication();
        wagerUtils = new WagerAPIUtils(this);
        cartUtils = new CartAPIUtils(activity, this);
        if (getArguments() != null) {
            items = getArguments().getParcelableArrayList("cartItems");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_from_wallet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.transaction_amount)).setText(getString(R.string.transaction_amount_value, Utils.getCommaSeparatedRandValue(getArguments().getDouble("transactionAmount"), true)));
        ((TextView) view.findViewById(R.id.available_funds)).setText(getString(R.string.available_funds_value, Utils.getCommaSeparatedRandValue(RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalBalance(), true)));
        view.findViewById(R.id.b_pay).setOnClickListener(this);
        view.findViewById(R.id.b_back).setOnClickListener(this);
        if (getArguments() != null) {
            // The flag is reset in the arguments before paying, because fragment arguments survive
            // view recreation and the payment would otherwise be submitted again.
            if (getArguments().getBoolean("quickPay", false)) {
                getArguments().putBoolean("quickPay", false);
                // The progress shown here is hidden by onCartLoaded or onCartError, after the cart
                // reload that follows either wager outcome.
                activity.showProgress();
                confirmAndPay();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_pay:
                activity.showProgress();
                GoogleLogger.getInstance(getContext()).logScreenName("CONFIRM_AND_PAY");
                confirmAndPay();
                break;
            case R.id.b_back:
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Collects the item id of each cart item, in cart order, into one request along with the
     * player id, session token, device type and user agent. The result arrives through
     * onWagerSuccessful or onWagerFailed.
     */
    private void confirmAndPay() {
        List<String> itemId = new ArrayList<>();
        itemId.clear();
        for (int i = 0; i < items.size(); i++) {
            itemId.add(items.get(i).getItemId());
        }
        WagerRequest wagerRequest = new WagerRequest();
        wagerRequest.playerId = RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId();
        wagerRequest.sessionId = RegisterModel.getInstance().getPlayerToken();
        wagerRequest.device = Utils.DEVICE_TYPE;
        wagerRequest.userAgent = Utils.userAgent;
        wagerRequest.itemId.addAll(itemId);
        wagerUtils.wagerGame(application, getContext(), wagerRequest);
    }


    @Override
    public void onWagerSuccessful(WagerResponse response) {
        this.response = response;
        // An acknowledgement for the purchase order id is sent only when the response carries
        // wager data.
        if (response != null && response.data != null && response.data.wagerData != null) {
            ((DrawerActivity) activity).callAcknowledgement(response.data.poId, null);
        }
        // The cart is reloaded whatever the response holds, so that onCartLoaded runs and decides
        // navigation.
        cartUtils.loadCart(application, RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId(), RegisterModel.getInstance().getPlayerToken());
    }

    @Override
    public void onWagerFailed(VolleyError error, WagerRequest request) {
        Utils.printError("API RES : volley error in wager");
        if (error.getMessage() != null) {
            // Only a message equal to "1070" (case-insensitive) gets the draw_break_pop_up dialog,
            // whose button returns to the dashboard. Any other failure leads only to the cart
            // reload below.
            if (error.getMessage().equalsIgnoreCase("1070")) {
                SpannableStringBuilder str = new SpannableStringBuilder(getString(R.string.draw_break_pop_up));
                // Bolds the text from its start through the first period, inclusive. With "Draw
                // closed. Try later", indexOf gives 11, so characters 0 to 12 ("Draw closed.") are
                // bold; with no period the end is 0 and nothing is bold.
                str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.toString().indexOf('.') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                activity.showMessageDialog(str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.clearFragmentBackStackUpto(FragmentTag.FRAGMENT_DASHBOARD);
                    }
                });
            }
        }

        // Runs after every failure, including the 1070 case, so progress is always hidden through
        // onCartLoaded or onCartError.
        cartUtils.loadCart(application, RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId(), RegisterModel.getInstance().getPlayerToken());

    }

    @Override
    public void pendingRequestsComplete() {
        activity.hideProgress();

    }

    @Override
    public void pendingWagerRequestsComplete() {
    }

    @Override
    public void onCartLoaded(final Cart cart) {
        // Once the purchase attempt has finished, the RG limit and the wallet balance are
        // refreshed.
        activity.hideProgress();
        callRgLimit();
        new PlayerApiUtils(application, activity, null).getBalance();
        // The first branch handles a wager with data, or a cart that has no lastTransactions to
        // report. Otherwise the purchase status dialog is built from the cart's last transactions.
        // Example: response null and cart with lastTransactions leads to the status dialog.
        if ((response != null && response.data != null && response.data.wagerData != null) || (cart == null || cart.cartData == null || cart.cartData.lastTransactions == null)) {
            // Success also requires code 200. The back stack is cleared up to the cart and the
            // cart itself removed, so Back from the result screen does not return to the cart or
            // the payment screen.
            if (response != null && response.code == 200 && response.data != null && response.data.wagerData != null) {
                activity.clearFragmentBackStackUpto(FragmentTag.FRAGMENT_CART);
                activity.removeFragmentFromBackStack(FragmentTag.FRAGMENT_CART);
                activity.replaceFragment(WagerResultFragment.newInstance(response.data), FragmentTag.FRAGMENT_WAGER_SUCCESS, true);
            } else {
                // A response with wager data but no 200 code, or a missing cart, ends here: a
                // generic error, then the cart screen is rebuilt.
                activity.showMessageDialog(getString(R.string.something_went_wrong), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.removeFragmentFromBackStack(FragmentTag.FRAGMENT_CART);
                        activity.removeFragmentFromBackStack(FragmentTag.FRAGMENT_PAY_FROM_WALLET);
                        activity.replaceFragment(CartFragment.newInstance(), FragmentTag.FRAGMENT_CART, true);
                    }
                });
            }
        } else {
            ((DrawerActivity) activity).showPurchaseStatusDialog(cart.cartData, new DrawerActivity.OkClickListener() {
                @Override
                public void onOkClick(Dialog dialog) {
                    dialog.dismiss();
                    // failed arrives as a string and is parsed. Zero failures opens the wallet tab
                    // of the profile; any failures send the user back to a fresh cart screen.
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

    /**
     * Required by CartAPIListener; this screen deletes no boards.
     */
    @Override
    public void onBoardDeleted(int code) {
    }

    @Override
    public void onCartError(VolleyError error) {
        // Progress is hidden before the dialog, and its button replaces this screen with a fresh
        // cart, as in the failed-response path of onCartLoaded.
        activity.hideProgress();
        activity.showMessageDialog(getString(R.string.something_went_wrong), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.removeFragmentFromBackStack(FragmentTag.FRAGMENT_CART);
                activity.removeFragmentFromBackStack(FragmentTag.FRAGMENT_PAY_FROM_WALLET);
                activity.replaceFragment(CartFragment.newInstance(), FragmentTag.FRAGMENT_CART, true);
            }
        });

    }

    @Override
    public void onAddedToCart(String message) {
        // Hides progress only; this screen adds nothing to the cart itself.
        activity.hideProgress();

    }

    @Override
    public void onCartPendingRequestsComplete() {

    }
}
