/*
 * Lets a signed-in player view and edit their profile and send the changes to the backend. A
 * PlayerProfile arrives through the factory arguments and is kept in a static field, so every
 * instance of this fragment reads and writes the same profile. init binds the views in
 * onViewCreated, and onResume then fills the form with setUi. Submitting reads every field and
 * validates the names, email, RSA ID and province, then posts the update. On success the response
 * replaces the stored profile, and its key fields are copied into the RegisterModel singleton and
 * persisted through UserPref. The PIN and mobile reset buttons open PreLoginActivity, and an OK
 * result from either toggles the drawer's login state.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.PlayerProfile;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.Validation;
import com.talviro.ithuba.util.WeaverServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EditProfileFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Bundle key under which newInstance(PlayerProfile) stores the profile and onCreate reads it
     * back.
     */
    static final String PLAYER_PROFILE = "playerProfile";
    private Button btnResetPin, btnResetMobile;
    private View editProfileView;
    private Spinner spnProvince;
    private EditText edtFirstName, edtSurname, edtEmail, edtPostalCode, edtCity, edtRsaId;
    private EditText edtMobileNo, edtAddLine1, edtAddLine2, edtTown;
    private CheckBox radioBtnReceiveEmail, radioBtnReceiveSms;
    private String firstName, surName, emailId, rsaId, postalcode, city;
    private String addline1, addline2, town;
    private String province, isRecEmail, isRecSms;

    private ArrayList<String> provinceList;
    private HashMap<String, String> stateCode;
    /**
     * Static, so it outlives any single fragment and is shared by all of them; a fragment made
     * with the no-argument newInstance sees whatever profile was stored last, or null if none was.
     */
    private static PlayerProfile playerProfile;

    public EditProfileFragment() {
    }


    public static EditProfileFragment newInstance(PlayerProfile profile) {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable(PLAYER_PROFILE, profile);
        fragment.setArguments(args);
        return fragment;
    }

/**
 * Passes no arguments, so onCreate leaves the shared profile as it is and the form shows the last
 * stored profile, if there is one.
 */
public static EditProfileFragment newInstance() {
        EditProfileFragment fragment = new EditProfileFragment();
        return fragment;
        }

@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only overwrites the shared profile when arguments exist; an empty Bundle would yield
        // null here and clear it.
        if (getArguments() != null) {
            playerProfile = getArguments().getParcelable(PLAYER_PROFILE);
        }
        }

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached in the field and returned again on later calls, so the same
        // widget tree is reused, while onViewCreated still runs init on it each time.
        if (editProfileView == null) {
        editProfileView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        }
        return editProfileView;
        }

@Override
public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        }

/**
 * Binds every field and both button groups to this fragment as click listener; setSpinnerProvince
 * must run here because setUi and onSubmitClick rely on provinceList and stateCode being built.
 */
private void init(View view) {
        edtFirstName = view.findViewById(R.id.edit_edit_profile_fname);
        edtSurname = view.findViewById(R.id.edit_edit_profile_lname);
        edtMobileNo = view.findViewById(R.id.edit_edit_profile_mobile_no);
        edtRsaId = view.findViewById(R.id.edit_edit_profile_rsaid);
        edtEmail = view.findViewById(R.id.edit_edit_profile_email);
        radioBtnReceiveEmail = view.findViewById(R.id.radiobtn_edit_profile_receive_email);
        radioBtnReceiveSms = view.findViewById(R.id.radiobtn_edit_profile_receive_sms);
        OverlapDualView btnRegisterCancelSubmit = view.findViewById(R.id.btn_edit_profile_cancel_submit);
        TextView txtAgree = view.findViewById(R.id.txt_edit_profile_agree);
        btnResetMobile = view.findViewById(R.id.btn_edit_profile_reset_mobile);
        btnResetPin = view.findViewById(R.id.btn_edit_profile_reset_pin);
        btnResetMobile.setOnClickListener(this);
        btnResetPin.setOnClickListener(this);
        btnRegisterCancelSubmit.setPrimaryItemClickListener(this);
        btnRegisterCancelSubmit.setSecondaryItemClickListener(this);
        edtAddLine1 = view.findViewById(R.id.edit_edit_profile_addressline1);
        edtAddLine2 = view.findViewById(R.id.edit_edit_profile_addressline2);
        edtTown = view.findViewById(R.id.edit_edit_profile_town);
        edtCity = view.findViewById(R.id.edit_edit_profile_city);
        edtPostalCode = view.findViewById(R.id.edit_edit_profile_postal_code);
        spnProvince = view.findViewById(R.id.spn_profile_province);
        setSpinnerProvince();
        setTermsAndConditions(txtAgree, false);
        edtFirstName.requestFocus();
        }

/**
 * Copies the stored profile into the form; it assumes init has already bound the views and that
 * playerProfile is not null, which onResume checks before calling it.
 */
