/*
 * Lets the player withdraw funds: when the view is created it loads the withdrawal payment
 * options, fills a bank-profile spinner from the returned accounts, and on submit checks the typed
 * amount against the wallet balance before opening a confirmation fragment. The network callback
 * and the click handler share bankType, atmType, bankProfileData and bankingProfiles.
 * bankingProfiles holds a placeholder at index 0, so spinner position n maps to bankProfileData
 * index n-1. The withdrawal-request, OTP-verify and OTP-resend methods form a chain: a successful
 * withdrawal request opens an OTP dialog whose buttons call verifyOTP and resendOTP with the
 * transaction ids from that response. Every request goes through application's queue, and each
 * callback hides the progress indicator shown before the call.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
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
import com.talviro.ithuba.R;
import com.talviro.ithuba.apiutils.PlayerApiUtils;
import com.talviro.ithuba.models.BankProfileData;
import com.talviro.ithuba.models.PaymentOptionsResponse;
import com.talviro.ithuba.models.PaymentOptionsResponse.PayTypeObject;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.FacebookLogger;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the activity and application references inherited from BaseFragment for dialogs, progress,
 * navigation and the request queue. It handles its own back, submit and add-bank clicks.
 */
public class WithdrawalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Method selector whose positions are 0 for the placeholder, 1 for direct transfer and 2 for
     * ATM. Its listener, setAmountRange and the multiple-of-10 check all branch on these
     * positions.
     */
    private Spinner withdrawalMethod;
    private EditText etAmount;
    private TextView amountRange;
    private Spinner spinnerBankingProfile;
    /**
     * Filled from the options response's payTypeMap entries under keys "2" and "3". Until that
     * response arrives they are null, and the add-bank click passes that null value on.
     */
    private PayTypeObject bankType,atmType;
    /**
     * Spinner labels: a placeholder at index 0 followed by account numbers, appended in the same
     * order as bankProfileData.
     */
    private ArrayList<String> bankingProfiles = new ArrayList<>();
    /**
     * Account objects matching bankingProfiles one position later. getBankingProfiles replaces
     * this list with a new one.
     */
    private List<BankProfileData> bankProfileData = new ArrayList<>();
    /**
     * Wraps the bankingProfiles list itself, so entries appended to that list appear in the
     * spinner once notifyDataSetChanged is called.
     */
    private ArrayAdapter bankingProfileAdapter;
    private TextView btn_add_bank;

    /**
     * Takes no arguments; the screen gets all its data from the options request made in
     * onViewCreated.
     */
    public static WithdrawalFragment newInstance() {
        WithdrawalFragment withdrawalFragment = new WithdrawalFragment();
        return withdrawalFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdrawal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TextView tvWithdrawalMethod = view.findViewById(R.id.withdrawal_method);
        etAmount = view.findViewById(R.id.et_amount);
        amountRange = view.findViewById(R.id.tv_amount_hint);
        btn_add_bank = view.findViewById(R.id.btn_add_bank);
        final ConstraintLayout selectBankingProfile = view.findViewById(R.id.layout_select_banking_profile);
        final TextView tvBankingProfile = view.findViewById(R.id.banking_profile);
        spinnerBankingProfile = view.findViewById(R.id.spinner_banking_profile);
        withdrawalMethod = view.findViewById(R.id.spinner_withdrawal_method);
        // The method spinner is hidden and the bank-profile controls are shown, so the screen
        // opens in the direct-transfer layout.
        selectBankingProfile.setVisibility(View.VISIBLE);
        spinnerBankingProfile.setVisibility(View.VISIBLE);
        withdrawalMethod.setVisibility(View.GONE);

        // The order of these labels fixes the position numbers that the selection listener below
        // tests.
        String array[] = {"Select your Withdrawal Method", "Direct Transfer", "ATM Withdrawal"};
        withdrawalMethod.setAdapter(new ArrayAdapter<String>(requireContext(), R.layout.support_simple_spinner_dropdown_item, array));

        withdrawalMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies the chosen label into the visible text view, which stands in for the
                // spinner's own display.
                tvWithdrawalMethod.setText(withdrawalMethod.getSelectedItem().toString());
                if (i == 1) {
                    selectBankingProfile.setVisibility(View.VISIBLE);
                    spinnerBankingProfile.setVisibility(View.VISIBLE);
                } else if(i == 2) {

                    // Choosing ATM does not switch the form. The header fetch finishes
                    // asynchronously and its success shows the restriction popup. Meanwhile the
                    // reset below moves the spinner back to position 0, which runs this listener
                    // again and hides the bank-profile controls.
                    activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
                        @Override
                        public void onFetchHeaderSuccess() {
                            ((DrawerActivity) activity).showRestrictionPopUp("withdraw funds at this time");
                        }
                    });

                    withdrawalMethod.setSelection(0);
                } else {
                    // Position 0, the placeholder, hides the bank-profile selector.
                    selectBankingProfile.setVisibility(View.GONE);
                    spinnerBankingProfile.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The field outlives the view, so clearing it here keeps a second placeholder from
        // appearing when the view is created again.
        bankingProfiles.clear();
        bankingProfiles.add("Select Bank Profile*");
        // The adapter is built over the shared list, so later additions from getBankingProfiles
        // show up without building a new adapter.
        bankingProfileAdapter = new ArrayAdapter<>(requireContext(), R.layout.support_simple_spinner_dropdown_item, bankingProfiles);
        spinnerBankingProfile.setAdapter(bankingProfileAdapter);

        spinnerBankingProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i >= 0) {
                    // Mirrors the selected profile label, the placeholder included, into the
                    // visible text view.
                    tvBankingProfile.setText(spinnerBankingProfile.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        view.findViewById(R.id.b_back).setOnClickListener(this);
        view.findViewById(R.id.b_submit).setOnClickListener(this);
        btn_add_bank.setOnClickListener(this);

        // Requested each time the view is created. The response sets bankType and atmType and
        // fills the profile spinner.
        getCashierPaymentOptions();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_back:
                activity.onBackPressed();
                break;

            case R.id.btn_add_bank:
                // Passes bankType as it stands, which is null if the options response has not yet
                // arrived or failed.
                replaceChildFragment(AddBankFragment.newInstance(bankType), FragmentTag.FRAGMENT_ADD_BANK_PROFILE, true);
                break;

            case R.id.b_submit:

                // The checks run in order and the first failure shows its message. The later
                // checks depend on the earlier ones: parseDouble only runs after the regex has
                // accepted the text. Example with a balance of 100: an amount of 96 passes the
                // balance and range checks, but 96 + 4.74 = 100.74 exceeds 100, so the charges
                // message appears. An amount of 95.26 gives exactly 100.00 and passes.
                if(etAmount.getText().toString().trim().isEmpty()){
                    activity.showMessageDialog("Please enter amount to be withdrawn.");
                } else if(bankingProfiles.size() <= 1) {
                    activity.showMessageDialog("Please add your bank profile first.");
                }else if(spinnerBankingProfile.getSelectedItemPosition() == 0){
                    activity.showMessageDialog("Please select bank profile");
                } else if(!Pattern.matches("^[0-9]+(\\.[0-9]{1,2})?$", etAmount.getText().toString().trim())){
                    activity.showMessageDialog("Invalid amount.");
                } else if(Double.parseDouble(etAmount.getText().toString()) > RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalBalance()){
                    activity.showMessageDialog("Entered amount should be less than your balance.");
                } else if(Double.parseDouble(etAmount.getText().toString()) < 50.00 || Double.parseDouble(etAmount.getText().toString()) > 49999.99){
                    activity.showMessageDialog("Amount should be in between R50.00 to R49,999.99");
                } else if(!(RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalBalance() >= (Double.parseDouble(etAmount.getText().toString())+4.74))){
                    activity.showMessageDialog("Insufficient amount after applying withdrawal charges (4.74)");
                } else if(RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalBalance() <= 0){
                    activity.showMessageDialog("Insufficient funds available.");
                } else {

                    // The restriction check runs inside the success callback, after the header
                    // fetch has completed, so it reads the profile status as it stands after the
                    // fetch.
                    activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
                        @Override
                        public void onFetchHeaderSuccess() {

                            // A restricted status stops the flow with the popup. Otherwise the
                            // confirmation fragment receives bankType, the selected account and
                            // the amount text exactly as typed.
                            if(Utils.isRestrictionStatus(RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus())) {
                                ((DrawerActivity) activity).showRestrictionPopUp("withdraw funds at this time");
                            } else {
                                // spinner position 0 is the placeholder entry
                                replaceChildFragment(ConfirmWithdrawalFragment.newInstance(
                                        bankType,
                                        bankProfileData.get(spinnerBankingProfile.getSelectedItemPosition()-1),
                                        etAmount.getText().toString()),
                                        FragmentTag.FRAGMENT_WITHDRAWAL,
                                        true
                                );
                            }
                        }
                    });


                }

                break;
        }
    }

    /**
     * Posts the withdrawal options body built by WeaverServices. On errorCode 0 it takes the "2"
     * and "3" pay types, gives each a currencyCode from the first key its currencyMap iterator
     * yields, and loads the accounts into the spinner.
     */
    private void getCashierPaymentOptions() {

        String url = "https://cashier.service.example/player/payment/options";
        String paymentOptions = WeaverServices.getPaymentOption("WITHDRAWAL");
        // Both the success listener and the error listener hide this progress indicator.
        activity.showProgress();

        GsonRequest<PaymentOptionsResponse> gsonRequest = new GsonRequest<PaymentOptionsResponse>(
                url,
                paymentOptions,
                PaymentOptionsResponse.class,
                new Response.Listener<PaymentOptionsResponse>() {
                    @Override
                    public void onResponse(PaymentOptionsResponse response) {
                        activity.hideProgress();
                        // If the "2" or "3" entry is missing, the dereference throws. The catch
                        // block then shows the generic error dialog with a back action.
                        try {
                            if (response.errorCode == 0) {
                                HashMap<String, PayTypeObject> payTypeHashMap = response.payTypeMap;

                                bankType = payTypeHashMap.get("2");
                                if (bankType.currencyMap.keySet().iterator().hasNext()) {
                                    bankType.currencyCode = bankType.currencyMap.keySet().iterator().next();
                                }
                                // With no accounts, only the placeholder remains, and submit
                                // answers with the add-profile message.
                                if (response.paymentAccounts != null) {
                                    getBankingProfiles(response.paymentAccounts);
                                }
                                // This runs after the spinner has been filled, so a missing "3"
                                // entry still leaves the profiles loaded before the error dialog
                                // appears.
                                atmType = payTypeHashMap.get("3");
                                if (atmType.currencyMap.keySet().iterator().hasNext()) {
                                    atmType.currencyCode = atmType.currencyMap.keySet().iterator().next();
                                }
                            } else {
                                // A nonzero errorCode shows the server's errorMessage with a back
                                // action instead of loading options.
                                activity.showMessageDialogWithBackAction(response.errorMessage);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        activity.hideProgress();
                        activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                // This call uses RAMServices.getHeaders, whereas the withdrawal and OTP calls use
                // getAuthHeaders.
                return RAMServices.getHeaders();
            }
        };

        // The tag "PaymentOptionsAPI" is the same one used by getPaymentOptions.
        application.addToRequestQueue(gsonRequest, "PaymentOptionsAPI", getContext());
    }

    /**
     * Follows the same flow as getCashierPaymentOptions but with a different endpoint and the
     * default headers. It reads accounts from redeemAccounts.bankRedAccMap and takes error text
     * from respMsg. An absent redeemAccounts throws and ends in the catch block.
     */
    private void getPaymentOptions() {

        String url = "https://api.service.example/Weaver/service/rest/paymentOptions";
        String paymentOptions = WeaverServices.getPaymentOption("WITHDRAWAL");
        activity.showProgress();

        GsonRequest<PaymentOptionsResponse> gsonRequest = new GsonRequest<>(
                url,
                paymentOptions,
                PaymentOptionsResponse.class,
                new Response.Listener<PaymentOptionsResponse>() {
                    @Override
                    public void onResponse(PaymentOptionsResponse response) {
                        // Logs the whole parsed response before handling it.
                        Utils.printLog(response.toString());
                        activity.hideProgress();
                        try {
                            if (response.errorCode == 0) {
                                HashMap<String, PayTypeObject> payTypeHashMap = response.payTypeMap;

                                bankType = payTypeHashMap.get("2");
                                if (bankType.currencyMap.keySet().iterator().hasNext()) {
                                    bankType.currencyCode = bankType.currencyMap.keySet().iterator().next();
                                }
                                getBankingProfiles(response.redeemAccounts.bankRedAccMap);
                                atmType = payTypeHashMap.get("3");
                                if (atmType.currencyMap.keySet().iterator().hasNext()) {
                                    atmType.currencyCode = atmType.currencyMap.keySet().iterator().next();
                                }
                            } else {
                                activity.showMessageDialogWithBackAction(response.respMsg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        activity.hideProgress();
                        activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                    }
                });

        application.addToRequestQueue(gsonRequest, "PaymentOptionsAPI", getContext());
    }

    /**
     * Appends each account to both lists in the same loop, so spinner position k (k ≥ 1) maps to
     * bankProfileData index k-1. The order follows the map's keySet iteration. If an exception
     * occurs partway, the lists stay partly filled and the adapter is not notified.
     */
    private void getBankingProfiles(HashMap<String, BankProfileData> bankProfiles) {
        bankProfileData = new ArrayList<>();
        try {
            for (String key : bankProfiles.keySet()) {
                // This local variable shadows the field of the same name, which is why the next
                // line uses "this.".
                BankProfileData bankProfileData = bankProfiles.get(key);
                this.bankProfileData.add(bankProfileData);
                bankingProfiles.add(bankProfileData.accNum);
            }
            // Without this call the spinner would keep showing only the entries it had before.
            bankingProfileAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the amount against the server-supplied bankType limits, whichever method is
     * selected. With position 2 (ATM) selected, it also requires a multiple of 10. For example,
     * 125 % 10 = 5 fails, while 120 passes.
     */
    private void submitWithdrawalRequest(PayTypeObject bankType, BankProfileData bankProfileData) {
        if (!Pattern.matches("^[0-9]+(\\.[0-9]{1,2})?$", etAmount.getText().toString().trim())) {
            activity.showMessageDialog("Invalid amount.");
            return;
        } else if (Double.parseDouble(etAmount.getText().toString().trim()) < bankType.minValue
                || Double.parseDouble(etAmount.getText().toString().trim()) > bankType.maxValue) {
            // Formats both limits with Utils.getCommaSeparatedRandValue so the message matches the
            // currency style used elsewhere on the screen.
            activity.showMessageDialog(String.format(Locale.getDefault(), "Amount should be in between %s to %s.",
                    Utils.getCommaSeparatedRandValue(bankType.minValue, true),
                    Utils.getCommaSeparatedRandValue(bankType.maxValue, true)));
            return;
        } else if (Double.parseDouble(etAmount.getText().toString().trim()) % 10 != 0f && withdrawalMethod.getSelectedItemPosition() == 2) {
            activity.showMessageDialog("Amount should be in the multiple of 10 for ATM Transfer.");
            return;
        }else{
            Double withdrawalAmount = Double.parseDouble(etAmount.getText().toString().trim());
        }
    }

    /**
     * Posts the request body built by RAMServices with auth headers. On errorCode 0 it keeps the
     * returned userTxnId and regTxnNo, refreshes the balance and opens the OTP dialog. The two ids
     * are final so the dialog callbacks can pass them to verifyOTP and resendOTP.
     */
    private void submitWithdrawalRequest(PayTypeObject bankType, BankProfileData bankProfileData, Double withdrawalAmount) {
        activity.showProgress();
        WeaverServices.getWithdrawalRequest(bankType, bankProfileData, withdrawalAmount);

        String url = "https://cashier.service.example/player/payment/withdrawalRequest";
        String withdrawalRequestData = RAMServices.getWithdrawalRequest(bankType, bankProfileData, withdrawalAmount);

        GsonRequest<String> gsonRequest = new GsonRequest<String>(
                url,
                withdrawalRequestData,
                String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        activity.hideProgress();
                        try {
                            JSONObject respObject = new JSONObject(response);
                            // A missing key makes getInt or getString throw. The general catch
                            // block below turns that into the generic error message.
                            if (respObject.getInt("errorCode") == 0) {
                                final String userTxnId = respObject.getString("userTxnId");
                                final String regTxnId = respObject.getString("regTxnNo");
                                GoogleLogger.getInstance(getContext()).logScreenName("WITHDRAWAL_SUCCESS");
                                (new PlayerApiUtils(application, activity, null)).getBalance();
                                // Whether the dialog shows a resend option comes from
                                // UserPref.showResendWithdrawal.
                                activity.showCustomEditDialog("Withdrawal", "A security OTP code has been sent\nto your registered email address\nand mobile number.\nEnter your OTP code below.",
                                        getString(R.string.submit), UserPref.getInstance(activity).showResendWithdrawal(), new BaseActivity.CustomAlertListener() {
                                            @Override
                                            public void onSubmitBtnClick(Dialog dialog) {
                                                String enteredOtp = ((EditText) dialog.findViewById(R.id.edit_text)).getText().toString();

                                                // An empty entry marks the field with an error and
                                                // leaves the dialog open for another try.
                                                if (TextUtils.isEmpty(enteredOtp)) {
                                                    ((EditText) dialog.findViewById(R.id.edit_text)).setError("Please enter your OTP.");
                                                } else {
                                                    activity.showProgress();
                                                    // isOtpResend is false, so a successful verification
                                                    // shows the final success dialog.
                                                    verifyOTP(dialog, false, enteredOtp, userTxnId, regTxnId);
                                                }
                                            }

                                            @Override
                                            public void onCloseClick(Dialog dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onResendClick(Dialog dialog) {
                                                activity.showProgress();
                                                // Resending reuses the same transaction ids, so a
                                                // later verify still refers to the original request.
                                                resendOTP(dialog, userTxnId, regTxnId);
                                            }
                                        });
                            } else {
                                // A nonzero errorCode shows the server's errorMsg, and no OTP
                                // dialog opens.
                                activity.showMessageDialog(respObject.getString("errorMsg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.showMessageDialog(activity.getString(R.string.something_went_wrong));
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        activity.hideProgress();
                        activity.showMessageDialog(activity.getString(R.string.something_went_wrong));
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };

        application.addToRequestQueue(gsonRequest, "WithdrawalDirect", getContext());
    }

    /**
     * Asks the server to send the OTP again. The dialog is passed in so the 532 branch can close
     * it; errorCode 0 shows the server's errorMsg as a notice.
     */
    private void resendOTP(final Dialog dialog, String userTxnId, String regTxnId) {
        String url = "https://cashier.service.example/player/payment/resendWithdrawalOtp";
        String resendOtpRequestData = RAMServices.getResendWithdrawalOtpReq(userTxnId, regTxnId);

        GsonRequest<String> gsonRequest = new GsonRequest<String>(
                url,
                resendOtpRequestData,
                String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        activity.hideProgress();
                        try {
                            JSONObject respObject = new JSONObject(response);
                            if (respObject.getInt("errorCode") == 0) {
                                activity.showMessageDialog(respObject.getString("errorMsg"));
                            } else if (respObject.getInt("errorCode") == 532) {
                                dialog.dismiss();
                                activity.showCustomAlertDialog("Oops an error\n has occurred,\nplease try again.", "",
                                        "OK", new BaseActivity.CustomAlertListener() {
                                            @Override
                                            public void onSubmitBtnClick(Dialog dialog) {
                                                dialog.dismiss();
                                                activity.replaceFragment(ViewProfileFragment.newInstance(), FragmentTag.FRAGMENT_VIEW_PROFILE, true);
                                            }

                                            @Override
                                            public void onCloseClick(Dialog dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onResendClick(Dialog dialog) {
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            // A response that cannot be parsed shows nothing beyond hiding the
                            // progress indicator, which already happened above.
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        activity.hideProgress();
                        activity.showMessageDialog("Something went wrong. Please try again later.");
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };

        application.addToRequestQueue(gsonRequest, "resendVerifyOTP", getContext());
    }

    /**
     * Sends the entered OTP with both transaction ids. Code 0 logs the withdrawal events and,
     * unless isOtpResend is set, shows the success dialog. Code 530 keeps the OTP dialog open with
     * the server's message on the input field. Any other code closes the dialog and offers the
     * profile screen.
     */
    private void verifyOTP(final Dialog dialog, final boolean isOtpResend, String otp, String userTxnId, String regTxnNo) {
        String url = "https://cashier.service.example/player/payment/verifyWithdrawalOtp";
        String verifyOtpRequestData = RAMServices.getWithdrawalOtpReq(isOtpResend, otp, userTxnId, regTxnNo);

        GsonRequest<String> gsonRequest = new GsonRequest<String>(
                url,
                verifyOtpRequestData,
                String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        activity.hideProgress();
                        try {
                            JSONObject respObject = new JSONObject(response);
                            if (respObject.getInt("errorCode") == 0) {
                                GoogleLogger.getInstance(getContext()).logScreenName("WITHDRAWAL");
                                FacebookLogger.getInstance(getContext()).logAddedPaymentInfoEvent(true);
                                // In the shown call sites isOtpResend is false, so this dialog is
                                // reached on every successful verification from the OTP dialog.
                                if(!isOtpResend) {
                                    activity.showCustomAlertDialog("Your withdrawal has\nbeen successful.", "Your winnings will be deposited\nin to your selected bank account\nwithin 72 hours.",
                                            "OK", new BaseActivity.CustomAlertListener() {
                                                @Override
                                                public void onSubmitBtnClick(Dialog dialog) {
                                                    // Both buttons call onBackPressed, which leaves the
                                                    // withdrawal screen once it succeeds.
                                                    activity.onBackPressed();
                                                }

                                                @Override
                                                public void onCloseClick(Dialog dialog) {
                                                    activity.onBackPressed();

                                                }

                                                @Override
                                                public void onResendClick(Dialog dialog) {
                                                }
                                            });
                                }
                            } else if (respObject.getInt("errorCode") == 530) {
                                ((EditText) dialog.findViewById(R.id.edit_text)).setError(respObject.getString("errorMsg"));
                            } else {
                                // Any code other than 0 or 530 ends the OTP flow, so the user must
                                // start the withdrawal again.
                                dialog.dismiss();
                                activity.showCustomAlertDialog("Oops an error\n has occurred,\nplease try again.", "",
                                        "OK", new BaseActivity.CustomAlertListener() {
                                            @Override
                                            public void onSubmitBtnClick(Dialog dialog) {
                                                dialog.dismiss();
                                                activity.replaceFragment(ViewProfileFragment.newInstance(), FragmentTag.FRAGMENT_VIEW_PROFILE, true);
                                            }

                                            @Override
                                            public void onCloseClick(Dialog dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onResendClick(Dialog dialog) {
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            // On a parse failure only an alert appears; the OTP dialog stays open,
                            // so the user can submit again.
                            e.printStackTrace();
                            activity.showCustomAlertDialog("Oops an error\n has occurred,\nplease try again.", "",
                                    "OK", new BaseActivity.CustomAlertListener() {
                                        @Override
                                        public void onSubmitBtnClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCloseClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onResendClick(Dialog dialog) {
                                        }
                                    });
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // A network failure shows the same alert and also leaves the OTP dialog
                        // open.
                        activity.hideProgress();
                        activity.showCustomAlertDialog("Oops an error\n has occurred,\nplease try again.", "",
                                "OK", new BaseActivity.CustomAlertListener() {
                                    @Override
                                    public void onSubmitBtnClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCloseClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onResendClick(Dialog dialog) {
                                    }
                                });                   }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };

        application.addToRequestQueue(gsonRequest, "verifyOTP", getContext());
    }

    /**
     * Shows the allowed range for the selected method: position 1 uses the bankType limits and
     * position 2 the atmType limits. Both cases need the options response to have set the matching
     * type first.
     */
    private void setAmountRange() {
        switch (withdrawalMethod.getSelectedItemPosition()) {
            case 0:
                amountRange.setVisibility(View.GONE);
                break;

            case 1:
                amountRange.setVisibility(View.VISIBLE);
                amountRange.setText(getString(R.string.withdrawal_value_range,
                        Utils.getCommaSeparatedRandValue(bankType.minValue, true),
                        Utils.getCommaSeparatedRandValue(bankType.maxValue, true)));
                break;

            case 2:
                amountRange.setVisibility(View.VISIBLE);
                amountRange.setText(getString(R.string.withdrawal_value_range,
                        Utils.getCommaSeparatedRandValue(atmType.minValue, true),
                        Utils.getCommaSeparatedRandValue(atmType.maxValue, true)));
                break;
        }
    }
}
