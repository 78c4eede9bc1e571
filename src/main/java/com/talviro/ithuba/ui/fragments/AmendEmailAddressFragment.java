/*
 * Lets the player change their email address after answering two security questions. Once the view
 * exists, a GET call loads the questions; the first two are shown and their ids are stored. Submit
 * checks the email and both answers, then posts the email together with an id-to-answer JSON
 * object. The response's errorCode picks one of several outcomes: a verify-email dialog, a fresh
 * question pair, a failure dialog, a waiting-period dialog, or a plain message. The question ids
 * and the inputs captured at submit are fields shared by the response handlers, the request
 * builders and the dialog.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.SecurityQuestions;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.Validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for amend email address
 */

public class AmendEmailAddressFragment extends BaseFragment implements View.OnClickListener{

    /**
     * The ids start at 0 until the first question load succeeds. setSecurityQuesAndId replaces
     * them both on the first load and after a 10473 response.
     */
    private TextView tvQue1, tvQue2;
    private EditText etAnswer1, etAnswer2, etEmail;
    private int questionId1,questionId2;
    /**
     * These are snapshots of the inputs, taken in onSubmitClick. updatePlayerEmail,
     * getSecurityQuestion and the success dialog read them later.
     */
    private String answer1,answer2, email;

    public AmendEmailAddressFragment() {
        // required empty constructor
    }

    /**
     * Takes no arguments, so the fragment carries no argument bundle.
     */
    public static AmendEmailAddressFragment newInstance() {
        return new AmendEmailAddressFragment();
    }

