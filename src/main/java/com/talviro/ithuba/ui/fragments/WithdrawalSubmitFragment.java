/*
 * Shows a withdrawal confirmation screen and sends the withdrawal to the cashier backend.
 * newInstance packs the pay type, bank profile and amount into the fragment arguments.
 * onViewCreated reads them back and compares the amount with the withdrawable balance held in
 * RegisterModel. It then inflates one of three layouts into content_frame: a failure notice, a
 * direct bank transfer summary, or an ATM summary. The submit button posts the request through
 * Volley; errorCode 0 swaps in WithdrawalSuccessFragment and refreshes the balance, and any other
 * outcome shows a message dialog.
 */
package com.talviro.ithuba.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.apiutils.PlayerApiUtils;
import com.talviro.ithuba.models.BankProfileData;
import com.talviro.ithuba.models.PaymentOptionsResponse;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.APIClient;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.Map;

import org.json.JSONObject;

public class WithdrawalSubmitFragment extends BaseFragment {

    /**
     * These four fields stay null or zero until onViewCreated fills them from the arguments;
     * submitWithdrawalRequest and the show methods read them afterwards.
     */
    private PaymentOptionsResponse.PayTypeObject payType;
    private double withdrawalAmount;
    private BankProfileData bankProfileData;
    private OverlapDualView btnCancelSubmit;

    /**
     * requestedFunds is a boxed Double that putDouble unboxes, so passing null throws a
     * NullPointerException here. The "requestedFunds" key must match the literal read back in
     * onViewCreated.
     */
    public static WithdrawalSubmitFragment newInstance(PaymentOptionsResponse.PayTypeObject payType, BankProfileData bankProfileData, Double requestedFunds) {
        WithdrawalSubmitFragment fragment = new WithdrawalSubmitFragment();
        Bundle args = new Bundle();
        args.putDouble("requestedFunds", requestedFunds);
        args.putParcelable(Constants.payType, payType);
        args.putParcelable(Constants.bankProfileData, bankProfileData);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdrawal_submit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments the method returns before any layout is inflated or listener attached,
        // so the screen stays empty and both buttons do nothing.
        if (getArguments() == null) {
            return;
        }

        payType = getArguments().getParcelable(Constants.payType);
        withdrawalAmount = getArguments().getDouble("requestedFunds");
        bankProfileData = getArguments().getParcelable(Constants.bankProfileData);

        btnCancelSubmit = view.findViewById(R.id.btn_cancelSubmit);

        // The comparison is strict, so an amount equal to the balance is allowed. With a balance
        // of 500, a request of 500 reaches the direct or ATM branch, while 500.01 shows the
        // failure layout. payType is only dereferenced when funds suffice.
        if (withdrawalAmount > RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getWithdrawableBal()) {
            showInsufficientFundsError(view);
        } else if (payType.isDirect()) {
            showSubmitForDirect(view);
        } else {
            showSubmitForATM(view);
        }

        // This listener is attached whichever layout was chosen; in the failure case the
        // surrounding btnCancelSubmit view is hidden instead.
        view.findViewById(R.id.b_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitWithdrawalRequest();
            }
        });

        view.findViewById(R.id.b_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hands control to the host activity's back handling rather than clearing
                // anything here.
                activity.onBackPressed();
            }
        });

    }

    private void showInsufficientFundsError(View parentView) {
        // With attachToRoot true, inflate returns the root passed in (content_frame), not the new
        // layout's root. The lookups below therefore search content_frame, which now contains the
        // inflated children.
        View view = getLayoutInflater().inflate(R.layout.layout_withdrawal_failure, (ViewGroup) parentView.findViewById(R.id.content_frame), true);

        ((TextView) view.findViewById(R.id.requested_amount)).setText(Utils.getCommaSeparatedRandValue(withdrawalAmount, true));
        ((TextView) view.findViewById(R.id.available_funds)).setText(Utils.getCommaSeparatedRandValue(RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getWithdrawableBal(), true));

        // Hiding this view leaves the failure screen with no submit or cancel action.
        btnCancelSubmit.setVisibility(View.GONE);
    }

    private void showSubmitForDirect(View parentView) {
        View view = getLayoutInflater().inflate(R.layout.layout_direct_withdrawal_submit, (ViewGroup) parentView.findViewById(R.id.content_frame), true);

        ((TextView) view.findViewById(R.id.withdrawal_value)).setText(Utils.getCommaSeparatedRandValue(withdrawalAmount, true));

        ((TextView) view.findViewById(R.id.tv_bank_name)).setText(payType.subTypeMap.get(String.valueOf(bankProfileData.subTypeId)));
        ((TextView) view.findViewById(R.id.tv_account_type)).setText(bankProfileData.accType);
        ((TextView) view.findViewById(R.id.tv_branch)).setText(bankProfileData.ifscCode);
        ((TextView) view.findViewById(R.id.tv_account_number)).setText(bankProfileData.accNum);

    }

    private void showSubmitForATM(View parentView) {
        View view = getLayoutInflater().inflate(R.layout.layout_atm_withdrawal_submit, (ViewGroup) parentView.findViewById(R.id.content_frame), true);

        ((TextView) view.findViewById(R.id.requested_amount)).setText(Utils.getCommaSeparatedRandValue(withdrawalAmount, true));
        ((TextView) view.findViewById(R.id.available_funds)).setText(Utils.getCommaSeparatedRandValue(RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getWithdrawableBal(),true));
    }

    /**
     * The progress indicator shown here is hidden in both the success and error listeners.
     */
    private void submitWithdrawalRequest() {
        activity.showProgress();
        WeaverServices.getWithdrawalRequest(payType, bankProfileData, withdrawalAmount);

        // The endpoint is the cashier base plus "withdrawalRequest". The body comes from
        // RAMServices, and the response is taken as a raw String so it can be parsed as JSON
        // below.
        GsonRequest<String> request = new GsonRequest<String>(APIClient.CASHIER_PAYMENT + "withdrawalRequest",
                RAMServices.getWithdrawalRequest(payType, bankProfileData, withdrawalAmount),
                String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        activity.hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // getInt throws if errorCode is missing or not numeric; the catch
                            // below then shows the generic error.
                            if (jsonObject.getInt(Constants.errorCode) == 0) {
                                // The back stack is cleared before the success fragment is pushed,
                                // so the success screen is added on top of the cleared state.
                                clearChildFragmentBackStackUpTo(FragmentTag.FRAGMENT_WITHDRAWAL);
                                GoogleLogger.getInstance(getContext()).logScreenName("WITHDRAWAL_SUCCESS");
                                replaceChildFragment(WithdrawalSuccessFragment.newInstance(payType.isDirect()), FragmentTag.FRAGMENT_WITHDRAWAL_SUCCESS, true);

                                // The balance is fetched again after a successful withdrawal so
                                // the stored wallet reflects the deduction.
                                new PlayerApiUtils(application, activity, null).getBalance();
                            } else {
                                // The server text is read from the literal key "errorMsg", not
                                // from Constants.errorMessage.
                                activity.showMessageDialog(jsonObject.getString("errorMsg"));
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.showMessageDialog(activity.getString(R.string.something_went_wrong));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for network failures and error HTTP statuses; no server
                // message is read.
                error.printStackTrace();
                activity.hideProgress();
                activity.showMessageDialog(activity.getString(R.string.something_went_wrong));
            }
        }) {
            // Every attempt of this request carries the authentication headers from RAMServices.
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };
        // Direct and ATM submissions share the tag "WithdrawalATM".
        application.addToRequestQueue(request, "WithdrawalATM", getContext());
    }
}
