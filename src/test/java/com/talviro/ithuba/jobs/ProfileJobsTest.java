/*
 * Exercises the player's profile flows under Robolectric. Before each test, setUp resets the
 * backend, grants camera and storage permissions, runs AsyncTasks inline and starts the drawer
 * signed out. Amend, reset and picker screens open as PreLoginActivity instances started for a
 * result: a test fills one in, submits, confirms the result dialog, then hands the result back to
 * the drawer with finish, and the edit profile fragment shows the change. Every click goes through
 * click, which then settles, waiting for backend requests and for the drawer's progress spinner to
 * hide. Dialogs are read from the newest showing dialog that is not a progress spinner, and file
 * picks are answered with files written to the app cache.
 */
package com.talviro.ithuba.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talviro.ithuba.AppDriver;
import com.talviro.ithuba.R;
import com.talviro.ithuba.backend.Backend;
import com.talviro.ithuba.backend.BackendTestHelper;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
import com.talviro.ithuba.ui.custom_views.ProgressDialog;
import com.talviro.ithuba.ui.fragments.EmailVerifyFragment;
import com.talviro.ithuba.ui.fragments.SecurityQuestionsFragment;
import com.talviro.ithuba.ui.fragments.UploadDocFragment;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FragmentTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The player's profile from "My Profile": view, edit, amend, documents, verification, security questions, PIN. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * The reset backend holds this player with this PIN, and most tests log in with them.
     */
    private static final String MOBILE = "0821234567", PIN = "12345";
    /**
     * Security question texts, matched exactly against what the screens show.
     */
    private static final String SCHOOL = "What is the name of your first school?", PET = "What was the name of your first pet?",
            CITY = "In which city were you born?", MAIDEN = "What is your mother's maiden name?";
    /**
     * Maps a question text to its answer, so answerQuestions can answer whichever two questions a
     * screen shows; MAIDEN has no entry.
     */
    private static final Map<String, String> ANSWERS = new HashMap<>();
    /**
     * Bytes of a tiny image, written out by file() for avatar picks and padded past 2 MB in the
     * size test.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGP4z8DwHwAFAAH/iZk9HQAAAABJRU5ErkJggg=="); // one opaque red pixel
    /**
     * Every document pick uses this same minimal PDF body.
     */
    private static final byte[] PDF = "%PDF-1.4\n%%EOF\n".getBytes();

    static {
        // Only three of the four questions get answers here.
        ANSWERS.put(SCHOOL, "Sunrise Primary");
        ANSWERS.put(PET, "Rex");
        ANSWERS.put(CITY, "Durban");
    }

    private Backend backend;
    /**
     * The drawer started in setUp; logins, result hand-backs and settle all use it.
     */
    private DrawerActivity drawer;

    @Before
    public void setUp() {
        backend = AppDriver.backend();
        backend.reset();
        // Permissions are granted up front, so camera and gallery picks never stop at a permission
        // prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTasks run on the calling thread, so their work is done by the time execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Starts signed out; each test logs in itself or changes the backend's player first.
        drawer = AppDriver.start();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void viewProfileAndUploadAnAvatar() throws IOException {
        AppDriver.login(drawer, MOBILE, PIN);
        Fragment profile = openProfile();
        assertTrue(AppDriver.texts(profile.getView()).containsAll(Arrays.asList("Thandi", "Mokoena", MOBILE, "thandi.mokoena@example.com")));

        click(profile.getView(), R.id.btn_add_profile_pic);
        clickItem("Choose From Gallery");
        pickFile(drawer, file("me.png", PNG, 0));
        ImageView avatar = profile.getView().findViewById(R.id.img_profile_playerimg);
        // Reads the top-left pixel of the avatar shown after the upload.
        int shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0);
        assertEquals(0xFF, Color.alpha(shown)); // the app uploads the picture as a JPEG: opaque red, nearly to the bit
        // A delta of 2 allows for JPEG rounding of the red channel.
        assertEquals(0xFF, Color.red(shown), 2);
        // Green plus blue must stay within 4 of zero.
        assertEquals(0, Color.green(shown) + Color.blue(shown), 4);
        // The backend stores the avatar under the player's id with a .png suffix.
        assertEquals("images/avatar/" + backend.player(MOBILE).id + ".png", backend.player(MOBILE).avatarPath);
    }

    @Test
    public void editProfilePreferences() {
        AppDriver.login(drawer, MOBILE, PIN);
        Fragment edit = openEditProfile();
        // The edit screen shows the full name, the ID number and the list of verified documents.
        assertTrue(AppDriver.texts(edit.getView()).containsAll(Arrays.asList("Thandi Mokoena", "8501015800084", "Address Proof\nID Proof")));
        CheckBox sms = edit.getView().findViewById(R.id.radiobtn_edit_profile_receive_sms);
        assertTrue(sms.isChecked());
        sms.setChecked(false);
        click(edit.getView(), R.id.btn_edit_profile_submit);
        assertEquals("Preferences updated successfully.", dialogText());
        clickDialog("OK");
        // A fresh edit screen reads the preference back from the backend, so the saved value is
        // what gets checked.
        assertFalse(((CheckBox) openEditProfile().getView().findViewById(R.id.radiobtn_edit_profile_receive_sms)).isChecked());
    }

    @Test
    public void editProfileCompletesAUssdMiniRegistration() {
        // Turns the second player into a mini registration without an ID number; after logging in,
        // that player lands straight on edit profile.
        backend.player("0839876543").playerStatus = "MINI";
        backend.player("0839876543").rsaId = "";
        AppDriver.login(drawer, "0839876543", "54321");
        // Found through the drawer's own fragment manager, not through the profile container.
        View edit = drawer.getSupportFragmentManager().findFragmentByTag(FragmentTag.FRAGMENT_EDIT_PROFILE.getName()).getView();
        assertEquals("Please complete your full registration to use this feature.", dialogText());
        clickDialog("OK");
        // The mobile number is already filled in from the account.
        assertEquals("0839876543", text(edit, R.id.edit_edit_profile_mobile_no));
        type(edit, R.id.edit_edit_profile_fname, "Sipho");
        type(edit, R.id.edit_edit_profile_lname, "Nkosi");
        type(edit, R.id.edit_edit_profile_email, "sipho.nkosi@example.com");
        type(edit, R.id.edit_edit_profile_rsaid, "9002025800085");
        type(edit, R.id.edit_edit_profile_addressline1, "7 Vilakazi Street");
        ((Spinner) edit.findViewById(R.id.spn_profile_province)).setSelection(3);
        click(edit, R.id.btn_edit_profile_submit);
        assertEquals("Profile Info Updated successfully", dialogText());
        clickDialog("OK");
        assertTrue(AppDriver.texts(openProfile().getView()).containsAll(Arrays.asList("Sipho", "Nkosi", "sipho.nkosi@example.com")));
    }

    @Test
    public void amendNameBehindSecurityQuestions() {
        AppDriver.login(drawer, MOBILE, PIN);
        Fragment edit = openEditProfile();
        // Tapping the name pencil opens a PreLoginActivity for a result.
        PreLoginActivity amend = amend(edit, R.id.iv_edit_name);
        type(amend, R.id.edit_amend_name_fname, "Thandiwe");
        type(amend, R.id.edit_amend_name_lname, "Zulu");
        answerQuestions(amend);
        click(amend, R.id.btn_amend_name_submit);
        assertTrue(dialogText(), dialogText().contains("Your name updated successfully."));
        // Confirming the result dialog finishes the amend screen, which finish then checks.
        confirm();
        finish(amend);
        // The open edit screen is updated from the returned result, without being reopened.
        assertEquals("Thandiwe Zulu", text(edit.getView(), R.id.tv_edit_profile_name));
    }

    @Test
    public void amendAddressBehindSecurityQuestions() {
        AppDriver.login(drawer, MOBILE, PIN);
        Fragment edit = openEditProfile();
        PreLoginActivity amend = amend(edit, R.id.iv_edit_address);
        type(amend, R.id.edit_amend_address_addressline1, "1 Long Street");
        type(amend, R.id.edit_amend_address_addressline2, ""); // clears the stored "Parktown"
        type(amend, R.id.edit_amend_address_town, "Gardens");
        type(amend, R.id.edit_amend_address_city, "Cape Town");
        type(amend, R.id.edit_amend_address_postal_code, "8001");
        ((Spinner) amend.findViewById(R.id.spn_amend_address_province)).setSelection(9);
        answerQuestions(amend);
        click(amend, R.id.btn_amend_address_submit);
        assertTrue(dialogText(), dialogText().contains("Your address updated successfully."));
        confirm();
        finish(amend);
        assertTrue(text(edit.getView(), R.id.tv_edit_profile_address), text(edit.getView(), R.id.tv_edit_profile_address)
                .startsWith("1 Long Street, \nCape Town, Gardens-8001"));
    }

    @Test
    public void amendEmailBehindSecurityQuestions() {
        AppDriver.login(drawer, MOBILE, PIN);
        PreLoginActivity amend = amend(openEditProfile(), R.id.iv_edit_email);
        type(amend, R.id.edit_amend_email_id, "thandi.zulu@example.com");
        answerQuestions(amend);
        click(amend, R.id.btn_amend_email_address_submit);
        // Changing the email asks for verification, and the profile only shows the new address
        // after logging in again.
        assertTrue(dialogText(), dialogText().contains("Verify your email address"));
        confirm();
        finish(amend);
        AppDriver.login(drawer, MOBILE, PIN);
        assertTrue(AppDriver.texts(openProfile().getView()).contains("thandi.zulu@example.com"));
    }

    @Test
    public void amendMobileNumberBehindSecurityQuestionsAndAnOtp() {
        AppDriver.login(drawer, MOBILE, PIN);
        PreLoginActivity amend = amend(openEditProfile(), R.id.iv_edit_mobile);
        type(amend, R.id.edit_amend_mobile_number_mobile_no, "0725550000");
        type(amend, R.id.edit_amend_mobile_number_rsaid, "8501015800084");
        answerQuestions(amend);
        click(amend, R.id.btn_amend_mobile_number_submit);
        // The code the backend last sent is the one this mobile change expects.
        enterOtp(backend.lastOtp());
        assertTrue(dialogText(), dialogText().contains("Mobile Number change successful"));
        confirm();
        finish(amend);
        // After the change, the player logs in with the new number and the old PIN.
        AppDriver.login(drawer, "0725550000", PIN);
        assertTrue(AppDriver.texts(openProfile().getView()).contains("0725550000"));
    }

    @Test
    public void changePinFromTheProfile() {
        AppDriver.login(drawer, MOBILE, PIN);
        PreLoginActivity reset = amend(openEditProfile(), R.id.iv_edit_pin);
        type(reset, R.id.edit_reset_pin_old_pin, PIN);
        type(reset, R.id.edit_reset_pin_new_pin, "24680");
        type(reset, R.id.edit_reset_pin_confirm_new_pin, "24680");
        answerQuestions(reset);
        click(reset, R.id.btn_reset_pin_submit);
        // A changed PIN asks the player to log in again.
        assertTrue(dialogText(), dialogText().contains("Pin Successfully Updated\nPlease log in again with your new PIN."));
        confirm();
        finish(reset);
        AppDriver.login(drawer, MOBILE, "24680");
        assertTrue(AppDriver.texts(openProfile().getView()).contains("Thandi"));
    }

    @Test
    public void amendDocumentsSendsTheChosenFile() throws IOException {
        AppDriver.login(drawer, MOBILE, PIN);
        Fragment edit = openEditProfile();
        PreLoginActivity docs = amend(edit, R.id.iv_edit_docs);
        // Tapping the ID field starts the file pick.
        click(docs, R.id.edit_id);
        pickFile(docs, file("rsa-id.pdf", PDF, 0));
        // The chosen name "rsa-id.pdf" is shown as "rsa-...".
        assertEquals("rsa-...", text(docs.getWindow().getDecorView(), R.id.edit_id));
        click(docs, R.id.edit_bank);
        pickFile(docs, file("bank.pdf", PDF, 0));
        click(docs, R.id.btn_amend_doc_submit);
        assertEquals("Your documents were uploaded successfully and will be verified.", dialogText());
        // The uploaded bank document is marked PENDING in the backend.
        assertEquals("PENDING", backend.player(MOBILE).verified.get("bankVerified"));
        clickDialog("OK");
        finish(docs);
        // The verified list had "Address Proof\nID Proof" before and now holds only Address Proof.
        assertEquals("Address Proof\n", text(edit.getView(), R.id.tv_edit_profile_account));
    }

    @Test
    public void verificationProfileLeadsThroughEachPendingStep() throws IOException {
        Backend.Player p = backend.player(MOBILE);
        // Makes email, security questions and ID verification pending, and clears the answers, so
        // signing in must lead through each step.
        p.profileStatus = "VERIFICATION_PENDING";
        p.verified.put("emailVerified", "N");
        p.verified.put("securityQuestionVerified", "PENDING");
        p.verified.put("idVerified", "PENDING");
        p.answers.clear();
        // Logging out starts the login screen as a PreLoginActivity.
        drawer.findViewById(R.id.logout_view).performClick();
        PreLoginActivity login = AppDriver.startedActivity(drawer, PreLoginActivity.class);
        type(login, R.id.edit_mobile, MOBILE);
        type(login, R.id.edit_pin, PIN);
        click(login, R.id.btn_login);
        // A successful login starts a second PreLoginActivity for the verification steps.
        PreLoginActivity verify = AppDriver.startedActivity(login, PreLoginActivity.class);
        // Lays out the pager so that its page fragments exist before they are looked up.
        layout(verify);

        View email = page(verify, EmailVerifyFragment.class);
        assertEquals("thandi.mokoena@example.com", text(email, R.id.edit_email));
        click(email, R.id.btn_submit);
        View questions = page(verify, SecurityQuestionsFragment.class);
        addQuestions(questions, "Greenside High", "Khumalo", "Spot");
        backend.failNext("Khumalo"); // answers go in the request's body: an address that held one would fail here
        click(questions, R.id.btn_submit);
        View upload = page(verify, UploadDocFragment.class);
        // The address section of the upload step is hidden, so only the ID document is picked.
        assertEquals(View.GONE, upload.findViewById(R.id.lin_address).getVisibility());
        click(upload, R.id.edit_id);
        pickFile(verify, file("id.pdf", PDF, 0));
        click(upload, R.id.btn_submit);
        assertTrue(verify.isFinishing());

        // Hands the verification result back to the login screen.
        AppDriver.returnResult(login, verify);
        // Both screens were started with the same PreLoginActivity intent, which Robolectric keys by filter:
        // the login screen's result goes to the drawer by the drawer's own request code (toggleLogin's LOGIN_REQUEST).
        Shadows.shadowOf(drawer).getNextStartedActivityForResult();
        Shadows.shadowOf(drawer).callOnActivityResult(Constants.LOGIN_REQUEST, Shadows.shadowOf(login).getResultCode(), null);
        // Lets the drawer's requests and dialogs that follow the login finish.
        settle();
        // The first dialog after signing in reports the pending email verification.
        assertTrue(dialogText(), dialogText().startsWith("Email Verification Pending"));
        Fragment edit = openEditProfile();
        assertTrue(AppDriver.texts(edit.getView()).containsAll(Arrays.asList("Reset Security \nQuestions", "Address Proof\n")));
        // The three new answers are stored under the keys "1", "2" and "3".
        assertEquals(Arrays.asList("1", "2", "3"), new ArrayList<>(p.answers.keySet()));
    }

    @Test
    public void setSecurityQuestionsWhileTheyArePending() {
        backend.player(MOBILE).verified.put("securityQuestionVerified", "PENDING");
        backend.player(MOBILE).answers.clear();
        AppDriver.login(drawer, MOBILE, PIN);
        Fragment edit = openEditProfile();
        // While the questions are pending, the link to view them is hidden.
        assertEquals(View.GONE, edit.getView().findViewById(R.id.tv_view_security_ques).getVisibility());
        PreLoginActivity set = amend(edit, R.id.tv_reset_security_ques);
        // The same picker screen is titled "Set" here and "Reset" when questions already exist.
        assertEquals("Set Security Questions", text(set.getWindow().getDecorView(), R.id.txt_reset_security_ques));
        addQuestions(set.getWindow().getDecorView(), "Greenside High", "Khumalo", "Spot");
        backend.failNext("Khumalo"); // answers go in the request's body: an address that held one would fail here
        // The picker's submit button reuses the id btn_amend_email_address_submit.
        click(set, R.id.btn_amend_email_address_submit);
        assertEquals("You have successfully set up security questions.", dialogText());
        clickDialog("OK");
        finish(set);
        assertEquals("Reset Security \nQuestions", text(edit.getView(), R.id.tv_reset_security_ques));
        // Once the questions are set, the link reads Reset and the view link shows.
        assertEquals(View.VISIBLE, edit.getView().findViewById(R.id.tv_view_security_ques).getVisibility());
    }

    @Test
    public void viewSecurityQuestionsBehindAnOtp() {
        AppDriver.login(drawer, MOBILE, PIN);
        click(openEditProfile().getView(), R.id.tv_view_security_ques);
        // Viewing the questions first asks for the OTP the backend sent.
        enterOtp(backend.lastOtp());
        PreLoginActivity view = AppDriver.startedActivity(drawer, PreLoginActivity.class);
        // The view screen lists the three questions the player has set.
        assertTrue(AppDriver.texts(view).containsAll(Arrays.asList(SCHOOL, PET, CITY)));
    }

    @Test
    public void resetSecurityQuestionsBehindAnOtp() {
        AppDriver.login(drawer, MOBILE, PIN);
        Fragment edit = openEditProfile();
        click(edit.getView(), R.id.tv_reset_security_ques);
        enterOtp(backend.lastOtp());
        PreLoginActivity reset = AppDriver.startedActivity(drawer, PreLoginActivity.class);
        View picker = reset.getWindow().getDecorView();
        assertEquals("Reset Security Questions", text(picker, R.id.txt_reset_security_ques));
        // the last question, then the first; removing the last goes back into the shrunk list
        ((Spinner) picker.findViewById(R.id.spn_security_questions)).setSelection(4);
        // Answers the question at spinner index 4, the last of the five.
        addQuestions(picker, "Arsenal");
        ((Spinner) picker.findViewById(R.id.spn_security_questions)).setSelection(0);
        addQuestions(picker, "Greenside High");
        ViewGroup rows = picker.findViewById(R.id.list_questions);
        // Once the first row is deleted, the second row moves to index 0, so the same index is
        // tapped twice.
        click(rows.getChildAt(0), R.id.btn_delete);
        click(rows.getChildAt(0), R.id.btn_delete);
        // Both deleted questions go back into the spinner, which again holds all five.
        assertEquals(5, ((Spinner) picker.findViewById(R.id.spn_security_questions)).getCount());
        addQuestions(picker, "Greenside High", "Khumalo", "Spot");
        click(reset, R.id.btn_amend_email_address_submit);
        clickDialog("OK");
        finish(reset);
        click(edit.getView(), R.id.tv_view_security_ques);
        enterOtp(backend.lastOtp());
        // The new set now includes the maiden name question.
        assertTrue(AppDriver.texts(AppDriver.startedActivity(drawer, PreLoginActivity.class)).containsAll(Arrays.asList(SCHOOL, MAIDEN, PET)));
    }

    // ---------------------------------------------------------------- errors the code handles

    @Test
    public void wrongSecurityAnswersAndOldPinAreRefused() {
        AppDriver.login(drawer, MOBILE, PIN);
        Fragment edit = openEditProfile();
        PreLoginActivity amend = amend(edit, R.id.iv_edit_name);
        type(amend, R.id.edit_amend_name_fname, "Thandiwe");
        type(amend, R.id.edit_amend_name_lname, "Zulu");
        type(amend, R.id.et_answer1, "Wrong");
        type(amend, R.id.et_answer2, "Wrong");
        click(amend, R.id.btn_amend_name_submit);
        // The refusal comes back as a dialog and leaves the name unchanged.
        assertEquals("The answers to your security questions are incorrect.", dialogText());
        // The answer fields are cleared after a refusal.
        assertEquals("", text(amend.getWindow().getDecorView(), R.id.et_answer1));
        // Cancelling finishes the screen without changes, which finish then checks.
        click(amend, R.id.btn_amend_name_cancel);
        finish(amend);
        assertEquals("Thandi Mokoena", text(edit.getView(), R.id.tv_edit_profile_name));

        PreLoginActivity reset = amend(edit, R.id.iv_edit_pin);
        type(reset, R.id.edit_reset_pin_old_pin, "99999");
        type(reset, R.id.edit_reset_pin_new_pin, "24680");
        type(reset, R.id.edit_reset_pin_confirm_new_pin, "24680");
        answerQuestions(reset);
        click(reset, R.id.btn_reset_pin_submit);
        assertEquals("Old PIN is incorrect.", dialogText());
        // A wrong old PIN leaves the stored PIN as it was.
        assertEquals(PIN, backend.player(MOBILE).pin);
    }

    @Test
    public void invalidOrTakenEmailIsRefused() {
        AppDriver.login(drawer, MOBILE, PIN);
        PreLoginActivity amend = amend(openEditProfile(), R.id.iv_edit_email);
        answerQuestions(amend);
        // A malformed address is refused on the field itself, as its error, and is not submitted.
        type(amend, R.id.edit_amend_email_id, "thandi@example");
        click(amend, R.id.btn_amend_email_address_submit);
        assertEquals("Email Address is invalid", ((EditText) amend.findViewById(R.id.edit_amend_email_id)).getError().toString());
        // The address of another player is refused by the backend through a dialog.
        type(amend, R.id.edit_amend_email_id, "sipho.dlamini@example.com");
        click(amend, R.id.btn_amend_email_address_submit);
        assertEquals("Email Address already exists.", dialogText());
        assertEquals("thandi.mokoena@example.com", backend.player(MOBILE).email);
    }

    @Test
    public void wrongOtpIsRefused() {
        AppDriver.login(drawer, MOBILE, PIN);
        Fragment edit = openEditProfile();
        click(edit.getView(), R.id.tv_view_security_ques);
        enterOtp("99999");
        // A wrong code sets an error on the OTP field, and the dialog stays open.
        assertEquals("Invalid OTP.", ((EditText) dialog().findViewById(R.id.edt_otp)).getError().toString());
        // Closing the dialog leaves the edit screen ready for the next amend.
        click(dialog().getWindow().getDecorView(), R.id.btn_close);

        PreLoginActivity amend = amend(edit, R.id.iv_edit_mobile);
        type(amend, R.id.edit_amend_mobile_number_mobile_no, "0725550000");
        type(amend, R.id.edit_amend_mobile_number_rsaid, "8501015800084");
        answerQuestions(amend);
        click(amend, R.id.btn_amend_mobile_number_submit);
        enterOtp("99999");
        assertEquals("Invalid OTP.", ((EditText) dialog().findViewById(R.id.edt_otp)).getError().toString());
        assertEquals(MOBILE, backend.player(MOBILE).mobile);
    }

    @Test
    public void filesOver2MbAreRefused() throws IOException {
        AppDriver.login(drawer, MOBILE, PIN);
        Fragment edit = openEditProfile();
        PreLoginActivity docs = amend(edit, R.id.iv_edit_docs);
        click(docs, R.id.edit_id);
        // Adds 3 << 20 = 3,145,728 zero bytes after the PDF, which puts the file over 2 MB.
        pickFile(docs, file("scan.pdf", PDF, 3 << 20));
        assertEquals("Please upload file less than 2MB.", dialogText());
        // The refused file leaves the ID field empty.
        assertEquals("", text(docs.getWindow().getDecorView(), R.id.edit_id));
        click(docs, R.id.btn_amend_doc_cancel);
        finish(docs);

        // Going back from edit profile shows the view profile screen again.
        drawer.onBackPressed();
        Fragment profile = child(FragmentTag.FRAGMENT_VIEW_PROFILE);
        click(profile.getView(), R.id.btn_add_profile_pic);
        clickItem("Choose From Gallery");
        pickFile(drawer, file("big.png", PNG, 3 << 20));
        assertEquals("Please upload file less than 2MB.", dialogText());
        // The refused picture leaves the stored avatar path empty.
        assertEquals("", backend.player(MOBILE).avatarPath);
    }

    // ---------------------------------------------------------------- steps

    /** Opens "My Profile" from the drawer and returns the profile screen inside it. */
    private Fragment openProfile() {
        RecyclerView items = drawer.findViewById(R.id.rv_drawer_items);
        // Measures and lays out the drawer list so its rows exist as children; without this it has
        // none to search.
        items.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 600, 4000);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            // Clicks the clickable area of the row titled "My Profile".
            if ("My Profile".equals(text(item, R.id.drawer_item_title))) click(item, R.id.clickable_view);
        }
        return child(FragmentTag.FRAGMENT_VIEW_PROFILE);
    }

    /** Opens the profile's EDIT PROFILE screen. */
    private Fragment openEditProfile() {
        click(openProfile().getView(), R.id.btn_view_profile_edit);
        return child(FragmentTag.FRAGMENT_EDIT_PROFILE);
    }

    private Fragment child(FragmentTag tag) {
        // Profile screens are children of the profile container fragment; the result is null if no
        // child has the tag.
        Fragment container = drawer.getSupportFragmentManager().findFragmentByTag(FragmentTag.FRAGMENT_PROFILE_CONTAINER.getName());
        return container.getChildFragmentManager().findFragmentByTag(tag.getName());
    }

    /** Taps an edit item of the profile and returns the screen it opens. */
    private PreLoginActivity amend(Fragment edit, int id) {
        click(edit.getView(), id);
        // Returns the PreLoginActivity that the tap started.
        return AppDriver.startedActivity(drawer, PreLoginActivity.class);
    }

    /** Taps the submit button of the result dialog on top. */
    private void confirm() {
        click(dialog().getWindow().getDecorView(), R.id.btn_submit);
    }

    /** Hands a finished amend screen's result back to the drawer (the edit profile screen). */
    private void finish(Activity screen) {
        // If the screen has not finished, the failure message lists its texts.
        assertTrue(AppDriver.texts(screen).toString(), screen.isFinishing());
        // Delivers the finished screen's result to the drawer.
        AppDriver.returnResult(drawer, screen);
    }

    /** Answers the two security questions the screen shows with the player's answers. */
    private void answerQuestions(Activity screen) {
        // Looks up the answer by the question text the screen shows.
        type(screen, R.id.et_answer1, ANSWERS.get(text(screen.getWindow().getDecorView(), R.id.tv_question1)));
        type(screen, R.id.et_answer2, ANSWERS.get(text(screen.getWindow().getDecorView(), R.id.tv_question2)));
    }

    /** Answers the first three questions of the picker, one after the other. */
    private void addQuestions(View screen, String... answers) {
        for (String answer : answers) {
            // Each answer is typed and submitted before the next one.
            type(screen, R.id.edit_answer, answer);
            click(screen, R.id.tv_submit_ans);
        }
    }

    private void enterOtp(String otp) {
        // The OTP entry is the dialog on top.
        View dialog = dialog().getWindow().getDecorView();
        type(dialog, R.id.edt_otp, otp);
        click(dialog, R.id.btn_otp_submit);
    }

    /** The view of the verification step of this type (a page of its pager). */
    private View page(PreLoginActivity verify, Class<? extends Fragment> type) {
        // The pager host sits in R.id.container, and the steps are its child fragments.
        Fragment host = verify.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Lays the activity out again, so the page's view is measured before it is used.
                layout(verify);
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Lays out the whole window at an exact 720 × 1280.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Runs everything posted to the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Every click waits for what it set off before the test goes on.
        settle();
    }

    /** Waits for the app's requests and for its progress spinner (an image load) to go. */
    private void settle() {
        BackendTestHelper.waitForRequests();
        // Waits at most 100 rounds of 20 ms, about two seconds, and stops as soon as the drawer's
        // spinner hides; after that it carries on without failing.
        for (int i = 0; i < 100 && drawer.isProgressVisible(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs the main looper so that the spinner can be hidden.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        // Fails with a cast or null error if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog on top (not the progress spinner). */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back, skipping dialogs no longer showing and progress
        // dialogs.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) return shown.get(i);
        }
        throw new AssertionError("no dialog shows");
    }

    /** The message (or texts) of the dialog on top. */
    private static String dialogText() {
        Dialog dialog = dialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // Uses the standard message view when it has text; otherwise joins all of the dialog's
        // texts with newlines.
        return message != null && message.length() > 0 ? message.getText().toString() : String.join("\n", AppDriver.texts(dialog.getWindow().getDecorView()));
    }

    /** Clicks the view of the dialog on top that shows this text. */
    private void clickDialog(String text) {
        View root = dialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // Collects the views whose text contains this text.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) throw new AssertionError("no " + text + " in " + AppDriver.texts(root));
        View view = found.get(0);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /** Picks this item of the list dialog on top. */
    private void clickItem(String text) {
        ListView list = ((AlertDialog) dialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The click passes a null view and the matching index; with no break, every row that
            // matches is clicked.
            if (text.equals(list.getAdapter().getItem(i).toString())) list.performItemClick(null, i, i);
        }
        settle();
    }

    /** Answers the file or picture pick the screen started, with this file, as Android's picker would. */
    private void pickFile(Activity from, File file) {
        Intent started = Shadows.shadowOf(from).getNextStartedActivityForResult().intent;
        // Answers the pick with the file's Uri as the result data.
        Shadows.shadowOf(from).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    /** A file in the app's cache with this content and padding zero bytes after it. */
    private static File file(String name, byte[] content, int padding) throws IOException {
        // Files go to the cache directory, and a second file with the same name replaces the
        // first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
            // Writes a padding of 0 bytes for a plain file.
            out.write(new byte[padding]);
        }
        return file;
    }
}
