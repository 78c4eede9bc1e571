/*
 * Shows the player's three security questions in three text views, taking them either from a
 * SecurityQuestions object passed in the arguments or from a GET request sent with an OTP.
 * onCreate copies the arguments into fields, and onViewCreated binds the views before picking a
 * source. A passed object is shown at once; otherwise the fragment shows progress, fetches with
 * auth headers, and on error code 0 fills the views or else opens a dialog. The back button
 * finishes the host activity.
 */
package com.talviro.ithuba.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.SecurityQuestions;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class ViewSecurityQuestionsFragment extends BaseFragment {

    /**
     * Bound in initView, which must run before either fill path, or setText would hit null views.
     */
    private TextView tvFirstQue, tvSecondQue, tvThirdQue;
    /**
     * When non-null after onCreate, the network call is skipped entirely.
     */
    private SecurityQuestions securityQuestions;
    /**
     * Sent as a query parameter only when no SecurityQuestions object was supplied.
     */
    private String otp;

    /**
     * With no arguments both fields stay null, so onViewCreated takes the fetch path with a null
     * otp.
     */
    public static ViewSecurityQuestionsFragment newInstance() {
        return new ViewSecurityQuestionsFragment();
    }

    public static ViewSecurityQuestionsFragment newInstance(SecurityQuestions sq) {

        ViewSecurityQuestionsFragment fragment = new ViewSecurityQuestionsFragment();
        Bundle bundle = new Bundle();
        // The "secQue" key must match the one read back in onCreate.
        bundle.putParcelable("secQue", sq);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ViewSecurityQuestionsFragment newInstance(String otp) {

        ViewSecurityQuestionsFragment fragment = new ViewSecurityQuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("otp", otp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_view_security_questions, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is checked on its own; if both were present, the stored questions take priority
        // over the otp in onViewCreated.
        if (getArguments() != null) {
            if (getArguments().getString("otp") != null) {
                otp = getArguments().getString("otp");
            }
            if (getArguments().getParcelable("secQue") != null) {
                securityQuestions = getArguments().getParcelable("secQue");
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        // The source is chosen here: a null object means fetch with the otp, otherwise display the
        // supplied questions.
        if (securityQuestions == null) {
            getPlayerSecurityQuestions(otp);
        } else {
            // Assumes the data list holds at least three entries; indexes 0, 1 and 2 go to the
            // first, second and third views in order.
            tvFirstQue.setText(securityQuestions.getData().get(0).getQuestion());
            tvSecondQue.setText(securityQuestions.getData().get(1).getQuestion());
            tvThirdQue.setText(securityQuestions.getData().get(2).getQuestion());
        }

        view.findViewById(R.id.btn_view_sec_que_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached, so the guard avoids a
                // crash on a late click.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    private void initView(View view) {

        tvFirstQue = view.findViewById(R.id.tv_first_que);
        tvSecondQue = view.findViewById(R.id.tv_second_que);
        tvThirdQue = view.findViewById(R.id.tv_third_que);

    }

    /**
     * Shows progress before sending; each listener hides it, so the spinner clears whether the
     * call succeeds or fails.
     */
    private void getPlayerSecurityQuestions(String otp) {

        activity.showProgress();

        Map<String, String> map = new HashMap<>();
        map.put("domainName", "www.drawgames.example");
        map.put("otp", otp);

        // Utils.getParameterRequestUsingMap turns the map into the query string appended to the
        // endpoint.
        GsonRequest<SecurityQuestions> jor = new GsonRequest<SecurityQuestions>("https://ram-backend.drawgames.example/postLogin/getPlayerSecurityQuestion" + Utils.getParameterRequestUsingMap(map),
                Request.Method.GET,
                SecurityQuestions.class,
                new Response.Listener<SecurityQuestions>() {
                    @Override
                    public void onResponse(SecurityQuestions response) {
                        activity.hideProgress();

                        // Error code 0 means success; any other code shows the server's message in
                        // a dialog that has a back action.
                        if (response.getErrorCode() == 0) {
                            tvFirstQue.setText(response.getData().get(0).getQuestion());
                            tvSecondQue.setText(response.getData().get(1).getQuestion());
                            tvThirdQue.setText(response.getData().get(2).getQuestion());

                        } else {
                            activity.showMessageDialogWithBackAction(response.getErrorMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        // Network or parse failures show a generic string resource, not server
                        // text.
                        activity.showMessageDialog(getString(R.string.something_went_wrong));
                    }
                }) {
            // Each request carries the shared auth headers from RAMServices.
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };

        // The tag and activity are passed along with the request to the application's request
        // queue.
        application.addToRequestQueue(jor, "getPlayerSecurityQuestion", getActivity());
    }

    @Override
    public boolean showBottomBanner() {
        return true;
    }
}
