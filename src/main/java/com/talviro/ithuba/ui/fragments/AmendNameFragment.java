/*
 * Lets a signed-in player change their first name and surname after answering two security
 * questions sent by the backend. When the view is created, the fragment fetches the questions and
 * shows them. Submitting validates the input and posts the names with the answers, keyed by
 * question id. A success updates the cached login info and stored preferences, then shows a dialog
 * that finishes the host activity with a result code. The question ids and the submitted strings
 * are held in fields, so the question fetch must complete before a submit, and the response
 * listener reads the same values that were sent.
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
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.singletons.RegisterModel;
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

public class AmendNameFragment extends BaseFragment implements View.OnClickListener {

    private EditText etFirstName, etSurname, etAnswer1, etAnswer2;
    private TextView tvQue1, tvQue2;
    /**
     * Ids of the two questions on screen, filled by setSecurityQuesAndId; they stay 0 until a
     * question list arrives.
     */
    private int questionId1, questionId2;
    /**
     * Captured in onSubmitClick and read later by getUpdatePlayerNameReq and the success listener,
     * so the cached login info gets the same normalized names that were sent.
     */
    private String fname, surname, answer1, answer2;

    /**
     * Returns a fragment that has no arguments set.
     */
    public static AmendNameFragment newInstance() {
        AmendNameFragment fragment = new AmendNameFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_amend_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Questions are fetched each time the view is created, so the answer fields always pair
        // with the most recently fetched ids.
        getSecurityQuestions();
    }

    private void initView(View view) {
        etFirstName = view.findViewById(R.id.edit_amend_name_fname);
        etSurname = view.findViewById(R.id.edit_amend_name_lname);
        tvQue1 = view.findViewById(R.id.tv_question1);
        tvQue2 = view.findViewById(R.id.tv_question2);
        etAnswer1 = view.findViewById(R.id.et_answer1);
        etAnswer2 = view.findViewById(R.id.et_answer2);
        view.findViewById(R.id.btn_amend_name_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_amend_name_cancel).setOnClickListener(this);
    }

    /**
     * Sends a GET with domainName as a query parameter, built from the map by Utils. Progress is
     * shown here and hidden in both listeners. Error code 0 fills in the questions. Any other code
     * shows the server's message in a dialog with a back action, and a network failure shows a
     * generic message.
     */
    private void getSecurityQuestions() {
        activity.showProgress();
        final Map<String, String> map = new HashMap<>();
        map.put("domainName", "www.lottery.example");
        GsonRequest<SecurityQuestions> questionsRequest = new GsonRequest<SecurityQuestions>("https://ram-backend.lottery.example/postLogin/getPlayerSecurityQuestion" + Utils.getParameterRequestUsingMap(map), Request.Method.GET, SecurityQuestions.class,
                new Response.Listener<SecurityQuestions>() {
                    @Override
                    public void onResponse(SecurityQuestions response) {
                        activity.hideProgress();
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
            // Both requests in this fragment send the auth headers from RAMServices.
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };
        application.addToRequestQueue(questionsRequest, "getPlayerSecurityQuestion", getActivity());
    }

    @Override
    public boolean showBottomBanner() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Cancel finishes the host activity without setting a result, and does nothing if the
        // fragment is detached.
        switch (view.getId()) {
            case R.id.btn_amend_name_cancel:
                if (getActivity() != null)
                    getActivity().finish();
                break;
            case R.id.btn_amend_name_submit:
                onSubmitClick();
                break;
        }
    }

    private void onSubmitClick() {
        // Runs of two or more whitespace characters become one space, then the ends are trimmed,
        // so "  Ann   Lee " becomes "Ann Lee". Answers are only trimmed, so their inner spacing is
        // sent unchanged.
        fname = etFirstName.getText().toString().replaceAll("\\s{2,}", " ").trim();
        surname = etSurname.getText().toString().replaceAll("\\s{2,}", " ").trim();
        answer1 = etAnswer1.getText().toString().trim();
        answer2 = etAnswer2.getText().toString().trim();
        // Each validator is treated as returning null when its input is acceptable and an error
        // message otherwise.
        String errFirstName = Validation.firstNameValidate(fname);
        String errSurname = Validation.lastNameValidate(surname);
        String errAnswer1 = Validation.securityQuestionValidate(answer1);
        String errAnswer2 = Validation.securityQuestionValidate(answer2);
        // Every failing field is flagged in the same pass, and no request is sent while any check
        // fails.
        if (errFirstName != null || errSurname != null || errAnswer1 != null || errAnswer2 != null) {
            if (errAnswer2 != null)
                Utils.setEditTextError(etAnswer2, errAnswer2);
            if (errAnswer1 != null)
                Utils.setEditTextError(etAnswer1, errAnswer1);
            if (errSurname != null)
                Utils.setEditTextError(etSurname, errSurname);
            if (errFirstName != null)
                Utils.setEditTextError(etFirstName, errFirstName);
        } else
            updatePlayerName();
    }

    private void updatePlayerName() {
        // Progress is shown only while attached, but the listeners hide it unconditionally.
        if (getActivity() != null) activity.showProgress();
        // The body from getUpdatePlayerNameReq is posted, and the raw String response is parsed
        // into a JSONObject in the listener.
        GsonRequest<String> updateProfileRequest = new GsonRequest<String>("https://ram-backend.lottery.example//postLogin/updatePlayerProfile",
                getUpdatePlayerNameReq(), String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        activity.hideProgress();
                        try {
                            JSONObject object = new JSONObject(response);
                            // On code 0 the screen name is logged and the success dialog shown.
                            // The singleton login info then takes the submitted names, and
                            // UserPref persists the updated register model.
                            if (object.getInt("errorCode") == 0) {
                                GoogleLogger.getInstance(getContext()).logScreenName("AMEND_NAME");
                                showSuccessfulDialog(true);
                                RegisterModel.getInstance().getPlayerLoginInfo().setFirstName(fname);
                                RegisterModel.getInstance().getPlayerLoginInfo().setLastName(surname);
                                UserPref.getInstance(getContext()).updateRegisterModel();
                            } else if (object.getInt("errorCode") == 10473) { // response carries new security questions
                                // The whole response object is mapped onto SecurityQuestions. This
                                // replaces the shown questions and ids and clears both answers
                                // before the server message appears, so the next submit answers
                                // the new pair.
                                Gson gson = new Gson();
                                SecurityQuestions securityQuestions = gson.fromJson(object.toString(), SecurityQuestions.class);
                                setSecurityQuesAndId(securityQuestions.getData());
                                activity.showMessageDialog(object.optString("errorMessage"));
                            } else if (object.optInt("errorCode") == 10534)
                                showSuccessfulDialog(false);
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
        application.addToRequestQueue(updateProfileRequest, "updatePlayerProfile", getContext());
    }

    /**
     * Builds the body {firstName, lastName, domainName, securityQuestions}, where
     * securityQuestions maps each question id, as a string, to its answer. For example, ids 3 and
     * 7 with answers "Rex" and "Paris" give {"3":"Rex","7":"Paris"}.
     */
    private JSONObject getUpdatePlayerNameReq() {
        JSONObject updateNameReq = new JSONObject();
        try {
            updateNameReq.put("firstName", fname);
            updateNameReq.put("lastName", surname);
            updateNameReq.put("domainName", "www.lottery.example");
            JSONObject questionsJson = new JSONObject();
            questionsJson.put(String.valueOf(questionId1), answer1);
            questionsJson.put(String.valueOf(questionId2), answer2);
            updateNameReq.put("securityQuestions", questionsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateNameReq;
    }

    /**
     * Reads only the first two entries, so a list with fewer than two throws
     * IndexOutOfBoundsException. Both answer fields are reset through Utils, which is given the
     * answer string resource.
     */
    private void setSecurityQuesAndId(ArrayList<SecurityQuestions.Data> quesArray) {
        questionId1 = quesArray.get(0).getQuestionId();
        questionId2 = quesArray.get(1).getQuestionId();
        tvQue1.setText(quesArray.get(0).getQuestion());
        tvQue2.setText(quesArray.get(1).getQuestion());
        Utils.clearEditText(etAnswer1, getString(R.string.answer));
        Utils.clearEditText(etAnswer2, getString(R.string.answer));
    }

    /**
     * isSuccessful chooses between the success texts and the failure texts. The dialog cannot be
     * cancelled, so only its two buttons close it, and both buttons finish the host activity.
     */
    private void showSuccessfulDialog(final boolean isSuccessful) {
        final View alertLayout = getLayoutInflater().inflate(R.layout.dialog_rounded_corner_top_close, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
        alert.setView(alertLayout);
        final AlertDialog dialog = alert.create();
        // Title and background are set before show, and the texts are filled in on the inflated
        // layout after it is visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        TextView tvHeader = alertLayout.findViewById(R.id.tv_header);
        TextView tvBody = alertLayout.findViewById(R.id.tv_body);
        TextView tvSubmitTxt = alertLayout.findViewById(R.id.btn_submit);
        if (isSuccessful) {
            // The header resources are formatted with "Name", and the failure body with "amend
            // name". The email line is hidden in both branches.
            tvHeader.setText(getString(R.string.pin_successfully_updated, "Name"));
            tvBody.setText("Your name updated successfully.");
            ((TextView) alertLayout.findViewById(R.id.tv_email)).setVisibility(View.GONE);
            tvSubmitTxt.setText(getString(R.string.ok_Got_It));
        } else {
            tvHeader.setText(getString(R.string.pin_unsuccessful, "Name"));
            tvBody.setText(getString(R.string.reset_pin_failed, "amend name"));
            tvSubmitTxt.setText(getString(R.string.return_home_page));
            alertLayout.findViewById(R.id.tv_email).setVisibility(View.GONE);
        }

        // The close button and the submit button run the same logic. Each sets RESULT_OK on
        // success or Constants.RESULT_FAILED otherwise, then finishes the activity and dismisses
        // the dialog.
        alertLayout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSuccessful) {
                    // When the fragment is detached, the handler returns early and the dialog
                    // stays open.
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
