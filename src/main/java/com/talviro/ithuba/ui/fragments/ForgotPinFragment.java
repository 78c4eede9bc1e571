/*
 * Takes a mobile number and an ID number, validates both, and posts them to the forgot-password
 * service. On error code 0 a dialog says an OTP was sent, and closing it pops the back stack; any
 * other code shows the server's message. The fragment also registers as the app's request-queue
 * finish listener, so progress is hidden when pending requests complete. Separate links open
 * registration or cancel.
 */
package com.talviro.ithuba.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.R;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.Validation;
import com.talviro.ithuba.util.WeaverServices;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPinFragment extends BaseFragment implements View.OnClickListener, IthubaApp.RequestQueueFinish {
    private EditText edtMobileNo, edtRsaId;
    /**
     * Hold the values read at the last send attempt; sendPin builds its request from them.
     */
    private String mobileNum, rsaId;

    public static ForgotPinFragment newInstance() {
        return new ForgotPinFragment();
    }

    public ForgotPinFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_pin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the host as the activity field only when it is a PreLoginActivity; otherwise the
        // inherited value stays.
        if (getActivity() instanceof PreLoginActivity) {
            activity = (PreLoginActivity) getActivity();
        }
        // Registers for pendingRequestsComplete, which hides progress once the app's queued
        // requests finish.
        application.addFinishListener(this);
        init(view);
    }

    private void init(View view) {
        edtMobileNo = (EditText) view.findViewById(R.id.edit_forgot_pin_mobile_no);
        edtRsaId = (EditText) view.findViewById(R.id.edit_forgot_pin_rsaid);
        Button btnSendPin = (Button) view.findViewById(R.id.btn_send_pin);
        TextView btn_register = (TextView) view.findViewById(R.id.btn_forgot_pin_register);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_forgot_pin_cancel);
        btnSendPin.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public boolean showBottomBanner() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_pin:
                onSendPinClick();
                break;
            case R.id.btn_forgot_pin_register:
                // Registration opens only when the host is a BaseActivity.
                if (getActivity() instanceof BaseActivity)
                    ((BaseActivity) getActivity()).replaceFragment(RegisterFragment.newInstance(), FragmentTag.FRAGMENT_REGISTER, true);
                break;
            case R.id.btn_forgot_pin_cancel:
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    private void onSendPinClick() {
        // Both fields are reset to their default hints first, so errors from an earlier attempt
        // are cleared.
        Utils.setEditTextDefault(edtMobileNo, getString(R.string.mobile_number_reg));
        Utils.setEditTextDefault(edtRsaId, getString(R.string.rsaid_reg));
        mobileNum = edtMobileNo.getText().toString();
        rsaId = edtRsaId.getText().toString();
        // Each validator returns null when the value passes and an error text when it does not.
        // The request is sent only when both are null; otherwise every failing field shows its own
        // error.
        String errtextmobileNum = Validation.mobileNumberValidate(mobileNum);
        String errtextrsaId = Validation.rsaIdValidate(rsaId);
        if (errtextmobileNum == null && errtextrsaId == null) {
            sendPin();
        } else {
            if (errtextrsaId != null)
                Utils.setEditTextError(edtRsaId, errtextrsaId);
            if (errtextmobileNum != null)
                Utils.setEditTextError(edtMobileNo, errtextmobileNum);
        }
    }

    @Override
    public void pendingRequestsComplete() {
        if (activity != null)
            activity.hideProgress();
    }

    /**
     * Shows progress when an activity is set and posts the number and ID; the reply arrives as a
     * raw string and is parsed here.
     */
    private void sendPin() {
        if (activity != null)
            activity.showProgress();

        JSONObject forgotpass = WeaverServices.getPlayerForgotPasword(mobileNum, rsaId);
        GsonRequest jor = new GsonRequest<String>("https://api.portal.example/Weaver/service/rest/forgotPassword", forgotpass, String
                .class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject forgotpass = new JSONObject(response);
                    // A missing errorCode or respMsg key, or a body that is not JSON, throws
                    // JSONException and falls through to the generic message.
                    if (forgotpass.getInt("errorCode") == 0) {
                        // On success the screen name is logged and the raw response printed before
                        // the dialog appears.
                        GoogleLogger.getInstance(getContext()).logScreenName("FORGOT_PASSWORD");
                        Utils.printLog(response);
                        activity.showMessageDialog("An OTP has been sent via SMS to your mobile number. Please " +
                                        "enter the OTP to reset PIN.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() != null)
                                            getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                });
                    } else {
                        activity.showMessageDialog(forgotpass.getString("respMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                activity.hideProgress();
                activity.showMessageDialog(activity.getString(R.string.something_went_wrong));

            }
        });

        // Queued under the tag "forgotpass".
        application.addToRequestQueue(jor, "forgotpass", getContext());
    }

}
