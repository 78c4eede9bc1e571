/*
 * Runs the screen where a signed-out player changes their mobile number: it loads two security
 * questions, collects a new number, an RSA ID and the two answers, and sends them to the backend.
 * If the backend accepts, it shows an OTP dialog, and the entered code is verified in a second
 * request. The outcome ends the hosting activity with RESULT_OK or Constants.RESULT_FAILED. The
 * fields `mobile`, `rsaId`, `questionId1` and `questionId2` carry state between the Volley
 * callbacks, so questions must load and submit must validate before any update request is built.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.SecurityQuestions;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
import com.talviro.ithuba.ui.custom_views.ProgressDialog;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.Validation;
import com.talviro.ithuba.util.WeaverServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own submit and cancel buttons, and for the application's signal that
 * queued requests have finished.
 */
public class AmendMobileNumberFragment extends BaseFragment implements IthubaApp.RequestQueueFinish,
        View.OnClickListener{

    /**
     * The new-number and RSA ID inputs; their text is read only when submit is pressed.
     */
    private EditText edtMobileNum, edtRsaId;
    /**
     * Filled by onSubmitClick and reused by later requests, including the resend path, so a resend
     * sends the values captured at the last submit.
     */
    private String mobile, rsaId;
    private EditText etAnswer1, etAnswer2;
    /**
     * Server ids of the two questions shown; they stay 0 until the question request succeeds, and
     * they become the keys of the answers object sent on update.
     */
    private int questionId1, questionId2;
    private TextView tvQue1, tvQue2;

    public static AmendMobileNumberFragment newInstance() {
        return new AmendMobileNumberFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_amend_mobile_number, container, false);
    }

    /**
     * The cast to PreLoginActivity happens before any request starts, because every callback below
     * calls progress and dialog methods on `activity`.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getActivity() instanceof PreLoginActivity){
            activity=(PreLoginActivity)getActivity();
        }

        // Registers for pendingRequestsComplete, so the progress indicator can be hidden when the
        // queue drains.
        application.addFinishListener(this);
        init(view);
        // Fetches the questions right away, so the labels are filled before the user can answer.
        getSecurityQuestions();
    }

    /**
     * Sends a GET with only the domain as a query parameter, then fills both question labels from
     * the response data when errorCode is 0.
     */
    private void getSecurityQuestions() {
        activity.showProgress();

        Map<String, String> map = new HashMap<>();
        map.put("domainName", "www.portal.example");

        GsonRequest<SecurityQuestions> jor = new GsonRequest<SecurityQuestions>(
                "https://backend.service.example/postLogin/getPlayerSecurityQuestion" + Utils.getParameterRequestUsingMap(map),Request.Method.GET, SecurityQuestions.class,
                new Response.Listener<SecurityQuestions>() {
                    @Override
                    public void onResponse(SecurityQuestions response) {
                        activity.hideProgress();
                        // A nonzero errorCode leaves the labels empty and shows the server's
                        // message through the back-action dialog variant.
                        if (response.getErrorCode() == 0) {
                            setSecurityQuesAndId(response.getData());
                        } else {
                            activity.showMessageDialogWithBackAction(response.getErrorMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                activity.showMessageDialog(getString(R.string.something_went_wrong));
            }
        }) {
            // Every request in this screen overrides getHeaders in this way, so each one carries
            // RAMServices.getAuthHeaders().
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };

        // The string is the queue tag for this request.
        application.addToRequestQueue(jor, "getPlayerSecurityQuestion", getActivity());
    }

    /**
     * Requires at least two entries: the first and second items fill slot 1 and slot 2, and a
     * shorter list throws IndexOutOfBoundsException at the second get. Entries after the second
     * are ignored.
     */
    private void setSecurityQuesAndId(ArrayList<SecurityQuestions.Data> quesArray) {
        questionId1 = quesArray.get(0).getQuestionId();
        questionId2 = quesArray.get(1).getQuestionId();
        tvQue1.setText(quesArray.get(0).getQuestion());
        tvQue2.setText(quesArray.get(1).getQuestion());

        // Both answer fields are reset with the answer hint, so answers typed for the previous
        // questions are never sent with the new question ids.
        Utils.clearEditText(etAnswer1, getString(R.string.answer));
        Utils.clearEditText(etAnswer2, getString(R.string.answer));
    }

    @Override
    public boolean showBottomBanner() {
        return true;
    }

    /**
     * Wires both buttons to onClick in this class and caches the views the request code reads
     * later.
     */
    private void init(View view) {
        view.findViewById(R.id.btn_amend_mobile_number_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_amend_mobile_number_cancel).setOnClickListener(this);

        edtMobileNum = view.findViewById(R.id.edit_amend_mobile_number_mobile_no);
        edtRsaId = view.findViewById(R.id.edit_amend_mobile_number_rsaid);

        tvQue1 = view.findViewById(R.id.tv_question1);
        tvQue2 = view.findViewById(R.id.tv_question2);

        etAnswer1 = view.findViewById(R.id.et_answer1);
        etAnswer2 = view.findViewById(R.id.et_answer2);
    }


    /**
     * Called by the application once its pending requests complete; the progress indicator is
     * hidden only when the host is a PreLoginActivity.
     */
    @Override
    public void pendingRequestsComplete() {
        if(activity instanceof PreLoginActivity){
            activity.hideProgress();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_amend_mobile_number_cancel:
                // Cancel ends the whole activity without setting a result; the null check covers a
                // click that arrives after the fragment is detached.
                if (getActivity() != null) getActivity().finish();
                break;
            case R.id.btn_amend_mobile_number_submit:
                onSubmitClick();
                break;
        }
    }

    /**
     * Validates all four inputs and sends the update only when every validator returns null; a
     * non-null return is the error text for that field.
     */
    private void onSubmitClick(){
        // The mobile and RSA ID fields are reset to their default state before validation, so only
        // errors from this attempt are shown.
        Utils.setEditTextDefault(edtMobileNum, getString(R.string.mobile_number_reg));
        Utils.setEditTextDefault(edtRsaId, getString(R.string.rsaid_reg));

        // The number and ID are stored untrimmed; the two answers are trimmed both here and again
        // when the request body is built.
        mobile = edtMobileNum.getText().toString();
        rsaId = edtRsaId.getText().toString();

        String errTextMobile = Validation.mobileNumberValidate(mobile);
        String errTextRsaId = Validation.rsaIdValidate(rsaId);
        String errAnswer1 = Validation.securityQuestionValidate(etAnswer1.getText().toString().trim());
        String errAnswer2 = Validation.securityQuestionValidate(etAnswer2.getText().toString().trim());

        if (errTextMobile == null && errTextRsaId == null && errAnswer1 == null && errAnswer2 == null) {
            updatePlayerMobile();
        } else {
            // Each failing field gets its own error, applied from the last field up to the mobile
            // number. No request is sent until all four pass.
            if (errAnswer2 != null)
                Utils.setEditTextError(etAnswer2, errAnswer2);
            if (errAnswer1 != null)
                Utils.setEditTextError(etAnswer1, errAnswer1);
            if (errTextRsaId != null)
                Utils.setEditTextError(edtRsaId, errTextRsaId);
            if (errTextMobile != null)
                Utils.setEditTextError(edtMobileNum, errTextMobile);
        }
    }

    /**
     * Requests an OTP of type MOBILE_UPDATE for the stored mobile by GET. It parses the raw string
     * response itself and opens the OTP dialog on errorCode 0.
     */
    private void sendOtp() {
        activity.showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("domainName", "www.portal.example");
        map.put("mobileNo", mobile);
        map.put("otpType", "MOBILE_UPDATE");

        GsonRequest<String> jor = new GsonRequest<String>(
                "https://backend.service.example/postLogin/sendOtp" + Utils.getParameterRequestUsingMap(map),Request.Method.GET, String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        activity.hideProgress();
                        try {
                            JSONObject object = new JSONObject(response);

                            // A response that is not valid JSON, or has no integer errorCode,
                            // falls into the catch block and shows the generic failure message.
                            if (object.getInt("errorCode") == 0) {
                                showOtpDialog();
                            } else {
                                activity.showMessageDialog(object.getString("errorMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            activity.showMessageDialog(getString(R.string.something_went_wrong));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                activity.showMessageDialog(getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };

        application.addToRequestQueue(jor, "sendOtp", getActivity());
    }

    /**
     * Builds the update body from the captured number, the RSA ID and the current answers. The
     * response decides the next step by errorCode.
     */
    private void updatePlayerMobile() {
        JSONObject updateMobileJson = RAMServices.getUpdatePlayerMobile(mobile, rsaId
                , getSecurityQuestion());

        activity.showProgress();
        GsonRequest<String> updateMobileRequest = new GsonRequest<String>("https://backend.service.example/postLogin/updatePlayerMobile"
                , updateMobileJson, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    // Code 0 means the backend accepted the change and expects an OTP, so the
                    // code-entry dialog opens.
                    if (object.getInt("errorCode") == 0) {
                        showOtpDialog();
                    }else if (object.getInt("errorCode") == 10473) {
                        // The response carries a fresh pair of security questions
                        SecurityQuestions securityQuestions = new Gson().fromJson(object.toString(), SecurityQuestions.class);
                        // The new question ids replace the old ones and the answer fields are
                        // cleared, so the next submit answers the new pair.
                        setSecurityQuesAndId(securityQuestions.getData());

                        activity.showMessageDialog(object.optString("errorMessage"));
                    }
                    else if(object.optInt("errorCode") == 10488){
                        showSuccessfulDialog(false);
                    }
                    else if(object.optInt("errorCode") == 10303){
                        activity.showMessageDialog("Mobile Number already exists.");
                    }
                    else {
                        activity.showMessageDialog(object.optString("errorMessage"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                error.printStackTrace();
                activity.showMessageDialog(R.string.something_went_wrong);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };

        // The tag lets this request be told apart in the shared queue. Resend calls this same
        // method again.
        application.addToRequestQueue(updateMobileRequest, "updatePlayerMobile", getContext());
    }

    /**
     * Maps each question id, as a string, to its trimmed answer. For example, ids 3 and 7 with
     * answers "Blue" and "Rex" give {"3":"Blue","7":"Rex"}. If both ids are equal, the second put
     * replaces the first and only one entry is sent.
     */
    private JSONObject getSecurityQuestion(){
        JSONObject object = new JSONObject();
        try {
            object.put(String.valueOf(questionId1), etAnswer1.getText().toString().trim());
            object.put(String.valueOf(questionId2), etAnswer2.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Sends the number and RSA ID through WeaverServices to a separate amend endpoint. On
     * errorCode 0 it opens the OTP dialog; otherwise it shows the response's respMsg field.
     */
    private void getAmendNumberOtp(){
        JSONObject amendNumber = WeaverServices.getAmendMobileCode(mobile, rsaId);

        // Progress is shown only for a PreLoginActivity host, but both callbacks call
        // hideProgress.
        if(activity instanceof PreLoginActivity){
            activity.showProgress();
        }

        GsonRequest<String> amendNumberRequest = new GsonRequest<>("https://gateway.example/Weaver/service/rest/amend/mobileNumber", amendNumber
                , String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errorCode") == 0) {
                        showOtpDialog();
                    } else {
                        // This endpoint reports its message under respMsg, not errorMessage.
                        activity.showMessageDialog(object.getString("respMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                error.printStackTrace();
                activity.showMessageDialog(R.string.something_went_wrong);
            }
        });

        application.addToRequestQueue(amendNumberRequest, "amendNumberRequest", getContext());
    }

    /**
     * Builds a non-cancelable OTP dialog, so it leaves the screen only through its submit, close
     * or resend controls.
     */
    private void showOtpDialog() {
        View alertLayout = getLayoutInflater().inflate(R.layout.dialog_otp, null);
        Button btn_submit = alertLayout.findViewById(R.id.btn_otp_submit);
        final EditText edt_otp = alertLayout.findViewById(R.id.edt_otp);
        Button btn_close = alertLayout.findViewById(R.id.btn_close);
        TextView btn_resend = alertLayout.findViewById(R.id.otpdialogresendbtn);
        final TextView tvOtp = alertLayout.findViewById(R.id.txt_otp);
        final TextView tvOtpLabel = alertLayout.findViewById(R.id.otp_label);

        tvOtp.setText(getString(R.string.amendMobileNumber));
        tvOtpLabel.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_bold));

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(alertLayout);
        alert.setCancelable(false);

        final AlertDialog dialog = alert.create();

        // The title feature must be requested before show(), because Android rejects window
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.show();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String entered_otp = edt_otp.getText().toString();

                // The code is checked locally first; only a code with no validation error reaches
                // the server.
                String error = Validation.validateOTP(entered_otp);

                if (error != null) {
                    Utils.setEditTextError(edt_otp, error);
                } else {
                    // The dialog is passed along so the verify callbacks can close it or put a
                    // server error on its OTP field.
                    verifyMobileOtp(entered_otp, dialog);
                }
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; the user stays on the form and can submit
                // again to get a new code.
                dialog.dismiss();
            }
        });

        // Resending the OTP repeats the mobile update request
        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old dialog is dismissed first, because a 0 response opens a fresh OTP
                // dialog.
                dialog.dismiss();
                updatePlayerMobile();
            }
        });
    }

    /**
     * Verifies the entered code by GET with type MOBILE_UPDATE and shows its own progress dialog
     * over the OTP dialog. The response either completes, aborts or asks for another try.
     */
    public void verifyMobileOtp(String enteredOtp, final AlertDialog dialog){
        Map<String, String> map = new HashMap<>();
        map.put("domainName", "www.portal.example");
        map.put("otp", enteredOtp);
        map.put("otpType", "MOBILE_UPDATE");

        // This progress dialog is dismissed in both the response and the error listener, so a
        // failed request never leaves it on screen.
        final ProgressDialog pDialog = new ProgressDialog(requireContext());
        pDialog.show();

        GsonRequest<String> jor = new GsonRequest<String>(
                "https://backend.service.example/postLogin/verifyOtp" + Utils.getParameterRequestUsingMap(map), Request.Method.GET, String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject resp = new JSONObject(response);
                            // On success, a screen-name event is logged before the result dialog,
                            // and the success dialog later finishes the activity with RESULT_OK.
                            if (resp.getInt("errorCode") == 0) {
                                GoogleLogger.getInstance(getContext()).logScreenName("AMEND_MOBILE_NUMBER");

                                dialog.dismiss();
                                showSuccessfulDialog(true);
                            }else if(resp.getInt("errorCode") == 10522){
                                dialog.dismiss();
                                activity.showMessageDialog(resp.getString("errorMessage"),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // By the time the user taps the message, the
                                                // fragment may be detached and getActivity() null,
                                                // so the result is set only when it is present.
                                                if(getActivity() == null) return;
                                                getActivity().setResult(Constants.RESULT_FAILED);
                                                getActivity().finish();

                                            }
                                        });

                            }else{
                                // Any other code leaves the OTP dialog open and shows the server
                                // message on its OTP field, so the user can enter the code again.
                                Utils.setEditTextError((EditText) dialog.findViewById(R.id.edt_otp), resp.optString("errorMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            activity.showMessageDialog(activity.getString(R.string.something_went_wrong));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                activity.showMessageDialog(activity.getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };

        application.addToRequestQueue(jor, "verifyOtpMobile", getContext());
    }

    /**
     * Posts the OTP through WeaverServices, together with the new number and the mobile stored in
     * RegisterModel. After the user acknowledges a success message, it updates the local profile.
     */
    public void verifyOtp(String entered_otp, final AlertDialog dialog) {
        JSONObject AmendMobileOtpVerify = WeaverServices.getAmendMobileOtpVerify(mobile
                , RegisterModel.getInstance().getPlayerLoginInfo().getMobileNo()
                , "OTP", entered_otp, "POST");

        GsonRequest<String> jsonObjectRequest = new GsonRequest<>("https://gateway.example/Weaver/service/rest/verify/otp",
                AmendMobileOtpVerify, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject resp = new JSONObject(response);
                    Log.e("response", response);
                    if (resp.getInt("errorCode") == 0) {
                        GoogleLogger.getInstance(getContext()).logScreenName("AMEND_MOBILE_NUMBER");

                        dialog.dismiss();
                        activity.showMessageDialog(resp.getString("respMsg")
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The new number becomes both the user name and the mobile
                                        // number in the shared RegisterModel.
                                        RegisterModel.getInstance().getPlayerLoginInfo().setUserName(mobile);
                                        RegisterModel.getInstance().getPlayerLoginInfo().setMobileNo(mobile);

                                        // Persists the changed RegisterModel through UserPref
                                        // before the activity returns RESULT_OK.
                                        UserPref.getInstance(getContext()).updateRegisterModel();
                                        activity.setResult(Activity.RESULT_OK);
                                        activity.finish();
                                    }
                                });
                    } else {
                        activity.showMessageDialog(resp.optString("respMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.showMessageDialog(activity.getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                activity.showMessageDialog(activity.getString(R.string.something_went_wrong));
                Utils.printError("error");
            }
        });

        application.addToRequestQueue(jsonObjectRequest, "amendMobileObj", getContext());
    }

    /**
     * isSuccessful picks the texts and the result code: true after OTP verification, false for
     * update code 10488. For false, the header formats pin_unsuccessful with "Mobile Number" and
     * the result is RESULT_FAILED.
     */
    private void showSuccessfulDialog(boolean isSuccessful) {
        View alertLayout = getLayoutInflater().inflate(R.layout.dialog_rounded_corner_top_close, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
        alert.setView(alertLayout);
        final AlertDialog dialog = alert.create();
        dialog.setCancelable(false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();

        TextView tvHeader = alertLayout.findViewById(R.id.tv_header);
        TextView tvBody = alertLayout.findViewById(R.id.tv_body);
        TextView tvSubmitTxt = alertLayout.findViewById(R.id.btn_submit);

        if (isSuccessful) {
            tvHeader.setText("Mobile Number change successful");
            tvBody.setText(
                    "Mobile number change was successful. Please use your new mobile number or email address to log-in.");
            tvSubmitTxt.setText(getString(R.string.ok));
        } else {
            tvHeader.setText(getString(R.string.pin_unsuccessful, "Mobile Number"));
            tvBody.setText(getString(R.string.reset_pin_failed, "amend mobile number"));
            tvSubmitTxt.setText(getString(R.string.return_home_page));
        }

        // The shared layout's email line is hidden because this message has no email part.
        alertLayout.findViewById(R.id.tv_email).setVisibility(View.GONE);

        // Close and submit do the same thing: each sets the result chosen by isSuccessful,
        // finishes the activity, then dismisses the dialog.
        alertLayout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSuccessful) {
                    if(getActivity() == null) return;
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    dialog.dismiss();
                } else {
                    if(getActivity() == null) return;
                    getActivity().setResult(Constants.RESULT_FAILED);
                    getActivity().finish();
                    dialog.dismiss();
                }
            }
        });

        // Same handling as close, so either button ends the flow with the same result.
        alertLayout.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSuccessful) {
                    if(getActivity() == null) return;
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    dialog.dismiss();
                } else {
                    if(getActivity() == null) return;
                    getActivity().setResult(Constants.RESULT_FAILED);
                    getActivity().finish();
                    dialog.dismiss();
                }
            }
        });
    }
}
