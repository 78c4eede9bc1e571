/*
 * Shows a withdrawal confirmation screen for an amount and bank account passed in as arguments,
 * then runs a three-step server exchange: the withdrawal request, an OTP prompt, and OTP
 * verification. onCreate reads the arguments into fields, onViewCreated binds the views and fills
 * them through init, and the submit click checks the amount against the cached wallet balance
 * before calling submitWithdrawalRequest. A successful request returns two transaction ids, and
 * the OTP dialog's callbacks pass them on to verifyOTP or resendOTP. All three requests take their
 * headers from RAMServices.getAuthHeaders and are queued through the application. Progress is
 * shown before each call and hidden in that call's response or error callback.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.apiutils.PlayerApiUtils;
import com.talviro.ithuba.models.BankProfileData;
import com.talviro.ithuba.models.PaymentOptionsResponse;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.util.FacebookLogger;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmWithdrawalFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Its subTypeMap is keyed by the string form of a subtype id, and init uses it to look up the
     * bank name for bankProfileData.subTypeId.
     */
    private PaymentOptionsResponse.PayTypeObject payType;
    private BankProfileData bankProfileData;
    /**
     * Kept as the raw string from the arguments and parsed again at each use. init uses
     * Double.valueOf and the submit click uses Double.parseDouble, so a non-numeric string throws
     * NumberFormatException at either point.
     */
    private String amount;

    private EditText et_amount;
    private TextView tv_bank_name;
    private TextView tv_account_number;

    /**
     * The three values go into the arguments Bundle so the fragment can rebuild them when it is
     * re-created. The keys must match the ones onCreate reads.
     */
    public static ConfirmWithdrawalFragment newInstance(PaymentOptionsResponse.PayTypeObject payType, BankProfileData bankProfileData, String amount) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("payType", payType);
        bundle.putParcelable("bankProfileData", bankProfileData);
        bundle.putString("amount", amount);
        ConfirmWithdrawalFragment confirmWithdrawalFragment = new ConfirmWithdrawalFragment();
        confirmWithdrawalFragment.setArguments(bundle);
        return confirmWithdrawalFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirm_withdrawal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_bank_name = view.findViewById(R.id.tv_bank_name);
        tv_account_number = view.findViewById(R.id.tv_account_number);
        et_amount = view.findViewById(R.id.et_amount);

        view.findViewById(R.id.b_back).setOnClickListener(this);
        view.findViewById(R.id.b_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_add_bank).setOnClickListener(this);
        // Runs after the views are bound. It depends on onCreate having already loaded payType,
        // bankProfileData and amount from the arguments set by newInstance.
        init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            payType = getArguments().getParcelable("payType");
            bankProfileData = getArguments().getParcelable("bankProfileData");
            amount = getArguments().getString("amount");
        }
    }

    private void init() {
        et_amount.setText(Utils.getCommaSeparatedValue(Double.valueOf(amount), true));
        // String.valueOf turns the numeric subTypeId into the string key that subTypeMap is
        // indexed by.
        tv_bank_name.setText(payType.subTypeMap.get(String.valueOf(bankProfileData.subTypeId)));
        tv_account_number.setText(bankProfileData.accNum);
    }

    private void submitWithdrawalRequest(PaymentOptionsResponse.PayTypeObject payType, BankProfileData bankProfileData, Double withdrawalAmount) {
        activity.showProgress();
        // Its result is not kept. The request actually sent is built by
        // RAMServices.getWithdrawalRequest from the same three values.
        WeaverServices.getWithdrawalRequest(payType, bankProfileData, withdrawalAmount);
        String url = "https://cashier-backend.lotto-site.example/player/payment/withdrawalRequest";
        // The response is read as a raw String and parsed as JSON in the listener, not mapped to a
        // model class.
        GsonRequest<String> stringGsonRequest = new GsonRequest<>(url, RAMServices.getWithdrawalRequest(payType, bankProfileData, withdrawalAmount), String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject respObject = new JSONObject(response);
                    // errorCode 0 means the request was accepted. Any other code shows the
                    // server's errorMsg. A missing field makes getInt or getString throw, which
                    // the catch below turns into the generic error message.
                    if (respObject.getInt("errorCode") == 0) {
                        // Both ids are final so the OTP dialog callbacks can capture them and send
                        // them with every verify and resend call for this withdrawal.
                        final String userTxn = respObject.getString("userTxnId");
                        final String regTxn = respObject.getString("regTxnNo");
                        GoogleLogger.getInstance(getContext()).logScreenName("WITHDRAWAL_SUCCESS");

                        // Refreshes the player balance once the withdrawal request has been
                        // accepted.
                        new PlayerApiUtils(application, activity, null).getBalance();
                        // The fourth argument is the stored resend flag from UserPref. resendOTP
                        // sets it to false after its first parsed response.
                        activity.showCustomEditDialog("Withdrawal", "A security OTP code has been sent\nto your registered email address\nand mobile number.\nEnter your OTP code below.", getString(R.string.submit), UserPref.getInstance(activity).showResendWithdrawal(), new BaseActivity.CustomAlertListener() {
                            @Override
                            public void onSubmitBtnClick(final Dialog dialog) {
                                String otp = ((EditText)dialog.findViewById(R.id.edit_text)).getText().toString();
                                // An empty OTP only sets an error on the input layout. No request
                                // is sent and the dialog stays open.
                                if (TextUtils.isEmpty(otp)) {
                                    ((TextInputLayout)dialog.findViewById(R.id.text_input_layout)).setError("Please enter valid OTP.");
                                } else {
                                    // verifyOTP does not show progress itself, so the caller shows
                                    // it here and verifyOTP's callbacks hide it.
                                    activity.showProgress();
                                    verifyOTP(dialog, false, otp, userTxn, regTxn);
                                }
                            }

                            @Override
                            public void onCloseClick(Dialog dialog) {

                                dialog.dismiss();
                            }

                            @Override
                            public void onResendClick(final Dialog dialog) {
                                // Once the flag has been cleared by a resend response, further
                                // taps only show the toast. That allows one resend until the flag
                                // is set true again elsewhere.
                                if (!UserPref.getInstance(activity).showResendWithdrawal()) {
                                    Toast.makeText(activity, "Maximum OTP Resend Count Exceeded", Toast.LENGTH_SHORT).show();
                                } else {
                                    activity.showProgress();
                                    resendOTP(dialog, userTxn, regTxn);
                                }
                            }
                        });
                    } else {
                        activity.showMessageDialog(respObject.getString("errorMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showMessageDialog(activity.getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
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
        // The tag passed here differs from the tags used by the other two requests.
        application.addToRequestQueue(stringGsonRequest, "WithdrawalDirect", getContext());
    }

    private void resendOTP(final Dialog dialog, final String userTxn, final String regTxn) {
        String url = "https://cashier-backend.lotto-site.example/player/payment/resendWithdrawalOtp";
        // The body comes from RAMServices.getResendWithdrawalOtpReq, using the two transaction ids
        // captured from the withdrawal response.
        GsonRequest<String> stringGsonRequest = new GsonRequest<>(url, RAMServices.getResendWithdrawalOtpReq(userTxn, regTxn), String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject respObject = new JSONObject(response);
                    if (respObject.getInt("errorCode") == 0) {
                        Toast.makeText(activity, "OTP Sent Successfully to your Mobile and Email address", Toast.LENGTH_SHORT).show();
                    } else if (respObject.getInt("errorCode") == 532) {
                        Toast.makeText(activity, "Maximum OTP Resend Count Exceeded", Toast.LENGTH_SHORT).show();
                    }
                    // Cleared after every response that parses and has errorCode, whether it
                    // succeeded or failed. It is not cleared on a network error or a parse
                    // failure, because those paths skip this line.
                    UserPref.getInstance(activity).setResendWithdrawalShow(false);
                } catch (JSONException e) {
                    // A malformed response is only logged. Progress was already hidden above and
                    // the OTP dialog stays open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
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
        application.addToRequestQueue(stringGsonRequest, "resendVerifyOTP", getContext());
    }

    /**
     * isResend is passed straight into the request body. The only call shown passes false.
     */
    private void verifyOTP(final Dialog dialog, boolean isResend, String otp, final String userTx, final String regTxn) {
        String url = "https://cashier-backend.lotto-site.example/player/payment/verifyWithdrawalOtp";
        GsonRequest<String> stringGsonRequest = new GsonRequest<>(url, RAMServices.getWithdrawalOtpReq(isResend, otp, userTx, regTxn), String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject respObject = new JSONObject(response);
                    // Success dismisses the OTP dialog and shows a confirmation, and both of its
                    // buttons lead to the profile fragment. Codes 529 and 530 keep the dialog
                    // open, clear the input and show the server's errorMsg so the user can retry.
                    // Any other code dismisses the dialog and shows the generic error alert.
                    if (respObject.getInt("errorCode") == 0) {
                        GoogleLogger.getInstance(getContext()).logScreenName("WITHDRAWAL");
                        FacebookLogger.getInstance(getContext()).logAddedPaymentInfoEvent(true);
                        dialog.dismiss();
                        // Success
                        activity.showCustomAlertDialog("Your withdrawal has\nbeen successful.", "Your winnings will be deposited\nin to your selected bank account\nwithin 72 hours", "OK", true, false, new BaseActivity.CustomAlertListener() {
                            @Override
                            public void onSubmitBtnClick(Dialog dialog) {
                                dialog.dismiss();
                                replaceChildFragment(EditProfileRamFragment.newInstance(),FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                            }

                            @Override
                            public void onCloseClick(Dialog dialog) {
                                dialog.dismiss();
                                replaceChildFragment(EditProfileRamFragment.newInstance(),FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                            }

                            @Override
                            public void onResendClick(Dialog dialog) {

                            }
                        });
                    } else if (respObject.getInt("errorCode") == 530 || respObject.getInt("errorCode") == 529) {
                        ((EditText) dialog.findViewById(R.id.edit_text)).setText("");
                        ((TextInputLayout) dialog.findViewById(R.id.text_input_layout)).setError(respObject.getString("errorMsg"));
                    } else {
                        dialog.dismiss();
                        // Error Message.
                        activity.showCustomAlertDialog("Oops, an error\n has occurred,\nplease try again.", "", "OK", false, true, new BaseActivity.CustomAlertListener() {
                            @Override
                            public void onSubmitBtnClick(Dialog dialog) {
                                dialog.dismiss();
                                replaceChildFragment(EditProfileRamFragment.newInstance(),FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                            }

                            @Override
                            public void onCloseClick(Dialog dialog) {
                                dialog.dismiss();
                                replaceChildFragment(EditProfileRamFragment.newInstance(),FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                            }

                            @Override
                            public void onResendClick(Dialog dialog) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    // On a malformed response the error alert opens without dismissing the OTP
                    // dialog. Either button on the alert then replaces the child fragment with the
                    // profile screen.
                    e.printStackTrace();
                    activity.showCustomAlertDialog("Oops, an error\n has occurred,\nplease try again.", "", "OK", false, true, new BaseActivity.CustomAlertListener() {
                        @Override
                        public void onSubmitBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            replaceChildFragment(EditProfileRamFragment.newInstance(),FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                        }

                        @Override
                        public void onCloseClick(Dialog dialog) {
                            dialog.dismiss();
                            replaceChildFragment(EditProfileRamFragment.newInstance(),FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                        }

                        @Override
                        public void onResendClick(Dialog dialog) {

                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network failure leads to the same alert and the same move to the profile
                // screen as a rejected verification.
                activity.hideProgress();
                activity.showCustomAlertDialog("Oops, an error\n has occurred,\nplease try again.", "", "OK", false, true, new BaseActivity.CustomAlertListener() {
                    @Override
                    public void onSubmitBtnClick(Dialog dialog) {
                        dialog.dismiss();
                        replaceChildFragment(EditProfileRamFragment.newInstance(),FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                    }

                    @Override
                    public void onCloseClick(Dialog dialog) {
                        dialog.dismiss();
                        replaceChildFragment(EditProfileRamFragment.newInstance(),FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                    }

                    @Override
                    public void onResendClick(Dialog dialog) {

                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };
        application.addToRequestQueue(stringGsonRequest, "verifyOTP", getContext());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Only the three ids registered in onViewCreated
        // reach this method.
        switch (v.getId()) {
            case R.id.b_back:
                activity.onBackPressed();
                break;
            // The balance check uses the cached wallet total in RegisterModel and makes no server
            // call. The comparison is strict: with a balance of 1000, an amount of "1500" shows
            // the message and sends nothing, while "1000" goes ahead.
            case R.id.b_submit:
                // Submit API call.
                if (RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalBalance() < Double.parseDouble(amount)) {
                    activity.showMessageDialog("Entered amount is greater than your withdrawable balance.");
                } else {
                    submitWithdrawalRequest(payType, bankProfileData, Double.parseDouble(amount));
                }
                break;
            case R.id.btn_add_bank:
                // Opens the add-bank screen with the same payType, so its bank list matches the
                // one used for the name lookup in init.
                replaceChildFragment(AddBankFragment.newInstance(payType), FragmentTag.FRAGMENT_ADD_BANK_PROFILE, true);
                break;
        }
    }
}
