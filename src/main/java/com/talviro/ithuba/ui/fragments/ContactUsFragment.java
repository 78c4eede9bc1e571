/*
 * Shows a contact form, fills name, email and mobile from the logged-in player's record, checks
 * all five fields when Send is tapped, and posts them as a JSON body through the app's Volley
 * request queue. onViewCreated binds the EditText fields that isNotValid, getContactData and the
 * response handler later read, so sendMsg can only work once the view exists. A reply whose
 * errorCode is zero clears and resets the form. Any other code, a parse failure or a network error
 * shows a dialog instead, and every path hides the progress indicator shown before the request.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.Validation;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends BaseFragment {
    /**
     * Bound in onViewCreated and null before it; read again when sending and after the reply
     * arrives.
     */
    private EditText et_name, et_email, et_mobileno, et_subject, et_message;

    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.player_helpline);
        view.findViewById(R.id.retailer_helpline);
        view.findViewById(R.id.hrs);

        et_name = view.findViewById(R.id.edttxt_name);
        et_email = view.findViewById(R.id.edttxt_email);
        et_mobileno = view.findViewById(R.id.edttxt_mobileno);
        et_subject = view.findViewById(R.id.edttxt_subject);
        et_message = view.findViewById(R.id.edttxt_message);
        // The full name is set only when both first and last name are non-null, while email and
        // mobile are copied whenever the user is logged in.
        if (Utils.isUserLoggedIn()) {
            if (RegisterModel.getInstance().getPlayerLoginInfo().getFirstName() != null && RegisterModel.getInstance().getPlayerLoginInfo().getLastName() != null)
                et_name.setText(RegisterModel.getInstance().getPlayerLoginInfo().getFullName());
            et_email.setText(RegisterModel.getInstance().getPlayerLoginInfo().getEmailId());
            et_mobileno.setText(RegisterModel.getInstance().getPlayerLoginInfo().getMobileNo());
        }

        // Lets the focused message box scroll by itself instead of the parent
        et_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While focused, the parent is asked not to intercept, so drags scroll the message
                // text. ACTION_SCROLL hands interception back and consumes the event. Returning
                // false otherwise leaves the EditText's normal touch handling in place.
                if (et_message.hasFocus()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMsg();
            }
        });
    }

    /**
     * Returns true when any field fails. Each validator returns an error message, or null when the
     * value passes. All five run before the check, so every failing field gets its own error at
     * once instead of stopping at the first. Limits: name 2–50, subject 5–50, message 5–300.
     * Example: subject "Hi" is 2 characters, below the minimum of 5, so only the subject is marked
     * and sendMsg stops.
     */
    private boolean isNotValid() {
        String name = Validation.fieldValidate("Name", et_name.getText().toString(), 2, 50, true);
        String email = Validation.emailValidate(true, et_email.getText().toString());
        String mobileNo = Validation.mobileNumberValidate(et_mobileno.getText().toString());

        String subject = Validation.fieldValidate("Subject", et_subject.getText().toString(), 5, 50, false);
        String message = Validation.fieldValidate("Message", et_message.getText().toString(), 5, 300, false);

        if (name != null || email != null || mobileNo != null || subject != null || message != null) {
            if (name != null)
                Utils.setEditTextError(et_name, name);
            if (email != null)
                Utils.setEditTextError(et_email, email);
            if (mobileNo != null)
                Utils.setEditTextError(et_mobileno, mobileNo);
            if (subject != null)
                Utils.setEditTextError(et_subject, subject);
            if (message != null)
                Utils.setEditTextError(et_message, message);
            return true;
        } else {
            return false;
        }
    }

    private void sendMsg() {
        // Returns before showProgress, so no progress indicator is left to hide on invalid input.
        if (isNotValid())
            return;
        String method = "https://api.lottery.example/Weaver/service/rest/contactUs";

        // Both listeners below call hideProgress, so the indicator is dismissed on success, server
        // error and network failure.
        activity.showProgress();
        GsonRequest<String> jsonRequest = new GsonRequest<>(method, getContactData(), String.class, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    // A body that isn't JSON, or one without errorCode, throws JSONException and
                    // falls to the generic message in the catch.
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        Utils.printLog(response);
                        activity.showMessageDialogWithBackAction("Success! Your message was sent successfully. Thanks");

                        // Text is cleared first and then each field is reset to its default state
                        // with its label.
                        et_email.setText("");
                        et_mobileno.setText("");
                        et_message.setText("");
                        et_name.setText("");
                        et_subject.setText("");

                        Utils.setEditTextDefault(et_email, "Your Email*");
                        Utils.setEditTextDefault(et_mobileno, "Your Mobile*");
                        Utils.setEditTextDefault(et_message, "Your Message*");
                        Utils.setEditTextDefault(et_name, "Your Name*");
                        Utils.setEditTextDefault(et_subject, "Subject*");
                    } else {
                        // If errorMsg is absent this also throws JSONException, which shows the
                        // generic message.
                        activity.showMessageDialog(jsonObject.getString("errorMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                error.printStackTrace();
                activity.showMessageDialog(getString(R.string.something_went_wrong));
            }
        });

        // The "contactus" tag labels this request in the application's queue.
        application.addToRequestQueue(jsonRequest, "contactus", getContext());
    }

    /**
     * Builds the request body from the current text of the five fields plus fixed domain, device
     * and user-agent values. If a put throws, the trace is printed and whatever keys were already
     * added are still returned as JSON text.
     */
    public String getContactData() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", et_name.getText().toString());
            jsonObject.put("emailId", et_email.getText().toString());
            jsonObject.put("mobileNo", et_mobileno.getText().toString());
            jsonObject.put("subject", et_subject.getText().toString());
            jsonObject.put("message", et_message.getText().toString());

            jsonObject.put("domainName", "www.lottery.example");
            jsonObject.put("device", "MOBILE");
            jsonObject.put("userAgent", Utils.userAgent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();


    }

}
