/*
 * Lets a player pick three security questions, answer each, and send the answers to the backend.
 * onViewCreated binds the views, chooses the set or reset heading, and starts a GET whose response
 * fills the spinner through setUpSecurityQuestionSpinner. Each addQuestion call moves the selected
 * question out of the spinner adapter into a new row of list_questions and into selectedQues, and
 * a row's delete button reverses this, so the two stay index-aligned. The submit click requires
 * more than two answers, then setPlayerSecurityQuestions posts them as an id-to-answer JSON
 * string, adding the otp argument only when the status is not PENDING.
 */
package com.talviro.ithuba.ui.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talviro.ithuba.R;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.Validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the inherited activity and application fields for progress, dialogs and the request queue.
 */
public class SetSecurityQuestionFragment extends BaseFragment implements View.OnClickListener {

    private Spinner spinnerSecurityQuestions;
    private EditText edit_answer;
    private LinearLayout list_questions;
    private TextView btn_submit_answer;

    /**
     * Builds a fragment with no arguments, so setPlayerSecurityQuestions finds no otp; the
     * listener parameter is not stored.
     */
    public static SetSecurityQuestionFragment newInstance(VerifySubmitClickListener listener) {
        SetSecurityQuestionFragment fragment = new SetSecurityQuestionFragment();
        return fragment;
    }

    /**
     * The otp goes into the arguments bundle, which outlives fragment recreation, and
     * setPlayerSecurityQuestions reads it back under the same "otp" key.
     */
    public static SetSecurityQuestionFragment newInstance(String otp) {
        SetSecurityQuestionFragment fragment = new SetSecurityQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("otp", otp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_security_question, container, false);
    }

