/*
 * Asks the player for an email address and requests a verification link for it from the backend.
 * The field is prefilled from the login info, preferring a pending requested address over the
 * current one. Submit validates the address locally, then posts it with auth headers. A success
 * hands the raw response string to a VerifySubmitClickListener, supplied by the factory or,
 * failing that, by the parent fragment. Choosing to update later ends the host activity with
 * RESULT_OK.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.Validation;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailVerifyFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Set by the factory; a fragment recreated by the system has no listener, so onCreate falls
     * back to the parent fragment.
     */
    private VerifySubmitClickListener listener;
    private EditText etEmail;

    public EmailVerifyFragment() {
    }


    public static EmailVerifyFragment newInstance(VerifySubmitClickListener listener) {
        EmailVerifyFragment fragment = new EmailVerifyFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
        // The cast requires the parent fragment to implement VerifySubmitClickListener whenever
        // the factory did not supply one.
        listener = (VerifySubmitClickListener) getParentFragment();
        }
        }

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Pan mode keeps the email field visible above the soft keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return inflater.inflate(R.layout.fragment_email_verify, container, false);
        }

@Override
public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etEmail = view.findViewById(R.id.edit_email);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_update_later).setOnClickListener(this);
        // A pending requested address is shown in preference to the confirmed one.
        if (RegisterModel.getInstance().getPlayerLoginInfo().getRequestedEmailId() != null) {
        etEmail.setText(RegisterModel.getInstance().getPlayerLoginInfo().getRequestedEmailId());
        } else {
        etEmail.setText(RegisterModel.getInstance().getPlayerLoginInfo().getEmailId());
        }

        }

@Override
public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_submit:

        // Validation happens locally first, so an invalid address never triggers a request.
        String errorMsg = Validation.emailValidate(true, etEmail.getText().toString());
        if (errorMsg == null) {
        sendEmailVerificationLink();
        } else
        Utils.setEditTextError(etEmail, errorMsg);
        break;

        case R.id.btn_update_later:
        // Skipping still reports success to the caller of the host activity, so it goes on as if
        // the player had finished this step.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        break;
        default:
        break;
        }
        }

private void sendEmailVerificationLink() {

        activity.showProgress();
        GsonRequest<String> gsonEmailVerification = new GsonRequest<String>(
        "https://ram.backend.example/postLogin/sendVerficationEmailLink",
        RAMServices.getSendEmailLink(etEmail.getText().toString()),
        String.class,
        new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
        activity.hideProgress();
        Utils.printError(response);
        // The body is plain JSON text; errorCode 0 passes the whole response string on, two codes
        // are shown as inline field errors, and any other code shows the server's errorMessage.
        try {
        JSONObject object = new JSONObject(response);
        if (object.getInt("errorCode") == 0) {
        listener.onSubmitClick(response);

        } else if (object.getInt("errorCode") == 10302) {
        Utils.setEditTextError(etEmail, "Email Address already exists.");
        } else if (object.getInt("errorCode") == 10006) {
        Utils.setEditTextError(etEmail, "Email Address is invalid");
        } else {
        activity.showMessageDialog(object.getString("errorMessage"));
        }
        } catch (JSONException e) {
        e.printStackTrace();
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
        return RAMServices.getAuthHeaders();
        }
        };
        application.addToRequestQueue(gsonEmailVerification, "sendEmailVerificationLink", getActivity());
        }
        }