public void setUi() {

        // USSD mini users cannot reset their mobile number or PIN here, must enter an RSA ID, and
        // are told to complete full registration each time the form is shown.
        if (Utils.isUSSDMiniUser(getContext())) {
        btnResetMobile.setVisibility(View.GONE);
        btnResetPin.setVisibility(View.GONE);
        edtRsaId.setEnabled(true);
        activity.showMessageDialog(getString(R.string.complete_full_registration_text));
        }

        // mobile number is always taken from the login info
        edtMobileNo.setText(RegisterModel.getInstance().getPlayerLoginInfo().getMobileNo());
        // profile data is only filled in for users who are not USSD mini users
        if (editProfileView != null && Utils.isUSSDMiniUser(getContext())) {
        return;
        }
        // Reached only for full users, so every text field is overwritten with the server values,
        // including any unsaved edits made before the fragment was last paused.
        edtFirstName.setText(playerProfile.getPlayerInfoBean().getFirstName());
        edtSurname.setText(playerProfile.getPlayerInfoBean().getLastName());
        edtEmail.setText(playerProfile.getPlayerInfoBean().getEmailId());
        edtRsaId.setText(Utils.isUSSDMiniUser(getContext()) ? "" : playerProfile.getRsaId());
        edtPostalCode.setText(playerProfile.getPlayerInfoBean().getPinCode());
        edtCity.setText(playerProfile.getPlayerInfoBean().getCity());
        edtTown.setText(playerProfile.getPlayerInfoBean().getTown());
        edtAddLine1.setText(playerProfile.getPlayerInfoBean().getAddressLine1());
        edtAddLine2.setText(playerProfile.getPlayerInfoBean().getAddressLine2());
        // Selects the province whose display name equals the stored state, for example "Gauteng"
        // selects position 3.
        spnProvince.setSelection(provinceList.indexOf(playerProfile.getPlayerInfoBean().getState()));
        // The profile's own email flag wins when it is present; only when it is null does the
        // login info decide, and anything other than "Y" in either case, ignoring case, leaves the
        // box unchecked.
        if (playerProfile.getPlayerInfoBean().getIsEmailService() != null) {
        if (playerProfile.getPlayerInfoBean().getIsEmailService().equalsIgnoreCase("Y")) {
        radioBtnReceiveEmail.setChecked(true);
        } else {
        radioBtnReceiveEmail.setChecked(false);
        }
        } else {
        if (RegisterModel.getInstance().getPlayerLoginInfo().getIsEmailService() != null &&
        RegisterModel.getInstance().getPlayerLoginInfo().getIsEmailService().equalsIgnoreCase("Y")) {
        radioBtnReceiveEmail.setChecked(true);
        } else {
        radioBtnReceiveEmail.setChecked(false);
        }
        }
        // Same precedence as the email flag: the profile value first, then the login info, with
        // only "Y" checking the box.
        if (playerProfile.getPlayerInfoBean().getIsSmsService() != null) {
        if (playerProfile.getPlayerInfoBean().getIsSmsService().equalsIgnoreCase("Y")) {
        radioBtnReceiveSms.setChecked(true);
        } else {
        radioBtnReceiveSms.setChecked(false);
        }
        } else {
        if (RegisterModel.getInstance().getPlayerLoginInfo().getIsSmsService() != null &&
        RegisterModel.getInstance().getPlayerLoginInfo().getIsSmsService().equalsIgnoreCase("Y")) {
        radioBtnReceiveSms.setChecked(true);
        } else {
        radioBtnReceiveSms.setChecked(false);
        }
        }


        }

@Override
public void onClick(View v) {
        // The cancel and submit ids come from the two halves of the OverlapDualView, which
        // forwards its clicks to this listener.
        switch (v.getId()) {
        case R.id.btn_edit_profile_cancel:
        if (getParentFragment() != null) {
        getParentFragment()
        .getChildFragmentManager().popBackStack();
        }
        // A USSD mini user also leaves through the activity's back handling, in addition to the
        // parent's child back stack being popped.
        if (Utils.isUSSDMiniUser(getContext())) {
            activity.onBackPressed();
        }
        break;
        case R.id.btn_edit_profile_reset_mobile:
        Intent intent = new Intent(getContext(), PreLoginActivity.class);
        intent.putExtra("fragmentName", FragmentTag.FRAGMENT_AMEND_MOBILE_NUMBER.getName());
        startActivityForResult(intent, Constants.RESET_MOBILE);
        break;
        case R.id.btn_edit_profile_reset_pin:
        Intent intentResetPin = new Intent(getContext(), PreLoginActivity.class);
        intentResetPin.putExtra("fragmentName", FragmentTag.FRAGMENT_RESET_PIN.getName());
        startActivityForResult(intentResetPin, Constants.RESET_PIN);

        break;
        case R.id.btn_edit_profile_submit:
        onSubmitClick();
        break;

        default:
        break;
        }
        }

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reset screens return RESULT_OK after the PIN or mobile number has changed, and both
        // cases toggle the login state; the cast assumes the host is a DrawerActivity.
        if (requestCode == Constants.RESET_PIN && resultCode == Activity.RESULT_OK) {
        ((DrawerActivity) activity).toggleLogin();
        }
        if (requestCode == Constants.RESET_MOBILE && resultCode == Activity.RESULT_OK) {
        ((DrawerActivity) activity).toggleLogin();
        }
        }

