/*
 * Collects a bank account for a payment type (bank, account type, holder names, account number,
 * branch, proof files) and submits it to a cashier backend in two steps. The payment type arrives
 * as a Parcelable argument, and its sub-type map fills the bank spinner. A valid form is first
 * posted with an empty OTP; when the server answers with error code 0, an OTP dialog opens and
 * each submit or resend posts the same data again through verifyOTP. The server's code then
 * decides whether the dialog stays open, shows an error, or closes into a success or failure alert
 * that moves to a profile screen. Proof files are picked through a system chooser, checked for
 * type and size, and kept in fields for the multipart request built in makeCall.
 */
package com.talviro.ithuba.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.PaymentOptionsResponse;
import com.talviro.ithuba.multipart.VolleyMultipartRequest;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FacebookLogger;
import com.talviro.ithuba.util.FileUtils;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.PermissionListener;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.RealFilePath;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.Validation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import static android.app.Activity.RESULT_OK;

/**
 * The spinners, text fields and labels are bound once in onViewCreated and read again at submit
 * time, so the request builders below expect the view to still exist. Spinner index 0 is always a
 * placeholder row in both spinners, and the validation and id lookups rely on that.
 */
public class AddBankFragment extends BaseFragment implements View.OnClickListener {

    private Spinner sAccountType, spinnerBankName;
    /**
     * Set only in onActivityResult after the type and size checks pass; a null value means no file
     * has been accepted yet for that slot.
     */
    private File bankProofFile, idProofFile;
    private TextView tvBankProof, tvIdProof, acc_type, banking_profile;
    private EditText etBranchName, edit_fname, edit_lname, etAccountNumber;
    /**
     * Read from the arguments in setupBankNames; the request builders use it without a null check,
     * so submitting depends on the argument having been present.
     */
    private PaymentOptionsResponse.PayTypeObject bankType;
    /**
     * Sub-type ids in the same order as the bank spinner rows after the placeholder, so spinner
     * position p maps to bankNameIds[p - 1].
     */
    String[] bankNameIds;
    /**
     * Created in onCreate and filled only inside getFileData of the multipart request; entries are
     * overwritten by key, never removed.
     */
    private HashMap<String, VolleyMultipartRequest.DataPart> fileMap;
    /**
     * Records which proof label opened the file chooser, because onActivityResult receives only
     * the shared FILE_SELECT_CODE and uses this flag to choose the slot.
     */
    private boolean isBankingProof = false;

    /**
     * The payment type is passed as a Parcelable argument so the fragment can be rebuilt from its
     * Bundle; setupBankNames reads it back under the same "bankType" key.
     */
    public static AddBankFragment newInstance(PaymentOptionsResponse.PayTypeObject bankType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bankType", bankType);
        AddBankFragment frag = new AddBankFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is created here instead of in onCreateView so it belongs to the fragment
        // instance, not to one view.
        fileMap = new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_bank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asks for storage access as soon as the form appears; the granted callback does nothing
        // because the file chooser is opened only from the proof labels, which ask again.
        activity.getPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE, new PermissionListener() {
            @Override
            public void onPermissionsGranted() {
            }

            @Override
            public void onPermissionsRejected() {
                activity.showMessageDialog("Please give permission to access Photos of your mobile");
            }
        });

