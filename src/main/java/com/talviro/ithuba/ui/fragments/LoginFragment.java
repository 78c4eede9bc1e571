/*
 * Runs the sign-in screen: reads a mobile number or e-mail and a PIN, validates both, and posts
 * the login request through the application's shared request queue. The host activity's progress
 * indicator is shown before each request and hidden in the response callbacks, and also from
 * pendingRequestsComplete once this fragment is registered as a queue listener. A successful
 * response is saved through UserPref and the host activity is finished with RESULT_OK. Error codes
 * choose between a fixed alert, the reset-PIN screen and a plain message dialog. A separate dialog
 * path collects a missing e-mail address, sends it to the server and finishes the activity only
 * after the user acknowledges the server's reply.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.R;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.ui.custom_views.ProgressDialog;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.Validation;
import com.talviro.ithuba.util.WeaverServices;

import java.util.Map;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener, IthubaApp.RequestQueueFinish {

    private EditText edit_mobile, edit_pin;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared activity field is cast and assigned here only when the host is a
        // PreLoginActivity, so later calls on it depend on that host type.
        if (getActivity() instanceof PreLoginActivity)
            activity = (PreLoginActivity) getActivity();
        // Registering here lets the queue's finish callback, pendingRequestsComplete, hide the
        // progress indicator.
        application.addFinishListener(this);

        edit_mobile = view.findViewById(R.id.edit_mobile);
        edit_pin = view.findViewById(R.id.edit_pin);
        OverlapDualView btn_login_forgot = view.findViewById(R.id.btn_login_forgot);

        view.findViewById(R.id.btn_register).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The two halves of the combined login/forgot view both report to onClick, which
        // dispatches on the clicked view's id.
        btn_login_forgot.setPrimaryItemClickListener(this);
        btn_login_forgot.setSecondaryItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ids handled here are the forgot-PIN and login parts of the combined view and the
        // register and cancel buttons; any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_forgot_pin:
                // The cast is checked because replaceFragment lives on BaseActivity; the
                // forgot-PIN screen is added with the flag that the other screen changes also
                // pass.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).replaceFragment(
                            ForgotPinFragment.newInstance(),
                            FragmentTag.FRAGMENT_FORGOT_PIN,
                            true
                    );
                }
                break;

            case R.id.btn_cancel:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;

            case R.id.btn_login:
                onLoginClick();
                break;

            case R.id.btn_register:

                activity.replaceFragment(RegisterFragment.newInstance(), FragmentTag.FRAGMENT_REGISTER, true);
                break;
        }
    }

    @Override
    public boolean showBottomBanner() {
        return true;
    }

    private void onLoginClick() {
        // Both fields go back to their default state, with their hint texts, before this attempt's
        // validation errors are applied.
        Utils.setEditTextDefault(edit_mobile, getString(R.string.mobile_email));
        Utils.setEditTextDefault(edit_pin, getString(R.string.pin));

        final String mobile = edit_mobile.getText().toString();
        final String pin = edit_pin.getText().toString();
        // Each validator returns null when its input is acceptable and an error message otherwise.
        String errMobEmail =  Validation.mobileEmailValidation(mobile);
        String errTextPin =   Validation.pinValidate(pin);



        // The request is sent only when both checks pass. It carries the current time in
        // milliseconds as a string and the stored Firebase token. Otherwise every failing field is
        // marked, so with a bad mobile and a bad PIN the user sees both errors at once.
        if (errMobEmail == null && errTextPin == null) {
            loginToRam(
                WeaverServices.getPlayerLogin(
                    mobile,
                    pin,
                    String.valueOf(System.currentTimeMillis()),
                    UserPref.getInstance(getContext()).getFirebaseToken()
                )
            );

        } else {

            if (errMobEmail != null)
                Utils.setEditTextError(edit_mobile, errMobEmail);

            if (errTextPin != null)
                Utils.setEditTextError(edit_pin, errTextPin);


        }
    }

    private void login(JSONObject request) {
        if (activity != null) {
            activity.showProgress();
        }

        GsonRequest<RegisterModel> loginReq = new GsonRequest<>(
                "https://api.games-platform.example/Weaver/service/rest/playerLogin",
                request,
                RegisterModel.class,
                new Response.Listener<RegisterModel>() {
                    @Override
                    public void onResponse(RegisterModel response) {
                        activity.hideProgress();
                        if (response.getErrorCode() == 0) {
                            GoogleLogger.getInstance(getContext()).logScreenName("LOGIN");
                            UserPref.getInstance(getContext()).setRegisterModel(response);
                            if (Utils.isUSSDMiniUser(getContext())) {
                                setResultOKAndFinishActivity();
                            } else {
                                // Players without an e-mail address are asked to add one before continuing
                                boolean hasEmailId = response.getPlayerLoginInfo().getEmailId() != null && !response.getPlayerLoginInfo().getEmailId().isEmpty();
                                if (hasEmailId) {
                                    setResultOKAndFinishActivity();
                                } else {
                                    showUpdateEmailDialog(response);
                                }
                            }


                        } else if (response.getErrorCode() == 403) {
                            activity.replaceFragment(ResetPinFragment.newInstance(true, response.getRespMsg()), FragmentTag.FRAGMENT_RESET_PIN_AFTER_FORGOT_PIN, true);
                        } else {
                            activity.showMessageDialog(response.getRespMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        error.printStackTrace();
                        activity.showMessageDialog(getString(R.string.something_went_wrong));
                    }
                }
        );
        application.addToRequestQueue(loginReq, "Login", getActivity());
    }

    /**
     * Posts the login body to the RAM backend and routes the result on the response's error code.
     * Code 0 saves the model and finishes with RESULT_OK, 10521 shows a fixed alert, 403 opens the
     * reset-PIN screen with the server message, and any other code shows that message. A transport
     * failure shows the generic error text.
     */
    private void loginToRam(JSONObject request) {
        if (activity != null) {
            activity.showProgress();
        }

        GsonRequest<RegisterModel> loginReq = new GsonRequest<RegisterModel>(
                "https://ram-backend.games-platform.example/preLogin/playerLogin",
                request,
                RegisterModel.class,
                new Response.Listener<RegisterModel>() {
                    @Override
                    public void onResponse(RegisterModel response) {
                        activity.hideProgress();
                        if (response.getErrorCode() == 0) {
                            GoogleLogger.getInstance(getContext()).logScreenName("LOGIN");
                            UserPref.getInstance(getContext()).setRegisterModel(response);
                            setResultOKAndFinishActivity();
                            // The verification screen is launched with request code 1001 only when
                            // the profile status helper reports pending and at least one of the
                            // address, ID or security-question checks is "PENDING", compared
                            // case-insensitively.
                            if (Utils.isProfileStatusPending(response.getRamPlayerInfo()) &&
                                    (response.getRamPlayerInfo().getAddressVerified().equalsIgnoreCase("PENDING") || response.getRamPlayerInfo().getIdVerified().equalsIgnoreCase("PENDING") || response.getRamPlayerInfo().getSecurityQuestionVerified().equalsIgnoreCase("PENDING"))) {
                                startActivityForResult(new Intent(getContext(), PreLoginActivity.class).putExtra("fragmentName", FragmentTag.FRAGMENT_VERIFICATION_PROFILE.getName()), 1001);
                            }
                        } else if (response.getErrorCode() == 10521) {
                            // This code gets a fixed support alert instead of the server's own
                            // error message.
                            activity.showCustomAlertDialog("Error code 003", "Your request could not be completed at this time. If you require any further assistance, contact our customer line on 0800 555 0100.", getString(R.string.ok_Got_It), null);
                        } else if (response.getErrorCode() == 403) {
                            // The reset-PIN screen is created with the flag true and the server's
                            // error message.
                            activity.replaceFragment(ResetPinFragment.newInstance(true, response.getErrorMessage()), FragmentTag.FRAGMENT_RESET_PIN_AFTER_FORGOT_PIN, true);
                        } else {
                            activity.showMessageDialog(response.getErrorMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        error.printStackTrace();
                        activity.showMessageDialog(getString(R.string.something_went_wrong));
                    }
                }) {
            // The anonymous subclass exists only to attach the RAM service headers to this
            // request.
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getHeaders();
            }
        }
                ;
        // The request is queued under the tag "Login" together with the host activity.
        application.addToRequestQueue(loginReq, "Login", getActivity());
    }

    /**
     * Builds a dialog the user cannot cancel, with no title and a transparent window background,
     * so only the inflated layout is visible. The dialog is shown before its button listener is
     * attached; the listener validates the typed address and forwards a valid one, the dialog and
     * the login response to updateEmail.
     */
    public void showUpdateEmailDialog(RegisterModel res) {
        View alertLayout = getLayoutInflater().inflate(R.layout.dialog_email_update, null);
        Button btn_update_email = alertLayout.findViewById(R.id.btn_update_email);
        EditText edt_email = alertLayout.findViewById(R.id.edt_email);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(alertLayout);
        alert.setCancelable(false);
        final AlertDialog dialog = alert.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();

        btn_update_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The validator returns null for an acceptable address; otherwise its message is
                // shown on the field and the dialog stays open for another try.
                String error = Validation.emailValidate(true, edt_email.getText().toString());
                if (error != null) {
                    edt_email.setError(error);
                } else {
                    // Without a host activity nothing is sent, because the callbacks in
                    // updateEmail report through that activity.
                    if (activity != null) {
                        updateEmail(edt_email.getText().toString(), res, dialog);
                    }
                }
            }
        });

    }

    /**
     * Sends the new address with a profile-update body built from the login response, showing its
     * own progress dialog until a callback arrives. On code 0 the e-mail dialog is closed and the
     * server's message is shown. Only when that message is acknowledged is the address written
     * into the saved login model and the activity finished. On any other code or a network failure
     * the e-mail dialog stays open, so the user can correct the address and try again.
     */
    public void updateEmail(String emailId, RegisterModel res, AlertDialog dialog) {

        Context context = getContext();
        final Dialog progress = new ProgressDialog(context);
        progress.show();

        JSONObject updateProfileData = WeaverServices.getEmailUpdate(
                emailId, res);

        Response.Listener successListener = new Response.Listener<RegisterModel>() {
            @Override
            public void onResponse(RegisterModel response) {
                progress.dismiss();

                if (response.getErrorCode() == 0) {
                    dialog.dismiss();
                    activity.showMessageDialog(response.getRespMsg(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The stored model is changed locally only after the server
                                    // has accepted the update, so a failed update leaves the saved
                                    // e-mail empty.
                                    res.getPlayerLoginInfo().setEmailId(emailId);
                                    UserPref.getInstance(getContext()).setRegisterModel(res);
                                    setResultOKAndFinishActivity();
                                }
                            });

                } else {
                    activity.showMessageDialog(response.getRespMsg());
                }
            }
        };

        Class responseClass = RegisterModel.class;

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                activity.showMessageDialog(getString(R.string.something_went_wrong));
            }
        };

        GsonRequest<RegisterModel> emailUpdateRequest = new GsonRequest<RegisterModel>(
                "https://api.games-platform.example/Weaver/service/rest/updatePlayerProfile", updateProfileData,
                responseClass, successListener, errorListener);

        application.addToRequestQueue(emailUpdateRequest,
                "emailUpdateRequest", getContext());


    }

    private boolean isValidLogin(String mobileNumber, String pin) {
        String errTextMobile = Validation.mobileNumberValidate(mobileNumber);
        String errTextPin = Validation.pinValidateOld(pin);
        if (errTextMobile != null) {
            Utils.setEditTextError(edit_mobile, errTextMobile);
            return false;
        } else if (errTextPin != null) {
            Utils.setEditTextError(edit_pin, errTextPin);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void pendingRequestsComplete() {
        if (activity != null) {
            activity.hideProgress();
        }
    }

    /**
     * Does nothing when the fragment is no longer attached, because getActivity() is null then.
     */
    private void setResultOKAndFinishActivity() {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