/**
 * Gathers the form into the fields that updatePlayerProfile sends, then validates them, and sends
 * nothing unless every check passes.
 */
private void onSubmitClick() {
        firstName = edtFirstName.getText().toString();
        surName = edtSurname.getText().toString();
        emailId = edtEmail.getText().toString();
        rsaId = edtRsaId.getText().toString();
        postalcode = edtPostalCode.getText().toString();
        city = edtCity.getText().toString();
        town = edtTown.getText().toString();
        addline1 = edtAddLine1.getText().toString();
        addline2 = edtAddLine2.getText().toString();
        // While position 0 is selected this is the "Province *" placeholder; the check below
        // rejects it before it can reach the stateCode lookup.
        province = spnProvince.getSelectedItem().toString();
        // The server expects "Y" or "N" for each opt-in flag.
        isRecEmail = radioBtnReceiveEmail.isChecked() ? "Y" : "N";
        isRecSms = radioBtnReceiveSms.isChecked() ? "Y" : "N";


        String errtextfirstName = Validation.firstNameValidate(firstName);
        String errtextsurName = Validation.lastNameValidate(surName);
        String errtextemailId = Validation.emailValidate(true, emailId);
        String errTextRsaId = Validation.rsaIdValidate(rsaId);

        // All checks are worked out before any branch, so every invalid field is marked in one
        // pass rather than only the first one found.
        if (errtextfirstName != null ||
        errtextsurName != null ||
        errtextemailId != null ||
        spnProvince.getSelectedItemPosition() == 0 ||
        errTextRsaId != null) {

        if (errtextemailId != null) {
        Utils.setEditTextError(edtEmail, errtextemailId);
        }

        if (errTextRsaId != null) {
        Utils.setEditTextError(edtRsaId, errTextRsaId);
        }
        if (errtextsurName != null) {
        Utils.setEditTextError(edtSurname, errtextsurName);
        }
        if (errtextfirstName != null) {
        Utils.setEditTextError(edtFirstName, errtextfirstName);
        }
        if (spnProvince.getSelectedItemPosition() == 0) {
        Utils.setSpinnerError(spnProvince, "Please select Province");
        }

        return;
        }

        updatePlayerProfile();

        }


/**
 * Posts the collected values as JSON and handles the result; the province name is turned into its
 * code through stateCode, for example "Western Cape" becomes "ZA-WC".
 */
private void updatePlayerProfile() {
        Utils.hideKeyboard(activity);
        JSONObject updateProfileData = WeaverServices.getUpdateProfile(
        getContext(),
        firstName,
        surName,
        emailId,
        rsaId,
        addline1,
        addline2,
        town,
        city,
        postalcode,
        stateCode.get(province),
        isRecEmail,
        isRecSms);

        // The progress indicator is hidden by both the success listener and the error listener.
        activity.showProgress();

        GsonRequest<PlayerProfile> profileUpdateRequest = new GsonRequest<>(
        "https://api.backend.example/Weaver/service/rest/updatePlayerProfile",
        updateProfileData,
        PlayerProfile.class,
        new Response.Listener<PlayerProfile>() {
@Override
public void onResponse(final PlayerProfile response) {
        activity.hideProgress();
        // An errorCode of 0 means the update was accepted; any other value shows the server's
        // respMsg and leaves the stored profile unchanged.
        if (response.getErrorCode() == 0) {

        GoogleLogger.getInstance(getContext()).logScreenName("EDIT_PROFILE");
        // The server's response becomes the shared profile, so the next setUi shows what the
        // server stored rather than what was typed.
        playerProfile = response;
        updateRegisterModel();
        UserPref.getInstance(getContext()).updateRegisterModel();
        if (Utils.isUSSDMiniUser(getContext())) {
        activity.showMessageDialog("Profile Info Updated successfully",
        new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialogInterface, int i) {

        // For USSD mini users, the status returned by the server is copied into the login info
        // once the dialog is dismissed, and only then does the flow leave this screen.
        RegisterModel.getInstance().getPlayerLoginInfo()
        .setPlayerStatus(playerProfile.getPlayerInfoBean().getPlayerStatus());
        // Starts an asynchronous reload of the profile; the fragment is removed straight after,
        // without waiting for the reload to finish.
        getProfile();
        activity.removeFragmentFromBackStack(FragmentTag.FRAGMENT_EDIT_PROFILE);
        // A pending post-login action takes priority over the default navigation to the dashboard.
        if (activity.isPostActionNotNull()) {
        activity.runPostActionThread();
        } else
        activity.replaceFragment(DashboardFragment.newInstance(), FragmentTag.FRAGMENT_DASHBOARD, false);
        }
        });
        } else
        activity.showMessageDialogWithBackAction("Profile Info Updated successfully");
        } else {
        activity.showMessageDialog(response.getRespMsg());
        }
        }
        },

        new Response.ErrorListener() {
@Override
public void onErrorResponse(VolleyError error) {
        // Network or parse failures show only a generic message, and the form keeps what the
        // player typed.
        activity.hideProgress();
        activity.showMessageDialog(getString(R.string.something_went_wrong));

        }
        });


        // Sent through the application's shared Volley queue under a tag, together with the
        // context.
        application.addToRequestQueue(profileUpdateRequest, "profileUpdateRequest", getContext());
        }

