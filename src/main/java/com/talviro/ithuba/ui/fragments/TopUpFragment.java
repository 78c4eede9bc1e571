/*
 * Lets a player top up their wallet. It loads the deposit options from the payment-options
 * service, fills the payment-method spinner and keeps one PayUDetails per offered option in
 * fields; when a voucher option is offered it also fills the voucher-provider spinner. Picking a
 * method changes the amount field's keyboard, hint and button label. Submit validates the input,
 * has the activity refresh header info, checks the profile for restrictions, then takes one of two
 * paths. Card, Capitec Pay and Instant EFT pass the amount and details to PaymentActivity and wait
 * for its result, while a voucher PIN is posted straight to the deposit service; both paths
 * refresh the balance afterwards.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talviro.ithuba.R;
import com.talviro.ithuba.apiutils.PlayerApiUtils;
import com.talviro.ithuba.models.PayUDetails;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.PaymentActivity;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back and submit buttons, and uses the activity and
 * application fields for dialogs, progress, navigation and request queueing.
 */
public class TopUpFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds a rand amount for card and EFT deposits, and the voucher PIN when Voucher is selected.
     */
    private EditText etAmount;
    /**
     * Payment methods are identified by their display labels, so the labels added in
     * getPaymentOptions must match the string checks in the listener, onClick, onContinueClicked
     * and onActivityResult.
     */
    private Spinner paymentMethod, voucherProvider;
    private TextView serviceCharge;
    /**
     * Server payTypeCode values, compared case-insensitively, that map to the Instant EFT, Bank
     * Card and Capitec Pay labels.
     */
    private static final String NET_BANKING = "NET_BANKING";
    private static final String CREDIT_CARD = "CREDIT_CARD";
    private static final String CAPITEC_PAY = "CAPITEC_PAY";
    /**
     * Set only by getPaymentOptions; a field stays null when the server does not offer that pay
     * type.
     */
    private PayUDetails eftDetails, creditCardDetails, capitecDetails, voucherDetails;
    /**
     * Submit button whose secondary text switches between DEPOSIT and CREDIT WALLET depending on
     * the method.
     */
    private OverlapDualView btn_view_edit_play;
    /**
     * Container that is shown only while Voucher is selected.
     */
    private ConstraintLayout layout_select_voucher;

    /**
     * The arguments bundle is empty and nothing reads from it.
     */
    public static TopUpFragment newInstance() {
        Bundle args = new Bundle();
        TopUpFragment fragment = new TopUpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top_up, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TextView tvPaymentMethod = view.findViewById(R.id.payment_method);
        final TextView voucher_method = view.findViewById(R.id.voucher_method);
        etAmount = view.findViewById(R.id.et_amount);
        paymentMethod = view.findViewById(R.id.spinner_payment_method);

        TextView tvAvailableFunds = view.findViewById(R.id.available_funds);
        // Shows the wallet total from the logged-in player's cached session, formatted as a
        // comma-separated rand value.
        tvAvailableFunds.setText(getString(R.string.available_funds_value, Utils.getCommaSeparatedRandValue(RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalBalance(), true)));

        serviceCharge = view.findViewById(R.id.txt_service_charge);
        layout_select_voucher = view.findViewById(R.id.layout_select_voucher);
        btn_view_edit_play = view.findViewById(R.id.btn_view_edit_play);
        voucherProvider = view.findViewById(R.id.spinner_voucher_provider);


        // Copies the chosen provider label into the voucher_method text view.
        voucherProvider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                voucher_method.setText(voucherProvider.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        paymentMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tvPaymentMethod.setText(paymentMethod.getSelectedItem().toString());
                // Clearing the field stops a rand amount from being carried into the PIN field, or
                // the reverse, when the method changes.
                etAmount.setText("");
                // The placeholder at position 0 matches neither branch, so the field keeps
                // whatever setup it already had.
                if (paymentMethod.getSelectedItem().toString().equalsIgnoreCase("Bank Card")||
                        paymentMethod.getSelectedItem().toString().equalsIgnoreCase("Capitec Pay")||
                        paymentMethod.getSelectedItem().toString().equalsIgnoreCase("Instant EFT")){
                    layout_select_voucher.setVisibility(View.GONE);
                    voucherProvider.setVisibility(View.GONE);
                    etAmount.setHint(getResources().getString(R.string.enter_deposit_amount));
                    btn_view_edit_play.setSecondaryText("DEPOSIT");
                    // Numeric keyboard with a decimal point, for amounts such as 150.50.
                    etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }else if (paymentMethod.getSelectedItem().toString().equalsIgnoreCase("Voucher")){
                    layout_select_voucher.setVisibility(View.VISIBLE);
                    voucherProvider.setVisibility(View.VISIBLE);
                    etAmount.setHint("Enter code*");
                    btn_view_edit_play.setSecondaryText("CREDIT WALLET");
                    // Digits only, with no decimal point, for a PIN.
                    etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        view.findViewById(R.id.b_back).setOnClickListener(this);
        view.findViewById(R.id.b_submit).setOnClickListener(this);
        getPaymentOptions(); // each new view's spinners get the options
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_back:
                activity.onBackPressed();
                break;

            case R.id.b_submit:
                // The placeholder at position 0 goes through amount validation, so the user is
                // asked for an amount or a method; only Voucher uses PIN validation.
                if (paymentMethod.getSelectedItem().toString().equalsIgnoreCase("Bank Card")||
                        paymentMethod.getSelectedItem().toString().equalsIgnoreCase("Capitec Pay")||
                        paymentMethod.getSelectedItem().toString().equalsIgnoreCase("Instant EFT")||
                        paymentMethod.getSelectedItemPosition() == 0){
                    // This check only decides whether to fetch header info; onContinueClicked
                    // validates again once the fetch succeeds.
                    if (isValid(false)) {
                        onContinueClicked();
                    }
                }else {
                    if (isValid(true)) {
                        onContinueClicked();
                    }
                }
                break;
        }
    }

    /**
     * Posts the PIN from etAmount with the voucher pay-type details and parses the reply as raw
     * JSON instead of a model.
     */
    private void voucherAPI(PayUDetails voucherDetails) {
        String url = "https://api.draws-service.example/Weaver/service/rest/deposit";
        String body = WeaverServices.getVoucherObject(voucherDetails, etAmount.getText().toString());
        activity.showProgress();
        GsonRequest<String> request = new GsonRequest<>(url, body, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                Utils.printError(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // errorCode 0 means success, and the reply must then also carry amount and
                    // txnId; if errorCode is missing it counts as a failure and respMsg is shown.
                    if (jsonObject.has("errorCode") && jsonObject.getInt("errorCode") == 0) {
                        activity.showMessageDialogWithBackAction("Dear " + RegisterModel.getInstance().getPlayerLoginInfo().getFirstName() + " "
                                + RegisterModel.getInstance().getPlayerLoginInfo().getLastName() + ", Thanks for transacting with us." +
                                " We have updated your account with current transaction of " + Utils.getCommaSeparatedRandValue(jsonObject.getDouble("amount"), true) + "\nTRANSACTION ID: " + jsonObject.getString("txnId"));
                    } else {
                        activity.showMessageDialog(jsonObject.getString("respMsg"));
                    }
                    // The balance is refreshed after either outcome, but a JSONException thrown
                    // earlier skips the refresh.
                    new PlayerApiUtils(application,activity,null).getBalance();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                Utils.printError(error.getMessage());
                // The network error dialog also uses the back action, which leaves the top-up
                // screen.
                activity.showMessageDialogWithBackAction(error.getMessage());
            }
        });
        application.addToRequestQueue(request, "voucherDeposit", requireContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the PaymentActivity started in onContinueClicked are handled here.
        if (requestCode == Constants.PAYMENT_REQUEST) {
            new PlayerApiUtils(application, activity, null).getBalance();
            etAmount.setText("");
            // Pops this screen first, then shows the outcome fragment in its place.
            activity.onBackPressed();
            if (resultCode == Activity.RESULT_OK) {
                GoogleLogger.getInstance(getContext()).logScreenName("TOP_UP_SUCCESS");
                // The flag tells the success screen whether the payment was Capitec Pay; it is
                // read from the spinner, which still holds the selection used for the payment.
                activity.replaceFragment(TopUpSuccessFragment.newInstance(paymentMethod.getSelectedItem().toString().equalsIgnoreCase("Capitec Pay")), FragmentTag.FRAGMENT_TOP_UP_SUCCESS, true);
            } else {
                GoogleLogger.getInstance(getContext()).logScreenName("TOP_UP_FAILED");
                activity.replaceFragment(TopUpUnsuccessfulFragment.newInstance(), FragmentTag.FRAGMENT_TOP_UP_UNSUCCESSFUL, true);
            }
        }
    }

    /**
     * Fetches header info first so the restriction check sees the current profile status, and only
     * then picks the payment path.
     */
    private void onContinueClicked() {
        activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
            @Override
            public void onFetchHeaderSuccess() {
                // A restricted profile blocks any deposit and shows a pop-up instead; the cast
                // expects the host to be a DrawerActivity.
                if (Utils.isRestrictionStatus(RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus())) {
                    ((DrawerActivity) activity).showRestrictionPopUp("deposit funds at this time");
                } else if (paymentMethod.getSelectedItem().toString().equalsIgnoreCase("Bank Card")||
                        paymentMethod.getSelectedItem().toString().equalsIgnoreCase("Capitec Pay")||
                        paymentMethod.getSelectedItem().toString().equalsIgnoreCase("Instant EFT")||
                        paymentMethod.getSelectedItemPosition() == 0) {
                    if (isValid(false)) {
                        PayUDetails details = null;
                        String str = paymentMethod.getSelectedItem().toString();
                        // Maps the label back to its stored details; for example, Bank Card
                        // selects creditCardDetails.
                        switch (str) {
                            case "Instant EFT":
                                details = eftDetails;
                                break;
                            case "Bank Card":
                                details = creditCardDetails;
                                break;
                            case "Capitec Pay":
                                details = capitecDetails;
                                break;
                            case "Voucher":
                                details = voucherDetails;
                                break;
                        }
                        Intent intent = new Intent(getContext(), PaymentActivity.class);
                        intent.putExtra("payUDetails", details);
                        // isValid(false) has already matched digits with at most two decimals, so
                        // input such as "150.5" is parsed as 150.5.
                        intent.putExtra("amount", Double.parseDouble(etAmount.getText().toString().trim()));
                        startActivityForResult(intent, Constants.PAYMENT_REQUEST);
                    }
                } else if (isValid(true)) {
                    // A Voucher selection that passes PIN validation goes straight to the deposit
                    // service, without PaymentActivity.
                    voucherAPI(voucherDetails);
                }
            }
        });
    }

    /**
     * Shows the first rule that fails in a dialog and returns false; returns true only when every
     * check in the chosen branch passes.
     */
    private boolean isValid(boolean voucher) {
        boolean valid = false;
        if (!voucher) {
            if (etAmount.getText().toString().trim().isEmpty()) {
                activity.showMessageDialog("Please enter amount to be deposited.");
            } else if (!Pattern.matches("^[0-9]+(\\.[0-9]{1,2})?$", etAmount.getText().toString().trim())) {
                activity.showMessageDialog("Invalid amount format.");
            } else if (Double.parseDouble(etAmount.getText().toString().trim()) < 1 || Double.parseDouble(etAmount.getText().toString().trim()) > 10000) {
                activity.showMessageDialog("Amount should be in between R1.00 to R10,000.00");
            } else if (paymentMethod.getSelectedItemPosition() == 0) {
                activity.showMessageDialog("Please select a payment method.");
            } else {
                valid = true;
            }
        }else {
            if (etAmount.getText().toString().trim().isEmpty()) {
                activity.showMessageDialog("Please enter Voucher PIN");
            }else if (etAmount.getText().toString().length()<16) {
                activity.showMessageDialog("Invalid Voucher PIN");
            }
            else if (voucherProvider.getSelectedItemPosition() == 0) {
                activity.showMessageDialog("Please select a Voucher Provider.");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Requests the DEPOSIT options and rebuilds both spinner adapters from the reply; the progress
     * indicator stays up until one of the listeners runs.
     */
    private void getPaymentOptions() {
        String url = "https://api.draws-service.example/Weaver/service/rest/paymentOptions";
        String body = WeaverServices.getPaymentOption("DEPOSIT");
        activity.showProgress();
        GsonRequest<String> request = new GsonRequest<>(url, body, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.printLog(response);
                activity.hideProgress();
                // This check comes after hideProgress, so the indicator is dismissed even when the
                // fragment is gone.
                if (!isAdded()) return; // left while the request ran
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errorCode") == 0) {
                        JSONObject payTypeMap = object.getJSONObject("payTypeMap");
                        // Each key is one pay type, and its value is parsed whole into PayUDetails
                        // with Gson.
                        Iterator<String> iterator = payTypeMap.keys();
                        ArrayList<String> paymentMethodList = new ArrayList<>();
                        // Placeholder at position 0 that both validators treat as no selection.
                        paymentMethodList.add("Select your Payment Method");
                        while (iterator.hasNext()) {
                            JSONObject jsonObject = payTypeMap.getJSONObject(iterator.next());
                            JSONObject providerMap = jsonObject.getJSONObject("providerMap");
                            providerMap.keys();
                            PayUDetails details = new Gson().fromJson(jsonObject.toString(), PayUDetails.class);

                            // Unrecognised payTypeCode values are dropped, so the spinner lists
                            // only known types, in the order the server's keys are iterated.
                            if (details.payTypeCode.equalsIgnoreCase(NET_BANKING)) {
                                eftDetails = details;
                                paymentMethodList.add("Instant EFT");
                            }else if (details.payTypeCode.equalsIgnoreCase("VOUCHER_DEPOSIT")) {
                                voucherDetails = details;
                                paymentMethodList.add("Voucher");
                                // Provider names come from the providerMap values; two providers A
                                // and B give the list [Select Voucher Provider, A, B].
                                ArrayList<String> voucherProviderArray = new ArrayList<>(details.providerMap.values());
                                voucherProviderArray.add(0, "Select Voucher Provider");
                                ArrayAdapter<String> voucherAdapter = new ArrayAdapter<>(requireContext(), R.layout.support_simple_spinner_dropdown_item, voucherProviderArray.toArray(new String[0]));
                                voucherProvider.setAdapter(voucherAdapter);
                            } else if (details.payTypeCode.equalsIgnoreCase(CREDIT_CARD)) {
                                creditCardDetails = details;
                                paymentMethodList.add("Bank Card");
                            }else if (details.payTypeCode.equalsIgnoreCase(CAPITEC_PAY)) {
                                capitecDetails = details;
                                paymentMethodList.add("Capitec Pay");
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.support_simple_spinner_dropdown_item, paymentMethodList.toArray(new String[0]));
                        paymentMethod.setAdapter(adapter);
                    } else {
                        // A non-zero errorCode shows the server's respMsg and leaves the screen.
                        activity.showMessageDialogWithBackAction(object.getString("respMsg"));
                    }
                } catch (Exception e) {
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
        // The request is queued under the tag PaymentOptionsAPI, while voucher deposits use
        // voucherDeposit.
        application.addToRequestQueue(request, "PaymentOptionsAPI", getContext());
    }
}
