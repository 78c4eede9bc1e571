/*
 * Lets the user change their postal address, gated by answers to two security questions. Once the
 * view exists it wires the form, fills the province spinner and fetches two questions from the
 * backend; their ids are kept in fields. Submit validates every field locally, marks each one that
 * fails, and only when all pass sends the address, a province code and the answers keyed by
 * question id. The response code then picks a result dialog, a fresh question pair or a plain
 * message. Closing the result dialog sets an activity result and finishes the activity.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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

public class AmendAddressFragment extends BaseFragment  implements View.OnClickListener {

    private TextView tvQue1, tvQue2;
    private EditText etAnswer1, etAnswer2;
    /**
     * Set only by setSecurityQuesAndId and used as JSON keys for the answers, so they stay 0 until
     * a question response has arrived.
     */
    private int questionId1, questionId2;
    /**
     * Maps each spinner display name to the province code sent to the backend; the placeholder row
     * has no entry.
     */
    private HashMap<String, String> stateCode;
    private EditText edtAdd1;
    private EditText edtAdd2;
    private EditText edtTown;
    private EditText edtCity;
    private EditText edtPostalCode;
    private Spinner spnProvince;
    /**
     * Trimmed copies taken in onSubmitClick and read later by getUpdatePlayerAddressReq, so the
     * request carries the same text that passed validation.
     */
    private String answer1, answer2;

    /**
     * Fragments need a public no-argument constructor so Android can re-create them.
     */
    public AmendAddressFragment() {
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static AmendAddressFragment newInstance() {
        return new AmendAddressFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_amend_address, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before the question request is sent, because its response writes
        // into tvQue1, tvQue2 and the answer fields.
        initView(view);
        getSecurityQuestions();

    }

    private void initView(View parent) {
        edtAdd1 = (EditText) parent.findViewById(R.id.edit_amend_address_addressline1);
        edtAdd2 = (EditText) parent.findViewById(R.id.edit_amend_address_addressline2);
        edtTown = (EditText) parent.findViewById(R.id.edit_amend_address_town);
        edtCity = (EditText) parent.findViewById(R.id.edit_amend_address_city);
        edtPostalCode = (EditText) parent.findViewById(R.id.edit_amend_address_postal_code);
        spnProvince = (Spinner) parent.findViewById(R.id.spn_amend_address_province);
        tvQue1 = parent.findViewById(R.id.tv_question1);
        tvQue2 = parent.findViewById(R.id.tv_question2);
        etAnswer1 = parent.findViewById(R.id.et_answer1);
        etAnswer2 = parent.findViewById(R.id.et_answer2);
        // Both buttons route to this fragment's onClick, which dispatches on the view id.
        parent.findViewById(R.id.btn_amend_address_submit).setOnClickListener(this);
        parent.findViewById(R.id.btn_amend_address_cancel).setOnClickListener(this);

        setSpinnerProvince();

        // Only the free-text address fields get the emoji filter; the postal code and answer
        // fields are left unfiltered.
        edtAdd1.setFilters(new InputFilter[] { Validation.EMOJI_FILTER });
        edtAdd2.setFilters(new InputFilter[] { Validation.EMOJI_FILTER });
        edtTown.setFilters(new InputFilter[] { Validation.EMOJI_FILTER });
        edtCity.setFilters(new InputFilter[] { Validation.EMOJI_FILTER });
    }

    private void setSpinnerProvince() {

        ArrayList<String> provinceList = new ArrayList<>();
        // Row 0 is a placeholder; onSubmitClick treats position 0 as "no province chosen" and
        // blocks submission.
        provinceList.add("Province *");
        provinceList.add("Eastern Cape");
        provinceList.add("Free State");
        provinceList.add("Gauteng");
        provinceList.add("Kwazulu-Natal");
        provinceList.add("Limpopo");
        provinceList.add("Mpumalanga");
        provinceList.add("North-West");
        provinceList.add("Northern Cape");
        provinceList.add("Western Cape");

        // Keys are read back from provinceList so each code stays tied to its exact display
        // string.
        stateCode = new HashMap<>();
        stateCode.put(provinceList.get(1),"ZA-EC");
        stateCode.put(provinceList.get(2),"ZA-FS");
        stateCode.put(provinceList.get(3),"ZA-GT");
        stateCode.put(provinceList.get(4),"ZA-NL");
        stateCode.put(provinceList.get(5),"ZA-LP");
        stateCode.put(provinceList.get(6),"ZA-MP");
        stateCode.put(provinceList.get(7),"ZA-NW");
        stateCode.put(provinceList.get(8),"ZA-NC");
        stateCode.put(provinceList.get(9),"ZA-WC");

        ArrayAdapter<String> provinceAdapter =
                new ArrayAdapter<>(activity, R.layout.spinner_item_form, provinceList);
        provinceAdapter.setDropDownViewResource(R.layout.spinner_item_form);
        spnProvince.setAdapter(provinceAdapter);

        spnProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips recolouring when there is no context or item view, since requireContext
                // below would throw without a context.
                if (getContext() == null || view == null) return;

                // The placeholder is drawn in the grey colour and a real province in the normal
                // text colour, so an unchosen spinner looks like a hint.
                if (position == 0) {
                    ((TextView) view).setTextColor(
                            ContextCompat.getColor(requireContext(), R.color.grey_faf));
                } else {
                    ((TextView) view).setTextColor(
                            ContextCompat.getColor(requireContext(), R.color.drawer_background));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });
    }

    private void getSecurityQuestions() {
        // Progress is hidden in both the success and the error listener, so no path leaves the
        // spinner showing.
        activity.showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("domainName", "www.portal.example");
        GsonRequest<SecurityQuestions> jor = new GsonRequest<SecurityQuestions>(
                "https://ram-backend.portal.example/postLogin/getPlayerSecurityQuestion"
                        + Utils.getParameterRequestUsingMap(params),
                Request.Method.GET,
                SecurityQuestions.class,
                new Response.Listener<SecurityQuestions>() {
                    @Override
                    public void onResponse(SecurityQuestions response) {
                        activity.hideProgress();
                        // errorCode 0 means the data holds the questions; any other code shows the
                        // server message with a back action.
                        if (response.getErrorCode() == 0) {
                            setSecurityQuesAndId(response.getData());
                        } else {
                            activity.showMessageDialogWithBackAction(response.getErrorMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        // On a network failure the message has no back action, so the user stays
                        // on the form with the question labels unset.
                        activity.showMessageDialog(getString(R.string.something_went_wrong));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };
        application.addToRequestQueue(jor, "getPlayerSecurityQuestion", getActivity());
    }

    /**
     * Handles the work required to properly display the security questions,
     * given the array of them.
     *
     * @param quesArray Questions to set
     */
    private void setSecurityQuesAndId(ArrayList<SecurityQuestions.Data> quesArray) {
        // Needs at least two entries, since get(1) throws IndexOutOfBoundsException on fewer; any
        // extra entries are ignored.
        questionId1 = quesArray.get(0).getQuestionId();
        questionId2 = quesArray.get(1).getQuestionId();

        tvQue1.setText(quesArray.get(0).getQuestion());
        tvQue2.setText(quesArray.get(1).getQuestion());
        // Answers are cleared because a new question pair makes any typed answer meaningless, for
        // example after the 10473 refresh below.
        Utils.clearEditText(etAnswer1, getString(R.string.answer));
        Utils.clearEditText(etAnswer2, getString(R.string.answer));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_amend_address_submit:
                onSubmitClick();
                break;
            case R.id.btn_amend_address_cancel:
                if (getActivity() != null) {
                    // Cancel finishes without calling setResult, so the caller receives the
                    // default RESULT_CANCELED.
                    getActivity().finish();
                }
                break;
        }
    }

    private void onSubmitClick() {
        String strAdd1 = edtAdd1.getText().toString();
        String strCity = edtCity.getText().toString();
        String strTown = edtTown.getText().toString();
        String strPostalCode = edtPostalCode.getText().toString();
        answer1 = etAnswer1.getText().toString().trim();
        answer2 = etAnswer2.getText().toString().trim();

        // Each validator returns null when the value passes and an error message otherwise; only
        // those null checks decide the outcome below.
        String addError = Validation.fieldValidate("Address Line 1", strAdd1, 1, 200, false);
        String townError = Validation.fieldValidate("Town", strTown, 1, 50, true);
        String cityError = Validation.fieldValidate("City", strCity, 1, 50, true);
        String postalCodeError = Validation.fieldValidate("Postal Code", strPostalCode, 4, 4, false);

        String ans1Error = Validation.securityQuestionValidate(answer1);
        String ans2Error = Validation.securityQuestionValidate(answer2);

        // Any single error, or the placeholder province, blocks the request.
        if (addError != null || townError != null || cityError != null || postalCodeError != null ||
                ans1Error != null || ans2Error != null || spnProvince.getSelectedItemPosition() == 0) {
            // Each failing field is marked, not just the first, so the user sees every problem at
            // once.
            if (ans2Error != null) {
                Utils.setEditTextError(etAnswer2, ans2Error);
            }
            if (ans1Error != null) {
                Utils.setEditTextError(etAnswer1, ans1Error);
            }
            if (spnProvince.getSelectedItemPosition() == 0) {
                Utils.setSpinnerError(spnProvince, "Please Select Province");
            }
            if (postalCodeError != null) {
                Utils.setEditTextError(edtPostalCode, postalCodeError);
            }
            if (cityError != null) {
                Utils.setEditTextError(edtCity, cityError);
            }
            if (townError != null) {
                Utils.setEditTextError(edtTown, townError);
            }
            if (addError != null) {
                Utils.setEditTextError(edtAdd1, addError);
            }
        } else {
            updatePlayerAddress();
        }
    }

    private void updatePlayerAddress() {
        // Progress is shown only while attached, but both listeners call hideProgress without that
        // check.
        if (getActivity() != null) {
            activity.showProgress();
        }
        GsonRequest<String> updateAddressRequest = new GsonRequest<String>(
                "https://ram-backend.portal.example//postLogin/updatePlayerAddress",
                getUpdatePlayerAddressReq(), String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        activity.hideProgress();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("errorCode") == 0) {
                                // On success the screen name is logged before the result dialog
                                // opens.
                                GoogleLogger.getInstance(getContext()).logScreenName("AMEND_ADDRESS");
                                showSuccessfulDialog(true);
                            } else if (object.getInt("errorCode") == 10473) {
                                SecurityQuestions securityQuestions = new Gson().fromJson(object.toString(), SecurityQuestions.class);
                                setSecurityQuesAndId(securityQuestions.getData());
                                activity.showMessageDialog(object.optString("errorMessage"));
                            } else if (object.optInt("errorCode") == 10524) {
                                // This code opens the failure version of the result dialog, which
                                // ends the activity with the failure result rather than keeping
                                // the form open.
                                showSuccessfulDialog(false);
                            } else {
                                // Any other code shows the server message and leaves the form open
                                // for another attempt.
                                activity.showMessageDialog(object.optString("errorMessage"));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON only prints a stack trace; progress is
                            // already hidden and the user sees no message.
                            e.printStackTrace();
                        }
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
        application.addToRequestQueue(updateAddressRequest, "updatePlayerEmail",getContext());
    }

    private JSONObject getUpdatePlayerAddressReq() {
        // Starts from the shared authenticated request object and adds the address fields to it.
        JSONObject updateAddReq = RAMServices.getAuthRequest();

        try {
            // Runs of two or more whitespace characters collapse to one space before trimming, so
            // " 12   Main  Rd " becomes "12 Main Rd"; the postal code is sent as typed.
            updateAddReq.put("addressOne", edtAdd1.getText().toString().replaceAll("\\s{2,}", " ").trim());
            updateAddReq.put("addressTwo", edtAdd2.getText().toString().replaceAll("\\s{2,}", " ").trim());
            updateAddReq.put("town", edtTown.getText().toString().replaceAll("\\s{2,}", " ").trim());
            updateAddReq.put("city", edtCity.getText().toString().replaceAll("\\s{2,}", " ").trim());
            // The selected display name is turned into its code, so "Gauteng" sends "ZA-GT";
            // position 0 was rejected earlier, so a code is always found here.
            updateAddReq.put("state",stateCode.get(spnProvince.getSelectedItem().toString()));
            updateAddReq.put("pinCode",edtPostalCode.getText().toString());
            updateAddReq.put("countryCode","ZA");
            updateAddReq.put("ussd",false);

            JSONObject questionsJson = new JSONObject();
            // Answers are keyed by the question id as text, so ids 3 and 7 give {"3": answer1,
            // "7": answer2}; if both ids were equal, the second answer would overwrite the first.
            questionsJson.put(String.valueOf(questionId1), answer1);
            questionsJson.put(String.valueOf(questionId2), answer2);

            updateAddReq.put("securityQuestions", questionsJson);
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned and sent.
            e.printStackTrace();
        }
        return updateAddReq;
    }

    /**
     * The flag chooses both the dialog text and the result code set on the activity when the
     * dialog is closed.
     */
    private void showSuccessfulDialog(final boolean isSuccessful) {
        View alertLayout = getLayoutInflater().inflate(R.layout.dialog_rounded_corner_top_close, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
        alert.setView(alertLayout);
        final AlertDialog dialog = alert.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so one of its two buttons is the only way out; the
        // transparent window background lets the layout's own shape show through.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();

        TextView tvHeader = alertLayout.findViewById(R.id.tv_header);
        TextView tvBody = alertLayout.findViewById(R.id.tv_body);
        TextView tvSubmitTxt = alertLayout.findViewById(R.id.btn_submit);
        if (isSuccessful) {
            tvHeader.setText(getString(R.string.pin_successfully_updated, "Address"));
            tvBody.setText("Your address updated successfully.");
            ((TextView) alertLayout.findViewById(R.id.tv_email)).setVisibility(View.GONE);
            tvSubmitTxt.setText(getString(R.string.ok_Got_It));
        } else {
            tvHeader.setText(getString(R.string.pin_unsuccessful, "Address"));
            tvBody.setText(getString(R.string.reset_pin_failed, "amend address"));
            tvSubmitTxt.setText(getString(R.string.return_home_page));
            alertLayout.findViewById(R.id.tv_email).setVisibility(View.GONE);
        }

        // -1 reports success to the caller, 101 reports a failed amendment
        alertLayout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons behave the same: setResult comes before finish so the result
                // reaches the caller; if the fragment is already detached the click returns early
                // and the dialog stays open.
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
            public void onClick(View view) {
                // Same behaviour as the close button, so either control ends the flow with the
                // same result.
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

    @Override
    public boolean showBottomBanner() {
        return true;
    }
}
