/*
 * Drives the app's wallet screens end to end on the JVM against a backend that is reset before
 * each test. Each test signs in, opens the Wallet from the drawer, and runs top-up, withdrawal,
 * bank-account or transaction-history flows, then checks shown text, the visible fragment and
 * backend balances. The private steps at the bottom build on each other: openAddBank calls
 * openWithdrawal, which calls openWallet. The shared `drawer` field is filled by openWallet on
 * first use, or assigned by a test, and every other helper reads it. Each click helper waits for
 * backend requests, so the next assertion sees the screen after the answer arrives.
 */
package com.talviro.ithuba.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talviro.ithuba.AppDriver;
import com.talviro.ithuba.R;
import com.talviro.ithuba.backend.Backend;
import com.talviro.ithuba.backend.BackendTestHelper;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.PaymentActivity;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.ui.fragments.AddBankFragment;
import com.talviro.ithuba.ui.fragments.ConfirmWithdrawalFragment;
import com.talviro.ithuba.ui.fragments.EditProfileRamFragment;
import com.talviro.ithuba.ui.fragments.GameMenuFragment;
import com.talviro.ithuba.ui.fragments.TicketDetailsFragment;
import com.talviro.ithuba.ui.fragments.TopUpSuccessFragment;
import com.talviro.ithuba.ui.fragments.TopUpUnsuccessfulFragment;
import com.talviro.ithuba.ui.fragments.TransactionsHistoryFragment;
import com.talviro.ithuba.ui.fragments.WalletFragment;
import com.talviro.ithuba.ui.fragments.WithdrawalFragment;
import com.talviro.ithuba.ui.fragments.WithdrawalStatementFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric supplies the Android framework classes, so activities, dialogs and WebViews run
 * inside a plain JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Signs in in openWallet and selects the player record on the backend that tests change or
     * check.
     */
    private static final String MOBILE = "0821234567";
    private Backend backend;
    /**
     * Null until openWallet signs in or a test assigns it; JUnit 4 creates a new instance for each
     * test, so every test starts with null.
     */
    private DrawerActivity drawer;

    /** The stand-in back to its seed data (AppDriver.start() begins each app as a new process). */
    @Before
    public void signedOutApp() {
        // Resetting here makes every test start from the seed balance of 500. openTopUp and
        // several refusal checks assert that figure.
        backend = AppDriver.backend();
        backend.reset();
    }

    // ------------------------------------------------------------------ wallet and top-up

    @Test
    public void walletShowsTheBalanceTheStandInHolds() {
        // The expected R430.00 and R80.00 come from the seed data together with this winnings
        // value set straight on the backend record.
        backend.player(MOBILE).winnings = 80;
        openWallet();
        assertTrue(current() instanceof WalletFragment);
        List<String> shown = AppDriver.texts(drawer);
        // The list is passed as the failure message, so a miss prints everything the screen
        // showed.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("R430.00", "R80.00", "DEPOSIT")));
    }

    @Test
    public void paidCardTopUpShowsSuccessAndCreditsTheWallet() {
        PaymentActivity cashier = cardTopUp("Bank Card", "100");
        // The deposit must be marked paid before the redirect, because the app checks the
        // deposit's status when the cashier redirects back.
        assertTrue(backend.markDepositPaid(backend.lastDepositId()));
        redirect(cashier);
        assertTrue(main() instanceof TopUpSuccessFragment);
        assertTrue(AppDriver.texts(drawer).contains("Your top up was successful"));
        // Seed balance 500 plus the 100 top-up gives the shown R600.00.
        assertEquals("R600.00", ((OverlapDualView) drawer.findViewById(R.id.view_balance)).getSecondaryText());
    }

    @Test
    public void unpaidCardTopUpShowsUnsuccessfulAndLeavesTheWallet() {
        // The deposit is never marked paid, so the result is unsuccessful and the balance stays at
        // 500.
        redirect(cardTopUp("Instant EFT", "100"));
        assertTrue(main() instanceof TopUpUnsuccessfulFragment);
        assertTrue(AppDriver.texts(drawer).contains("Your top up was not successful. No money was taken."));
        assertEquals(500, backend.player(MOBILE).balance(), 0.001);
    }

    @Test
    public void voucherTopUpCreditsTheWallet() {
        // For the Voucher method the amount field takes the 16-digit PIN. Registering this PIN
        // worth 50 turns the seed 500 into R550.00.
        backend.addVoucher("1234567890123456", 50);
        openTopUp();
        select(R.id.spinner_payment_method, "Voucher");
        select(R.id.spinner_voucher_provider, "1Voucher");
        type(R.id.et_amount, "1234567890123456");
        click(R.id.b_submit);
        assertTrue(dialogTexts().get(0), dialogTexts().get(0).contains("current transaction of R50.00"));
        assertEquals("R550.00", ((OverlapDualView) drawer.findViewById(R.id.view_balance)).getSecondaryText());
    }

    @Test
    public void topUpRefusesWrongAmountsMethodsAndVouchers() {
        // Before the validation cases, the top-up is interrupted twice to check it still works
        // afterwards. First it is closed before its payment options arrive, then its view is
        // rebuilt behind another screen.
        openWallet();
        drawer.findViewById(R.id.tab_topup).performClick();
        // Forces the child fragment to attach now, so its options request is already pending when
        // the dialog is cancelled.
        main().getChildFragmentManager().executePendingTransactions(); // the top-up opens and asks for the payment options
        ShadowDialog.getLatestDialog().cancel(); // back closes the progress, back again the top-up, before the answer
        drawer.onBackPressed();
        // Lets the late answer arrive after the top-up screen has gone.
        BackendTestHelper.waitForRequests();
        openTopUp();
        click(R.id.ib_cart); // another screen over the wallet; back, the top-up's view is made again
        drawer.onBackPressed();
        BackendTestHelper.waitForRequests();
        // Each row holds a method (empty means leave the spinner as it is), an amount, and the
        // expected dialog text. Rows run in order and the spinner keeps its selection between
        // them. For example, the last row keeps Voucher with a 16-digit PIN but no provider. 0.5
        // falls below R1.00 and 10000.01 above R10,000.00.
        String[][] cases = {{"", "100", "Please select a payment method."}, {"Bank Card", "", "Please enter amount to be deposited."},
                {"Bank Card", "0.5", "Amount should be in between R1.00 to R10,000.00"},
                {"Capitec Pay", "10000.01", "Amount should be in between R1.00 to R10,000.00"},
                {"Voucher", "12345", "Invalid Voucher PIN"}, {"Voucher", "1234567890123456", "Please select a Voucher Provider."}};
        for (String[] c : cases) {
            // The first row relies on no method having been selected yet.
            if (!c[0].isEmpty()) select(R.id.spinner_payment_method, c[0]);
            type(R.id.et_amount, c[1]);
            click(R.id.b_submit);
            assertEquals(c[2], dialogTexts().get(0));
        }
        // With a provider set, the 16-digit PIN passes the screen's own checks. It was never
        // registered on the backend, so the backend refuses it and the balance stays at 500.
        select(R.id.spinner_voucher_provider, "1Voucher");
        click(R.id.b_submit);
        assertEquals("Invalid or already redeemed voucher PIN.", dialogTexts().get(0));
        assertEquals(500, backend.player(MOBILE).balance(), 0.001);
    }

    // ------------------------------------------------------------------ withdrawal and bank account

    @Test
    public void withdrawalWithOtpAndResendLowersTheBalance() {
        openWithdrawal();
        select(R.id.spinner_banking_profile, "62001234567");
        type(R.id.et_amount, "100");
        click(R.id.b_submit);
        assertTrue(current() instanceof ConfirmWithdrawalFragment);
        assertTrue(AppDriver.texts(drawer).containsAll(Arrays.asList("ABSA", "62001234567", "100.00")));
        // The OTP dialog opens from the confirm screen's submit button.
        Dialog otp = submitForOtp(R.id.b_submit);
        // A single resend is accepted here. The refusal test shows that a second resend in a row
        // hits the limit.
        click(otp, R.id.tv_alert_resend);
        assertEquals("OTP Sent Successfully to your Mobile and Email address", ShadowToast.getTextOfLatestToast());
        enterOtp(otp, backend.lastOtp());
        assertEquals("Your withdrawal has\nbeen successful.", dialogTexts().get(0));
        click(ShadowDialog.getLatestDialog(), R.id.btn_alert_submit);
        assertTrue(current() instanceof EditProfileRamFragment);
        openWallet();
        click(R.id.tab_withdrawals);
        assertTrue(current() instanceof WithdrawalStatementFragment);
        // Withdrawing 100 from the seed 500 leaves the R400.00 shown on the statement.
        assertTrue(AppDriver.texts(drawer).containsAll(Arrays.asList("R400.00", "R50.00")));
    }

    @Test
    public void withdrawalRefusesWrongAmountsAndAWrongOtp() {
        openWithdrawal();
        // The rows run in order: empty amount, 100 with no bank profile, a lone ".", 600 above the
        // 500 balance, and 20 below the R50.00 minimum.
        String[][] cases = {{"", "Please enter amount to be withdrawn."}, {"100", "Please select bank profile"},
                {".", "Invalid amount."}, {"600", "Entered amount should be less than your balance."}, {"20", "Amount should be in between R50.00 to R49,999.99"}};
        for (String[] c : cases) {
            type(R.id.et_amount, c[0]);
            click(R.id.b_submit);
            assertEquals(c[1], dialogTexts().get(0));
            // The profile is selected right after the row that needs it, so the later rows get
            // past the profile check.
            if (c[0].equals("100")) select(R.id.spinner_banking_profile, "62001234567");
        }
        // 200 passes the screen's checks. The first submit opens the confirm screen, and the
        // second submit there gets the backend's refusal.
        type(R.id.et_amount, "200");
        click(R.id.b_submit);
        click(R.id.b_submit);
        assertEquals("Insufficient withdrawable balance.", dialogTexts().get(0));
        // button1 is the positive button of an Android alert dialog.
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        click(R.id.b_back);
        select(R.id.spinner_banking_profile, "62001234567");
        // 60 lies between the R50.00 minimum and the balance, so this submit reaches the OTP
        // dialog.
        type(R.id.et_amount, "60");
        click(R.id.b_submit);
        Dialog otp = submitForOtp(R.id.b_submit);
        enterOtp(otp, "00000");
        assertEquals("Invalid OTP.", ((TextInputLayout) otp.findViewById(R.id.text_input_layout)).getError().toString());
        // Two resends in a row, where the second one must exceed the resend limit.
        click(otp, R.id.tv_alert_resend);
        click(otp, R.id.tv_alert_resend);
        assertEquals("Maximum OTP Resend Count Exceeded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addBankAccountWithItsDocuments() {
        openAddBank();
        // 2048 bytes stays under the 2MB limit that the refusal test checks.
        pick(R.id.tv_bank_proof, file("bank-letter.pdf", 2048));
        pick(R.id.tv_id_proof, file("id-card.png", 2048));
        assertTrue(AppDriver.texts(drawer).containsAll(Arrays.asList("bank-letter.pdf", "id-card.png")));
        select(R.id.s_bank_name, "FNB");
        select(R.id.s_account_type, "Savings");
        type(R.id.edit_fname, "Thandi");
        type(R.id.edit_lname, "Mokoena");
        type(R.id.et_account_number, "62009876543");
        Dialog otp = submitForOtp(R.id.b_submit);
        enterOtp(otp, backend.lastOtp());
        assertEquals("Bank Profile updated\nsuccessfully", dialogTexts().get(0));
        click(ShadowDialog.getLatestDialog(), R.id.btn_alert_submit);
        assertTrue(current() instanceof EditProfileRamFragment);
        openWithdrawal();
        select(R.id.spinner_banking_profile, "62009876543");
        // The new account number becomes selectable in the withdrawal's bank profile spinner.
        assertEquals("62009876543", ((Spinner) drawer.findViewById(R.id.spinner_banking_profile)).getSelectedItem());
    }

    @Test
    public void addBankAccountRefusesMissingDetailsBadDocumentsAndAWrongOtp() {
        openAddBank();
        // Submitting the empty form must show all three errors at once: on the bank name label,
        // the account type label and the account number field.
        click(R.id.b_submit);
        assertEquals("Please select Bank Name.", text(R.id.banking_profile));
        assertEquals("Please select Account Type.", text(R.id.banking_profile_1));
        assertEquals("Please enter Account Number.", ((EditText) drawer.findViewById(R.id.et_account_number)).getError().toString());
        // A .txt file is refused by its type before any size check.
        pick(R.id.tv_bank_proof, file("statement.txt", 100));
        assertEquals("Please select an image or a pdf only", dialogTexts().get(0));
        // 3 * 1024 * 1024 = 3,145,728 bytes, which is above the 2MB limit.
        pick(R.id.tv_bank_proof, file("statement.pdf", 3 * 1024 * 1024));
        assertEquals("Please upload file less than 2MB.", dialogTexts().get(0));
        select(R.id.s_bank_name, "ABSA");
        select(R.id.s_account_type, "Cheque");
        type(R.id.edit_fname, "Thandi");
        type(R.id.edit_lname, "Mokoena");
        // A 4-digit account number must be refused as invalid.
        type(R.id.et_account_number, "0000");
        click(R.id.b_submit);
        assertEquals("Account Number should be valid.", ((EditText) drawer.findViewById(R.id.et_account_number)).getError().toString());
        type(R.id.et_account_number, "62005550000");
        Dialog otp = submitForOtp(R.id.b_submit);
        enterOtp(otp, "00000");
        assertEquals("Invalid OTP.", ((TextInputLayout) otp.findViewById(R.id.text_input_layout)).getError().toString());
    }

    // ------------------------------------------------------------------ transactions

    @Test
    @Config(qualifiers = "h2000dp")
    public void transactionHistoryListsDepositsAndWithdrawals() {
        // A card deposit of 100 followed by a withdrawal of 50 gives the history both kinds of
        // entry.
        PaymentActivity cashier = cardTopUp("Bank Card", "100");
        backend.markDepositPaid(backend.lastDepositId());
        redirect(cashier);
        openWithdrawal();
        select(R.id.spinner_banking_profile, "62001234567");
        type(R.id.et_amount, "50");
        click(R.id.b_submit);
        enterOtp(submitForOtp(R.id.b_submit), backend.lastOtp());
        click(ShadowDialog.getLatestDialog(), R.id.btn_alert_submit);
        openWallet();
        click(R.id.tab_transaction_history);
        assertTrue(current() instanceof TransactionsHistoryFragment);
        RecyclerView list = drawer.findViewById(R.id.rv_transactions);
        // The adapter count is checked separately, because only laid-out rows can be read as text.
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> rows = AppDriver.texts(list);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("WITHDRAWAL", "R50.00", "DEPOSIT", "R100.00")));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void transactionHistoryListsAPurchaseAndItsViewOpensTheTicket() {
        // Signs in through the draw-game driver, picks six numbers on the first LOTTO board, adds
        // the ticket to the cart and pays from the wallet.
        DrawGameDriver app = DrawGameDriver.startAs(MOBILE, "12345");
        app.tile("PLAY").game(GameMenuFragment.LOTTO).board(0).pick(R.id.recycler_numbers, 0, 1, 2, 3, 4, 5).click(R.id.btn_submit);
        app.click(R.id.btn_add_cart);
        DrawGameDriver.dialog();
        app.click(R.id.ib_cart).click(R.id.b_pay_from_wallet).click(R.id.b_pay);
        // Reuses the driver's activity, so the wallet steps act on the same session and openWallet
        // skips the login.
        drawer = app.drawer;
        openWallet();
        click(R.id.tab_transaction_history);
        // The expected price is the game's base price as the driver formats it.
        String price = DrawGameDriver.rand(DrawGameDriver.rules("LOTTO").getBasePrice());
        View row = app.row(R.id.rv_transactions, 0, 0);
        assertTrue(AppDriver.texts(row).toString(), AppDriver.texts(row).containsAll(Arrays.asList("LOTTO PURCHASE", price)));
        // The row's view button must open the ticket it paid for.
        click(row, R.id.view_button);
        assertTrue(current() instanceof TicketDetailsFragment);
        assertTrue(AppDriver.texts(drawer).toString(), AppDriver.texts(drawer).containsAll(Arrays.asList("LOTTO", price, "1 Draw(s)", "01", "06")));
    }

    // ------------------------------------------------------------------ steps

    /** Signs in (once) and opens "Wallet" from the drawer. */
    private void openWallet() {
        // Logs in only on the first call, and later calls reuse the signed-in drawer.
        if (drawer == null) {
            drawer = AppDriver.start();
            AppDriver.login(drawer, MOBILE, "12345");
        }
        RecyclerView items = drawer.findViewById(R.id.rv_drawer_items);
        // Rows not laid out return a null holder and are skipped. If no row contains "Wallet",
        // nothing is clicked and the caller's next assertion fails.
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = items.findViewHolderForAdapterPosition(i);
            if (row != null && AppDriver.texts(row.itemView).contains("Wallet")) click(row.itemView, R.id.clickable_view);
        }
    }

    private void openTopUp() {
        openWallet();
        click(R.id.tab_topup);
        // Asserts the seed 500, so openTopUp is only usable before a test changes the balance.
        assertTrue(AppDriver.texts(drawer).contains("Available funds: R500.00"));
    }

    private void openWithdrawal() {
        openWallet();
        click(R.id.tab_withdrawals);
        // On the withdrawals tab, this button opens the withdrawal form.
        click(R.id.b_submit);
        assertTrue(current() instanceof WithdrawalFragment);
    }

    private void openAddBank() {
        openWithdrawal();
        click(R.id.btn_add_bank);
        assertTrue(current() instanceof AddBankFragment);
        // Granting storage access up front lets the document picker start in pick() without a
        // permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Top-up by card up to the cashier page, which the WebView opens as a browser would (the stand-in records the deposit). */
    private PaymentActivity cardTopUp(String method, String amount) {
        openTopUp();
        select(R.id.spinner_payment_method, method);
        type(R.id.et_amount, amount);
        click(R.id.b_submit);
        // Reads the cashier page over a plain URL stream to confirm the backend recorded the
        // deposit and serves it as unpaid. An IOException is rethrown as AssertionError so the
        // test fails.
        PaymentActivity cashier = AppDriver.startedActivity(drawer, PaymentActivity.class);
        String page = Shadows.shadowOf((WebView) cashier.findViewById(R.id.web_view_payment)).getLastLoadedUrl();
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes()).contains("Awaiting payment."));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return cashier;
    }

    /** The cashier sends the browser to the deposit response page; the WebView's client sees the redirect. */
    private void redirect(PaymentActivity cashier) {
        WebView web = cashier.findViewById(R.id.web_view_payment);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        String url = backend.depositRedirectUrl(backend.lastDepositId());
        // The redirect URL goes to the WebView's client as a browser would send it. If the client
        // does not take over the load, the page-finished callback is given the URL instead.
        if (!client.shouldOverrideUrlLoading(web, url)) client.onPageFinished(web, url);
        // The cashier must close itself on the redirect before its result goes back to the drawer.
        assertTrue(cashier.isFinishing());
        AppDriver.returnResult(drawer, cashier);
    }

    /** The document chooser answers with this file. */
    private void pick(int field, File file) {
        click(field);
        // Answers the chooser the click just started with RESULT_OK and the file's URI. The main
        // looper is then idled so the screen's posted updates run.
        Shadows.shadowOf(drawer).receiveResult(Shadows.shadowOf(drawer).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    private static File file(String name, int size) {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            // setLength creates the file at exactly the given size, and only its name and size
            // matter to the checks.
            out.setLength(size);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    private Dialog submitForOtp(int button) {
        click(button);
        Dialog otp = ShadowDialog.getLatestDialog();
        // If the OTP field is missing, the failure message lists what the dialog showed instead.
        assertTrue(AppDriver.texts(otp.getWindow().getDecorView()).toString(), otp.findViewById(R.id.text_input_layout) != null);
        return otp;
    }

    private void enterOtp(Dialog otp, String code) {
        ((EditText) otp.findViewById(R.id.edit_text)).setText(code);
        click(otp, R.id.btn_alert_submit);
    }

    private Fragment main() {
        // The top-level fragment in the drawer's container. current() looks one level deeper into
        // its children.
        return drawer.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The screen shown inside the wallet's container (ProfileContainerFragment's child). */
    private Fragment current() {
        return main().getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
    }

    private static List<String> dialogTexts() {
        return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private String text(int id) {
        return ((TextView) drawer.findViewById(id)).getText().toString();
    }

    private void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Every click waits for backend requests, so callers can assert on the answered screen
        // straight away.
        BackendTestHelper.waitForRequests();
    }

    private void click(int id) {
        click(drawer.getWindow().getDecorView(), id);
    }

    private void type(int id, String text) {
        ((EditText) drawer.findViewById(id)).setText(text);
    }

    /**
     * Sets the selection for each item equal to the text, so the last match wins. Idling the
     * looper lets selection listeners run, and the assertion fails if no item matched.
     */
    private void select(int id, String item) {
        Spinner spinner = drawer.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(item, spinner.getSelectedItem());
    }
}
