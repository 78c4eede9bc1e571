/*
 * Shows the player's cart. On view creation it asks CartAPIUtils for the cart, and the listener
 * callbacks fill the local lists and the total price that the RecyclerView adapter and the payment
 * button read. The fragment is the adapter's delete listener. Deleting one board sends the item
 * back with its remaining boards, while deleting an item or its last board posts a remove request,
 * and each successful delete reloads the cart. Wallet payment chooses a screen by comparing the
 * wallet balance with the total. Card payment fetches payment options, launches PaymentActivity
 * and refreshes the balance when it returns.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.CartAdapter;
import com.talviro.ithuba.apiutils.CartAPIUtils;
import com.talviro.ithuba.apiutils.PlayerApiUtils;
import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.CartData;
import com.talviro.ithuba.models.CartItem;
import com.talviro.ithuba.models.CartItemData;
import com.talviro.ithuba.models.CartSaveRequest;
import com.talviro.ithuba.models.PayUDetails;
import com.talviro.ithuba.models.TicketDetailsModel;
import com.talviro.ithuba.models.TransactionModel;
import com.talviro.ithuba.models.WalletModel;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.PaymentActivity;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FacebookLogger;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends BaseFragment implements CartAPIUtils.CartAPIListener, View.OnClickListener, CartAdapter.DeleteCartDataListener, CartAdapter.DeleteTicketListener {
    /**
     * Shows the summed price of all cart items, formatted by Utils.getCommaSeparatedRandValue.
     */
    private TextView cartPrice;
    private RelativeLayout rel_transaction;
    private TextView txt_trns_label, txt_trns_calc;
    private RelativeLayout layout_cart_empty;
    private CartAdapter adapter;
    /**
     * Flattened per-item cart data, rebuilt in setupCart and cleared on refresh.
     */
    private ArrayList<CartData> cartDataItems = new ArrayList<>();
    /**
     * Raw item data handed to PayFromWalletFragment, so it must be filled by setupCart before a
     * payment path runs.
     */
    private ArrayList<CartItemData> cartItemData = new ArrayList<>();
    private Cart cart;
    /**
     * Shared by reference with CartAdapter; it is cleared and refilled in place so the adapter
     * sees new contents after notifyDataSetChanged.
     */
    private List<CartItem> cartItems = new ArrayList<>();
    private CartAPIUtils cartAPIUtils;
    /**
     * Sum of CartItem.getPrice over cartItems, rebuilt from zero in each setupCart; compared with
     * the wallet balance and passed to the payment screens.
     */
    private double price;
    private TicketDetailsModel ticketDetailsModel;

    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the API helper exists before onViewCreated issues the first loadCart.
        cartAPIUtils = new CartAPIUtils(activity, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Hidden again by onCartLoaded or onCartError, whichever callback the load produces.
        activity.showProgress();
        cartAPIUtils.loadCart(application, String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()), RegisterModel.getInstance().getPlayerToken());

        GoogleLogger.getInstance(getContext()).logScreenName("CART_SCREEN");
    }

    /**
     * Returns without binding anything when the fragment has no context, leaving the view fields
     * and adapter unset.
     */
    public void initViews(View view) {
        if (getContext() == null)
            return;

        cartPrice = (TextView) view.findViewById(R.id.cart_price);
        rel_transaction = (RelativeLayout) view.findViewById(R.id.rel_transaction);
        txt_trns_label = (TextView) view.findViewById(R.id.txt_trns_label);
        txt_trns_calc = (TextView) view.findViewById(R.id.txt_trns_calc);

        layout_cart_empty = (RelativeLayout) view.findViewById(R.id.layout_cart_empty);
        // The empty-cart layout stays visible until setupCart finds at least one item, so a silent
        // "no record found" error leaves it showing.
        layout_cart_empty.setVisibility(View.VISIBLE);
        Utils.setBackgroundDrawableColor(view.findViewById(R.id.tv_ticket), R.color.theme);
        Utils.setBackgroundDrawableColor(view.findViewById(R.id.tv_total), R.color.theme);

        Button btnPayFromWallet = (Button) view.findViewById(R.id.b_pay_from_wallet);
        Button btnPayViaCard = (Button) view.findViewById(R.id.b_pay_via_card);

        // Card payment option is hidden; only wallet payment is offered
        btnPayViaCard.setVisibility(View.GONE);

        // The payment-option headings are hidden together with the card button, leaving the wallet
        // button as the only choice shown.
        view.findViewById(R.id.tv_payment_option).setVisibility(View.GONE);
        view.findViewById(R.id.tv_select_payment_option).setVisibility(View.GONE);


        Utils.setBackgroundDrawableColor(btnPayFromWallet, R.color.green, 1, R.color.green_900);
        Utils.setBackgroundDrawableColor(btnPayViaCard, R.color.green_669, 1, R.color.green_237);

        RecyclerView rvTickets = (RecyclerView) view.findViewById(R.id.rv_cart);
        rvTickets.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment is passed twice because it implements both the cart-delete and
        // ticket-delete listeners the adapter calls back.
        rvTickets.setAdapter(adapter = new CartAdapter(cartItems, this, this));

        btnPayFromWallet.setOnClickListener(this);
        btnPayViaCard.setOnClickListener(this);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_pay_from_wallet:
                // The checkout event is logged with the item count and total before any balance
                // check.
                FacebookLogger.getInstance(getContext()).logInitiatedCheckoutEvent(cartItems.size(), price);
                // The comparison uses the balance and price as they are. A balance of 40 with a
                // price of 50 opens the insufficient-funds screen. A balance of exactly 50 is not
                // less than the price, so it goes to pay-from-wallet.
                if (RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalBalance() < price) {
                    activity.replaceFragment(InsufficientFundsFragment.newInstance(price), FragmentTag.FRAGMENT_INSUFFICIENT_FUNDS, true);
                } else {
                    activity.replaceFragment(PayFromWalletFragment.newInstance(price, cartItemData), FragmentTag.FRAGMENT_PAY_FROM_WALLET, true);
                }
                break;


            case R.id.b_pay_via_card:
                FacebookLogger.getInstance(getContext()).logInitiatedCheckoutEvent(cartItems.size(), price);
                initPaymentViaPayU();
                break;

            case R.id.btn_refresh:
                // Only the derived lists are cleared here; cartItems and price keep their values
                // until the reload reaches setupCart.
                cartDataItems.clear();
                cartItemData.clear();
                activity.showProgress();
                cartAPIUtils.loadCart(application, String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()), RegisterModel.getInstance().getPlayerToken());
                break;
        }
    }

    @Override
    public void onTicketDelete(CartItem cartItem, BoardData boardDataItem) {

        if (cartItem == null)
            return;

        // Removing the last board removes the whole cart item
        if (cartItem.getData().getBoards().size() <= 1) {
            onCartDelete(cartItem.getItemId());
            return;
        }

        CartSaveRequest cartSaveRequest = new CartSaveRequest();
        cartSaveRequest.playerId = RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId();
        cartSaveRequest.sessionId = RegisterModel.getInstance().getPlayerToken();
        cartSaveRequest.itemId = cartItem.getItemId();
        cartSaveRequest.userAgent = Utils.userAgent;
        cartSaveRequest.device = "MOBILE";
        cartSaveRequest.gameName = cartItem.getGameName();

        CartData cartData1 = new CartData();
        cartData1.duration = cartItem.getNoOfDraws();
        cartData1.gameName = cartItem.getGameName();
        cartData1.itemId = cartItem.getItemId();
        // Removes one equal share of the item price before converting. For example, a price of 30
        // with 3 boards gives 30 - 30/3 = 20, which is then passed through Utils.convertFromRand.
        cartData1.price = (float) Utils.convertFromRand(cartItem.getPrice() - (cartItem.getPrice() / cartItem.getData().getBoards().size()));
        cartData1.revision = cartItem.getRevision();
        cartData1.addonPlayed = cartItem.getData().addonPlayed;
        cartData1.extraPlayed = cartItem.getData().extraPlayed;
        cartData1.createdDate = cartItem.getData().createdDate;
        cartData1.boards = new ArrayList<>();

        // This removes the board from the CartItem's own list, which the adapter also displays,
        // and the boards that remain are what the request carries.
        cartItem.getData().getBoards().remove(boardDataItem);
        cartData1.boards.addAll(cartItem.getData().getBoards());
        cartSaveRequest.cartData.add(cartData1);

        activity.showProgress();
        cartAPIUtils.deleteBoard((IthubaApp) activity.getApplication(), cartSaveRequest);
    }

    @Override
    public void onCartLoaded(Cart cart) {
        activity.hideProgress();
        this.cart = cart;

        // The static totals in GameBaseFragment are reset and refilled on every load before the
        // checks below, even when the session has expired.
        GameBaseFragment.totalAmount = 0.0;
        GameBaseFragment.cartData.clear();
        if (cart.cartData != null && cart.cartData.data != null) {
            GameBaseFragment.cartData.addAll(cart.cartData.data);
        }

        // On an expired session it stops before setupCart, so the list and price keep their
        // earlier values.
        if (Utils.isSessionExpired(cart.message)) {
            activity.showMessageDialog(cart.message);
            return;
        }

        // When the server reports last transactions, the status dialog comes first and setupCart
        // is not called on this path.
        if (cart.cartData != null && cart.cartData.lastTransactions != null) {
            ((DrawerActivity) activity).showPurchaseStatusDialog(cart.cartData, new DrawerActivity.OkClickListener() {
                @Override
                public void onOkClick(Dialog dialog) {
                    dialog.dismiss();

                    // If no transaction failed, the back stack is cleared down to the cart and the
                    // wallet tab is opened. Otherwise the cart is loaded again and re-enters
                    // onCartLoaded.
                    if (Integer.parseInt(cart.cartData.lastTransactions.failed) == 0) {
                        activity.clearFragmentBackStackUpto(FragmentTag.FRAGMENT_CART);
                        activity.replaceFragment(ProfileContainerFragment.newInstance(ProfileContainerFragment.TAB_WALLET), FragmentTag.FRAGMENT_PROFILE_CONTAINER, true);
                    } else {
                        cartAPIUtils.loadCart(application, String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()), RegisterModel.getInstance().getPlayerToken());
                    }
                }
            });
        } else {
            setupCart();
        }
    }

    @Override
    public void onCartError(VolleyError volleyError) {
        activity.hideProgress();
        // A "no record found" error counts as an empty cart and returns quietly, since the empty
        // layout is already visible.
        if (volleyError.getMessage() != null && volleyError.getMessage().equalsIgnoreCase("no record found")) {
            return;
        }

        if (Utils.isSessionExpired(volleyError.getMessage())) {
            activity.showMessageDialog(volleyError.getMessage());
        } else {
            // Any other error shows a dialog with a back action rather than a plain message.
            activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onAddedToCart(String message) {
        //api call for cart items list
        cartAPIUtils.loadCart((IthubaApp) activity.getApplication(), String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()),
                RegisterModel.getInstance().getPlayerToken());
    }

    @Override
    public void onCartPendingRequestsComplete() {
        activity.hideProgress();
    }

    private void setupCart() {
        // The count is the number of item-data entries, or 0 when the data is absent. It is
        // written to both this cart and the singleton before updateCartCount is called.
        cart.setCartCount((cart.cartData == null || cart.cartData.data == null) ? 0 : cart.cartData.data.size());
        Cart.getInstance().setCartCount(cart.getCartCount());
        updateCartCount();

        if (cart == null || cart.cartData == null || cart.cartData.data == null || cart.cartData.data.isEmpty()) {
            layout_cart_empty.setVisibility(View.VISIBLE);
            return;
        } else {
            layout_cart_empty.setVisibility(View.GONE);
        }

        // All three lists and the price are reset first so repeated loads never duplicate entries
        // or add to an old total.
        cartItemData.clear();
        cartDataItems.clear();
        cartItems.clear();
        price = 0.0;
        for (CartItemData data : cart.cartData.data) {
            cartItems.add(new CartItem(data));
            cartDataItems.addAll(data.getCartdata());
            cartItemData.add(data);
        }

        // For example, items priced 10 and 25 give a price of 35, which is shown with comma
        // separators.
        for (int i = 0; i < cartItems.size(); i++) {
            price += cartItems.get(i).getPrice();
        }

        // The transaction row is hidden on every setup.
        rel_transaction.setVisibility(View.GONE);
        cartPrice.setText(Utils.getCommaSeparatedRandValue(price, true));
        adapter.notifyDataSetChanged();
    }

    private void initPaymentViaPayU() {
        // Requests the deposit payment options and searches them for a credit-card type from the
        // expected provider. When it finds one, it opens PaymentActivity, and the result comes
        // back in onActivityResult.
        String url = "https://api.ticketshop.example/Weaver/service/rest/paymentOptions";
        String request = WeaverServices.getPaymentOption("DEPOSIT");
        activity.showProgress();

        GsonRequest<String> paymentOption =
                new GsonRequest<>(url, request, String.class, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utils.printLog(response);
                        activity.hideProgress();
                        try {
                            JSONObject rootObj = new JSONObject(response);
                            // A nonzero errorCode shows the server's respMsg and stops before the
                            // options are parsed.
                            if (rootObj.getInt("errorCode") != 0) {
                                activity.showMessageDialog(rootObj.getString("respMsg"));
                                return;
                            }

                            JSONObject payTypeMapObj = rootObj.getJSONObject("payTypeMap");
                            Iterator<String> iterator = payTypeMapObj.keys();
                            // Each pay type is visited, but only the first key of its providerMap
                            // is checked.
                            while (iterator.hasNext()) {
                                JSONObject payTypeObj = payTypeMapObj.getJSONObject(iterator.next());
                                JSONObject providerMapObj = payTypeObj.getJSONObject("providerMap");
                                Iterator<String> providerIterator = providerMapObj.keys();

                                if (providerIterator.hasNext()) {
                                    String provider = providerMapObj.getString(providerIterator.next());
                                    if (provider.equalsIgnoreCase("PAYU_ITHUBA")) {
                                        PayUDetails payUDetails = new Gson().fromJson(payTypeObj.toString(), PayUDetails.class);
                                        // The first credit-card match launches the payment screen
                                        // with the details and the converted amount, and break
                                        // ends the scan. If nothing matches, nothing is shown.
                                        if (payUDetails.payTypeCode.equalsIgnoreCase("CREDIT_CARD")) {
                                            Intent intent = new Intent(getContext(), PaymentActivity.class);
                                            intent.putExtra("payUDetails", payUDetails);
                                            intent.putExtra("amount", Utils.convertToRand(price));
                                            startActivityForResult(intent, Constants.PAYMENT_REQUEST);
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any parse failure or missing key ends up here with the generic error
                            // dialog.
                            e.printStackTrace();
                            activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        activity.hideProgress();
                        activity.showMessageDialogWithBackAction(activity.getString(R.string.something_went_wrong));
                    }
                });

        application.addToRequestQueue(paymentOption, "PaymentOptionsAPI", getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.PAYMENT_REQUEST) {
            Utils.printLog("payment done");
            activity.showProgress();
            new PlayerApiUtils(application, activity, new PlayerApiUtils.ApiListener() {
                @Override
                public void onWalletReceived(WalletModel data) {
                    activity.hideProgress();
                    if (resultCode == Activity.RESULT_OK) {
                        // Reuses the price and cartItemData from the last setupCart, now with the
                        // extra true argument.
                        activity.replaceFragment(PayFromWalletFragment.newInstance(price, cartItemData, true), FragmentTag.FRAGMENT_PAY_FROM_WALLET, true);
                    } else {
                        activity.showMessageDialog("Failed to init payment from bank card. Please retry.");
                    }
                }

                @Override
                public void onTransactionsReceived(TransactionModel data) {

                }

                @Override
                public void onRequestFailed(String error) {
                    activity.hideProgress();
                    activity.showMessageDialog(error);
                }

                @Override
                public void onRequestFinished() {

                }
            }).getBalance();
        }
    }

    @Override
    public void onCartDelete(String itemId) {
        if (itemId == null || itemId.isEmpty())
            return;

        activity.showProgress();

        GsonRequest<String> removeFromCartRequest = new GsonRequest<>("https://api.ticketshop.example/Weaver/wrapper/api/cart/remove",
                getCartDeleteRequest(itemId),
                String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    final JSONObject object = new JSONObject(response);
                    // Success is read from the "code" field of the JSON body, which optInt reads
                    // as 0 when the field is missing.
                    if (object.optInt("code") == 200) {
                        activity.showMessageDialog("Ticket Removed Successfully");

                        // A singleton count of one means the removed item was the last one, so the
                        // cart is emptied locally and setupCart shows the empty layout at once.
                        // The reload below still runs.
                        if (Cart.getInstance().getCartCount() == 1) {
                            cart.cartData = null;
                            setupCart();
                            activity.hideProgress();
                        }

                        cartAPIUtils.loadCart(application, String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()), RegisterModel.getInstance().getPlayerToken());
                    } else {
                        activity.hideProgress();
                        // A non-200 body is shown in full first, and its "message" field is shown
                        // when that dialog is clicked.
                        activity.showMessageDialog(response, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.showMessageDialog(object.optString("message"));
                            }
                        });
                    }
                } catch (JSONException e) {
                    activity.hideProgress();
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                Utils.printLog(error.getMessage());
                activity.showMessageDialog(getString(R.string.something_went_wrong));
                error.printStackTrace();
            }
        });
        application.addToRequestQueue(removeFromCartRequest, "deleteCart", getContext());
    }

    private String getCartDeleteRequest(String itemId) {
        // Builds the JSON body for the remove call. A JSONException is only printed, and the
        // object is returned with whatever fields were put before it.
        JSONObject object = new JSONObject();
        try {
            object.put("playerId", RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
            object.put("sessionId", RegisterModel.getInstance().getPlayerToken());
            object.put("itemId", itemId);
            object.put("domainName", "www.ticketshop.example");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void onBoardDeleted(int resCode) {
        if (resCode == 200) {
            activity.showMessageDialog("Board Removed Successfully");
            cartAPIUtils.loadCart((IthubaApp) activity.getApplication(), String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()), RegisterModel.getInstance().getPlayerToken());
        } else {
            activity.hideProgress();
            activity.showMessageDialog(getString(R.string.something_went_wrong));
        }
    }
}
