/*
 * Lets a player set a new PIN in one of two modes, chosen by the isAutoPin argument that onCreate
 * reads. In normal mode, two security questions are fetched when the view is created. On submit,
 * the old PIN, new PIN, confirmation and both answers are validated, then posted with the answers
 * keyed by question id. In auto mode the old-PIN and question widgets are hidden, and only the new
 * PIN, its confirmation and the playerId argument are posted. Each request shows the host's
 * progress before queuing and hides it in its callbacks, and success finishes the host activity
 * with a result code once the player dismisses the outcome dialog.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.SecurityQuestions;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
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
 * Acts as the application's request-queue finish listener, so progress is hidden when pending
 * requests complete, and as the click listener for the submit and cancel buttons.
 */
public class ResetPinFragment extends BaseFragment implements IthubaApp.RequestQueueFinish, View.OnClickListener {
    private EditText editOldPin, editNewPin, editConfirmNewPin, etAnswer1, etAnswer2;
    /**
     * Values captured on submit. errTextOldPin, errAns1 and errAns2 are only assigned in normal
     * mode, so in auto mode they stay null, and the submit check skips them through its isAutoPin
     * terms anyway.
     */
    private String oldPin, newPin, reEnteredPin, errTextOldPin, errAns1, errAns2;
    private TextView tvQue1, tvQue2, txtResetPinTopLabel;
    private LinearLayout linOldPin;
    /**
     * Stays false when the fragment has no arguments, because onCreate only reads it from a
     * non-null bundle.
     */
    private boolean isAutoPin;
    /**
     * Ids of the two loaded questions; they are 0 until setSecurityQuesAndId runs, and
     * getSecurityQuestion uses them as the JSON keys for the answers.
     */
    private int questionId1, questionId2;

    /**
     * Stores only the mode flag; the auto-mode request path reads "playerId" from these same
     * arguments, and only the two-argument overload below stores it.
     */
    public static ResetPinFragment newInstance(Boolean isAutoPin) {
        ResetPinFragment resetPinFragment = new ResetPinFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAutoPin", isAutoPin);
        resetPinFragment.setArguments(args);
        return resetPinFragment;
    }

    public static ResetPinFragment newInstance(Boolean isAutoPin, String playerId) {
        ResetPinFragment resetPinFragment = new ResetPinFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAutoPin", isAutoPin);
        args.putString("playerId", playerId);
        resetPinFragment.setArguments(args);
        return resetPinFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.isAutoPin = getArguments().getBoolean("isAutoPin");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_pin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // activity is only reassigned here when the host is a PreLoginActivity; with any other
        // host the inherited field is left as it was.
        if (getActivity() instanceof PreLoginActivity) {
            activity = (PreLoginActivity) getActivity();
        }
        // Registering before any request is queued lets pendingRequestsComplete hide the progress
        // that the requests below show.
        application.addFinishListener(this);
        init(view);

        // Auto mode hides the old-PIN row and both question and answer pairs and relabels the
        // screen, so the questions are only fetched in normal mode.
        if (isAutoPin) {
            linOldPin.setVisibility(View.GONE);
            tvQue1.setVisibility(View.GONE);
            etAnswer1.setVisibility(View.GONE);
            tvQue2.setVisibility(View.GONE);
            etAnswer2.setVisibility(View.GONE);
            txtResetPinTopLabel.setText("You have requested to Reset Pin");
            editNewPin.setHint("New Pin");
            editConfirmNewPin.setHint("Confirm Pin");
        } else {
            getSecurityQuestions();
        }
    }