/**
 * Index 0 is a placeholder prompt, and the nine provinces follow it; stateCode maps each province
 * name to the code that the update request sends.
 */
private void setSpinnerProvince() {
        provinceList = new ArrayList<>();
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

        // Keys are taken from the list itself, so the spinner text and the map keys cannot drift
        // apart; the placeholder has no entry.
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

        ArrayAdapter<String> provinceAdapter = new ArrayAdapter<>(activity,
        R.layout.spinner_item_form, provinceList);

        provinceAdapter.setDropDownViewResource(R.layout.spinner_item_form);
        spnProvince.setAdapter(provinceAdapter);
        spnProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
@Override
public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The callback can fire after the fragment has detached, or with no row view, and both
        // cases are skipped to avoid a null context or view.
        if (getContext() == null || view == null) {
        return;
        }
        // The placeholder is drawn in a hint colour and a real province in the normal text colour;
        // the cast assumes spinner_item_form is a TextView.
        if (position == 0) {

        ((TextView) view).setTextColor(ContextCompat.getColor(
        requireContext(),
        R.color.grey_faf));
        } else {
        ((TextView) view).setTextColor(ContextCompat.getColor(
        requireContext(),
        R.color.drawer_background));
        }
        }

@Override
public void onNothingSelected(AdapterView<?> parent) {

        }
        });
        }

@Override
public void onResume() {
        super.onResume();
        // Without a profile, for example after the no-argument factory when none was stored, the
        // form stays blank rather than failing.
        if (playerProfile != null) {
        setUi();
        }
        }


/**
 * Copies only the name, email and two opt-in flags into the login info; address and RSA ID are not
 * mirrored there.
 */
private void updateRegisterModel() {

        RegisterModel.getInstance().getPlayerLoginInfo().setFirstName(playerProfile.getPlayerInfoBean().getFirstName());
        RegisterModel.getInstance().getPlayerLoginInfo().setLastName(playerProfile.getPlayerInfoBean().getLastName());
        RegisterModel.getInstance().getPlayerLoginInfo().setEmailId(playerProfile.getPlayerInfoBean().getEmailId());
        RegisterModel.getInstance().getPlayerLoginInfo().setIsEmailService(playerProfile.getPlayerInfoBean().getIsEmailService());
        RegisterModel.getInstance().getPlayerLoginInfo().setIsSmsService(playerProfile.getPlayerInfoBean().getIsSmsService());
        // Only a DrawerActivity has the balance header that shows these values, so other hosts are
        // skipped.
        if (activity instanceof DrawerActivity) {
        ((DrawerActivity) activity).setupViewBalanceLayout();
        }

        }

/**
 * Fetches the current profile and, on success, only replaces the shared playerProfile; it does not
 * refresh the form itself.
 */
public void getProfile() {
        JSONObject profileReqObj = WeaverServices.getPlayerProfile();
        activity.showProgress();
        GsonRequest<PlayerProfile> profileRequest = new GsonRequest<>(
        "https://api.backend.example/Weaver/service/rest/playerProfile",
        profileReqObj,
        PlayerProfile.class,
        new Response.Listener<PlayerProfile>() {
@Override
public void onResponse(final PlayerProfile response) {
        activity.hideProgress();
        if (response.getErrorCode() == 0) {
        // Stored for the next setUi, for example when this or another instance resumes.
        playerProfile = response;
        } else {
        activity.showMessageDialog(response.getRespMsg());

        }
        }
        },
        new Response.ErrorListener() {
@Override
public void onErrorResponse(VolleyError error) {
        activity.hideProgress();
        activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
        }
        });

        // Queued under the same tag as the update request.
        application.addToRequestQueue(profileRequest, "profileUpdateRequest", getContext());
        }
        }