    @Override
    public boolean showBottomBanner() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_amend_email_address, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because the question response writes into tvQue1, tvQue2 and
        // both answer fields.
        initView(view);
        getSecurityQuestions();
    }

    private void initView(View view) {
        tvQue1 = (TextView)view.findViewById(R.id.tv_question1);
        tvQue2 = (TextView)view.findViewById(R.id.tv_question2);
        etEmail = (EditText)view.findViewById(R.id.edit_amend_email_id);
        etAnswer1 = (EditText)view.findViewById(R.id.et_answer1);
        etAnswer2 = (EditText)view.findViewById(R.id.et_answer2);
        view.findViewById(R.id.btn_amend_email_address_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_amend_email_address_cancel).setOnClickListener(this);
    }

    /* Fetches the player's security questions from the server */
    private void getSecurityQuestions() {
        // The spinner shown here is hidden in both the success listener and the error listener.
        activity.showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("domainName", "www.game-portal.example");
        // The query string is built from the map by Utils. GsonRequest turns the response body
        // into a SecurityQuestions object.
        GsonRequest<SecurityQuestions> jor = new GsonRequest<SecurityQuestions>(
                "https://ram-backend.game-portal.example/postLogin/getPlayerSecurityQuestion" + Utils.getParameterRequestUsingMap(map),
                Request.Method.GET,
                SecurityQuestions.class,
                new Response.Listener<SecurityQuestions>() {
                    @Override
                    public void onResponse(SecurityQuestions response) {
                        activity.hideProgress();
                        // Only errorCode 0 leads to reading the question list. Any other code
                        // shows the server's own errorMessage.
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
                // A network or parse failure shows a generic message and leaves the question
                // labels unfilled.
                activity.showMessageDialog(getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Both requests in this class send the same auth headers from RAMServices.
                return RAMServices.getAuthHeaders();
            }
        };

        // Adding request to request queue
        application.addToRequestQueue(jor, "getPlayerSecurityQuestion", getActivity());
    }

    /**
     * Only the first two entries are read, so the list needs at least two; any further entries are
     * ignored. Both answer fields are cleared back to the answer hint, so a new question pair
     * starts with empty answers.
     */
    private void setSecurityQuesAndId(ArrayList<SecurityQuestions.Data> quesArray) {
        questionId1 = quesArray.get(0).getQuestionId();
        questionId2 = quesArray.get(1).getQuestionId();
        tvQue1.setText(quesArray.get(0).getQuestion());
        tvQue2.setText(quesArray.get(1).getQuestion());
        Utils.clearEditText(etAnswer1,getString(R.string.answer));
        Utils.clearEditText(etAnswer2,getString(R.string.answer));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_amend_email_address_cancel:
                // getActivity can be null once the fragment is detached; the guard skips finish in
                // that case.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.btn_amend_email_address_submit:
                onSubmitClick();
                break;
        }
    }

    private void onSubmitClick() {
        Utils.setEditTextDefault(etEmail, getString(R.string.email));
        Utils.setEditTextDefault(etAnswer1, getString(R.string.answer));
        Utils.setEditTextDefault(etAnswer2, getString(R.string.answer));

        // The email is taken exactly as typed, while the answers are trimmed, so " blue " is sent
        // as "blue".
        email = etEmail.getText().toString();
        answer1 = etAnswer1.getText().toString().trim();
        answer2 = etAnswer2.getText().toString().trim();

        String errEmail = Validation.emailValidate(true, email);
        String errAnswer1 = Validation.securityQuestionValidate(answer1);
        String errAnswer2 = Validation.securityQuestionValidate(answer2);
        // Each validator returns null when its input is valid. All three are checked before
        // returning, so every failing field gets its error in a single pass.
        if (errEmail != null || errAnswer1 != null || errAnswer2 != null) {
            if (errAnswer2 != null) {
                Utils.setEditTextError(etAnswer2, errAnswer2);
            }
            if (errAnswer1 != null) {
                Utils.setEditTextError(etAnswer1, errAnswer1);
            }
            if (errEmail != null) {
                Utils.setEditTextError(etEmail, errEmail);
            }
            return;
        }

        // This line is reached only when the email and both answers have passed validation.
        updatePlayerEmail();
    }

    private void updatePlayerEmail() {
        // RAMServices builds the request body from the email snapshot and the id-to-answer object.
        JSONObject updatePlayerEmail = RAMServices.getUpdatePlayerEmail(email,getSecurityQuestion());
        if (getActivity() != null) {
            activity.showProgress();
        }
        // This constructor takes a JSON body and no method argument. The reply is read as a raw
        // String and parsed in the listener below.
        GsonRequest<String> updateEmailRequest = new GsonRequest<String>(
                "https://ram-backend.game-portal.example/postLogin/updatePlayerEmail",
                updatePlayerEmail,
                String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        activity.hideProgress();
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            // If errorCode is missing, getInt throws. The catch then only prints
                            // the trace; the spinner is already hidden and no dialog appears.
                            if (object.getInt("errorCode") == 0){
                                // The screen name is logged only on the success path.
                                GoogleLogger.getInstance(getContext()).logScreenName("AMEND_EMAIL_ADDRESS");
                                showSuccessfulDialog(true,null);
                            } else if (object.getInt("errorCode") == 10473) {
                                // The 10473 body is parsed again as SecurityQuestions. Its data
                                // replaces the stored ids and question texts and clears the
                                // answers, so the player answers a new pair before the server's
                                // message is shown.
                                SecurityQuestions securityQuestions = new Gson().fromJson(object.toString(), SecurityQuestions.class);
                                setSecurityQuesAndId(securityQuestions.getData());
                                activity.showMessageDialog(object.optString("errorMessage"));
                            } else if (object.optInt("errorCode") == 10482){
                                // With a null jsonData and isSuccessful false, the generic failure
                                // dialog is shown.
                                showSuccessfulDialog(false, null);
                            } else if (object.optInt("errorCode") == 10492){
                                // For 10492, the errorMessage string is passed as jsonData.
                                // showSuccessfulDialog parses it as JSON holding totalDays,
                                // remainingDays and lastModified.
                                showSuccessfulDialog(false, object.optString("errorMessage"));
                            } else if (object.optInt("errorCode") == 10302){
                                // 10302 shows fixed text instead of the server's message.
                                activity.showMessageDialog("Email Address already exists.");
                            } else {
                                activity.showMessageDialog(object.optString("errorMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                activity.hideProgress();
                activity.showMessageDialog(getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };

        // Adding request to request queue
        application.addToRequestQueue(updateEmailRequest, "updatePlayerEmail", getContext());
    }

    /**
     * For ids 12 and 7 with answers "blue" and "paris", this builds {"12":"blue","7":"paris"}. If
     * both ids are equal, the second put overwrites the first and only one key remains.
     */
    private JSONObject getSecurityQuestion() {
        JSONObject object = new JSONObject();
        try {
            object.put(String.valueOf(this.questionId1), this.answer1);
            object.put(String.valueOf(this.questionId2), this.answer2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * A non-null jsonData always takes the waiting-period branch, whatever isSuccessful holds.
     * Otherwise isSuccessful picks the verify-email layout or the failure layout.
     */
    private void showSuccessfulDialog(final boolean isSuccessful, String jsonData){
        View alertLayout = getLayoutInflater().inflate(R.layout.dialog_rounded_corner_top_close, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
        alert.setView(alertLayout);
        final AlertDialog dialog = alert.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so only the close or submit button leaves it. Every one
        // of those handlers finishes the host activity.
        dialog.setCancelable(false);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.show();

        TextView tvHeader  = alertLayout.findViewById(R.id.tv_header);
        TextView tvBody  = alertLayout.findViewById(R.id.tv_body);
        TextView tvSubmitTxt = alertLayout.findViewById(R.id.btn_submit);
        if (jsonData != null) {
            alertLayout.findViewById(R.id.lin_modification_date).setVisibility(View.VISIBLE);
            tvHeader.setText("Request Failed");
            String lastModified = "",totalDay = "", remainingDays = "";
            try {
                JSONObject daysJson = new JSONObject(jsonData);
                // The keys are read in order. If one is missing, that field and every later one
                // keep their initial empty values.
                totalDay  = String.valueOf(daysJson.getInt("totalDays"));
                remainingDays = String.valueOf(daysJson.getInt("remainingDays"));
                lastModified = String.valueOf(daysJson.getInt("lastModified"));
            }catch (JSONException e){
                e.printStackTrace();
            }
            // totalDays fills particular_change_period together with "Email Address". A
            // lastModified or remainingDays value of "1" gets fixed singular text; any other
            // value, for example "3", is formatted through before_days or after_days.
            tvBody.setText(getString(R.string.particular_change_period, "Email Address", totalDay));
            ((TextView)alertLayout.findViewById(R.id.tv_before_days)).setText(lastModified.equals("1") ? "before 1 day" : getString(R.string.before_days, lastModified));
            ((TextView)alertLayout.findViewById(R.id.tv_after_days)).setText(remainingDays.equals("1") ? "after 1 day" : getString(R.string.after_days, remainingDays));
            tvSubmitTxt.setText(getString(R.string.ok_Got_It));

            // In the waiting-period case, both buttons finish the activity without setting a
            // result.
            alertLayout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() == null) return;
                    getActivity().finish();
                    dialog.dismiss();
                }
            });

            alertLayout.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() == null) return;
                    getActivity().finish();
                    dialog.dismiss();
                }
            });

        } else {
            // The success layout shows the email snapshot captured at submit and reveals
            // tv_click_link.
            if(isSuccessful){
                tvHeader.setText("Verify your email address");
                tvBody.setText("We've sent an email to your new email address");
                ((TextView)alertLayout.findViewById(R.id.tv_email)).setText(email);
                alertLayout.findViewById(R.id.tv_click_link).setVisibility(View.VISIBLE);
                tvSubmitTxt.setText("OK");
            }else{
                tvHeader.setText(getString(R.string.pin_unsuccessful, "Email address"));
                tvBody.setText(getString(R.string.reset_pin_failed, "amend email address"));
                tvSubmitTxt.setText(getString(R.string.return_home_page));
                // The failure layout hides tv_email, because no address is shown there.
                alertLayout.findViewById(R.id.tv_email).setVisibility(View.GONE);
            }


            // Success sets RESULT_OK and failure sets Constants.RESULT_FAILED before finishing, so
            // the calling activity can tell the two outcomes apart. With no activity, the handler
            // returns without dismissing the dialog.
            alertLayout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSuccessful) {
                        if (getActivity() == null) return;
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        dialog.dismiss();
                    } else {
                        if (getActivity() == null) return;
                        getActivity().setResult(Constants.RESULT_FAILED);getActivity().finish();
                        dialog.dismiss();
                    }
                }
            });

            // Mirrors the close button: the same result codes and the same finish-then-dismiss
            // order.
            alertLayout.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isSuccessful) {
                        if (getActivity() == null) return;
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        dialog.dismiss();
                    } else {
                        if (getActivity() == null) return;
                        getActivity().setResult(Constants.RESULT_FAILED);
                        getActivity().finish();
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
