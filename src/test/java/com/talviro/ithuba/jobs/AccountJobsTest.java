/*
 * Robolectric tests that drive the real activities the way a user would: they type into EditTexts,
 * tap views and read the result back from views and dialogs. Every tap waits for the backend
 * requests it started, so the line after it sees the state that follows the server's answer. Tests
 * set up player records on the Backend object beforehand and read them afterwards to check what
 * the server stored. The drawer and the login screen are separate activities. The step helpers at
 * the bottom move between them through AppDriver, starting PreLoginActivity from the drawer and
 * handing its result back. Dialogs are always read through ShadowDialog.getLatestDialog, so each
 * check sees only the newest dialog.
 */
package com.talviro.ithuba.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.talviro.ithuba.AppDriver;
import com.talviro.ithuba.R;
import com.talviro.ithuba.backend.Backend;
import com.talviro.ithuba.backend.BackendTestHelper;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
import com.talviro.ithuba.ui.fragments.ForgotPinFragment;
import com.talviro.ithuba.ui.fragments.LoginFragment;
import com.talviro.ithuba.ui.fragments.RegisterFragment;
import com.talviro.ithuba.ui.fragments.ResetPinFragment;
import com.talviro.ithuba.ui.fragments.VerificationProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** Sign up, log in, log out, session expiry and forgotten PIN, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The seeded player's mobile number and PIN. assertSignedIn expects this player's name and an
     * R500.00 balance.
     */
    private static final String MOBILE = "0821234567", PIN = "12345";
    private Backend backend;
    private DrawerActivity drawer;
    /**
     * openLogin sets this every time the login screen opens. The type, click and error helpers all
     * work on it, so they fail if called before openLogin has run.
     */
    private PreLoginActivity preLogin;

    /** The stand-in back to its seed data (AppDriver.start() begins each app as a new process). */
    @Before
    public void signedOutApp() {
        backend = AppDriver.backend();
        backend.reset();
    }

    @Test
    public void logInShowsThePlayersNameAndBalance() {
        drawer = AppDriver.start();
        logIn(MOBILE, PIN);
        closeLogin();
        assertSignedIn("Thandi", "R500.00");
        assertTrue(AppDriver.texts(drawer).contains("MY PROFILE"));
        // ShadowLog keeps every log call made during the test, including any made while the login
        // answer was handled.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("Thandi")); // the release build logs no answer of the server
        }
    }

    @Test
    public void logInRefusesWrongPinUnknownPlayerAndBadFields() {
        drawer = AppDriver.start();
        // Tries a wrong PIN for a known number, then an unknown number, then empty fields, then
        // badly formed ones. Each attempt stays on the login screen.
        logIn(MOBILE, "11111");
        assertEquals("Invalid mobile number/e-mail or PIN.", dialogMessage());
        pressOk();
        type(R.id.edit_mobile, "0820000000");
        type(R.id.edit_pin, PIN);
        click(R.id.btn_login);
        assertEquals("Player does not exist. Please register first.", dialogMessage());
        pressOk();
        // Field errors are read with EditText.getError, so no dialog needs to be closed between
        // these checks.
        type(R.id.edit_mobile, "");
        type(R.id.edit_pin, "");
        click(R.id.btn_login);
        assertEquals("Please enter Mobile/Email", error(R.id.edit_mobile));
        assertEquals("Please enter your Pin", error(R.id.edit_pin));
        // Five digits are not a valid mobile number, and three digits are not a valid PIN.
        type(R.id.edit_mobile, "12345");
        type(R.id.edit_pin, "123");
        click(R.id.btn_login);
        assertEquals("Please enter valid Mobile/Email", error(R.id.edit_mobile));
        assertEquals("Invalid Pin format", error(R.id.edit_pin));
        // The login activity must still be open after all four refusals.
        assertFalse(preLogin.isFinishing());
    }

    @Test
    public void logInAsksForEmailOrDocumentVerificationWhereThePlayersStateCallsForIt() {
        // The player's verified map is edited before the app starts, so the login answer already
        // reports the email as unverified.
        backend.player(MOBILE).verified.put("emailVerified", "N");
        drawer = AppDriver.start();
        logIn(MOBILE, PIN);
        closeLogin();
        // The verification notice is a custom dialog, so its texts are read from the dialog's
        // window rather than from android.R.id.message.
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Email Verification Pending"));

        // Resets the backend again so the second half starts from seed data, then gives the player
        // a profile that is waiting for a document upload.
        signedOutApp();
        backend.player(MOBILE).profileStatus = "NEW_UPLOAD_PENDING";
        backend.player(MOBILE).verified.put("idVerified", "PENDING");
        drawer = AppDriver.start();
        logIn(MOBILE, PIN);
        // With an upload pending, login finishes the login screen and starts another
        // PreLoginActivity. startedActivity picks that one up so its fragment can be checked.
        assertTrue(preLogin.isFinishing());
        preLogin = AppDriver.startedActivity(preLogin, PreLoginActivity.class);
        assertShowing(VerificationProfileFragment.class);
    }

    @Test
    public void logOutReturnsDrawerAndDashboardToSignedOut() {
        drawer = AppDriver.start();
        logIn(MOBILE, PIN);
        closeLogin();
        // When signed in, this same drawer item reads Logout, so tapping it now logs the player
        // out.
        tap(drawer.findViewById(R.id.logout_view));
        assertEquals("Logged out successfully.", dialogMessage());
        assertSignedOut();
    }

    @Test
    public void sessionExpiresAfterTheTimeoutWithoutInteraction() {
        backend.sessionTimeoutMinutes = 2;
        drawer = AppDriver.start();
        logIn(MOBILE, PIN);
        closeLogin();
        // The timeout is 120 s. Idling 90 s, touching, then idling another 90 s makes 180 s in
        // total but never 120 s without interaction, so the player is still signed in. Another 60
        // s brings the time since the touch to 150 s, past the timeout.
        idleSeconds(90);
        touch(drawer);
        idleSeconds(90);
        assertSignedIn("Thandi", "R500.00");
        idleSeconds(60);
        assertEquals("Your session has expired. Please login again.", dialogMessage());
        assertSignedOut();
    }

    @Test
    public void signUpRegistersThePlayerAndLogsTheFacebookEvent() {
        // With debug mode and APP_EVENTS logging on, the SDK's app events show up in the log under
        // the tag that facebookEvents reads.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        drawer = AppDriver.start();
        openRegister();
        fillRegistration("0721112222", "lerato@example.com");
        click(R.id.btn_register_submit);
        // The OTP dialog is the newest dialog. The code typed into it is the one the backend
        // produced last.
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(backend.lastOtp());
        tap(otp.findViewById(R.id.btn_otp_submit));
        List<String> shown = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Thank you For Registration") && shown.contains("lerato@example.com"));
        // The event name and the success parameter are matched as JSON fragments inside the logged
        // text.
        assertTrue(facebookEvents().contains("\"fb_mobile_complete_registration\"") && facebookEvents().contains("\"fb_success\":\"1\""));
        // Submitting the thank-you dialog leads to the login screen, where the new PIN signs the
        // player in with a zero balance.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        assertShowing(LoginFragment.class);
        type(R.id.edit_mobile, "0721112222");
        type(R.id.edit_pin, "24680");
        click(R.id.btn_login);
        closeLogin();
        assertSignedIn("Lerato", "R0.00");
    }

    @Test
    public void signUpRefusesEmptyFieldsATakenNumberAndAWrongOtp() {
        drawer = AppDriver.start();
        openRegister();
        // Submitting the empty form sets errors on all four required fields at once.
        click(R.id.btn_register_submit);
        assertEquals("Please enter your First Name.", error(R.id.edit_register_fname));
        assertEquals("Please enter your Mobile Number", error(R.id.edit_register_mobile_no));
        assertEquals("Please enter your RSA ID Number", error(R.id.edit_register_rsaid));
        assertEquals("Please enter your Pin", error(R.id.edit_register_pin));
        // The seeded player's number is already taken, and the server refuses it with a dialog.
        fillRegistration(MOBILE, "lerato@example.com");
        click(R.id.btn_register_submit);
        assertEquals("Mobile Number already exists.", dialogMessage());
        pressOk();
        fillRegistration("0721112222", "lerato@example.com");
        click(R.id.btn_register_submit);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText("00000");
        tap(otp.findViewById(R.id.btn_otp_submit));
        assertEquals("Invalid OTP.", ((EditText) otp.findViewById(R.id.edt_otp)).getError().toString());
        assertNull(backend.player("0721112222"));
    }

    @Test
    public void forgottenPinIsResetWithTheSmsCodeAndOnlyTheNewPinLogsIn() {
        drawer = AppDriver.start();
        openLogin();
        click(R.id.btn_forgot_pin);
        assertShowing(ForgotPinFragment.class);
        type(R.id.edit_forgot_pin_mobile_no, MOBILE);
        type(R.id.edit_forgot_pin_rsaid, "8501015800084");
        click(R.id.btn_send_pin);
        assertTrue(dialogMessage().startsWith("An OTP has been sent via SMS"));
        pressOk();
        assertShowing(LoginFragment.class);
        type(R.id.edit_mobile, MOBILE);
        // The SMS code from the forgotten-PIN request is typed in as the PIN. Logging in with it
        // opens the reset-PIN screen instead of finishing login.
        type(R.id.edit_pin, backend.lastOtp());
        click(R.id.btn_login);
        assertShowing(ResetPinFragment.class);
        type(R.id.edit_reset_pin_new_pin, "67890");
        type(R.id.edit_reset_pin_confirm_new_pin, "67890");
        click(R.id.btn_reset_pin_submit);
        assertEquals("Pin Changed successfully", dialogMessage());
        pressOk();
        // After the PIN change the login screen has finished, so the drawer comes back to the
        // front before the old PIN is tried.
        closeLogin();
        logIn(MOBILE, PIN);
        assertEquals("Invalid mobile number/e-mail or PIN.", dialogMessage());
        pressOk();
        // Cancel must finish the login screen, because closeLogin asserts that it is finishing.
        click(R.id.btn_cancel);
        closeLogin();
        logIn(MOBILE, "67890");
        closeLogin();
        assertSignedIn("Thandi", "R500.00");
    }

    @Test
    public void forgottenPinRefusesBadFieldsAnUnknownPlayerAndUnequalPins() {
        drawer = AppDriver.start();
        openLogin();
        click(R.id.btn_forgot_pin);
        click(R.id.btn_send_pin);
        assertEquals("Please enter your Mobile Number", error(R.id.edit_forgot_pin_mobile_no));
        assertEquals("Please enter your RSA ID Number", error(R.id.edit_forgot_pin_rsaid));
        type(R.id.edit_forgot_pin_mobile_no, "0820000000");
        type(R.id.edit_forgot_pin_rsaid, "8501015800084");
        click(R.id.btn_send_pin);
        assertEquals("Player does not exist. Please register first.", dialogMessage());
        pressOk();
        // The backend fails the next forgotPassword call, so the error path runs.
        backend.failNext("forgotPassword");
        // performClick is used here without waiting, so the request is still pending while the
        // progress dialog and then the screen are closed.
        preLogin.findViewById(R.id.btn_send_pin).performClick();
        ShadowDialog.getLatestDialog().cancel(); // back closes the progress, back again the screen, before the answer
        preLogin.onBackPressed();
        // The failed answer arrives after the screen is gone, and the error dialog must still
        // appear.
        BackendTestHelper.waitForRequests();
        assertEquals("Something went wrong. Please try again later.", dialogMessage());
        pressOk();
        // Back on the login screen, the forgotten-PIN flow starts again for an existing player.
        click(R.id.btn_forgot_pin);
        type(R.id.edit_forgot_pin_mobile_no, MOBILE);
        type(R.id.edit_forgot_pin_rsaid, "8501015800084");
        click(R.id.btn_send_pin);
        pressOk();
        type(R.id.edit_mobile, MOBILE);
        type(R.id.edit_pin, backend.lastOtp());
        click(R.id.btn_login);
        type(R.id.edit_reset_pin_new_pin, "67890");
        // The confirm PIN differs from the new PIN in its last digit.
        type(R.id.edit_reset_pin_confirm_new_pin, "67891");
        click(R.id.btn_reset_pin_submit);
        assertEquals("Confirm Pin not equal to New Pin field", error(R.id.edit_reset_pin_confirm_new_pin));
        // The refused reset leaves the stored PIN at its seed value.
        assertEquals(PIN, backend.player(MOBILE).pin);
    }

    // ---------------------------------------------------------------- steps

    /** The drawer's Login item: the login screen opens and the drawer goes behind it. */
    private void openLogin() {
        tap(drawer.findViewById(R.id.logout_view));
        AppDriver.leave(drawer);
        // startedActivity takes the PreLoginActivity that the drawer launched, so preLogin refers
        // to a new activity after every openLogin.
        preLogin = AppDriver.startedActivity(drawer, PreLoginActivity.class);
    }

    /**
     * Opens the login screen again and submits the given credentials. The caller checks the
     * outcome or calls closeLogin.
     */
    private void logIn(String mobile, String pin) {
        openLogin();
        type(R.id.edit_mobile, mobile);
        type(R.id.edit_pin, pin);
        click(R.id.btn_login);
    }

    /** The finished login screen hands its result back and the drawer comes to the front. */
    private void closeLogin() {
        // If the assertion fails, its message lists the login screen's texts, so a refused login
        // shows what was on screen.
        assertTrue(AppDriver.texts(preLogin).toString(), preLogin.isFinishing());
        AppDriver.leave(preLogin);
        // The result reaches the drawer before comeBack resumes it, matching Android, which calls
        // onActivityResult before onResume.
        AppDriver.returnResult(drawer, preLogin);
        AppDriver.comeBack(drawer);
    }

    private void openRegister() {
        openLogin();
        click(R.id.btn_register);
        assertShowing(RegisterFragment.class);
    }

    /**
     * Fills every registration field with fixed values. The province and referral spinners are
     * chosen by index, so changing the order of those lists changes what is submitted.
     */
    private void fillRegistration(String mobile, String email) {
        type(R.id.edit_register_fname, "Lerato");
        type(R.id.edit_register_lname, "Khumalo");
        type(R.id.edit_register_mobile_no, mobile);
        type(R.id.edit_register_rsaid, "9203045800081");
        type(R.id.edit_register_email, email);
        type(R.id.edit_register_pin, "24680");
        type(R.id.edit_register_confirm_pin, "24680");
        type(R.id.edit_register_addressline1, "5 Long Street");
        type(R.id.edit_register_town, "Soweto");
        type(R.id.edit_register_city, "Johannesburg");
        type(R.id.edit_register_postal_code, "1804");
        ((Spinner) preLogin.findViewById(R.id.spn_register_province)).setSelection(3);
        ((Spinner) preLogin.findViewById(R.id.spn_register_referral)).setSelection(1);
    }

    /** The toolbar shows the player's name and balance, the drawer the Logout item and the last login. */
    private void assertSignedIn(String name, String balance) {
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.view_balance).getVisibility());
        assertEquals(name, text(drawer, R.id.txt_user_name));
        assertEquals(balance, text(drawer, R.id.txt_balance));
        assertEquals("Logout", text(drawer, R.id.tv_logout));
        assertTrue(text(drawer, R.id.drawer_item_last_login).startsWith("Last login: "));
    }

    private void assertSignedOut() {
        // The profile entry must be gone from the drawer's texts as well.
        assertEquals(View.GONE, drawer.findViewById(R.id.view_balance).getVisibility());
        assertEquals("Login", text(drawer, R.id.tv_logout));
        assertEquals(View.GONE, drawer.findViewById(R.id.drawer_item_last_login).getVisibility());
        assertFalse(AppDriver.texts(drawer).contains("MY PROFILE"));
    }

    private void assertShowing(Class<? extends Fragment> type) {
        // The fragment that replaceFragment put in the login activity's container.
        Fragment shown = preLogin.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(shown), type.isInstance(shown));
    }

    private void type(int id, String text) {
        ((EditText) preLogin.findViewById(id)).setText(text);
    }

    private void click(int id) {
        tap(preLogin.findViewById(id));
    }

    /**
     * Waits for the requests the click started, so the next step sees the server's answer. It is
     * static so that views inside dialogs can be tapped too.
     */
    private static void tap(View view) {
        view.performClick();
        BackendTestHelper.waitForRequests();
    }

    /**
     * Null when the field has no error.
     */
    private String error(int id) {
        CharSequence error = ((EditText) preLogin.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the newest dialog is showing. It reads the standard AlertDialog message view,
     * so it fits only plain message dialogs.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void pressOk() {
        // The newest dialog must be an AlertDialog, otherwise the cast throws.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A finger on the screen: Android calls the activity's onUserInteraction. */
    private static void touch(Activity activity) {
        // A DOWN followed by an UP at the same point makes one complete tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Robolectric's clock moves on (the app's timers run), no real waiting. */
    private static void idleSeconds(int seconds) {
        // idleFor runs every main-looper task due within that time, including the app's session
        // timer. After that, the requests those tasks started are waited for.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        BackendTestHelper.waitForRequests();
    }

    /**
     * Joins all logged app-event messages into one string so the test can search it for
     * substrings.
     */
    private static String facebookEvents() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) out.append(item.msg);
        return out.toString();
    }
}
