/*
 * Shows a player's profile (name, mobile, ID number, email, address, documents and security
 * questions), lets the player change email and SMS preferences, and opens the screens that amend
 * each field. The profile either comes from the fragment arguments, in which case the view is
 * filled after the activity's fetchHeaderInfo succeeds, or is loaded by getProfileFromRam. Both
 * paths end in updateUI followed by checkProfileVerified, which read the held PlayerProfile and
 * the shared RegisterModel singleton. Every click goes through one onClick switch, gated by
 * checkValidUser. Viewing or resetting security questions runs sendOtp, showOtpDialog, then
 * verifyOtp or getPlayerSecurityQuestions, and ends in showSecurityQuestion.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.PlayerProfile;
import com.talviro.ithuba.models.SecurityQuestions;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.ui.custom_views.ProgressDialog;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.Validation;
import com.talviro.ithuba.util.WeaverServices;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick switch serves every edit icon, both
 * security-question links and both halves of the submit/cancel button, telling them apart by view
 * id.
 */
public class EditProfileRamFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key written by newInstance(PlayerProfile) and read back in onCreate; both sides must
     * use this same key.
     */
    static final String PLAYER_PROFILE = "playerProfile";
    private TextView tvName, tvMobile, tvRsaId, tvEmail, tvAddress, tvAccount, tvViewSecurityQue, tvResetSecurityQue;
    private CheckBox radioBtnReceiveEmail, radioBtnReceiveSms;
    private ImageView ivSecQues;
    /**
     * Stays null until it is set from the arguments or by a successful getProfileFromRam; updateUI
     * and sendOtp dereference it, so they must run only after one of those has set it.
     */
    private PlayerProfile playerProfile;
    /**
     * Verification badges. checkProfileVerified only ever switches them to the not-verified
     * drawable and never back, so their verified look comes from the layout.
     */
    ImageView ivNameVerified, ivMobileVerified, ivRsaIdVerified, ivEmailVerified, ivAddressVerified, ivAccountVerified;

    /**
     * Stores the profile as a Parcelable argument so the framework can restore it when the
     * fragment is recreated; onCreate reads it back under PLAYER_PROFILE.
     */
    public static EditProfileRamFragment newInstance(PlayerProfile playerProfile) {
        EditProfileRamFragment fragment = new EditProfileRamFragment();
        Bundle args = new Bundle();
        args.putParcelable(PLAYER_PROFILE, playerProfile);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets no arguments, so playerProfile stays null and initView fetches the profile from the
     * server instead.
     */
    public static EditProfileRamFragment newInstance() {
        return new EditProfileRamFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the no-argument factory was used; playerProfile then stays
        // null, which initView treats as the signal to load it.
        if (getArguments() != null)
            playerProfile = getArguments().getParcelable(PLAYER_PROFILE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_edit_profile_ram, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view binding and the first data load happen here, once the inflated layout exists
        // for findViewById.
        initView(view);
    }

    private void initView(View view) {

        tvName = view.findViewById(R.id.tv_edit_profile_name);
        tvMobile = view.findViewById(R.id.tv_edit_profile_mobile);
        tvRsaId = view.findViewById(R.id.tv_edit_profile_rsaid);
        tvEmail = view.findViewById(R.id.tv_edit_profile_email);
        tvAddress = view.findViewById(R.id.tv_edit_profile_address);
        tvAccount = view.findViewById(R.id.tv_edit_profile_account);
        tvViewSecurityQue = view.findViewById(R.id.tv_view_security_ques);
        tvResetSecurityQue = view.findViewById(R.id.tv_reset_security_ques);

        // Both the primary and the secondary item of this dual button report to this fragment;
        // onClick handles the submit and cancel ids that come from it.
        OverlapDualView btnSubmitCancel = view.findViewById(R.id.btn_edit_profile_cancel_submit);
        ImageView ivEditEmail = view.findViewById(R.id.iv_edit_email);
        ImageView ivEditMobile = view.findViewById(R.id.iv_edit_mobile);
        ImageView ivEditPin = view.findViewById(R.id.iv_edit_pin);
        ImageView iv_edit_docs = view.findViewById(R.id.iv_edit_docs);
        ImageView ivEditName = view.findViewById(R.id.iv_edit_name);
        ImageView ivEditAddress = view.findViewById(R.id.iv_edit_address);
        radioBtnReceiveEmail = view.findViewById(R.id.radiobtn_edit_profile_receive_email);
        radioBtnReceiveSms = view.findViewById(R.id.radiobtn_edit_profile_receive_sms);
        ivNameVerified = view.findViewById(R.id.iv_name_verified);
        ivMobileVerified = view.findViewById(R.id.iv_mobile_verified);
        ivRsaIdVerified = view.findViewById(R.id.iv_rsaid_verified);
        ivEmailVerified = view.findViewById(R.id.iv_email_verified);
        ivAddressVerified = view.findViewById(R.id.iv_address_verified);
        ivAccountVerified = view.findViewById(R.id.iv_account_verified);
        ivSecQues = view.findViewById(R.id.iv_security_questions);

        // Every edit icon and both security-question links share this listener, so adding a
        // clickable view means adding a matching case in onClick.
        ivEditMobile.setOnClickListener(this);
        ivEditEmail.setOnClickListener(this);
        ivEditPin.setOnClickListener(this);
        iv_edit_docs.setOnClickListener(this);
        ivEditName.setOnClickListener(this);
        ivEditAddress.setOnClickListener(this);
        tvViewSecurityQue.setOnClickListener(this);
        tvResetSecurityQue.setOnClickListener(this);

        btnSubmitCancel.setPrimaryItemClickListener(this);
        btnSubmitCancel.setSecondaryItemClickListener(this);

        // A null profile triggers a network load. A profile passed in skips that load, but
        // updateUI and checkProfileVerified still run only from the fetchHeaderInfo success
        // callback, because both also read RegisterModel's RAM player info.
        if (playerProfile == null) {
            getProfileFromRam();
        } else {
            activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
                @Override
                public void onFetchHeaderSuccess() {
                    updateUI();
                    checkProfileVerified();
                }
            });
        }
    }

    /**
     * Fills every field from playerProfile and RegisterModel. playerProfile, its player info and
     * address info, and RegisterModel's RAM player info with its verification strings must all be
     * set before this runs, since each is dereferenced directly.
     */
    private void updateUI() {
        tvName.setText(String.format("%s %s", playerProfile.getPlayerInfoBean().getFirstName(), playerProfile.getPlayerInfoBean().getLastName()));
        tvMobile.setText(playerProfile.getPlayerInfoBean().getMobileNumber());
        tvEmail.setText(playerProfile.getPlayerInfoBean().getEmailId());

        // USSD mini users get an empty ID field instead of the stored RSA ID.
        tvRsaId.setText(Utils.isUSSDMiniUser(getContext()) ? "" : playerProfile.getRsaId());
        // Each non-empty address part brings its own separator, and null or empty parts add
        // nothing. For example, addressOne "12 Oak St", empty addressTwo, city "Durban", town
        // "Berea", zip "4001" and state "KZN" give "12 Oak St, \nDurban, Berea-4001\nKZN".
        tvAddress.setText(String.format("%s%s%s%s%s%s",
                (playerProfile.getRamAddressInfo().getAddressOne() != null
                        && !playerProfile.getRamAddressInfo().getAddressOne().isEmpty()) ?
                        playerProfile.getRamAddressInfo().getAddressOne() + ", " : "",
                (playerProfile.getRamAddressInfo().getAddressTwo() != null
                        && !playerProfile.getRamAddressInfo().getAddressTwo().isEmpty()) ?
                        playerProfile.getRamAddressInfo().getAddressTwo() + "," : "",
                (playerProfile.getRamAddressInfo().getCity() != null
                        && !playerProfile.getRamAddressInfo().getCity().isEmpty()) ?
                        "\n" + playerProfile.getRamAddressInfo().getCity() + ", " : "",
                (playerProfile.getRamAddressInfo().getTown() != null
                        && !playerProfile.getRamAddressInfo().getTown().isEmpty()) ?
                        playerProfile.getRamAddressInfo().getTown() + "-" : "",
                (playerProfile.getRamAddressInfo().getZip() != null
                        && !playerProfile.getRamAddressInfo().getZip().isEmpty()) ?
                        playerProfile.getRamAddressInfo().getZip() : "",
                (playerProfile.getRamAddressInfo().getState() != null
                        && !playerProfile.getRamAddressInfo().getState().isEmpty()) ?
                        "\n" + playerProfile.getRamAddressInfo().getState() : ""
        ));

        // Lists the documents whose status is not PENDING, compared case-insensitively. Address
        // "VERIFIED" with ID "PENDING" gives "Address Proof\n"; if both are PENDING the field is
        // empty, and if neither is, it shows "Address Proof\nID Proof".
        tvAccount.setText(String.format("%s%s",
                RegisterModel.getInstance().getRamPlayerInfo().getAddressVerified().equalsIgnoreCase("PENDING") ? ""
                        : "Address Proof\n",
                RegisterModel.getInstance().getRamPlayerInfo().getIdVerified().equalsIgnoreCase("PENDING") ? ""
                        : "ID Proof"
        ));

        // The profile's own email flag wins. When it is null, the login info's flag is used, which
        // updatePlayerPreference sets after a successful save. When both are null the box is
        // unchecked. Only "Y", in any case, checks it.
        if (playerProfile.getPlayerInfoBean().getIsEmailService() != null) {
            if (playerProfile.getPlayerInfoBean().getIsEmailService().equalsIgnoreCase("Y")) {
                radioBtnReceiveEmail.setChecked(true);
            } else {
                radioBtnReceiveEmail.setChecked(false);
            }
        } else {
            if (RegisterModel.getInstance().getPlayerLoginInfo().getIsEmailService() != null) {
                if (RegisterModel.getInstance().getPlayerLoginInfo().getIsEmailService().equalsIgnoreCase("Y")) {
                    radioBtnReceiveEmail.setChecked(true);
                } else {
                    radioBtnReceiveEmail.setChecked(false);
                }
            } else {
                radioBtnReceiveEmail.setChecked(false);
            }
        }

        // Same precedence as the email flag: profile first, then login info, then unchecked, with
        // only "Y" counting as opted in.
        if (playerProfile.getPlayerInfoBean().getIsSmsService() != null) {
            if (playerProfile.getPlayerInfoBean().getIsSmsService().equalsIgnoreCase("Y")) {
                radioBtnReceiveSms.setChecked(true);
            } else {
                radioBtnReceiveSms.setChecked(false);
            }
        } else {
            if (RegisterModel.getInstance().getPlayerLoginInfo().getIsSmsService() != null) {
                if (RegisterModel.getInstance().getPlayerLoginInfo().getIsSmsService().equalsIgnoreCase("Y")) {
                    radioBtnReceiveSms.setChecked(true);
                } else {
                    radioBtnReceiveSms.setChecked(false);
                }
            } else {
                radioBtnReceiveSms.setChecked(false);
            }
        }

        // While the questions are PENDING there is nothing to view, so the View link is hidden and
        // the other link offers to set them. Otherwise the icon is tinted green and both links
        // show. The tint is never cleared on the PENDING branch.
        if (RegisterModel.getInstance().getRamPlayerInfo().getSecurityQuestionVerified().equalsIgnoreCase("PENDING")) {
            tvViewSecurityQue.setVisibility(View.GONE);
            tvResetSecurityQue.setText("Set Security \nQuestions");
        } else {
            ivSecQues.setColorFilter(getResources().getColor(R.color.green_a00));
            tvResetSecurityQue.setText("Reset Security \nQuestions");
            tvViewSecurityQue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Name, email and mobile are marked not verified only when their flag is exactly "N", ignoring
     * case. ID and address are marked for any value other than "VERIFIED", so "PENDING" also marks
     * them.
     */
    private void checkProfileVerified() {

        if (RegisterModel.getInstance().getRamPlayerInfo().getNameVerified().equalsIgnoreCase("N")) {
            ivNameVerified.setImageResource(R.drawable.ic_profile_not_verified);
        }

        if (RegisterModel.getInstance().getRamPlayerInfo().getEmailVerified().equalsIgnoreCase("N")) {
            ivEmailVerified.setImageResource(R.drawable.ic_profile_not_verified);
        }

        if (!RegisterModel.getInstance().getRamPlayerInfo().getIdVerified().equalsIgnoreCase("VERIFIED")) {
            ivRsaIdVerified.setImageResource(R.drawable.ic_profile_not_verified);
        }

        if (!RegisterModel.getInstance().getRamPlayerInfo().getAddressVerified().equalsIgnoreCase("VERIFIED")) {
            ivAddressVerified.setImageResource(R.drawable.ic_profile_not_verified);
        }

        if (RegisterModel.getInstance().getRamPlayerInfo().getMobileVerified().equalsIgnoreCase("N")) {
            ivMobileVerified.setImageResource(R.drawable.ic_profile_not_verified);
        }

        // The account badge needs both documents to be VERIFIED. For example, ID "VERIFIED" with
        // address "PENDING" still marks the account as not verified.
        if (!(RegisterModel.getInstance().getRamPlayerInfo().getIdVerified().equalsIgnoreCase("VERIFIED")
                && RegisterModel.getInstance().getRamPlayerInfo().getAddressVerified().equalsIgnoreCase("VERIFIED"))) {
            ivAccountVerified.setImageResource(R.drawable.ic_profile_not_verified);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case except cancel is gated by checkValidUser. Its argument names the field in the
        // set-security-questions prompt; null skips that prompt and checks only the profile
        // status.
        switch (view.getId()) {
            // Cancel is not gated, so a suppressed or blocked player can still leave the screen.
            case R.id.btn_edit_profile_cancel:
                activity.onBackPressed();
                break;
            case R.id.tv_view_security_ques:
                // Viewing needs an OTP first. The View link is hidden while questions are PENDING,
                // so only the status check applies here.
                if (checkValidUser(null)) {
                    sendOtp("VIEW_SEC_QUES", false);
                }
                break;
            case R.id.iv_edit_email:
                // The field name is inserted into the prompt that asks the player to set security
                // questions before changing this field.
                if (checkValidUser("email address")) {
                    Intent intentAmendEmail = new Intent(getContext(), PreLoginActivity.class);
                    intentAmendEmail.putExtra("fragmentName", FragmentTag.FRAGMENT_AMEND_EMAIL_ADDRESS.getName());
                    // The request code chosen here decides the handling in onActivityResult; for
                    // email, both RESULT_OK and RESULT_FAILED toggle login.
                    startActivityForResult(intentAmendEmail, Constants.RESET_EMAIL);
                }
                break;
            case R.id.iv_edit_mobile:
                if (checkValidUser("mobile number")) {
                    Intent intentAmendMobile = new Intent(getContext(), PreLoginActivity.class);
                    intentAmendMobile.putExtra("fragmentName", FragmentTag.FRAGMENT_AMEND_MOBILE_NUMBER.getName());
                    startActivityForResult(intentAmendMobile, Constants.RESET_MOBILE);
                }
                break;
            case R.id.iv_edit_name:
                if (checkValidUser("name")) {
                    Intent intentAmendName = new Intent(getContext(), PreLoginActivity.class);
                    intentAmendName.putExtra("fragmentName", FragmentTag.FRAGMENT_AMEND_NAME.getName());
                    // AMEND_NAME returns to onActivityResult, where success reloads the profile so
                    // the new name shows.
                    startActivityForResult(intentAmendName, Constants.AMEND_NAME);
                }
                break;
            case R.id.iv_edit_address:
                if (checkValidUser("address")) {
                    Intent intentAmendAddress = new Intent(getContext(), PreLoginActivity.class);
                    intentAmendAddress.putExtra("fragmentName", FragmentTag.FRAGMENT_AMEND_ADDRESS.getName());
                    startActivityForResult(intentAmendAddress, Constants.AMEND_ADDRESS);
                }
                break;
            case R.id.iv_edit_pin:
                if (checkValidUser("PIN")) {
                    Intent intentResetPin = new Intent(getContext(), PreLoginActivity.class);
                    intentResetPin.putExtra("fragmentName", FragmentTag.FRAGMENT_RESET_PIN.getName());
                    // RESET_PIN, like the mobile and email flows, toggles login on either
                    // RESULT_OK or RESULT_FAILED.
                    startActivityForResult(intentResetPin, Constants.RESET_PIN);
                }
                break;
            case R.id.iv_edit_docs:
                // Passing null lets document upload proceed even while security questions are
                // still PENDING.
                if (checkValidUser(null)) {
                    Intent uploadDocs = new Intent(getContext(), PreLoginActivity.class);
                    uploadDocs.putExtra("fragmentName", FragmentTag.FRAGMENT_EDIT_DOCS.getName());
                    startActivityForResult(uploadDocs, Constants.UPLOAD);
                }
                break;
            case R.id.btn_edit_profile_submit:
                // Saves only the two contact-preference checkboxes; other fields change through
                // their own amend screens.
                if (checkValidUser(null)) {
                    updatePlayerPreference();
                }
                break;
            case R.id.tv_reset_security_ques:
                if (checkValidUser(null)) {
                    // When no questions have been set yet, no OTP is needed and the reset screen
                    // opens with an empty otp. Once they are set, an OTP must be requested first.
                    if (RegisterModel.getInstance().getRamPlayerInfo().getSecurityQuestionVerified().equalsIgnoreCase("PENDING")) {
                        showSecurityQuestion("RESET_SEC_QUES", "", null);
                    } else {
                        sendOtp("RESET_SEC_QUES", false);
                    }
                }
                break;
        }
    }

    /**
     * Requests an OTP for the player's mobile number with a GET whose parameters sit in the query
     * string. Error code 0 opens the OTP dialog; 10492 carries change-period details and shows
     * them in a dialog; any other code shows the server's errorMessage. resendReq is sent as "YES"
     * or "NO".
     */
    private void sendOtp(String otpType, boolean resendReq) {
        activity.showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("domainName", "www.portal.example");
        map.put("mobileNo", playerProfile.getPlayerInfoBean().getMobileNumber());
        map.put("otpType", otpType);
        map.put("resend", resendReq ? "YES" : "NO");

        // Typed as String, so the body is parsed by hand with JSONObject in the listener instead
        // of being mapped to a model.
        GsonRequest<String> jor = new GsonRequest<String>("https://api.portal.example/postLogin/sendOtp" + Utils.getParameterRequestUsingMap(map), Request.Method.GET,
                String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errorCode") == 0) {
                        showOtpDialog(otpType);
                    } else if (object.getInt("errorCode") == 10492) {
                        // errorMessage carries the change-period details as JSON
                        JSONObject daysJson = new JSONObject(object.getString("errorMessage"));
                        // The three values are integers in the nested JSON, turned into strings
                        // for showSuccessfulDialog. For example,
                        // {"totalDays":30,"remainingDays":1,"lastModified":29} passes "30", "1"
                        // and "29".
                        String totalDays = String.valueOf(daysJson.getInt("totalDays"));
                        String remainingDays = String.valueOf(daysJson.getInt("remainingDays"));
                        String lastModified = String.valueOf(daysJson.getInt("lastModified"));

                        showSuccessfulDialog(totalDays, remainingDays, lastModified);
                    } else {
                        activity.showMessageDialog(object.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    // A body that is not the expected JSON ends in the generic message; progress
                    // was already hidden above, so nothing keeps spinning.
                    e.printStackTrace();
                    activity.showMessageDialog(getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Progress must be hidden on network failure as well, or the overlay would stay
                // up.
                activity.hideProgress();
                activity.showMessageDialog(getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Each request in this fragment adds the same auth headers through this override.
                return RAMServices.getAuthHeaders();
            }
        };
        application.addToRequestQueue(jor, "sendOtp", getActivity());
    }

    /**
     * Builds the OTP entry dialog. otpType sets its title text and what submit does: a reset first
     * verifies the OTP, while a view sends the OTP straight to the questions request, which checks
     * it and returns the questions in one call.
     */
    private void showOtpDialog(String otpType) {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_otp, null);
        Button btn_submit = alertLayout.findViewById(R.id.btn_otp_submit);
        EditText edt_otp = alertLayout.findViewById(R.id.edt_otp);
        TextView tvOtp = alertLayout.findViewById(R.id.txt_otp);
        TextView tvOtpLabel = alertLayout.findViewById(R.id.otp_label);
        Button btn_close = alertLayout.findViewById(R.id.btn_close);
        TextView btn_resend = alertLayout.findViewById(R.id.otpdialogresendbtn);
        tvOtpLabel.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_bold));
        if (otpType.equalsIgnoreCase("RESET_SEC_QUES")) {
            tvOtp.setText(getString(R.string.reset_security_ques));
        } else {
            tvOtp.setText(getString(R.string.view_security_ques));
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
        alert.setView(alertLayout);
        // Back and outside taps don't close it; only close, resend, a successful reply or a 10522
        // reply dismiss it.
        alert.setCancelable(false);

        AlertDialog dialog = alert.create();
        // The title feature must be requested before show() is called.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String entered_otp = edt_otp.getText().toString();
                // validateOTP returns null for an acceptable entry; otherwise its message is set
                // on the field and no request is sent.
                String error = Validation.validateOTP(entered_otp);
                if (error != null) {
                    Utils.setEditTextError(edt_otp, error);
                } else {
                    if (otpType.equalsIgnoreCase("RESET_SEC_QUES")) {
                        verifyOtp(entered_otp, dialog, otpType);
                    } else {
                        getPlayerSecurityQuestions(entered_otp, dialog);
                    }
                }
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend closes this dialog and calls sendOtp with resend set; a successful reply
                // then opens a new dialog.
                dialog.dismiss();
                sendOtp(otpType, true);
            }
        });
    }

    /**
     * dialog is the OTP dialog. It stays open on ordinary errors so the player can retry, and the
     * error is placed on its edt_otp field.
     */
    private void verifyOtp(String otp, Dialog dialog, String otpType) {
        Map<String, String> map = new HashMap<>();
        map.put("domainName", "www.portal.example");
        map.put("otp", otp);
        map.put("otpType", otpType);

        // A separate progress dialog is used here, shown above the OTP dialog, instead of the
        // activity's progress.
        ProgressDialog pDialog = new ProgressDialog(requireContext());
        pDialog.show();

        GsonRequest<String> jor = new GsonRequest<String>("https://api.portal.example/postLogin/verifyOtp" + Utils.getParameterRequestUsingMap(map), Request.Method.GET,
                String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject resp = new JSONObject(response);
                    if (resp.getInt("errorCode") == 0) {
                        pDialog.dismiss();
                        dialog.dismiss();
                        // On success the OTP is forwarded to the reset screen along with the type.
                        showSecurityQuestion(otpType, otp, null);
                    } else if (resp.getInt("errorCode") == 10522) {
                        dialog.dismiss();
                        activity.showMessageDialog(resp.getString("errorMessage"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ((DrawerActivity) activity).toggleLogin();
                                    }
                                });
                    } else {
                        // The EditText is found again through the dialog because its reference is
                        // not passed in.
                        Utils.setEditTextError((EditText) dialog.findViewById(R.id.edt_otp), resp.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.showMessageDialog(activity.getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                activity.showMessageDialog(activity.getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };
        application.addToRequestQueue(jor, "verifyOtp", getContext());
    }

    /**
     * GsonRequest maps the reply into SecurityQuestions. Error codes are handled like in
     * verifyOtp, except that success opens the view screen with the returned questions.
     */
    private void getPlayerSecurityQuestions(String otp, Dialog dialog) {
        Map<String, String> map = new HashMap<>();
        map.put("domainName", "www.portal.example");
        map.put("otp", otp);

        ProgressDialog pDialog = new ProgressDialog(requireContext());
        pDialog.show();

        GsonRequest<SecurityQuestions> jor = new GsonRequest<SecurityQuestions>("https://api.portal.example/postLogin/getPlayerSecurityQuestion" + Utils.getParameterRequestUsingMap(map), Request.Method.GET,
                SecurityQuestions.class, new Response.Listener<SecurityQuestions>() {
            @Override
            public void onResponse(SecurityQuestions response) {
                pDialog.dismiss();
                if (response.getErrorCode() == 0) {
                    dialog.dismiss();
                    // The type is fixed to VIEW here because only the view path reaches this
                    // request.
                    showSecurityQuestion("VIEW_SEC_QUES", otp, response);
                } else if (response.getErrorCode() == 10522) {
                    dialog.dismiss();
                    activity.showMessageDialog(response.getErrorMessage(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ((DrawerActivity) activity).toggleLogin();
                                }
                            });
                } else {
                    Utils.setEditTextError((EditText) dialog.findViewById(R.id.edt_otp), response.getErrorMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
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
     * The reset screen gets the OTP, which is an empty string when questions were never set. The
     * view screen also gets the questions under "secQue". Both screens run in PreLoginActivity and
     * report back through onActivityResult.
     */
    private void showSecurityQuestion(String otpType, String otp, SecurityQuestions securityQuestions) {
        Intent intentViewResetSecQues = new Intent(getContext(), PreLoginActivity.class);
        if (otpType.equalsIgnoreCase("RESET_SEC_QUES")) {
            intentViewResetSecQues.putExtra("fragmentName", FragmentTag.FRAGMENT_RESET_SECURITY_QUESTION.getName());
            intentViewResetSecQues.putExtra("otp", otp);
            startActivityForResult(intentViewResetSecQues, Constants.RESET_SECURITY_QUE);
        } else {
            intentViewResetSecQues.putExtra("fragmentName", FragmentTag.FRAGMENT_VIEW_SECURITY_QUESTION.getName());
            intentViewResetSecQues.putExtra("otp", otp);
            intentViewResetSecQues.putExtra("secQue", securityQuestions);
            startActivityForResult(intentViewResetSecQues, Constants.VIEW_SECURITY_QUE);
        }
    }

    /**
     * Results are matched by request code; codes not listed fall through with no action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For PIN, mobile and email, either outcome toggles login; any other result code, such as
        // a cancel, changes nothing.
        if (requestCode == Constants.RESET_PIN && (resultCode == Activity.RESULT_OK || resultCode == Constants.RESULT_FAILED)) {
            ((DrawerActivity) activity).toggleLogin();
        }
        if (requestCode == Constants.RESET_MOBILE && (resultCode == Activity.RESULT_OK || resultCode == Constants.RESULT_FAILED)) {
            ((DrawerActivity) activity).toggleLogin();
        }
        if (requestCode == Constants.RESET_EMAIL && (resultCode == Activity.RESULT_OK || resultCode == Constants.RESULT_FAILED)) {
            ((DrawerActivity) activity).toggleLogin();
        }
        // This request code reloads the profile whatever the result code.
        if (requestCode == 1011) {
            getProfileFromRam();
        }

        // After document upload, the header info is refreshed and the view redrawn from the held
        // profile; playerProfile itself is not reloaded.
        if (requestCode == Constants.UPLOAD) {
            activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
                @Override
                public void onFetchHeaderSuccess() {
                    updateUI();
                    checkProfileVerified();
                }
            });
        }

        // A name or address amend reloads the profile on success, toggles login on RESULT_FAILED,
        // and does nothing for any other result.
        if (requestCode == Constants.AMEND_NAME || requestCode == Constants.AMEND_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                getProfileFromRam();
            } else if (resultCode == Constants.RESULT_FAILED) {
                ((DrawerActivity) activity).toggleLogin();
            }
        }
    }

    /**
     * Turns the two checkboxes into "Y" or "N" and sends them as emailOpted and smsOpted on a GET.
     * On success the same values are copied into the login info, and the server's data text is
     * shown in a success dialog.
     */
    private void updatePlayerPreference() {
        String isReceiveEmail;
        if (radioBtnReceiveEmail.isChecked()) {
            isReceiveEmail = "Y";
        } else {
            isReceiveEmail = "N";
        }

        String isReceiveSms;
        if (radioBtnReceiveSms.isChecked()) {
            isReceiveSms = "Y";
        } else {
            isReceiveSms = "N";
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("domainName", "www.portal.example");
        map.put("emailOpted", isReceiveEmail);
        map.put("smsOpted", isReceiveSms);

        activity.showProgress();

        // These final copies are what the response listener captures, so the saved values match
        // the ones sent even if a box changes while the request runs.
        final String emailOptValue = isReceiveEmail;
        final String smsOptValue = isReceiveSms;
        GsonRequest<String> updatePlayerPref = new GsonRequest<String>("https://api.portal.example/postLogin/updatePlayerPreference" + Utils.getParameterRequestUsingMap(map), Request.Method.GET,
                String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.hideProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errorCode") == 0) {
                        // Only the login info is updated. updateUI reads these values only when
                        // playerProfile's own flags are null.
                        RegisterModel.getInstance().getPlayerLoginInfo().setIsEmailService(emailOptValue);
                        RegisterModel.getInstance().getPlayerLoginInfo().setIsSmsService(smsOptValue);
                        // The success text is taken from the reply's data field, not from a local
                        // string.
                        activity.showDialog("Success!", object.getString("data"), "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, null, null);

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
        application.addToRequestQueue(updatePlayerPref, "updatePlayerPref", getContext());
    }

    /**
     * True when the profile status is SUPPRESSED, BLOCKED or CLOSED, compared case-insensitively;
     * any other status counts as valid.
     */
    private boolean isNotValidUser() {
        return RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus().equalsIgnoreCase("SUPPRESSED") ||
                RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus().equalsIgnoreCase("BLOCKED") ||
                RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus().equalsIgnoreCase("CLOSED");
    }

    /**
     * Shows a "Request Failed" dialog with the change period for security questions: the total
     * days, the days since the last change and the days left.
     */
    private void showSuccessfulDialog(String total, String remaining, String lastModified) {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_rounded_corner_top_close, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
        alert.setView(alertLayout);

        final AlertDialog dialog = alert.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set on the dialog itself, so back and outside taps cannot close it; only the close and
        // submit buttons do.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        LinearLayout llModificationDate = alertLayout.findViewById(R.id.lin_modification_date);
        TextView tvHeader = alertLayout.findViewById(R.id.tv_header);
        TextView tvBody = alertLayout.findViewById(R.id.tv_body);
        TextView tvSubmitTxt = alertLayout.findViewById(R.id.btn_submit);

        llModificationDate.setVisibility(View.VISIBLE);
        tvHeader.setText("Request Failed");
        // The total fills the body text; the two day counts below use a singular phrase for "1"
        // and the formatted plural string otherwise, so "29" goes through before_days.
        tvBody.setText(getString(R.string.particular_change_period, "Security questions", total));
        ((TextView) alertLayout.findViewById(R.id.tv_before_days)).setText(lastModified.equals("1") ? "before 1 day" : getString(R.string.before_days, lastModified));
        ((TextView) alertLayout.findViewById(R.id.tv_after_days)).setText(remaining.equals("1") ? "after 1 day" : getString(R.string.after_days, remaining));
        tvSubmitTxt.setText(getString(R.string.ok_got_it));

        // Both the close and the submit button only dismiss; no retry or navigation follows.
        alertLayout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        alertLayout.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * POSTs the request body built by WeaverServices. On code 0 it keeps the response as
     * playerProfile, stores its RAM info in RegisterModel and redraws. A non-zero code or a
     * network failure shows a message dialog with a back action.
     */
    public void getProfileFromRam() {
        JSONObject profileReqObj = WeaverServices.getPlayerProfile();
        activity.showProgress();
        GsonRequest<PlayerProfile> profileRequest = new GsonRequest<PlayerProfile>("https://api.portal.example/postLogin/playerProfile",
                profileReqObj, PlayerProfile.class, new Response.Listener<PlayerProfile>() {
            @Override
            public void onResponse(PlayerProfile response) {
                activity.hideProgress();
                if (response.getErrorCode() == 0) {
                    playerProfile = response;
                    // This must come before updateUI and checkProfileVerified, which read the RAM
                    // info from RegisterModel rather than from the response.
                    RegisterModel.getInstance().setRamPlayerInfo(response.getRamPlayerInfo());
                    updateUI();
                    checkProfileVerified();
                } else {
                    activity.showMessageDialogWithBackAction(response.getErrorMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };
        application.addToRequestQueue(profileRequest, "profileUpdateRequest", getContext());
    }


    /**
     * Returns true only when the status is valid and the security-question prompt does not apply.
     * SUPPRESSED shows one alert that clears the back stack; BLOCKED or CLOSED shows another that
     * logs a logged-in player out. For example, an active status with PENDING questions and field
     * "email address" shows the prompt and returns false.
     */
    private boolean checkValidUser(String secQueField) {
        if (isNotValidUser()) {
            if (RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus().equalsIgnoreCase("SUPPRESSED")) {
                activity.showCustomAlertDialog("Error code 002",
                        "Your request could not be completed at this time. If you require any further assistance, contact our customer line on 0800 000 000." ,
                        getString(R.string.ok_Got_It), new BaseActivity.CustomAlertListener() {
                            @Override
                            public void onSubmitBtnClick(Dialog dialog) {
                                activity.clearFragmentBackStack();
                            }

                            @Override
                            public void onCloseClick(Dialog dialog) {
                                activity.clearFragmentBackStack();
                            }

                            @Override
                            public void onResendClick(Dialog dialog) {

                            }
                        });
            } else {
                activity.showCustomAlertDialog("Error code 003",
                        "Your request could not be completed at this time. If you require any further assistance, contact our customer line on 0800 000 000.",
                        getString(R.string.ok_Got_It), new BaseActivity.CustomAlertListener() {
                            @Override
                            public void onSubmitBtnClick(Dialog dialog) {
                                // Logout needs a DrawerActivity host and runs only if a player is
                                // still logged in; the close button does the same.
                                if (Utils.isUserLoggedIn())
                                    ((DrawerActivity) activity).playerLogout(0);
                            }

                            @Override
                            public void onCloseClick(Dialog dialog) {
                                if (Utils.isUserLoggedIn())
                                    ((DrawerActivity) activity).playerLogout(0);
                            }

                            @Override
                            public void onResendClick(Dialog dialog) {

                            }
                        });
            }
            // Any invalid status returns false, even when secQueField is null.
            return false;
        }
        else if (RegisterModel.getInstance().getRamPlayerInfo().getSecurityQuestionVerified()
                .equalsIgnoreCase("PENDING") && secQueField != null) {
            // The prompt's submit opens the reset screen with an empty OTP, the same path used for
            // setting questions for the first time.
            activity.showCustomAlertDialog(getString(R.string.national_lottery),
                    getString(R.string.set_security_ques_first, secQueField),
                    getString(R.string.set_security_ques), new BaseActivity.CustomAlertListener() {
                        @Override
                        public void onSubmitBtnClick(Dialog dialog) {
                            showSecurityQuestion("RESET_SEC_QUES", "", null);
                        }

                        @Override
                        public void onCloseClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onResendClick(Dialog dialog) {

                        }
                    });
            return false;
        } else {
            // Reached for a valid status when questions are set or no field was named.
            return true;
        }
    }
}
