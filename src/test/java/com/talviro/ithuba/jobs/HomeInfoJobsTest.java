/*
 * Drives the app's navigation and information screens through UiSteps and AppDriver, both signed
 * out and signed in. It covers the drawer list, the dashboard tiles, the toolbar buttons, the
 * welcome pop-up, the how-to and FAQ game pages, the PDF rules and terms, the contact form, and a
 * page that fails to load. The shared Backend is reset before each test. Some tests prepare it
 * first (setPopUp, failNext), either before the app starts or before the tap that reaches it.
 * WebViews have no engine here, so pageLoaded reports the page as finished by hand. Links and the
 * login screen are checked as started intents, except in the dashboard test, which hands a real
 * login result back to the drawer.
 */
package com.talviro.ithuba.jobs;

import static com.talviro.ithuba.jobs.UiSteps.child;
import static com.talviro.ithuba.jobs.UiSteps.dialog;
import static com.talviro.ithuba.jobs.UiSteps.items;
import static com.talviro.ithuba.jobs.UiSteps.laidOut;
import static com.talviro.ithuba.jobs.UiSteps.screen;
import static com.talviro.ithuba.jobs.UiSteps.tap;
import static com.talviro.ithuba.jobs.UiSteps.tapItem;
import static com.talviro.ithuba.jobs.UiSteps.tapLogo;
import static com.talviro.ithuba.jobs.UiSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.talviro.ithuba.AppDriver;
import com.talviro.ithuba.R;
import com.talviro.ithuba.backend.Backend;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
import com.talviro.ithuba.ui.fragments.BoardFragment;
import com.talviro.ithuba.ui.fragments.CartFragment;
import com.talviro.ithuba.ui.fragments.ContactContainerFragment;
import com.talviro.ithuba.ui.fragments.ContactUsFragment;
import com.talviro.ithuba.ui.fragments.DashboardFragment;
import com.talviro.ithuba.ui.fragments.DrawsFragment;
import com.talviro.ithuba.ui.fragments.FaqMenuFragment;
import com.talviro.ithuba.ui.fragments.GameMenuFragment;
import com.talviro.ithuba.ui.fragments.HowToPlayMenuFragment;
import com.talviro.ithuba.ui.fragments.LiveChatFragment;
import com.talviro.ithuba.ui.fragments.MessageFragment;
import com.talviro.ithuba.ui.fragments.PdfFragment;
import com.talviro.ithuba.ui.fragments.ProfileContainerFragment;
import com.talviro.ithuba.ui.fragments.ResultsMenuFragment;
import com.talviro.ithuba.ui.fragments.WebViewContainerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeInfoJobsTest {

    /**
     * The test backend that the app talks to, reset in setUp and used by some tests to script
     * answers or read what was sent.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = AppDriver.backend();
        backend.reset();
    }

    @Test
    public void drawerSignedOutOpensEachScreenAndExpandsTheRules() {
        DrawerActivity drawer = AppDriver.start();
        View list = drawer.findViewById(R.id.rv_drawer_items);
        tap(drawer.findViewById(R.id.ib_menu));
        // Signed out, the drawer lists 13 items and no account screens.
        assertEquals(Arrays.asList("Home", "Play Now!", "How to Play?", "Results", "Rules and Regulations", "About Us", "Media",
                "Messages", "Contact Us", "FAQ", "Terms & Conditions", "Lotteries Act", "Play Responsibly"), items(list));
        tapItem(list, "Rules and Regulations");
        // Tapping the rules item expands its two game items right after it, at indexes 5 and 6.
        // Tapping it again collapses them, so index 5 is About Us again.
        assertEquals(Arrays.asList("Rules and Regulations", "- LOTTO", "- POWERBALL"), items(list).subList(4, 7));
        tapItem(list, "- POWERBALL");
        assertTrue(screen(drawer) instanceof PdfFragment);
        tapItem(list, "Rules and Regulations");
        assertEquals("About Us", items(list).get(5));

        // Each pair is a list title and the screen class it must open. Play Responsibly is tapped
        // last, so the screen checked next is its web page.
        opens(drawer, list, "Play Now!", GameMenuFragment.class, "How to Play?", HowToPlayMenuFragment.class, "Results",
                ResultsMenuFragment.class, "About Us", WebViewContainerFragment.class, "Contact Us", ContactContainerFragment.class,
                "FAQ", FaqMenuFragment.class, "Terms & Conditions", PdfFragment.class, "Lotteries Act", PdfFragment.class,
                "Play Responsibly", WebViewContainerFragment.class);
        assertTrue(loadedUrl(screen(drawer)).endsWith("/mobile-pages/play-responsibily"));
        tapItem(list, "Rules and Regulations"); // from another screen: the dashboard comes back with the list collapsed
        tapItem(list, "Rules and Regulations");
        // A tap from the dashboard expands the list again.
        assertEquals("- LOTTO", items(list).get(5));
        tapItem(list, "Rules and Regulations");
        opens(drawer, list, "Home", DashboardFragment.class);

        tapItem(list, "Media");
        // Media starts an outside activity with a link instead of opening a screen of its own.
        assertEquals("https://www.youtube.com/@ithuba", Shadows.shadowOf(drawer).getNextStartedActivity().getDataString());
        tapItem(list, "Messages"); // needs a login first
        // Signed out, Messages starts the login activity for a result instead of opening the
        // messages screen.
        assertEquals(PreLoginActivity.class.getName(), Shadows.shadowOf(drawer).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void drawerSignedInListsTheAccountScreens() {
        DrawerActivity drawer = AppDriver.start();
        AppDriver.login(drawer, "0821234567", "12345");
        View list = drawer.findViewById(R.id.rv_drawer_items);
        tap(drawer.findViewById(R.id.ib_menu));
        // Signed in, four account items (profile, cart, wallet, tickets) come after How to Play,
        // so the rules item moves to index 8 and its first game to 9.
        assertEquals(Arrays.asList("Home", "Play Now!", "How to Play?", "My Profile", "My Cart", "Wallet", "Tickets", "Results",
                "Rules and Regulations", "About Us", "Media", "Messages", "Contact Us", "FAQ", "Terms & Conditions",
                "Lotteries Act", "Play Responsibly"), items(list));
        assertEquals("Logout", ((TextView) drawer.findViewById(R.id.tv_logout)).getText().toString());
        // The drawer header shows the last login once the player is signed in.
        assertTrue(((TextView) drawer.findViewById(R.id.drawer_item_last_login)).getText().toString().startsWith("Last login: 20"));
        tapItem(list, "Rules and Regulations");
        assertEquals("- LOTTO", items(list).get(9));
        tapItem(list, "Rules and Regulations");

        // Profile, wallet and tickets all open inside the same profile container.
        opens(drawer, list, "My Profile", ProfileContainerFragment.class, "Wallet", ProfileContainerFragment.class, "Tickets",
                ProfileContainerFragment.class, "My Cart", CartFragment.class, "Messages", MessageFragment.class);
    }

    @Test
    public void toolbarCartChatAndBack() {
        DrawerActivity drawer = AppDriver.start();
        AppDriver.login(drawer, "0821234567", "12345");
        tap(drawer.findViewById(R.id.ib_cart));
        assertTrue(screen(drawer) instanceof CartFragment);
        tap(drawer.findViewById(R.id.ib_live_chat));
        assertTrue(screen(drawer) instanceof LiveChatFragment);
        // The live chat page goes through pageLoaded, which reports it as finished because the
        // WebView has no engine.
        assertEquals("https://www.site.example/mobile-pages/live-chat", pageLoaded(view(screen(drawer), R.id.web_view_live_chat)));
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.ib_back).getVisibility());
        // Back leaves the chat for the cart, the screen before it.
        tap(drawer.findViewById(R.id.ib_back));
        assertTrue(screen(drawer) instanceof CartFragment);
    }

    @Test
    public void dashboardTilesAndBottomBanner() {
        DrawerActivity drawer = AppDriver.start();
        assertEquals(Arrays.asList("LOGIN", "PLAY", "RESULTS", "HOW TO", "CONTACT US", "ABOUT US", "MEDIA", "MESSAGES"),
                items(drawer.findViewById(R.id.rv_dashboard_items)));
        Object[] tiles = {"PLAY", GameMenuFragment.class, "RESULTS", ResultsMenuFragment.class, "HOW TO", HowToPlayMenuFragment.class,
                "CONTACT US", ContactContainerFragment.class, "ABOUT US", WebViewContainerFragment.class};
        // The tiles are read in pairs of title and screen class. Web pages are reported as
        // finished before going back, and the contact page's WebView sits in a child fragment of
        // the contact screen.
        for (int i = 0; i < tiles.length; i += 2) {
            opens(drawer, drawer.findViewById(R.id.rv_dashboard_items), tiles[i], tiles[i + 1]);
            if (screen(drawer) instanceof WebViewContainerFragment) pageLoaded(view(screen(drawer), R.id.web_view));
            if (screen(drawer) instanceof ContactContainerFragment) pageLoaded(view(child(screen(drawer)), R.id.web_view));
            tap(drawer.findViewById(R.id.ib_back));
        }
        tapItem(drawer.findViewById(R.id.rv_dashboard_items), "MEDIA");
        assertEquals("https://www.youtube.com/@ithuba", Shadows.shadowOf(drawer).getNextStartedActivity().getDataString());
        tapItem(drawer.findViewById(R.id.rv_dashboard_items), "LOGIN");
        // Signed out, the LOGIN tile starts the login activity for a result.
        assertEquals(PreLoginActivity.class.getName(), Shadows.shadowOf(drawer).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // signed out, the dashboard shows the HOME banner (POWERBALL); its PLAY NOW asks for a login, then opens the game
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.constraint_banner).getVisibility());
        tap(drawer.findViewById(R.id.b_play_now));
        // The login started by the banner's Play Now is run by filling its fields. Its result is
        // then handed back to the drawer, which opens the banner's game on the board screen.
        PreLoginActivity login = AppDriver.startedActivity(drawer, PreLoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_mobile)).setText("0821234567");
        ((EditText) login.findViewById(R.id.edit_pin)).setText("12345");
        tap(login.findViewById(R.id.btn_login));
        AppDriver.returnResult(drawer, login);
        assertTrue(String.valueOf(screen(drawer)), screen(drawer) instanceof BoardFragment);
        tap(drawer.findViewById(R.id.ib_back));
        assertEquals(View.GONE, drawer.findViewById(R.id.constraint_banner).getVisibility()); // signed in: no banner on the dashboard
        assertEquals(Arrays.asList("LOGOUT", "PLAY", "RESULTS", "DRAWS", "MY PROFILE", "WALLET", "TICKETS", "HOW TO", "CONTACT US",
                "ABOUT US", "MEDIA", "MESSAGES|3"), items(drawer.findViewById(R.id.rv_dashboard_items)));
        // The DRAWS tile exists only when signed in, as the two tile lists show.
        tapItem(drawer.findViewById(R.id.rv_dashboard_items), "DRAWS");
        assertTrue(screen(drawer) instanceof DrawsFragment);
    }

    @Test
    public void welcomePopUpFromTheBannerAnswer() {
        // The pop-up is set before the app starts because it is shown as the app starts.
        backend.setPopUp(0, "Welcome back", "Double jackpot this Saturday!", null);
        DrawerActivity drawer = AppDriver.start();
        // The pop-up is a DialogFragment found by its tag, and its dialog holds the texts.
        android.app.Dialog popUp = ((DialogFragment) drawer.getSupportFragmentManager().findFragmentByTag("WelcomePopUpDialog")).getDialog();
        assertEquals(Arrays.asList("Welcome back", "Double jackpot this Saturday!"), AppDriver.texts(popUp.getWindow().getDecorView()));
        tap(popUp.findViewById(R.id.btn_popup_close));
        // The close button dismisses the dialog.
        assertFalse(popUp.isShowing());
    }

    @Test
    public void howToPlayAndFaqOpenTheGamePages() {
        DrawerActivity drawer = AppDriver.start();
        tapItem(drawer.findViewById(R.id.rv_dashboard_items), "HOW TO");
        // The game is chosen by its logo drawable, not by its place in the list.
        tapLogo(view(screen(drawer), R.id.rv_game_icons), R.drawable.game_powerball);
        assertEquals("https://www.howto-games.example//mobile-pages/howto/how-to-powerball-mobile-app", pageLoaded(view(screen(drawer), R.id.web_view)));
        tap(drawer.findViewById(R.id.ib_menu));
        tapItem(drawer.findViewById(R.id.rv_drawer_items), "FAQ");
        tapLogo(view(screen(drawer), R.id.rv_game_icons), R.drawable.game_raffle);
        assertTrue(screen(drawer) instanceof WebViewContainerFragment);
        assertEquals("https://www.draw-games.example//mobile-pages/faq/faq-raffle", pageLoaded(view(screen(drawer), R.id.web_view)));
    }

    @Test
    public void gameLogosAndToolbarButtonsShow() {
        DrawerActivity drawer = AppDriver.start();
        tapItem(drawer.findViewById(R.id.rv_dashboard_items), "HOW TO");
        // The list is laid out first so that its child views exist.
        RecyclerView logos = laidOut(view(screen(drawer), R.id.rv_game_icons));
        Set<Integer> colours = new HashSet<>();
        // Every logo must be a real drawable larger than 1 pixel and a GradientDrawable, whose
        // colour is collected.
        for (int i = 0; i < logos.getChildCount(); i++) {
            Drawable logo = ((ImageView) logos.getChildAt(i)).getDrawable();
            assertTrue(logo.getIntrinsicWidth() > 1 && logo.getIntrinsicHeight() > 1);
            colours.add(((GradientDrawable) logo).getColor().getDefaultColor());
        }
        assertEquals(logos.getChildCount(), colours.size()); // each game in a colour of its own
        // Each toolbar button must carry a drawable.
        for (int id : new int[]{R.id.ib_menu, R.id.ib_live_chat, R.id.ib_back, R.id.ib_cart}) {
            assertTrue(((ImageButton) drawer.findViewById(id)).getDrawable().getIntrinsicWidth() > 1);
        }
        assertEquals("Cart", ((TextView) drawer.findViewById(R.id.ib_cart_empty)).getText().toString());
    }

    @Test
    public void rulesAndTermsShowThePdfAndTheRulesDownload() {
        DrawerActivity drawer = AppDriver.start();
        View list = drawer.findViewById(R.id.rv_drawer_items);
        tapItem(list, "Rules and Regulations");
        tapItem(list, "- LOTTO");
        PDFView rules = view(screen(drawer), R.id.pdf_view);
        // The PDF is loaded in the background, so the test polls until both pages are in and then
        // checks that the progress indicator is gone.
        UiSteps.waitUntil(() -> rules.getPageCount() == 2);
        assertFalse(drawer.isProgressVisible());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.ib_download).getVisibility());
        // Storage permissions are granted before the download, so the tap goes straight to saving
        // instead of asking for them.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(drawer.findViewById(R.id.ib_download));
        Intent[] opened = new Intent[1];
        // The test waits for either a started viewer or a dialog. The array lets the lambda keep
        // the intent it found, and if no intent came the dialog's texts explain the failure.
        UiSteps.waitUntil(() -> (opened[0] = Shadows.shadowOf(drawer).getNextStartedActivity()) != null || !dialog().isEmpty());
        assertTrue(dialog().toString(), opened[0] != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("application/pdf", opened[0].getType());
        // The downloaded rules are saved in the app's external downloads folder, and a file of a
        // few bytes would fail here.
        File file = new File(drawer.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "LOTTO-Rules-and-Regs-V10-1Oct19.pdf");
        assertTrue(file.length() > 100);

        tapItem(list, "Terms & Conditions");
        PDFView terms = view(screen(drawer), R.id.pdf_view);
        UiSteps.waitUntil(() -> terms.getPageCount() == 2);
        // The terms PDF has no download button.
        assertEquals(View.GONE, drawer.findViewById(R.id.ib_download).getVisibility());
    }

    @Test
    public void contactUsFormIsSentAndChecked() {
        DrawerActivity drawer = AppDriver.start();
        tapItem(drawer.findViewById(R.id.rv_dashboard_items), "CONTACT US");
        Fragment contact = screen(drawer);
        assertTrue(pageLoaded(view(child(contact), R.id.web_view)).endsWith("/mobile-contact-us"));
        tap(view(contact, R.id.contact_us));
        Fragment form = child(contact);
        assertTrue(form instanceof ContactUsFragment);

        // Sending the empty form sets an error on each required field.
        tap(view(form, R.id.btn_send)); // empty form
        assertEquals("Please enter Name", ((EditText) view(form, R.id.edttxt_name)).getError().toString());
        assertEquals("Please Enter Your Email Address", ((EditText) view(form, R.id.edttxt_email)).getError().toString());
        assertEquals("Please enter your Mobile Number", ((EditText) view(form, R.id.edttxt_mobileno)).getError().toString());
        assertEquals("Please enter Subject", ((EditText) view(form, R.id.edttxt_subject)).getError().toString());
        // The values fill name, email, mobile, subject and message in that order. An email without
        // a domain ending is refused, and nothing reaches the backend.
        type(form, "Thandi Mokoena", "thandi@example", "0821234567", "Ticket query", "Where is my ticket?");
        tap(view(form, R.id.btn_send));
        assertEquals("Email Address is invalid", ((EditText) view(form, R.id.edttxt_email)).getError().toString());
        assertTrue(backend.contactMessages().isEmpty());

        type(form, "Thandi Mokoena", "thandi@example.com", "0821234567", "Ticket query", "Where is my ticket?");
        // The next contactUs call fails, so the first send shows the error dialog. The same form
        // is then sent again after OK.
        backend.failNext("contactUs");
        tap(view(form, R.id.btn_send));
        assertEquals("Something went wrong. Please try again later.", dialog().get(0));
        UiSteps.tapDialog("OK");
        tap(view(form, R.id.btn_send));
        assertEquals("Success! Your message was sent successfully. Thanks", dialog().get(0));
        // The backend keeps exactly one message, recorded as email, subject and message.
        assertEquals(Arrays.asList("thandi@example.com: Ticket query: Where is my ticket?"), backend.contactMessages());
    }

    @Test
    public void informationPagesThatFailToLoad() {
        DrawerActivity drawer = AppDriver.start();
        // The next request for the Lotteries Act page fails, and the app answers with a dialog.
        backend.failNext("LOTTERIES-ACT");
        tapItem(drawer.findViewById(R.id.rv_drawer_items), "Lotteries Act");
        UiSteps.waitUntil(() -> !dialog().isEmpty());
        assertEquals("Unable to load data. Please retry.", dialog().get(0));
        UiSteps.tapDialog("OK"); // back to the dashboard
        // After OK, the PDF screen is gone from the fragment manager.
        assertNull(drawer.getSupportFragmentManager().findFragmentByTag("FRAGMENT_PDF"));
    }

    /** Taps each item (title, screen class, ...) of a list and checks the screen it opens. */
    private static void opens(DrawerActivity drawer, View list, Object... titlesAndScreens) {
        // The arguments come in pairs, each a title followed by the class its screen must be.
        for (int i = 0; i < titlesAndScreens.length; i += 2) {
            tapItem(list, (String) titlesAndScreens[i]);
            assertTrue(titlesAndScreens[i] + " opened " + screen(drawer), ((Class<?>) titlesAndScreens[i + 1]).isInstance(screen(drawer)));
        }
    }

    private static void type(Fragment form, String... values) {
        // The values follow these ids in order, so callers pass all five.
        int[] ids = {R.id.edttxt_name, R.id.edttxt_email, R.id.edttxt_mobileno, R.id.edttxt_subject, R.id.edttxt_message};
        for (int i = 0; i < ids.length; i++) ((EditText) view(form, ids[i])).setText(values[i]);
    }

    private static String loadedUrl(Fragment page) {
        return Shadows.shadowOf((WebView) view(page, R.id.web_view)).getLastLoadedUrl();
    }

    /** The page the WebView was asked to load; the WebView (no engine here) reports it finished. */
    static String pageLoaded(WebView webView) {
        String url = Shadows.shadowOf(webView).getLastLoadedUrl();
        // Calling the WebViewClient's onPageFinished by hand lets the screen run its finished-page
        // code with the requested url.
        Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        return url;
    }
}
