/*
 * Runs the sign-up form for a new player, from field entry through server checks, one-time-code
 * entry and the final account creation. onsubmitClick reads and validates every field into the
 * String fields, then checkAvailability asks the Weaver endpoint whether the mobile number, RSA id
 * or email are taken. On a clear answer, getOtpFromRam requests a registration code, showOtpDialog
 * collects it, and registerPlayerFromRam sends the stored fields plus the code and ends in
 * showSuccessfulDialog. The captured String fields and stateCode are shared state written before
 * the requests and read inside them, so the submit step must run first. The hosting activity's
 * progress indicator is shown before each request and hidden in its callbacks or when the request
 * queue drains.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.R;
import com.talviro.ithuba.apiutils.CartAPIUtils;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.ui.custom_views.ProgressDialog;
import com.talviro.ithuba.util.FacebookLogger;
import com.talviro.ithuba.util.FragmentTag;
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
 * Acts as its own click listener for the cancel/submit control, as the queue-finish listener that
 * hides progress once pending requests end, and as a CartAPIListener whose added-to-cart callback
 * closes the host with RESULT_OK.
 */
public class RegisterFragment extends BaseFragment implements IthubaApp.RequestQueueFinish, View
        .OnClickListener, CartAPIUtils.CartAPIListener {

    /**
     * Form inputs bound in init. They are read only when submit is pressed, not as the user types.
     */
    private EditText edtFirstName, edtSurname, edtMobileNo, edtEmail, edtRsaId, edtPin,
            edtConfirmPin, edtAdd1, edtAdd2, edtTown, edtCity, edtPostalCode;
    private Spinner spnProvince, spnReferral;
    /**
     * The checked state of these two boxes becomes the "Y"/"N" marketing flags at submit. The
     * email box also switches the email hint between required and optional wording.
     */
    private CheckBox radioBtnReceiveEmail;
    private CheckBox radioBtnReceiveSms;
    /**
     * Trimmed form values captured by onsubmitClick and read later by the availability, code and
     * registration requests. They keep the values from the last submit until the next one
     * overwrites them.
     */
    private String firstName, surName, mobileNum, emailId, pin, rsaId, isrevMarketingEmail,
            isrevMarketingSms, add1, add2, town, city, postalCode;
    /**
     * Maps each province's display text to its code, e.g. "Gauteng" to "ZA-GT". The "Province *"
     * placeholder has no entry. It is filled in setSpinnerProvince and looked up by the selected
     * item's text at registration.
     */
    private HashMap<String, String> stateCode;



    /**
     * Takes no arguments, so the form always starts empty.
     */
    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change.
     */
    public RegisterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host is stored in activity only when it is a PreLoginActivity. This runs before init
        // because the spinner adapters in init use activity as their Context.
        if(getActivity() instanceof PreLoginActivity){
            activity = (PreLoginActivity) getActivity();
        }
        // Registers for the queue-drained callback, so pendingRequestsComplete can hide the
        // progress indicator after any of this fragment's requests finish.
        application.addFinishListener(this);
        init(view);
    }

    private void init(View view) {
        edtFirstName = view.findViewById(R.id.edit_register_fname);
        edtSurname = view.findViewById(R.id.edit_register_lname);
        edtMobileNo = view.findViewById(R.id.edit_register_mobile_no);
        edtRsaId = view.findViewById(R.id.edit_register_rsaid);
        edtEmail = view.findViewById(R.id.edit_register_email);
        edtPin = view.findViewById(R.id.edit_register_pin);
        edtConfirmPin = view.findViewById(R.id.edit_register_confirm_pin);
        edtAdd1 = view.findViewById(R.id.edit_register_addressline1);
        edtAdd2 = view.findViewById(R.id.edit_register_addressline2);
        edtTown = view.findViewById(R.id.edit_register_town);
        edtCity = view.findViewById(R.id.edit_register_city);
        edtPostalCode = view.findViewById(R.id.edit_register_postal_code);
        spnProvince = view.findViewById(R.id.spn_register_province);
        spnReferral = view.findViewById(R.id.spn_register_referral);
        radioBtnReceiveEmail = view.findViewById(R.id.radiobtn_receive_email);
        radioBtnReceiveSms = view.findViewById(R.id.radiobtn_receive_sms);
        // Holds both the cancel and submit buttons. Both item listeners route to this fragment's
        // onClick, which tells them apart by view id.
        OverlapDualView btnRegisterCancelSubmit = view.findViewById(R.id.btn_register_cancel_submit);
        setSpinnerProvince();
        setSpinnerReferral();
        // setFilters replaces any filters already on the view, so these address fields end up with
        // only the emoji filter. Name, phone and postal code fields keep their layout filters.
        edtAdd1.setFilters(new InputFilter[]{Validation.EMOJI_FILTER});
        edtAdd2.setFilters(new InputFilter[]{Validation.EMOJI_FILTER});
        edtTown.setFilters(new InputFilter[]{Validation.EMOJI_FILTER});
        edtCity.setFilters(new InputFilter[]{Validation.EMOJI_FILTER});
        TextView tvTermAndCondition = view.findViewById(R.id.txt_tnc);
        String paidText = getString(R.string.accept_terms_conditions__register_asterisk);
        SpannableString spannableString = new SpannableString(paidText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Replaces the current screen with a PdfFragment showing the terms document,
                // through the host's replaceFragment with the PDF tag.
                activity.replaceFragment(PdfFragment.newInstance("https://content.games-portal.example//images/docs/terms&conditions.pdf", false), FragmentTag.FRAGMENT_PDF, true);
            }
        };
        // Makes the terms and conditions part of the text open the PDF
        spannableString.setSpan(clickableSpan, 39, 57, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvTermAndCondition.setText(spannableString);
        // Without LinkMovementMethod a TextView does not send taps to its ClickableSpan, so the
        // terms link would not respond.
        tvTermAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
        btnRegisterCancelSubmit.setPrimaryItemClickListener(this);
        btnRegisterCancelSubmit.setSecondaryItemClickListener(this);
        // Only the hint text changes here. The later emailValidate call passes true whatever the
        // box's state.
        radioBtnReceiveEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()  {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    edtEmail.setHint("Email Address *");
                }else{
                    edtEmail.setHint("Email Address");
                }
            }
        });
    }

    @Override
    public void pendingRequestsComplete() {
        // activity can be null when the host is not a PreLoginActivity, hence the guard.
        if(activity!=null){
            activity.hideProgress();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel pops this fragment off the host's back stack without sending anything. Submit
        // starts validation, and only a fully valid form goes on to the network steps.
        switch (v.getId()) {
            case R.id.btn_register_cancel:
                if(getActivity()!=null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.btn_register_submit:
                onsubmitClick();
                break;
        }
    }

    @Override
    public void onBoardDeleted(int requestCode) {

    }

    @Override
    public void onCartLoaded(Cart cartData) {

    }

    @Override
    public void onCartError(VolleyError error) {
        activity.hideProgress();
        // The dialog appears only when the error carries a message. An error with no message just
        // hides progress.
        if(error!=null && error.getMessage()!=null) {
            activity.showMessageDialog(error.getMessage());
        }
    }

    @Override
    public void onAddedToCart(String message) {
        activity.hideProgress();
        // Pressing the dialog's button closes the host activity with RESULT_OK, provided the
        // fragment is still attached.
        activity.showMessageDialog("Registered", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (getActivity() == null) return;
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onCartPendingRequestsComplete() {
        activity.hideProgress();
    }

    /**
     * Builds the display list and the stateCode map from the same list indices, so the two stay in
     * step. Index 0 is a placeholder that validation rejects and stateCode omits.
     */
    private void setSpinnerProvince() {
        ArrayList<String> provinceList = new ArrayList<>();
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
        stateCode = new HashMap<>();
        stateCode.put(provinceList.get(1), "ZA-EC");
        stateCode.put(provinceList.get(2), "ZA-FS");
        stateCode.put(provinceList.get(3), "ZA-GT");
        stateCode.put(provinceList.get(4), "ZA-NL");
        stateCode.put(provinceList.get(5), "ZA-LP");
        stateCode.put(provinceList.get(6), "ZA-MP");
        stateCode.put(provinceList.get(7), "ZA-NW");
        stateCode.put(provinceList.get(8), "ZA-NC");
        stateCode.put(provinceList.get(9), "ZA-WC");
        // Uses activity as the Context, so activity must already be assigned, which onViewCreated
        // does before calling init.
        ArrayAdapter<String> provinceAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item_form, provinceList);
        provinceAdapter.setDropDownViewResource(R.layout.spinner_item_form);
        spnProvince.setAdapter(provinceAdapter);
        spnProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // view can be null, for example when the selection is set before a row view
                // exists. The getContext check keeps requireContext from throwing after the
                // fragment detaches.
                if(getContext() == null || view == null ) return;
                // The placeholder row is shown in the grey_faf colour and real choices in
                // drawer_background, so an unselected spinner looks like a hint.
                if(position == 0) {
                    ((TextView) view).setTextColor(ContextCompat.getColor(requireContext(), R.color.grey_faf));
                }else{
                    ((TextView) view).setTextColor(ContextCompat.getColor(requireContext(), R.color.drawer_background));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * The selected text, e.g. "Social Media", is sent unchanged as the referral value. Index 0
     * "Select" is the placeholder that validation rejects.
     */
    private void setSpinnerReferral() {
        ArrayList<String> referralList = new ArrayList<>();
        referralList.add("Select");
        referralList.add("SMS");
        referralList.add("Social Media");
        referralList.add("Referral");
        referralList.add("Internet Search");
        referralList.add("Newspaper Ad");
        referralList.add("Website");
        referralList.add("Other");
        ArrayAdapter<String> referralAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item_form, referralList);
        referralAdapter.setDropDownViewResource(R.layout.spinner_item_form);
        spnReferral.setAdapter(referralAdapter);
        spnReferral.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same detached and null-view guard and placeholder colouring as the province
                // spinner.
                if(getContext() == null || view == null ) return;
                if(position == 0) {
                    ((TextView) view).setTextColor(ContextCompat.getColor(requireContext(), R.color.grey_faf));
                }else{
                    ((TextView) view).setTextColor(ContextCompat.getColor(requireContext(), R.color.drawer_background));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Every validator runs before the combined check, so one submit marks all failing fields at
     * once rather than stopping at the first.
     */
    private void onsubmitClick() {
        // These resets run before any value is read and before any error is set below, so errors
        // from an earlier attempt do not carry over past this point.
        Utils.setEditTextDefault(edtFirstName, getString(R.string.firstname));
        Utils.setEditTextDefault(edtSurname, getString(R.string.surname));
        Utils.setEditTextDefault(edtMobileNo, getString(R.string.mobile_number_reg));
        Utils.setEditTextDefault(edtEmail, getString(R.string.email));
        Utils.setEditTextDefault(edtRsaId, getString(R.string.rsaid_reg));
        Utils.setEditTextDefault(edtPin, getString(R.string.create_pin));
        Utils.setEditTextDefault(edtConfirmPin, getString(R.string.confirm_Pin));
        Utils.setEditTextDefault(edtAdd1, getString(R.string.address_line1));
        Utils.setEditTextDefault(edtAdd2, getString(R.string.address_line2));
        Utils.setEditTextDefault(edtTown, getString(R.string.town));
        Utils.setEditTextDefault(edtCity, getString(R.string.city));
        Utils.setEditTextDefault(edtPostalCode, getString(R.string.postal_code));

        // Runs of two or more whitespace characters collapse to one space before trimming. For
        // example "  Mary   Ann " becomes " Mary Ann " and then "Mary Ann". Mobile, email, RSA id,
        // PIN and postal code are taken exactly as typed.
        firstName = edtFirstName.getText().toString().replaceAll("\\s{2,}", " ").trim();
        surName = edtSurname.getText().toString().replaceAll("\\s{2,}", " ").trim();
        mobileNum = edtMobileNo.getText().toString();
        emailId = edtEmail.getText().toString();
        rsaId = edtRsaId.getText().toString();
        pin = edtPin.getText().toString();
        String confirmPin = edtConfirmPin.getText().toString();
        add1 = edtAdd1.getText().toString().replaceAll("\\s{2,}", " ").trim();
        add2 = edtAdd2.getText().toString().replaceAll("\\s{2,}", " ").trim();
        town = edtTown.getText().toString().replaceAll("\\s{2,}", " ").trim();
        city = edtCity.getText().toString().replaceAll("\\s{2,}", " ").trim();
        postalCode = edtPostalCode.getText().toString();


        // The server-facing flags are the strings "Y" or "N", not booleans.
        if (radioBtnReceiveSms.isChecked()) {
            isrevMarketingSms = "Y";
        } else {
            isrevMarketingSms = "N";
        }
        if (radioBtnReceiveEmail.isChecked()) {
            isrevMarketingEmail = "Y";
        } else {
            isrevMarketingEmail = "N";
        }

        String errtextfirstName = Validation.firstNameValidate(firstName);
        String errtextsurName = Validation.lastNameValidate(surName);
        String errtextmobileNum = Validation.mobileNumberValidate(mobileNum);
        String errtextemailId = Validation.emailValidate(true, emailId);
        String errtextrsaId = Validation.rsaIdValidate(rsaId);
        String errtextpin = Validation.pinValidate(pin);
        // Receives both PINs so it can compare them as well as check the confirmation.
        String errtextconfirmPin = Validation.confirmPinValidate(pin, confirmPin);
        String errtextaddress1 = Validation.fieldValidate("Address Line 1", add1, 1, 200, false);
        String errtexttown = Validation.fieldValidate("Town", town, 1, 50, true);
        String errtextcity = Validation.fieldValidate("City", city, 1, 50, true);
        // The postal code's minimum and maximum length arguments are both 4.
        String errTextPostalCode = Validation.fieldValidate("Postal Code", postalCode, 4, 4, false);

        // Both spinners must also be past their placeholder at index 0. Only then do the network
        // steps begin, starting with the availability check.
        if (errtextfirstName == null && errtextsurName == null && errtextmobileNum == null &&
                errtextemailId == null && errtextrsaId == null && errtextpin == null &&
                errtextconfirmPin == null && errtextaddress1 == null &&
                errtexttown == null && errtextcity == null && errTextPostalCode == null
                && spnProvince.getSelectedItemPosition() != 0 && spnReferral.getSelectedItemPosition()!=0) {
            checkAvailability();

        } else {
            // Each non-null error is attached to its own field, and the spinner errors follow.
            // Nothing is sent in this branch.
            if (errTextPostalCode != null) {
                Utils.setEditTextError(edtPostalCode, errTextPostalCode);
            }
            if (errtextcity != null) {
                Utils.setEditTextError(edtCity, errtextcity);
            }
            if (errtexttown != null) {
                Utils.setEditTextError(edtTown, errtexttown);
            }
            if (errtextaddress1 != null) {
                Utils.setEditTextError(edtAdd1, errtextaddress1);
            }
            if (errtextconfirmPin != null) {
                Utils.setEditTextError(edtConfirmPin, errtextconfirmPin);
            }
            if (errtextpin != null) {
                Utils.setEditTextError(edtPin, errtextpin);
            }
            if (errtextrsaId != null) {
                Utils.setEditTextError(edtRsaId,errtextrsaId);
            }
            if (errtextemailId != null) {
                Utils.setEditTextError(edtEmail,errtextemailId);
            }
            if (errtextmobileNum != null) {
                Utils.setEditTextError(edtMobileNo,errtextmobileNum);
            }
            if (errtextsurName != null) {
                Utils.setEditTextError(edtSurname,errtextsurName);
            }
            if (errtextfirstName != null) {
                Utils.setEditTextError(edtFirstName, errtextfirstName);
            }
            if(spnProvince.getSelectedItemPosition() == 0){
                Utils.setSpinnerError(spnProvince,"Please Select Province");
            }
            if(spnReferral.getSelectedItemPosition() == 0){
                Utils.setSpinnerError(spnReferral,"Please Select Referral");
            }


        }
    }

    /**
     * Sends email and mobile number as query parameters built from the map, with RAMServices
     * headers. It is called after a clear availability check and again from the code dialog's
     * resend button.
     */
    private void getOtpFromRam() {
        if (activity != null) activity.showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("aliasName", "www.games-portal.example");
        map.put("emailId", emailId);
        map.put("mobileNo", mobileNum);

        GsonRequest<String> jor = new GsonRequest<String>("https://ram-backend.games-portal.example/preLogin/sendRegOtp" + Utils.getParameterRequestUsingMap(map),
                Request.Method.GET,
                String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (activity != null) activity.hideProgress();
                try {
                    // The body arrives as a String and is parsed here. errorCode 0 opens the code
                    // dialog, and any other code shows the server's errorMessage. A missing key or
                    // malformed body raises JSONException and shows the generic message.
                    JSONObject object = new JSONObject(response);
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
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {

                return RAMServices.getHeaders();
            }
        };
        // The tag string names this request in the application's queue, and the queue-finish
        // listener fires once it and any others finish.
        application.addToRequestQueue(jor, "sendRegOtpRequest", getActivity());
    }

    private void checkAvailability() {

        // The JSON body carries the three values that must be unused: mobile number, RSA id and
        // email.
        final JSONObject registerAvailable = WeaverServices.getCheckAvailability(mobileNum,
                rsaId, emailId);

        if (activity != null) activity.showProgress();

        GsonRequest<String> checkAvailabilityRequest = new GsonRequest<String>("https://api.games-portal.example/Weaver/service/rest/checkAvailability", registerAvailable, String.class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (activity != null)
                            activity.hideProgress();

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                                    // errorCode 0 means none of the three is taken, so the flow
                                    // moves on to requesting a code. Each listed code maps to the
                                    // fields that already exist, e.g. 510 means both email and
                                    // mobile number. Any other code shows the server's respMsg.
                                    if (jsonObject.getInt("errorCode") == 0) {
                                        getOtpFromRam();
                                    } else if (jsonObject.getInt("errorCode") == 502) {
                                        activity.showMessageDialog("Email Address already exists.");
                                    } else if (jsonObject.getInt("errorCode") == 503) {
                                        activity.showMessageDialog("Mobile Number already exists.");
                                    } else if (jsonObject.getInt("errorCode") == 528) {
                                        activity.showMessageDialog("RSA Id already exists.");
                                    } else if (jsonObject.getInt("errorCode") == 502) {
                                        activity.showMessageDialog("Email Address already exists.");
                                    } else if (jsonObject.getInt("errorCode") == 536) {
                                        activity.showMessageDialog("RSA Id, Mobile Number and Email Address " +
                                                "already exists.");
                                    } else if (jsonObject.getInt("errorCode") == 510) {
                                        activity.showMessageDialog("Email Address and Mobile Number " +
                                                "already exists.");
                                    } else if (jsonObject.getInt("errorCode") == 534) {
                                        activity.showMessageDialog("RSA Id and Mobile Number " +
                                                "already exists.");
                                    } else if (jsonObject.getInt("errorCode") == 535) {
                                        activity.showMessageDialog("RSA Id and Email Address " +
                                                "already exists.");
                                    } else {
                                        activity.showMessageDialog(jsonObject.getString("respMsg"));
                                    }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Here the exception's own message is shown, not the generic string
                            // the other handlers use.
                            activity.showMessageDialog(e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (activity != null) {
                    activity.hideProgress();
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                }

            }
        });
        application.addToRequestQueue(checkAvailabilityRequest, "checkAvailability", getActivity());
    }

    /**
     * Requests a code from the Weaver endpoint using mobile number and email. On errorCode 0 it
     * takes the third space-separated word of respMsg, so "a b 1234" yields "1234", then opens the
     * same code dialog. On a network error it only hides progress.
     */
    private void getOtp() {
        if(activity!=null) activity.showProgress();

        final JSONObject registerOtp = WeaverServices.getPlayerRegistrationOtp(mobileNum,emailId );
        GsonRequest<String> jor = new GsonRequest<String>("https://api.games-portal.example/Weaver/service/rest/registrationOTP", registerOtp,
                String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(activity!=null) activity.hideProgress();

                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errorCode") == 0) {
                        String respMsg = object.getString("respMsg");
                        String otp = respMsg.trim().split(" ")[2];
                        showOtpDialog();
                    } else {
                        activity.showMessageDialog("" + object.getString("respMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(activity!=null) activity.hideProgress();
            }
        });
        application.addToRequestQueue(jor,"otpRequest", getActivity());

    }

    /**
     * The dialog is built not cancelable, so back presses and outside taps leave it open. It
     * closes only through its close button, resend, or a successful registration.
     */
    private void showOtpDialog() {

        View alertLayout = getLayoutInflater().inflate(R.layout.dialog_otp, null);
        Button btn_otp_submit = alertLayout.findViewById(R.id.btn_otp_submit);
        final EditText edt_otp = alertLayout.findViewById(R.id.edt_otp);
        Button btn_otp_close = alertLayout.findViewById(R.id.btn_close);
        TextView btn_otp_resend = alertLayout.findViewById(R.id.otpdialogresendbtn);
        TextView tvOtp = alertLayout.findViewById(R.id.txt_otp);
        TextView tvOtpLabel = alertLayout.findViewById(R.id.otp_label);

        tvOtp.setText("Verify Your Mobile Number");
        tvOtpLabel.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_bold));
        tvOtpLabel.setText(getString(R.string.otp_sent_complete));

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setView(alertLayout);
        alert.setCancelable(false);
        final AlertDialog dialog = alert.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // The transparent window background lets the inflated layout's own shape and corners
            // show instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.show();

        btn_otp_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String entered_otp = edt_otp.getText().toString();
                // A null result means the code passed local validation. Any other result is shown
                // on the code field and no request is sent.
                String error = Validation.validateOTP(entered_otp);
                if (error != null) {
                    Utils.setEditTextError(edt_otp, error);
                } else {
                    // The dialog is passed along so the registration callback can dismiss it on
                    // success or put the server's error on its code field on failure.
                    if (activity != null) registerPlayerFromRam(entered_otp, dialog);
                }

            }
        });
        btn_otp_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_otp_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog before asking for a new code. A successful resend opens a
                // fresh dialog through showOtpDialog.
                dialog.dismiss();
                getOtpFromRam();
            }
        });
    }

    /**
     * Sends every captured field plus the entered code and the stored Firebase token to the
     * registration endpoint, parsing the reply into a RegisterModel.
     */
    private void registerPlayerFromRam(String otp, final Dialog dialog) {

        final ProgressDialog pDialog = new ProgressDialog(requireContext());
        pDialog.show();

        // The mobile number fills two argument positions. The province code comes from stateCode
        // keyed by the selected display text, which validation has kept off the placeholder. The
        // referral is the selected text itself.
        JSONObject registerData = RAMServices.getPlayerRegistration(firstName,surName,mobileNum,
                mobileNum,add1,add2,town,city,stateCode.get(spnProvince.getSelectedItem().toString()),
                postalCode,spnReferral.getSelectedItem().toString(),pin,emailId,rsaId,
                isrevMarketingEmail,isrevMarketingSms,otp, UserPref.getInstance(getContext()).getFirebaseToken());

        GsonRequest<RegisterModel> registerRequest = new GsonRequest<RegisterModel>("https://ram-backend.games-portal.example/preLogin/registerPlayer", registerData, RegisterModel.class, new Response.Listener<RegisterModel>() {
            @Override
            public void onResponse(RegisterModel response) {
                pDialog.dismiss();
                // On success the code dialog closes, both loggers record the completed
                // registration, and the confirmation dialog shows the email from the response's
                // player login info. On failure the code dialog stays open with the server's
                // errorMessage on its field, so the user can retry or resend.
                if (response.getErrorCode() == 0) {
                    dialog.dismiss();
                    FacebookLogger.getInstance(getContext()).logCompletedRegistrationEvent("Android", true);
                    GoogleLogger.getInstance(getContext()).logScreenName("REGISTRATION");
                    showSuccessfulDialog(response.getPlayerLoginInfo().getEmailId());
                } else {
                    FacebookLogger.getInstance(getContext()).logCompletedRegistrationEvent("Android", false);
                    Utils.setEditTextError((EditText) dialog.findViewById(R.id.edt_otp), response.getErrorMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the code dialog stays open, so the user can submit the same
                // code again.
                pDialog.dismiss();
                error.printStackTrace();
                activity.showMessageDialog(getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getHeaders();
            }
        };
        application.addToRequestQueue(registerRequest, "registerRequest", getActivity());

    }

    /**
     * Unlike the code dialog, this one keeps the default cancelable behaviour. Its two buttons
     * lead to different exits.
     */
    private void showSuccessfulDialog(String email) {
        View alertLayout = getLayoutInflater().inflate(R.layout.dialog_rounded_corner_top_close, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
        alert.setView(alertLayout);
        final AlertDialog dialog = alert.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();

        TextView tvHeader = alertLayout.findViewById(R.id.tv_header);
        TextView tvBody = alertLayout.findViewById(R.id.tv_body);
        TextView tvEmail = alertLayout.findViewById(R.id.tv_email);
        TextView btnSubmit = alertLayout.findViewById(R.id.btn_submit);

        tvHeader.setText("Thank you For Registration");
        tvBody.setText("To complete your registration, Please verify your email address through verification" +
                " link that you received at");
        tvEmail.setText(email);
        btnSubmit.setText(getString(R.string.ok_Got_It));

        alertLayout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close finishes the whole host activity with RESULT_OK. If the fragment has
                // already detached, it returns before dismissing the dialog.
                if (getActivity() == null) return;
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                dialog.dismiss();
            }
        });

        alertLayout.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm button pops back to the previous entry in the host's back stack
                // instead of finishing the activity.
                activity.getSupportFragmentManager().popBackStack();
                dialog.dismiss();
            }
        });
    }

    /**
     * A registration variant against the Weaver endpoint that sends no address, province or
     * referral. On success it stores the returned RegisterModel in UserPref and finishes the host
     * with RESULT_OK. On failure it puts respMsg, not errorMessage, on the code field.
     */
    private void registerPlayer(String otp, final Dialog dialog) {

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.show();

        final JSONObject registerData = WeaverServices.getPlayerRegistration(firstName, surName,
                mobileNum,mobileNum, pin, emailId, rsaId, isrevMarketingEmail,
                isrevMarketingSms, otp, UserPref.getInstance(getContext()).getFirebaseToken());

        GsonRequest<RegisterModel> registerRequest = new GsonRequest<RegisterModel>("https://api.games-portal.example/Weaver/service/rest/playerRegistration",
                registerData,
                RegisterModel.class,
                new Response.Listener<RegisterModel>() {
                    @Override
                    public void onResponse(RegisterModel response) {
                        pDialog.dismiss();
                        if (response.getErrorCode() == 0) {
                            dialog.dismiss();
                            FacebookLogger.getInstance(getContext()).logCompletedRegistrationEvent("Android", true);
                            GoogleLogger.getInstance(getContext()).logScreenName("REGISTRATION");
                            UserPref.getInstance(getContext()).setRegisterModel(response);
                            // The RegisterModel is saved before this detached check, so it is
                            // stored even when there is no activity left to finish.
                            if (getActivity() == null) return;
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            FacebookLogger.getInstance(getContext()).logCompletedRegistrationEvent("Android", false);
                            EditText edt_otp = dialog.findViewById(R.id.edt_otp);
                            edt_otp.setError(response.getRespMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        error.printStackTrace();
                        activity.showMessageDialog(getString(R.string.something_went_wrong));
                    }
                });

        application.addToRequestQueue(registerRequest, "registerRequest", getActivity());


    }


}