    private void init(View view) {
        editOldPin = view.findViewById(R.id.edit_reset_pin_old_pin);
        editNewPin = view.findViewById(R.id.edit_reset_pin_new_pin);
        editConfirmNewPin = view.findViewById(R.id.edit_reset_pin_confirm_new_pin);

        etAnswer1 = view.findViewById(R.id.et_answer1);
        etAnswer2 = view.findViewById(R.id.et_answer2);
        tvQue1 = view.findViewById(R.id.tv_question1);
        tvQue2 = view.findViewById(R.id.tv_question2);

        view.findViewById(R.id.btn_reset_pin_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_reset_pin_cancel).setOnClickListener(this);

        linOldPin = view.findViewById(R.id.lin_reset_pin_old_pin);
        txtResetPinTopLabel = view.findViewById(R.id.txt_reset_pin_top_label);
    }

    /**
     * Sends a GET whose query string Utils.getParameterRequestUsingMap builds from postParam. A
     * reply with errorCode 0 fills the two question slots; any other code, or a network failure,
     * only shows a message.
     */
    private void getSecurityQuestions() {
        activity.showProgress();
        Map<String, String> postParam = new HashMap<>();
        postParam.put("domainName", "www.game-portal.example");
        GsonRequest<SecurityQuestions> securityQuestionsRequest = new GsonRequest<SecurityQuestions>("https://backend.game-portal.example/postLogin/getPlayerSecurityQuestion" + Utils.getParameterRequestUsingMap(postParam),
                Request.Method.GET,
                SecurityQuestions.class,
                new Response.Listener<SecurityQuestions>() {
                    @Override
                    public void onResponse(SecurityQuestions response) {
                        activity.hideProgress();
                        if (response.getErrorCode() == 0) {
                            setSecurityQuesAndId(response.getData());
                        } else {
                            activity.showMessageDialog(response.getErrorMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        activity.showMessageDialog(getString(R.string.something_went_wrong));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request in this class except the auto-mode one sends the auth headers from
                // RAMServices.
                return RAMServices.getAuthHeaders();
            }
        };
        application.addToRequestQueue(securityQuestionsRequest, "getPlayerSecurityQuestion", getActivity());
    }

    /**
     * Needs at least two entries: index 0 feeds the first question and id, index 1 the second, and
     * a shorter list throws IndexOutOfBoundsException. It also runs after a 10473 reply replaces
     * the questions, which is why both answer fields are reset here to match the new questions.
     */
    private void setSecurityQuesAndId(ArrayList<SecurityQuestions.Data> quesArray) {
        questionId1 = quesArray.get(0).getQuestionId();
        questionId2 = quesArray.get(1).getQuestionId();

        tvQue1.setText(quesArray.get(0).getQuestion());
        tvQue2.setText(quesArray.get(1).getQuestion());

        Utils.clearEditText(etAnswer1, getString(R.string.answer));
        Utils.clearEditText(etAnswer2, getString(R.string.answer));
    }

    @Override
    public boolean showBottomBanner() {
        return true;
    }

    /**
     * Called by the application once its queued requests finish; it hides progress whichever
     * request that was.
     */
    @Override
    public void pendingRequestsComplete() {
        activity.hideProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In auto mode, cancel pops this fragment off the back stack and stays in the same
            // activity; in normal mode it finishes the whole activity.
            case R.id.btn_reset_pin_cancel:
                if (isAutoPin)
                    activity.getSupportFragmentManager().popBackStack();
                else if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.btn_reset_pin_submit:
                onSubmitClick();
                break;
        }
    }

    /**
     * Reads and validates every visible input, and sends one request only when every relevant
     * validator returned null; otherwise it marks each failing field. Example: in normal mode with
     * a valid old PIN, a valid new PIN and a matching confirmation, but a first answer that
     * Validation rejects, errAns1 is non-null. No request is sent and only etAnswer1 shows an
     * error.
     */
    private void onSubmitClick() {
        if (!isAutoPin) {
            oldPin = editOldPin.getText().toString();
        }
        newPin = editNewPin.getText().toString();
        reEnteredPin = editConfirmNewPin.getText().toString();

        if (!isAutoPin) {
            errTextOldPin = Validation.pinValidateOld(oldPin);

            errAns1 = Validation.securityQuestionValidate(etAnswer1.getText().toString().trim());
            errAns2 = Validation.securityQuestionValidate(etAnswer2.getText().toString().trim());
        }
        String errTextNewPin = Validation.pinValidateNew(newPin);
        String errTextReEnteredPIn = Validation.confirmPinValidate(newPin, reEnteredPin);

        // A null from a Validation method means the value passed; the isAutoPin terms let auto
        // mode ignore the old-PIN and answer results.
        if (errTextNewPin == null && (errTextOldPin == null || isAutoPin) && errTextReEnteredPIn == null &&
                (errAns1 == null || isAutoPin) && (errAns2 == null || isAutoPin)) {
            if (isAutoPin) {
                changePinAfterForgotPinRequest();
            } else {
                changePinRequestRam();
            }
        } else {
            // Errors are applied from the bottom field upward, each only when its validator
            // returned a message.
            if (errAns2 != null && !isAutoPin) Utils.setEditTextError(etAnswer2, errAns2);
            if (errAns1 != null && !isAutoPin) Utils.setEditTextError(etAnswer1, errAns1);
            if (errTextReEnteredPIn != null) {
                Utils.setEditTextError(editConfirmNewPin, errTextReEnteredPIn);
            }
            if (errTextNewPin != null) {
                Utils.setEditTextError(editNewPin, errTextNewPin);
            }
            if (errTextOldPin != null && !isAutoPin) {
                Utils.setEditTextError(editOldPin, errTextOldPin);
            }
        }
    }

    /**
     * Posts the old and new PIN built by WeaverServices.getPlayerResetPin and parses the String
     * reply as JSON. errorCode 0 logs the PIN_CHANGE screen and shows a dialog whose button
     * finishes the activity with RESULT_OK; any other code shows errorMessage.
     */
    private void changePinRequest() {
        JSONObject resetPinData = WeaverServices.getPlayerResetPin(getActivity(), oldPin, newPin);

        if (getActivity() != null) {
            activity.showProgress();
        }

        GsonRequest<String> pinChangeRequest = new GsonRequest<String>("https://api.game-portal.example/Weaver/service/rest/changePassword", resetPinData,
                String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("errorCode") == 0) {

                                GoogleLogger.getInstance(getContext()).logScreenName("PIN_CHANGE");

                                activity.showMessageDialog("Pin Changed successfully", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() != null) {
                                            getActivity().setResult(Activity.RESULT_OK);
                                            getActivity().finish();
                                        }
                                        dialog.dismiss();
                                    }
                                });

                            } else {
                                activity.showMessageDialog(object.getString("errorMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.hideProgress();
                    }
                },
                new Response.ErrorListener() {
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

        application.addToRequestQueue(pinChangeRequest, "pinChangeRequest", getContext());
    }

    /**
     * Normal-mode change request, whose body combines the old PIN, the new PIN and the answers
     * object from getSecurityQuestion. The reply is parsed as SecurityQuestions, so the 10473
     * branch can read new questions from its data.
     */
    private void changePinRequestRam() {
        JSONObject resetPinData = RAMServices.getPlayerResetPin(oldPin, newPin, getSecurityQuestion());
        activity.showProgress();
        GsonRequest<SecurityQuestions> pinChangeRequest = new GsonRequest<SecurityQuestions>("https://backend.game-portal.example/postLogin/changePassword", resetPinData,
                SecurityQuestions.class,
                new Response.Listener<SecurityQuestions>() {
                    @Override
                    public void onResponse(SecurityQuestions response) {
                        // Outcomes: 0 logs and shows the success dialog. 10473 replaces the
                        // questions and shows the server message so the player can answer again.
                        // 10483 shows the failure dialog, which finishes the activity. Any other
                        // code only shows the message and leaves the form open for another try.
                        if (response.getErrorCode() == 0) {
                            GoogleLogger.getInstance(getContext()).logScreenName("PIN_CHANGE");
                            showSuccessfulDialog(true);
                        } else if (response.getErrorCode() == 10473) {
                            setSecurityQuesAndId(response.getData());
                            activity.showMessageDialog(response.getErrorMessage());
                        } else if (response.getErrorCode() == 10483) {
                            showSuccessfulDialog(false);
                        } else {
                            activity.showMessageDialog(response.getErrorMessage());
                        }

                        activity.hideProgress();
                    }
                },
                new Response.ErrorListener() {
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

        application.addToRequestQueue(pinChangeRequest, "pinChangeRequest", getContext());
    }

    /**
     * Builds a custom dialog whose texts and result code depend on isSuccessful. The close and
     * submit buttons both set RESULT_OK or Constants.RESULT_FAILED on the host, finish it, then
     * dismiss the dialog. If the fragment is no longer attached, a click returns early and the
     * dialog stays open.
     */
    private void showSuccessfulDialog(final boolean isSuccessful) {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_rounded_corner_top_close, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
        alert.setView(alertLayout);
        final AlertDialog dialog = alert.create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside touches do nothing, and only the two buttons
        // can close the dialog.
        dialog.setCancelable(false);

        if (dialog.getWindow() != null) {
            // A transparent window background means only the inflated layout's own background is
            // drawn.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();


        // The views are looked up after show(), but on alertLayout itself, which was inflated
        // above, so they exist either way.
        TextView tvHeader = alertLayout.findViewById(R.id.tv_header);
        TextView tvBody = alertLayout.findViewById(R.id.tv_body);
        TextView tvSubmitTxt = alertLayout.findViewById(R.id.btn_submit);

        if (isSuccessful) {

            tvHeader.setText(getString(R.string.pin_successfully_updated, "Pin"));
            tvBody.setText(getString(R.string.login_again));
            tvSubmitTxt.setText(getString(R.string.ok_Got_It));

        } else {
            tvHeader.setText(getString(R.string.pin_unsuccessful, "PIN"));
            tvBody.setText(getString(R.string.reset_pin_failed, "change pin"));
            tvSubmitTxt.setText(getString(R.string.return_home_page));
        }

        TextView tvEmail = alertLayout.findViewById(R.id.tv_email);
        // The email line is part of the shared layout and is not used by either outcome.
        tvEmail.setVisibility(View.GONE);

        alertLayout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        alertLayout.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Auto-mode request. It posts the new PIN, its confirmation and the playerId argument built by
     * WeaverServices.getChangeResetPassword, and adds no auth headers. On errorCode 0 a dialog
     * finishes the activity with RESULT_OK; any other code shows respMsg rather than errorMessage.
     */
    private void changePinAfterForgotPinRequest() {
        JSONObject resetPinData = WeaverServices.getChangeResetPassword(newPin, reEnteredPin, getArguments().getString("playerId"));

        if (getActivity() != null) {
            activity.showProgress();
        }

        GsonRequest<String> pinChangeAfterForgotPinRequest = new GsonRequest<String>("https://api.game-portal.example/Weaver/service/rest/changeResetPassword", resetPinData,
                String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("errorCode") == 0) {

                                activity.showMessageDialog("Pin Changed successfully", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() != null) {
                                            getActivity().setResult(Activity.RESULT_OK);
                                            getActivity().finish();
                                        }
                                        dialog.dismiss();
                                    }
                                });

                            } else {
                                activity.showMessageDialog(object.getString("respMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.hideProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        activity.hideProgress();
                        activity.showMessageDialog(getString(R.string.something_went_wrong));
                    }
                });

        application.addToRequestQueue(pinChangeAfterForgotPinRequest, "pinChangeAfterForgotPinRequest", getContext());
    }

    /**
     * Maps each question id, as a string, to its trimmed answer. Example: ids 4 and 7 give {"4":
     * answer1, "7": answer2}. The answers are trimmed the same way as during validation.
     */
    private JSONObject getSecurityQuestion() {
        JSONObject object = new JSONObject();
        try {
            object.put(String.valueOf(questionId1), etAnswer1.getText().toString().trim());
            object.put(String.valueOf(questionId2), etAnswer2.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
