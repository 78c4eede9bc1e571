/*
 * A form screen where the player picks three security questions from a list fetched from the
 * backend, answers each one, and submits the answers. When the view is created,
 * getSecurityQuestions loads the list and setUpSecurityQuestionSpinner fills the spinner's
 * adapter. Each confirmed answer moves its question out of the adapter and into both a row in
 * list_questions and the selectedQues list, and deleting a row moves it back. Those two
 * collections must stay in the same order, because a row's child index is used to find its entry
 * in selectedQues. Submitting turns selectedQues into an id-to-answer JSON object, posts it, and
 * tells the listener on success.
 */
package com.talviro.ithuba.ui.fragments;

import static android.app.Activity.RESULT_OK;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.Validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityQuestionsFragment extends BaseFragment implements View.OnClickListener {
    private Spinner spinnerSecurityQuestions;
    private TextView btn_submit_answer;
    private EditText edit_answer;
    private LinearLayout list_questions;

    private VerifySubmitClickListener listener;
    private ArrayAdapter<Questions> questionAdapter;

    /**
     * Holds the answered questions in the same order as the rows in list_questions. It stays null
     * until the question list has loaded, and the submit check relies on that.
     */
    private List<Questions> selectedQues;

    public SecurityQuestionsFragment() {
    }

    /**
     * The listener is set directly on the field, not through the arguments Bundle, so a fragment
     * that the framework rebuilds with the no-arg constructor arrives with it null.
     */
    public static SecurityQuestionsFragment newInstance(VerifySubmitClickListener listener) {

        SecurityQuestionsFragment fragment = new SecurityQuestionsFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the rebuilt case above by taking the listener from the parent fragment, which
        // must implement VerifySubmitClickListener or the cast throws.
        if (listener == null) {
            listener = (VerifySubmitClickListener) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return inflater.inflate(R.layout.fragment_security_questions, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spinnerSecurityQuestions = view.findViewById(R.id.spn_security_questions);
        edit_answer = view.findViewById(R.id.edit_answer);
        list_questions = view.findViewById(R.id.list_questions);
        btn_submit_answer = view.findViewById(R.id.tv_submit_ans);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_update_later).setOnClickListener(this);
        view.findViewById(R.id.tv_submit_ans).setOnClickListener(this);

        getSecurityQuestions();
    }

    /**
     * Validates the typed answer, then turns the spinner's current question into an answered row.
     * No row is added when nothing is selected, which happens once the adapter is empty.
     */
    private void addQuestion() {
        if (spinnerSecurityQuestions.getSelectedItem() == null) {
            return;
        }
        String errSecQue = Validation.fieldValidate("Answer", edit_answer.getText().toString().trim(), 1, 100, false, true);
        if (errSecQue != null) {
            Utils.setEditTextError(edit_answer, errSecQue);
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.item_question_answer, list_questions, false);
        TextView txt_q_number = view.findViewById(R.id.txt_q_number);
        TextView txt_question = view.findViewById(R.id.txt_question);
        TextView txt_answer = view.findViewById(R.id.txt_answer);
        ImageView delete = view.findViewById(R.id.btn_delete);
        // Numbers come from the child count at insert time, so the first row gets 1 and the third
        // gets 3.
        txt_q_number.setText(String.valueOf(list_questions.getChildCount() + 1));
        txt_question.setText(spinnerSecurityQuestions.getSelectedItem().toString());
        txt_answer.setText(edit_answer.getText().toString());

        Questions questions = (Questions) spinnerSecurityQuestions.getSelectedItem();
        // The raw text is stored untrimmed, and getSecQuestionReq trims it when building the
        // request.
        questions.setAnswer(txt_answer.getText().toString());
        selectedQues.add(questions);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn_submit_answer.setVisibility(View.VISIBLE);
                spinnerSecurityQuestions.setVisibility(View.VISIBLE);
                edit_answer.setVisibility(View.VISIBLE);
                // the adapter may have shrunk since the question was taken out, so clamp its old position
                questionAdapter.insert(selectedQues.get(((LinearLayout) view.getParent()).indexOfChild(view)),
                        Math.min((Integer) txt_question.getTag(), questionAdapter.getCount()));
                // The index is computed again while the row is still attached, so it is the same
                // index used for the insert above.
                selectedQues.remove(((LinearLayout) view.getParent()).indexOfChild(view));
                list_questions.removeView(view);
            }
        });

        // The check runs before addView, so a count of 2 means this is the third row. The input
        // controls are then hidden to stop a fourth answer, and deleting any row shows them again.
        if (list_questions.getChildCount() == 2) {
            btn_submit_answer.setVisibility(View.GONE);
            spinnerSecurityQuestions.setVisibility(View.GONE);
            edit_answer.setVisibility(View.GONE);
        } else {
            view.setBackgroundColor(Color.parseColor("#F7F7F7"));
        }

        // The position must be recorded before the remove below, because removing the item shifts
        // the spinner's selection and positions.
        txt_question.setTag(spinnerSecurityQuestions.getSelectedItemPosition());
        // Removing the question from the adapter stops it being chosen twice. ArrayAdapter.remove
        // matches by equals, which Questions does not override, so this removes this exact object.
        questionAdapter.remove((Questions) spinnerSecurityQuestions.getSelectedItem());
        edit_answer.setText("");
        list_questions.addView(view);

        // Shows the divider on the row just above the one added, so only rows that have another
        // row below them show a divider.
        if (list_questions.getChildCount() >= 2) {
            list_questions.getChildAt(list_questions.getChildCount() - 2).findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a GET with the domain name as a query parameter and the auth headers. On errorCode 0
     * it passes the "data" object to setUpSecurityQuestionSpinner; otherwise it shows the server's
     * errorMessage.
     */
    private void getSecurityQuestions() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("domainName", "www.draws.example");
        GsonRequest<String> jor = new GsonRequest<String>(
                "https://ram-backend.draws.example/postLogin/getSecurityQuestion" + Utils.getParameterRequestUsingMap(requestParams),
                Request.Method.GET, String.class,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The activity is checked for null only here; the dialog calls below use
                        // it without a check.
                        if (activity != null) {
                            activity.hideProgress();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("errorCode") == 0) {
                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                setUpSecurityQuestionSpinner(dataObj);
                            } else {
                                activity.showMessageDialog(jsonObject.getString("errorMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            activity.showMessageDialog(getString(R.string.something_went_wrong));
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.showMessageDialog(getString(R.string.something_went_wrong));
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };
        application.addToRequestQueue(jor, "sendRegOtpRequest", getActivity());


    }

    //Security Questions
    private void setUpSecurityQuestionSpinner(JSONObject dataObj) {
        Gson gson = new Gson();
        HashMap<String, String> securityQueMap = gson.fromJson(dataObj.toString(), new TypeToken<HashMap<String, String>>() {
        }.getType());
        List<Questions> quesList = new ArrayList<>();
        // Resets the answered list whenever the questions load, which also clears the null that
        // blocks submitting before load.
        selectedQues = new ArrayList<>();

        // The questions come out in HashMap iteration order, which is not guaranteed to match the
        // order in the server's JSON.
        for (Map.Entry<String, String> entry : securityQueMap.entrySet()) {
            Questions questions = new Questions();
            questions.setId(entry.getKey());
            questions.setQuestion(entry.getValue());
            quesList.add(questions);
        }
        questionAdapter = new ArrayAdapter<Questions>(activity, R.layout.spinner_item_form, quesList);
        questionAdapter.setDropDownViewResource(R.layout.spinner_item_form);
        spinnerSecurityQuestions.setAdapter(questionAdapter);
        spinnerSecurityQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The view can be null, for example when the adapter has been emptied, so the text
                // colour is only changed on a real, attached selection.
                if (getContext() != null && view != null) {
                    ((TextView) view).setTextColor(ContextCompat.getColor(requireContext(), R.color.black));

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * A question taken from the spinner, carrying the answer the player gave to it.
     */
    public static class Questions {
        private String answer;
        private String id;
        private String question;

        public Questions() {
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * ArrayAdapter shows each item by its toString, so this is the text seen in the spinner,
         * and addQuestion also uses it for the row label.
         */
        @Override
        public String toString() {
            return question;
        }
    }

    /**
     * Builds a JSON object that maps each question id to its trimmed answer. The ids come from the
     * server map's keys and each question can be answered only once, so no key is written twice.
     */
    private JSONObject getSecQuestionReq() {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < selectedQues.size(); i++) {
            try {
                jsonObject.put(selectedQues.get(i).getId(), selectedQues.get(i).getAnswer().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Posts the player id and the answers, with the answers nested as a JSON string rather than an
     * object. On errorCode 0 it passes the raw response to the listener; otherwise it shows the
     * server's message.
     */
    private void setPlayerSecurityQuestions() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("domainName", "www.draws.example");
        requestParams.put("playerId", RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
        requestParams.put("securityQuestion", getSecQuestionReq().toString());

        activity.showProgress();
        GsonRequest<String> jor = new GsonRequest<String>(
                "https://ram-backend.draws.example/postLogin/setPlayerSecurityQuestion",
                new JSONObject(requestParams), String.class,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        activity.hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("errorCode") == 0) {
                                listener.onSubmitClick(response);
                            } else {
                                activity.showMessageDialog(jsonObject.getString("errorMessage"));
                            }
                        } catch (JSONException e) {
                            // The progress indicator is hidden again here; hideProgress has
                            // already been called at the top of onResponse.
                            activity.hideProgress();
                            e.printStackTrace();
                            activity.showMessageDialog(getString(R.string.something_went_wrong));
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        activity.showMessageDialog(getString(R.string.something_went_wrong));
                    }
                }

        ) {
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
            case R.id.btn_submit:
                // At least three answers are needed. Since addQuestion hides the inputs after the
                // third row, exactly three is the normal case.
                if (selectedQues == null || selectedQues.size() <= 2) {
                    activity.showMessageDialog("Please answer any 3 questions");
                    return;
                }
                setPlayerSecurityQuestions();
                break;

            case R.id.btn_update_later:
                // Skipping returns RESULT_OK and closes the host activity without sending
                // anything.
                activity.setResult(RESULT_OK);
                activity.finish();
                break;
            case R.id.tv_submit_ans:
                addQuestion();
                break;
        }
    }
}