    @Override
    public boolean showBottomBanner() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spinnerSecurityQuestions = view.findViewById(R.id.spn_security_questions);
        edit_answer = view.findViewById(R.id.edit_answer);
        list_questions = view.findViewById(R.id.list_questions);
        btn_submit_answer = view.findViewById(R.id.tv_submit_ans);
        view.findViewById(R.id.btn_amend_email_address_submit).setOnClickListener(this);
        TextView tvHeading = view.findViewById(R.id.txt_reset_security_ques);
        // A PENDING status selects the set heading; any other status selects reset, which is also
        // the case where setPlayerSecurityQuestions sends the otp.
        if (RegisterModel.getInstance().getRamPlayerInfo().getSecurityQuestionVerified().equalsIgnoreCase("PENDING")) {
            tvHeading.setText(getString(R.string.set_security_ques));
        } else {
            tvHeading.setText(getString(R.string.reset_security_ques));
        }
        // Loading starts here, so until the response arrives the spinner has no selection and
        // addQuestion returns early.
        getSecurityQuestions();
        view.findViewById(R.id.tv_submit_ans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addQuestion();
            }

        });
        view.findViewById(R.id.btn_reset_security_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole host activity rather than just this fragment.
                if (getActivity() != null) getActivity().finish();
            }
        });
    }

    /**
     * Holds the questions still available to pick; addQuestion removes from it and a row's delete
     * button reinserts.
     */
    private ArrayAdapter<SecurityQuestionsFragment.Questions> questionAdapter;
    /**
     * Answered questions in the same order as the rows of list_questions, so a row's child index
     * is also its index here; null until the question list loads.
     */
    private List<SecurityQuestionsFragment.Questions> selectedQues;

    private void addQuestion() {
        // There is no selection when the list hasn't loaded yet or every question has been taken.
        if (spinnerSecurityQuestions.getSelectedItem() == null) return;
        // A non-null result is the message to show; the answer is checked trimmed, with 1 and 100
        // passed as the bounds.
        String errSecQue = Validation.fieldValidate("Answer", edit_answer.getText().toString().trim(), 1, 100, false, true);
        if (errSecQue != null) {
            Utils.setEditTextError(edit_answer, errSecQue);
        } else {
            Utils.setEditTextDefault(edit_answer, "Answer");
            final View view = getLayoutInflater().inflate(R.layout.item_question_answer, list_questions, false);
            final TextView txt_q_number = view.findViewById(R.id.txt_q_number);
            final TextView txt_question = view.findViewById(R.id.txt_question);
            final TextView txt_answer = view.findViewById(R.id.txt_answer);
            ImageView delete = view.findViewById(R.id.btn_delete);
            // Numbered from the row count before this row is added, so the third row shows 3.
            txt_q_number.setText(String.valueOf(list_questions.getChildCount() + 1));
            txt_question.setText(spinnerSecurityQuestions.getSelectedItem().toString());
            txt_answer.setText(edit_answer.getText().toString());
            SecurityQuestionsFragment.Questions questions = ((SecurityQuestionsFragment.Questions) spinnerSecurityQuestions.getSelectedItem());
            // The untrimmed answer is kept here; getSecQuestionReq trims it when building the
            // request.
            questions.setAnswer(txt_answer.getText().toString());
            selectedQues.add(questions);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting always leaves fewer than three rows, so the input controls are
                    // shown again.
                    btn_submit_answer.setVisibility(View.VISIBLE);
                    spinnerSecurityQuestions.setVisibility(View.VISIBLE);
                    edit_answer.setVisibility(View.VISIBLE);
                    // Put the question back at the spinner position it was taken from
                    questionAdapter.insert(selectedQues.get(((LinearLayout) view.getParent()).indexOfChild(view)),
                            Math.min((int) txt_question.getTag(), questionAdapter.getCount()));
                    // The index is read again while the row is still attached, and the row is
                    // removed only afterwards, which keeps selectedQues aligned with the rows.
                    selectedQues.remove(((LinearLayout) view.getParent()).indexOfChild(view));
                    list_questions.removeView(view);
                }
            });
            // Checked before addView, so a count of 2 means this is the third answer: the inputs
            // hide, capping the list at three, and only the first two rows get the grey
            // background.
            if (list_questions.getChildCount() == 2) {
                btn_submit_answer.setVisibility(View.GONE);
                spinnerSecurityQuestions.setVisibility(View.GONE);
                edit_answer.setVisibility(View.GONE);
            } else {
                view.setBackgroundColor(Color.parseColor("#F7F7F7"));
            }
            // Records the spinner position before the question leaves the adapter. The delete
            // handler clamps it to the adapter size because later removals can shrink the list.
            // For example, taking position 5 of 6 and then position 0 leaves 4 items, so the first
            // question returns at index 4, the end.
            txt_question.setTag(spinnerSecurityQuestions.getSelectedItemPosition());
            // Removing the chosen question means it can't be picked twice, so no question id
            // repeats in the request.
            questionAdapter.remove((SecurityQuestionsFragment.Questions) spinnerSecurityQuestions.getSelectedItem());
            edit_answer.setText("");

            list_questions.addView(view);

            // Once a row follows it, the previous row shows its divider; after the second add, the
            // row at index 0 gets one.
            if (list_questions.getChildCount() >= 2) {
                list_questions.getChildAt(list_questions.getChildCount() - 2).findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }
        }
    }

    private void getSecurityQuestions() {
        // Both the success and the error callbacks hide this progress indicator again.
        activity.showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("domainName", "www.gamehub.example");
        // The domain goes as a query parameter on a GET, and getHeaders supplies the auth headers
        // from RAMServices.
        GsonRequest<String> jor = new GsonRequest<String>("https://ram-backend.gamehub.example/postLogin/getSecurityQuestion" + Utils.getParameterRequestUsingMap(map), Request.Method.GET, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    // errorCode 0 means the question map is under data; any other code shows the
                    // server's errorMessage.
                    if (object.getInt("errorCode") == 0) {
                        setUpSecurityQuestionSpinner(object.optJSONObject("data"));
                    } else {
                        activity.showMessageDialog(object.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    // A response that isn't JSON, or lacks errorCode or errorMessage, ends in the
                    // generic error dialog.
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
        application.addToRequestQueue(jor, "getSecurityQuestion", getActivity());
    }

    private void setUpSecurityQuestionSpinner(JSONObject object) {
        // data is read as a flat map of question id to question text.
        HashMap<String, String> securityQueMap = new Gson().fromJson(object.toString(), new TypeToken<HashMap<String, String>>() {
        }.getType());
        List<SecurityQuestionsFragment.Questions> quesList = new ArrayList<>();
        // This is the only place the list is created, so selectedQues stays null until a
        // successful load.
        selectedQues = new ArrayList<>();
        // HashMap iteration order sets the spinner order, which need not match the server's order.
        for (Map.Entry<String, String> entry : securityQueMap.entrySet()) {
            SecurityQuestionsFragment.Questions questions = new SecurityQuestionsFragment.Questions();
            questions.setId(entry.getKey());
            questions.setQuestion(entry.getValue());
            quesList.add(questions);
        }
        // ArrayAdapter renders each Questions through toString, which addQuestion also uses for
        // the row's question text.
        questionAdapter = new ArrayAdapter<SecurityQuestionsFragment.Questions>(activity, R.layout.spinner_item_form, quesList);
        questionAdapter.setDropDownViewResource(R.layout.spinner_item_form);
        spinnerSecurityQuestions.setAdapter(questionAdapter);
        spinnerSecurityQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // view is null when the spinner has no item view, and the getContext check keeps
                // requireContext from throwing once the fragment is detached.
                if (getContext() != null && view != null) {
                    ((TextView) view).setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private JSONObject getSecQuestionReq() {
        JSONObject object = new JSONObject();
        for (int i = 0; i < selectedQues.size(); i++) {
            try {
                // Keys are question ids and values are trimmed answers; a put that throws only
                // drops that entry.
                object.put(selectedQues.get(i).getId(), selectedQues.get(i).getAnswer().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    private void setPlayerSecurityQuestions() {
        final Map<String, String> map = new HashMap<>();
        map.put("domainName", "www.gamehub.example");
        map.put("playerId", RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
        // The answers are sent as a JSON string inside the outer JSON body, not as a nested
        // object.
        map.put("securityQuestion", getSecQuestionReq().toString());
        // The otp is added only outside PENDING status, and only if newInstance(String) supplied a
        // non-null value.
        if (!RegisterModel.getInstance().getRamPlayerInfo().getSecurityQuestionVerified().equalsIgnoreCase("PENDING")) {
            if (getArguments() != null && getArguments().getString("otp") != null) {
                map.put("otp", getArguments().getString("otp"));
            }
        }
        GsonRequest<String> jor = new GsonRequest<String>("https://ram-backend.gamehub.example/postLogin/setPlayerSecurityQuestion", new JSONObject(map), String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errorCode") == 0) {
                        // Closing the success dialog refreshes the header info, and the activity
                        // finishes only after that refresh succeeds.
                        activity.showMessageDialog("You have successfully set up security questions.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
                                    @Override
                                    public void onFetchHeaderSuccess() {
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                });
                            }
                        });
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
        application.addToRequestQueue(jor, "setPlayerSecurityQuestion", getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_amend_email_address_submit:
                // selectedQues is null if the questions never loaded. More than two answers are
                // required, and since the inputs hide at three, this means exactly three.
                if (selectedQues == null || selectedQues.size() <= 2) {
                    activity.showMessageDialog("Please answer any 3 questions");
                } else {
                    setPlayerSecurityQuestions();
                }
        }
    }
}