        spinnerBankName = view.findViewById(R.id.s_bank_name);
        etBranchName = view.findViewById(R.id.et_branch_name);
        edit_fname = view.findViewById(R.id.edit_fname);
        edit_lname = view.findViewById(R.id.edit_lname);
        etAccountNumber = view.findViewById(R.id.et_account_number);
        tvBankProof = view.findViewById(R.id.tv_bank_proof);
        tvIdProof = view.findViewById(R.id.tv_id_proof);
        // The two labels act as hint and error text for the spinners; they start grey, turn black
        // once a real item is chosen and dark red when validation fails.
        acc_type = view.findViewById(R.id.banking_profile_1);
        banking_profile = view.findViewById(R.id.banking_profile);
        banking_profile.setTextColor(ContextCompat.getColor(activity, R.color.grey_faf));
        acc_type.setTextColor(ContextCompat.getColor(activity, R.color.grey_faf));
        sAccountType = view.findViewById(R.id.s_account_type);
        // Account types come from a static string array whose first entry serves as the
        // placeholder that isNotValid rejects at position 0.
        setupSpinnerAccType(sAccountType, getResources().getStringArray(R.array.account_types));
        // Must run after spinnerBankName is bound, because it attaches the adapter to that
        // spinner.
        setupBankNames();
        view.findViewById(R.id.tv_bank_proof).setOnClickListener(this);
        view.findViewById(R.id.tv_id_proof).setOnClickListener(this);
        view.findViewById(R.id.b_cancel).setOnClickListener(this);
        view.findViewById(R.id.b_submit).setOnClickListener(this);
    }

    /**
     * Same behaviour as setupSpinnerAccType but writes into banking_profile; it is used only for
     * the bank name spinner built in setupBankNames.
     */
    private void setupSpinnerBankProfile(Spinner spinner, String[] arr) {
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_item_form, R.id.tv_spinner_item_form, arr);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection callbacks can arrive after the fragment is detached; without a context
                // the colour and text updates are skipped.
                if (getContext() == null) {
                    return;
                }

                // Copies the chosen row text into the label, which also replaces any "Please
                // select Bank Name." error written by isNotValid.
                banking_profile.setText(spinner.getSelectedItem().toString());
                // Position 0 is the placeholder, so it keeps whatever colour the label already
                // has; any real bank turns it black, clearing the red error colour.
                if (position > 0) {
                    banking_profile.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Mirrors the selected account type into acc_type, turning it black for any real row and
     * leaving the placeholder row's colour unchanged.
     */
    private void setupSpinnerAccType(Spinner spinner, String[] arr) {
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_item_form, R.id.tv_spinner_item_form, arr);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (getContext() == null) {
                    return;
                }

                acc_type.setText(spinner.getSelectedItem().toString());
                if (position > 0) {
                    acc_type.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Builds the bank spinner from the payment type's sub-type map, keeping ids and display names
     * in matching order; without arguments or a bankType the spinner is left without an adapter.
     */
    public void setupBankNames() {
        if (getArguments() == null) {
            return;
        }
        bankType = getArguments().getParcelable("bankType");
        if (bankType == null) {
            return;
        }
        Set<String> set = bankType.subTypeMap.keySet();
        // Ids are taken once from the key set and then used to look up names, so each name row
        // lines up with its id by index even though the map's own order is not fixed.
        bankNameIds = set.toArray(new String[0]);

        // One extra slot for the placeholder row; for a map with 3 banks the array has 4 entries
        // and index 0 is "Bank Name *".
        String[] arr = new String[bankNameIds.length + 1];
        arr[0] = "Bank Name *";
        for (int i = 0; i < bankNameIds.length; i++) {
            // Row i + 1 gets the name for id i, so selecting row 2 later resolves to
            // bankNameIds[1].
            arr[i + 1] = bankType.subTypeMap.get(bankNameIds[i]);
        }

        setupSpinnerBankProfile(spinnerBankName, arr);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; the two proof labels share the same permission and chooser path and
        // differ only in the flag they set first.
        switch (v.getId()) {
            case R.id.b_cancel:
                activity.onBackPressed();
                break;

            // Validation runs first and shows all field errors at once; only a fully valid form
            // starts the first server request.
            case R.id.b_submit:
                if (isNotValid()) {
                    return;
                }
                addBankAccount();
                break;

            case R.id.tv_bank_proof:
                // The flag has to be set before the permission request, since the chooser may open
                // from the callback and its result is matched by this flag.
                isBankingProof = true;
                activity.getPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE, new PermissionListener() {
                    @Override
                    public void onPermissionsGranted() {
                        browseClick();
                    }

                    @Override
                    public void onPermissionsRejected() {
                        activity.showMessageDialog("Please give permission to access Photos of your mobile");
                    }
                });

                break;

            case R.id.tv_id_proof:
                // Resetting the flag here sends the next chosen file to the ID proof slot.
                isBankingProof = false;
                activity.getPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE, new PermissionListener() {
                    @Override
                    public void onPermissionsGranted() {
                        browseClick();
                    }

                    @Override
                    public void onPermissionsRejected() {
                        activity.showMessageDialog("Please give permission to access Photos of your mobile");
                    }
                });
                break;
        }
    }

    /**
     * Returns true when the form is invalid. Every check runs, so all errors show together instead
     * of stopping at the first. For example, with no bank chosen and account number "000", the
     * bank label turns red, the account number field gets "Account Number should be valid.", and
     * the method returns true.
     */
    @SuppressLint("SetTextI18n")
    private boolean isNotValid() {
        boolean isValid = true;
        // Position 0 is the "Bank Name *" placeholder added in setupBankNames, so it counts as no
        // selection.
        if (spinnerBankName.getSelectedItemPosition() == 0) {
            banking_profile.setTextColor(ContextCompat.getColor(activity, R.color.dark_red));
            banking_profile.setText("Please select Bank Name.");
            isValid = false;
        }
        if (sAccountType.getSelectedItemPosition() == 0) {
            acc_type.setTextColor(ContextCompat.getColor(activity, R.color.dark_red));
            acc_type.setText("Please select Account Type.");
            isValid = false;
        }
        // The Validation helpers return an error message or null; a non-null value is shown on the
        // field and fails the form.
        String fnam = Validation.firstNameValidate(edit_fname.getText().toString());
        String lnam = Validation.lastNameValidate(edit_lname.getText().toString());
        if (fnam != null) {
            Utils.setEditTextError(edit_fname, fnam);
            isValid = false;
        }
        if (lnam != null) {
            Utils.setEditTextError(edit_lname, lnam);
            isValid = false;
        }

        // The number is trimmed before both checks, so input made only of spaces counts as empty.
        if (etAccountNumber.getText().toString().trim().isEmpty()) {
            Utils.setEditTextError(etAccountNumber, "Please enter Account Number.");
            isValid = false;
        } else if (etAccountNumber.getText().toString().trim().matches("^[0]+$")) {
            Utils.setEditTextError(etAccountNumber, "Account Number should be valid.");
            isValid = false;
        }

        // Inverted so the caller can read the result as "stop when not valid".
        return !isValid;
    }

    /**
     * First step of the two-step submit: posts the account data with an empty OTP, an empty branch
     * value and resend false, then opens the OTP dialog when the server returns error code 0.
     */
    private void addBankAccount() {
        activity.showProgress();
        // The bank id is resolved as position minus one to skip the placeholder row; isNotValid
        // has already made sure the position is at least 1.
        GsonRequest<String> request = new GsonRequest<String>("https://cashier-backend.example/player/payment/accounts/add",
                RAMServices.getAddBankAccount(bankType, etAccountNumber.getText().toString(),
                        sAccountType.getSelectedItem().toString().toUpperCase(), "",
                        bankNameIds[spinnerBankName.getSelectedItemPosition() - 1],
                        edit_fname.getText().toString(),edit_lname.getText().toString(),"",
                        false),
                String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress indicator shown above is hidden before parsing, so it is removed on
                // every parsed response and on parse failures alike.
                activity.hideProgress();
                try {
                    JSONObject respObject = new JSONObject(response);
                    int errorCode = respObject.getInt("errorCode");
                    // Any non-zero code shows the server's errorMsg and leaves the form as it is,
                    // so the user can correct it and submit again.
                    if (errorCode == 0) {
                        GoogleLogger.getInstance(getContext()).logScreenName("ADD_BANK_PROFILE");
                        FacebookLogger.getInstance(getContext()).logAddedPaymentInfoEvent(true);
                        // The resend button's visibility comes from the stored showResendBank
                        // flag, which verifyOTP clears after a resend or on certain failure codes.
                        activity.showCustomEditDialog("Update Banking Profile",
                                "A security OTP code has been sent\nto your registered email address\nand mobile number.\nEnter your OTP code below.",
                                getString(R.string.submit), UserPref.getInstance(activity).showResendBank(), new BaseActivity.CustomAlertListener() {
                                    @Override
                                    public void onSubmitBtnClick(Dialog dialog) {
                                        // An empty OTP shows an inline error and sends nothing;
                                        // only non-empty text is passed to verifyOTP.
                                        if (TextUtils.isEmpty(((EditText) dialog.findViewById(R.id.edit_text)).getText().toString())) {
                                            ((TextInputLayout) dialog.findViewById(R.id.text_input_layout)).setError("Please enter valid OTP.");
                                        } else {
                                            verifyOTP(dialog, false, ((EditText) dialog.findViewById(R.id.edit_text)).getText().toString());
                                        }
                                    }

                                    @Override
                                    public void onCloseClick(Dialog dialog) {

                                    }

                                    @Override
                                    public void onResendClick(Dialog dialog) {

                                        // The stored flag is checked again at click time, so once
                                        // verifyOTP has cleared it, further resends are refused
                                        // with a toast and no request is made.
                                        if (!UserPref.getInstance(activity).showResendBank()) {
                                            Toast.makeText(activity, "Maximum OTP Resend Count Exceeded", Toast.LENGTH_SHORT).show();
                                        } else {
                                            activity.showProgress();
                                            verifyOTP(dialog, true, "");
                                        }
                                    }
                                });
                    } else {
                        // Uses the server's own message text; a missing errorMsg key raises
                        // JSONException and falls through to the generic error dialog.
                        activity.showMessageDialog(respObject.getString("errorMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body without an integer errorCode ends here, and the dialog's back action
                    // takes the user out of the form.
                    activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                activity.hideProgress();
                activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
            }
        }) {
            // Each request adds the auth headers from RAMServices; without them the backend call
            // would go out without the session headers.
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };
        // The tag lets the shared request queue identify this request; the response arrives on the
        // callbacks above.
        application.addToRequestQueue(request, "AddAccount", getContext());
    }

    /**
     * Second step: posts the same form data again plus the OTP text and the resend flag, now
     * including the branch field, and acts on the returned error code. It reads the form views
     * again, so the fields must not be changed while the dialog is open.
     */
    private void verifyOTP(Dialog dialog, boolean resend, String otp) {
        // Same endpoint as addBankAccount; the server is told whether this is a resend through the
        // last argument, with an empty OTP in that case.
        GsonRequest<String> request = new GsonRequest<String>("https://cashier-backend.example/player/payment/accounts/add",
                RAMServices.getAddBankAccount(bankType, etAccountNumber.getText().toString(),
                        sAccountType.getSelectedItem().toString().toUpperCase(), etBranchName.getText().toString(),
                        bankNameIds[spinnerBankName.getSelectedItemPosition() - 1],
                        edit_fname.getText().toString(),edit_lname.getText().toString(),otp,
                        resend),
                String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On the submit path no progress indicator was shown before this call, while the
                // resend path shows one; hiding it here covers both.
                activity.hideProgress();

                try {
                    JSONObject respObject = new JSONObject(response);
                    // These analytics events are logged for every response that parses as JSON,
                    // before the error code is checked.
                    GoogleLogger.getInstance(getContext()).logScreenName("ADD_BANK_PROFILE");
                    FacebookLogger.getInstance(getContext()).logAddedPaymentInfoEvent(true);
                    int code = respObject.getInt("errorCode");
                    // A successful resend shows a toast and clears the stored resend flag, so the
                    // dialog allows one successful resend while the flag is set.
                    if (resend && code == 0) {
                        Toast.makeText(activity, "OTP Sent Successfully to your Mobile and Email address", Toast.LENGTH_SHORT).show();
                        UserPref.getInstance(activity).setResendBankShow(false);
                    } else {
                        // When resend is true and the code is 532, the OTP field is cleared and
                        // resending is disabled. Other resend codes continue to the checks below,
                        // so a resend answered with 529 or 530 is handled like an OTP submit.
                        if (resend && code == 532) {
                            ((EditText) dialog.findViewById(R.id.edit_text)).setText("");
                            Toast.makeText(activity, "Maximum OTP Resend Count Exceeded", Toast.LENGTH_SHORT).show();
                            UserPref.getInstance(activity).setResendBankShow(false);
                        } else {
                            // Codes 529 and 530 keep the dialog open with the field cleared and
                            // the server message shown under it, so the user can enter the OTP
                            // again.
                            if (code == 530 || code == 529) {
                                ((EditText) dialog.findViewById(R.id.edit_text)).setText("");
                                ((TextInputLayout) dialog.findViewById(R.id.text_input_layout)).setError(respObject.getString("errorMsg"));
                            } else if (code == 531) {
                                // Code 531 closes the OTP dialog for good, disables resend, and
                                // shows a failure alert whose two buttons both move to the
                                // view-profile screen.
                                dialog.dismiss();

                                UserPref.getInstance(activity).setResendBankShow(false);
                                activity.showCustomAlertDialog("Bank Profile\nchange was unsuccessful",
                                        activity.getString(R.string.bank_profile_unsuccessful), "OK", new BaseActivity.CustomAlertListener() {
                                            @Override
                                            public void onSubmitBtnClick(Dialog dialog) {
                                                dialog.dismiss();
                                                replaceChildFragment(EditProfileRamFragment.newInstance(),
                                                        FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                                            }

                                            @Override
                                            public void onCloseClick(Dialog dialog) {
                                                dialog.dismiss();
                                                replaceChildFragment(EditProfileRamFragment.newInstance(),
                                                        FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                                            }

                                            @Override
                                            public void onResendClick(Dialog dialog) {

                                            }
                                        });
                            } else if (!resend && code == 0) {
                                // Only a non-resend submit with code 0 counts as success; any code
                                // not matched above leaves the dialog open and shows nothing.
                                dialog.dismiss();
                                activity.showCustomAlertDialog("Bank Profile updated\nsuccessfully",
                                        "Bank Profile change\nwas successful.", "OK", new BaseActivity.CustomAlertListener() {
                                            @Override
                                            public void onSubmitBtnClick(Dialog dialog) {
                                                dialog.dismiss();
                                                // OK refreshes the header info first and replaces
                                                // the content with the edit-profile screen only
                                                // after that fetch reports success.
                                                activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
                                                    @Override
                                                    public void onFetchHeaderSuccess() {
                                                        replaceChildFragment(EditProfileRamFragment.newInstance(),
                                                                FragmentTag.FRAGMENT_EDIT_PROFILE,true);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCloseClick(Dialog dialog) {
                                                dialog.dismiss();
                                                // Closing pops this form off the back stack and then
                                                // opens PreLoginActivity on the verification-profile
                                                // screen; its result comes back under
                                                // Constants.UPLOAD and is only logged in
                                                // onActivityResult.
                                                activity.getSupportFragmentManager().popBackStack();
                                                Intent uploadDocs = new Intent(getActivity(), PreLoginActivity.class);
                                                uploadDocs.putExtra("fragmentName", FragmentTag.FRAGMENT_VERIFICATION_PROFILE.getName());
                                                startActivityForResult(uploadDocs, Constants.UPLOAD);
                                            }

                                            @Override
                                            public void onResendClick(Dialog dialog) {
                                            }
                                        });
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // A response that cannot be read as JSON or lacks errorCode is treated as a
                    // failed change: the OTP dialog closes and the failure alert leads to the
                    // view-profile screen.
                    dialog.dismiss();
                    activity.showCustomAlertDialog("Bank Profile\nchange was unsuccessful",
                            activity.getString(R.string.bank_profile_unsuccessful), "OK", new BaseActivity.CustomAlertListener() {
                                @Override
                                public void onSubmitBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    replaceChildFragment(EditProfileRamFragment.newInstance(),
                                            FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                                }

                                @Override
                                public void onCloseClick(Dialog dialog) {
                                    dialog.dismiss();
                                    replaceChildFragment(EditProfileRamFragment.newInstance(),
                                            FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                                }

                                @Override
                                public void onResendClick(Dialog dialog) {

                                }
                            });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network or HTTP error the OTP dialog is not dismissed here; only the
                // failure alert is shown, and either of its buttons moves to the view-profile
                // screen.
                activity.hideProgress();

                activity.showCustomAlertDialog("Bank Profile\nchange was unsuccessful",
                        activity.getString(R.string.bank_profile_unsuccessful), "OK", new BaseActivity.CustomAlertListener() {
                            @Override
                            public void onSubmitBtnClick(Dialog dialog) {
                                dialog.dismiss();
                                replaceChildFragment(EditProfileRamFragment.newInstance(),
                                        FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                            }

                            @Override
                            public void onCloseClick(Dialog dialog) {
                                dialog.dismiss();
                                replaceChildFragment(EditProfileRamFragment.newInstance(),
                                        FragmentTag.FRAGMENT_VIEW_PROFILE,true);
                            }

                            @Override
                            public void onResendClick(Dialog dialog) {

                            }
                        });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };
        application.addToRequestQueue(request, "verifyOTP", getContext());
    }

    /**
     * Posts the account as a multipart form with the proof files attached, reading the session
     * token and player details from RegisterModel, and goes back one screen when the server
     * returns errorCode 0.
     */
    private void makeCall() {
        activity.showProgress();

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                "https://api.example/Weaver/service/rest/addRedeemAcc",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        activity.hideProgress();

                        try {
                            // The body bytes are decoded with the charset taken from the response
                            // headers, then parsed as JSON for errorCode and respMsg.
                            String jsonRes = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            Utils.printLog(jsonRes);
                            JSONObject object = new JSONObject(jsonRes);

                            // Success logs the analytics events and shows a dialog whose button
                            // goes back; any other code logs a failed event and shows the server's
                            // respMsg.
                            if (object.getInt("errorCode") == 0) {
                                GoogleLogger.getInstance(getContext()).logScreenName("ADD_BANK_PROFILE");
                                FacebookLogger.getInstance(getContext()).logAddedPaymentInfoEvent(true);
                                activity.showMessageDialog("Success. New Bank Profile Created Successfully.",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                activity.onBackPressed();
                                            }
                                        });
                            } else {
                                FacebookLogger.getInstance(getContext()).logAddedPaymentInfoEvent(false);
                                // This endpoint's message key is respMsg, unlike the errorMsg key
                                // read in the cashier responses.
                                activity.showMessageDialog(object.getString("respMsg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.showMessageDialog(getString(R.string.something_went_wrong));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                activity.showMessageDialog(getString(R.string.something_went_wrong));
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Form fields are built at send time, so they carry the view contents as they are
                // when the queue sends the request.
                params.put("paymentTypeId", String.valueOf(bankType.payTypeId));
                params.put("isNewRedeemAcc", "Y");
                params.put("paymentTypeCode", bankType.payTypeCode);
                params.put("playerToken", RegisterModel.getInstance().getPlayerToken());
                // Same placeholder offset as elsewhere: spinner position minus one picks the
                // sub-type id.
                params.put("subTypeId", bankNameIds[spinnerBankName.getSelectedItemPosition() - 1]);
                params.put("ifscCode", etBranchName.getText().toString());
                params.put("accHolderName", RegisterModel.getInstance().getPlayerLoginInfo().getFullName());
                params.put("accNum", etAccountNumber.getText().toString());
                params.put("accType", sAccountType.getSelectedItem().toString().toUpperCase());
                params.put("playerId", RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());

                // the session token is kept out of the log
                Map<String, String> logParams = new HashMap<>(params);
                logParams.remove("playerToken");
                Utils.printLog("AddRedeemAcc Params : " + logParams.toString());

                return params;
            }

            @Override
            protected Map<String, DataPart> getFileData() {
                // Files are attached only when both proofs are set, and then under both keys; with
                // one or none set, the map goes out as it already is.
                if (bankProofFile != null && idProofFile != null) {
                    fileMap.put("BANK_DOC_ID",
                            new DataPart(idProofFile.getName(), idProofFile, FileUtils.getFileType(idProofFile.getName())));
                    fileMap.put("BANK_DOC_IDENTITY",
                            new DataPart(bankProofFile.getName(), bankProofFile, FileUtils.getFileType(bankProofFile.getName())));
                }
                // The same fragment-level map is returned each time, so files added by an earlier
                // call stay in it.
                return fileMap;
            }
        };

        application.addToMultipartRequestQueue(multipartRequest, "AddBankProfile", requireContext());
    }

    public void browseClick() {
        // Wraps the helper's file intent in a chooser; the result returns to onActivityResult
        // under FILE_SELECT_CODE.
        Intent intent = Intent.createChooser(FileUtils.getFileChooserIntent(), "Select a file(image or pdf only)");
        startActivityForResult(intent, Constants.FILE_SELECT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving any previously accepted file in place.
        if (resultCode == RESULT_OK) {
            // A null Intent or Uri is skipped without a message.
            if (requestCode == Constants.FILE_SELECT_CODE && data != null && data.getData() != null) {
                try {
                    if (FileUtils.isImageOrPdf(data.getData(), getContext())) {
                        // The Uri has to be turned into a file system path because the multipart
                        // DataPart is built from a File; a null path is reported and the slot
                        // stays as it was.
                        String realPath = RealFilePath.getPath(requireContext(), data.getData());
                        if (realPath == null) {
                            activity.showMessageDialog("Failed to load file. Please retry.");
                            return;
                        }

                        File file = new File(realPath);
                        long fileSize = file.length();
                        // Integer division rounds down to whole megabytes, so a file of 1,500,000
                        // bytes logs as 0MB; this value is only logged.
                        Utils.printLog("FILE SIZE : " + (fileSize / (1024 * 1024)) + "MB");
                        // The limit comes from Constants.MAXIMUM_FILE_SIZE_BYTES and is compared
                        // in bytes; a file over it is reported and not stored.
                        if (fileSize > Constants.MAXIMUM_FILE_SIZE_BYTES) {
                            activity.showMessageDialog("Please upload file less than 2MB.");
                            return;
                        }

                        // The flag set by the tapped label decides which slot takes the file; a
                        // new pick for the same label replaces the earlier file.
                        if (isBankingProof) {
                            bankProofFile = file;
                        } else {
                            idProofFile = file;
                        }

                        // The label that opened the chooser shows the picked file's display name
                        // in a new colour to confirm the choice.
                        TextView textView = isBankingProof ? tvBankProof : tvIdProof;
                        textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.drawer_background));
                        textView.setText(FileUtils.getFileName(data.getData(), getContext()));
                    } else {
                        activity.showMessageDialog("Please select an image or a pdf only");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showMessageDialog("Failed to load file. Please retry.");
                }
            } else if (requestCode == Constants.UPLOAD) {
                // The verification screen's result is only logged; nothing else in this fragment
                // changes.
                Utils.printError("Documents successful");
            }
        }
    }
}
