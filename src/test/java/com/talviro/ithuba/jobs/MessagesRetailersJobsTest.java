/*
 * Drives the app under Robolectric through the messages inbox, the retailer finder on the map, the
 * instant-game lobby and game page, and push notification handling. Each test starts a
 * DrawerActivity through AppDriver, signs in when the flow needs it, and moves between screens
 * with the UiSteps helpers. It reads each screen as the fragment on top and the item strings of
 * its recycler views. After any step that sends a request, the test waits on
 * BackendTestHelper.waitForRequests, and a backend.failNext call placed before a step makes that
 * step's request fail. Notifications come from feeding data maps to the push service, and their
 * saved click intents are then replayed to see which screen they open.
 */
package com.talviro.ithuba.jobs;

import static com.talviro.ithuba.jobs.UiSteps.child;
import static com.talviro.ithuba.jobs.UiSteps.dialog;
import static com.talviro.ithuba.jobs.UiSteps.item;
import static com.talviro.ithuba.jobs.UiSteps.items;
import static com.talviro.ithuba.jobs.UiSteps.screen;
import static com.talviro.ithuba.jobs.UiSteps.tap;
import static com.talviro.ithuba.jobs.UiSteps.tapItem;
import static com.talviro.ithuba.jobs.UiSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.talviro.ithuba.AppDriver;
import com.talviro.ithuba.MyFirebaseService;
import com.talviro.ithuba.R;
import com.talviro.ithuba.backend.Backend;
import com.talviro.ithuba.backend.BackendTestHelper;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.EaziWinWebviewActivity;
import com.talviro.ithuba.ui.fragments.BoardResultsFragment;
import com.talviro.ithuba.ui.fragments.RaffleResultsFragment;
import com.talviro.ithuba.ui.fragments.SportStakeFixturesFragment;
import com.talviro.ithuba.ui.fragments.EaziWinFragment;
import com.talviro.ithuba.ui.fragments.EaziWinWebviewFragment;
import com.talviro.ithuba.ui.fragments.FindRetailerFragment;
import com.talviro.ithuba.ui.fragments.MessageFragment;
import com.talviro.ithuba.ui.fragments.TopUpFragment;
import com.talviro.ithuba.ui.fragments.TransactionsHistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagesRetailersJobsTest {

    /**
     * The inbox test expects exactly these three message bodies, in this order, for the signed-in
     * player.
     */
    private static final String WELCOME = "Thank you for playing responsibly. Good luck!",
            JACKPOT = "The POWERBALL jackpot is now R 20 Million.", RESULTS = "Results of the latest LOTTO draw are available.";

    /**
     * Holds the shared backend, which setUp resets, so that unread counts, cash and queued
     * failures start the same in every test.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = AppDriver.backend();
        // The reset is needed because tests delete messages, lower cash and queue failures, and
        // none of that may leak into the next test.
        backend.reset();
    }

    @Test
    public void messagesInboxReadDeleteAndUnreadCount() {
        DrawerActivity drawer = signedIn();
        View tiles = drawer.findViewById(R.id.rv_dashboard_items);
        // Dashboard tiles render as "label|badge", and MESSAGES is the twelfth tile (index 11);
        // its badge of 3 is the unread count before anything is opened.
        assertEquals("MESSAGES|3", items(tiles).get(11));
        tapItem(tiles, "MESSAGES");
        Fragment inbox = screen(drawer);
        assertTrue(inbox instanceof MessageFragment);
        assertEquals(Arrays.asList(WELCOME, JACKPOT, RESULTS), items(view(inbox, R.id.rv_messages)));

        // Opening a row shows a dialog whose first two texts are the message title and its body.
        tapItem(view(inbox, R.id.rv_messages), JACKPOT); // read
        assertEquals(Arrays.asList("POWERBALL jackpot", JACKPOT), dialog().subList(0, 2));
        UiSteps.tapDialog("OK");
        // The delete button lives inside the row, so the row is found by its text first and the
        // button is looked up inside it.
        tap(item(view(inbox, R.id.rv_messages), RESULTS).findViewById(R.id.ib_delete)); // delete
        assertEquals("Delete message?", dialog().get(0));
        UiSteps.tapDialog("DELETE");
        assertEquals(Arrays.asList(WELCOME, JACKPOT), items(view(inbox, R.id.rv_messages)));

        tap(drawer.findViewById(R.id.ib_back));
        // The count started at 3 unread; reading JACKPOT and deleting RESULTS leaves only WELCOME
        // unread, so the badge shows 1.
        assertEquals("MESSAGES|1", items(drawer.findViewById(R.id.rv_dashboard_items)).get(11)); // as the stand-in counts them
        tapItem(drawer.findViewById(R.id.rv_dashboard_items), "MESSAGES");
        assertEquals(Arrays.asList(WELCOME, JACKPOT), items(view(screen(drawer), R.id.rv_messages)));
    }

    @Test
    public void findRetailerNearAPlaceWithDetailsAndDirections() {
        // The test does not sign in, because the finder is reached from the dashboard while signed
        // out.
        DrawerActivity drawer = AppDriver.start();
        Fragment finder = openFinder(drawer);
        // The map is fetched before the search, so the markers added later can be read from it.
        GoogleMap map = map(finder);
        pickPlace(drawer, finder, "Rosebank, Johannesburg", -26.1467, 28.0436);
        assertEquals("Rosebank, Johannesburg", ((TextView) view(finder, R.id.tv_location)).getText().toString());
        tap(view(finder, R.id.b_find_retailers));
        // The first marker is the picked place, and the retailers found near it follow it.
        assertEquals(Arrays.asList("Rosebank, Johannesburg", "Shoprite Braamfontein", "Pick n Pay Rosebank"), titles(map));

        // Index 2 is the third marker, which is the second retailer.
        map.performMarkerClick(map.getMarkers().get(2));
        assertEquals(View.VISIBLE, ((View) view(finder, R.id.ret_info)).getVisibility());
        assertEquals(Arrays.asList("Pick n Pay Rosebank", "The Zone, Oxford Road\n\n\nJohannesburg\nGAUTENG", "0118800000", "GET DIRECTIONS"),
                AppDriver.texts((View) view(finder, R.id.ret_info)));
        tap(view(finder, R.id.btn_direction));
        // In the directions link, saddr holds the picked place's coordinates and daddr holds the
        // chosen retailer's position.
        assertEquals("http://maps.google.com/maps?saddr=-26.1467,28.0436&daddr=-26.1458,28.0417",
                Shadows.shadowOf(drawer).getNextStartedActivity().getDataString());
    }

    @Test
    public void eaziWinListGameAndBalanceAfterPlay() {
        DrawerActivity drawer = signedIn();
        tap(drawer.findViewById(R.id.ib_menu));
        tapItem(drawer.findViewById(R.id.rv_drawer_items), "Play Now!");
        // The game icon is found by its drawable, since the icon grid has no text to tap.
        UiSteps.tapLogo(view(screen(drawer), R.id.rv_game_icons), R.drawable.game_eaziwin);
        Fragment lobby = screen(drawer);
        assertTrue(lobby instanceof EaziWinFragment);
        List<String> games = items(view(lobby, R.id.recycler_easywin_games));
        // Game rows render as "badge|name|prize|price", and the list holds three games.
        assertEquals("NEW|Lucky 7s|WIN UP TO R50,000.00|R5.00", games.get(0));
        assertEquals(3, games.size());

        tapItem(view(lobby, R.id.recycler_easywin_games), "Gold Rush");
        // Tapping a game starts a separate activity rather than replacing the fragment.
        EaziWinWebviewActivity game = AppDriver.startedActivity(drawer, EaziWinWebviewActivity.class);
        // The game screen's first two texts are the game name and the current balance.
        assertEquals(Arrays.asList("Gold Rush", "R500.00"), AppDriver.texts(game).subList(0, 2));
        WebView page = game.findViewById(R.id.web_view_game);
        // The loaded URL is passed as the assertion message, so a failure shows which address was
        // loaded.
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl(), Shadows.shadowOf(page).getLastLoadedUrl()
                .startsWith("https://ige.games-portal.example/InstantGameEngine/playGame?gameNumber=102&playerId="));

        // The cash is lowered directly in the backend, and the screen learns of it only when the
        // page calls updateBalance: 500 − 10 gives R490.00.
        backend.player("0821234567").cash -= 10; // the game engine takes the R10 ticket
        callPage(page, "updateBalance"); // ... and the game page asks the app to refresh the balance
        assertEquals("R490.00", ((TextView) game.findViewById(R.id.txt_balance)).getText().toString());
        // The page's closeGame call finishes the game activity.
        callPage(page, "closeGame");
        assertTrue(game.isFinishing());
    }

    @Test
    public void notificationClickOpensTheScreenOfItsAction() {
        signedIn();
        // Each row gives a click_action, a gameName and the fragment class the click must open;
        // for RESULT, the screen opened depends on the game name.
        Object[][] screens = {{"RESULT", "Raffle", RaffleResultsFragment.class}, {"RESULT", "SportStake 8", SportStakeFixturesFragment.class},
                {"RESULT", "Daily Lotto Plus", BoardResultsFragment.class}, {"LOW_BAL", "Raffle", TopUpFragment.class},
                {"BET_PLACED", "Raffle", TransactionsHistoryFragment.class}, {"GAME_PLAY", "Raffle", EaziWinWebviewFragment.class}};
        for (Object[] e : screens) {
            // Every row sends the same gameInfo JSON, whichever action it tests.
            Notification posted = receive("click_action", (String) e[0], "title", "Ithuba", "body", "News for " + e[0], "gameName", (String) e[1],
                    "gameInfo", "{\"id\":\"101\",\"gameNumber\":\"101\",\"gameName\":\"Lucky 7s\"}");
            assertEquals("News for " + e[0], Shadows.shadowOf(posted).getContentText().toString());
            Intent click = Shadows.shadowOf(posted.contentIntent).getSavedIntent();
            // The click always targets the splash screen, and the target screen is only chosen
            // after the app starts from that intent.
            assertEquals("com.talviro.ithuba.ui.activities.SplashActivity", click.getComponent().getClassName());
            DrawerActivity drawer = UiSteps.start(click);
            // The failure message names the game, the action and the screen that actually opened.
            assertTrue(e[1] + " " + e[0] + " opened " + screen(drawer), ((Class<?>) e[2]).isInstance(screen(drawer)));
        }
    }

    @Test
    public void notificationWithoutActionShowsThePopUp() {
        DrawerActivity drawer = AppDriver.start();
        // Without a click_action, and with the app in front, the title and errorMessage come up as
        // a dialog.
        receive("title", "Draw delayed", "errorMessage", "Tonight's draw starts at 21:00.");
        assertEquals(Arrays.asList("Draw delayed", "Tonight's draw starts at 21:00.", "OK"), dialog());
        assertTrue(Shadows.shadowOf(notifications()).getAllNotifications().isEmpty()); // the app is in front: no notification
    }

    @Test
    public void retailerMessagesGameAndNotificationErrors() {
        DrawerActivity drawer = AppDriver.start();
        // The drawer was started without a login, so this notification arrives while the player is
        // signed out.
        Notification lowBalance = receive("click_action", "LOW_BAL", "title", "Ithuba", "body", "Your balance is low");
        UiSteps.start(Shadows.shadowOf(lowBalance.contentIntent).getSavedIntent()); // signed out
        assertEquals("Please Log in to continue", dialog().get(0));

        Fragment finder = openFinder(drawer);
        // With no place picked, the search marks the location field's hint in dark red and shows
        // no dialog.
        tap(view(finder, R.id.b_find_retailers)); // no place chosen
        assertEquals(ContextCompat.getColor(drawer, R.color.dark_red), ((TextView) view(finder, R.id.tv_location)).getCurrentHintTextColor());
        assertTrue(dialog().isEmpty());
        pickPlace(drawer, finder, "Upington", -28.4478, 21.2561);
        // The next getRetailerList request will fail.
        backend.failNext("getRetailerList");
        ((View) view(finder, R.id.b_find_retailers)).performClick();
        UiSteps.shown().cancel(); // back closes the progress, back again the screen, before the answer
        drawer.onBackPressed();
        // Only now are pending requests allowed to finish, after the finder has gone.
        BackendTestHelper.waitForRequests();
        assertTrue(dialog().toString(), !dialog().contains("Something went wrong. Please try again later.")); // the late answer is dropped
        // The queued failure has been used up, so this fresh finder reaches the backend and gets
        // an empty list near Upington.
        finder = openFinder(drawer);
        pickPlace(drawer, finder, "Upington", -28.4478, 21.2561);
        tap(view(finder, R.id.b_find_retailers));
        assertEquals("No retailer found near this place.", dialog().get(0));

        DrawerActivity signed = signedIn();
        // A failed inbox request shows the generic error dialog instead of the messages screen.
        backend.failNext("playerInbox");
        tapItem(signed.findViewById(R.id.rv_dashboard_items), "MESSAGES");
        assertEquals("Something went wrong. Please try again later.", dialog().get(0));

        // A failed game list request shows the same generic error after the game icon is tapped.
        backend.failNext("getgamelist");
        tap(signed.findViewById(R.id.ib_menu));
        tapItem(signed.findViewById(R.id.rv_drawer_items), "Play Now!");
        UiSteps.tapLogo(view(screen(signed), R.id.rv_game_icons), R.drawable.game_eaziwin);
        assertEquals("Something went wrong. Please try again later.", dialog().get(0));
    }

    private static DrawerActivity signedIn() {
        // All signed-in flows use the same reset account and its PIN.
        DrawerActivity drawer = AppDriver.start();
        AppDriver.login(drawer, "0821234567", "12345");
        return drawer;
    }

    /** Contact us, then its FIND A RETAILER button (hidden by the app: ContactContainerFragment sets it GONE). */
    private static Fragment openFinder(DrawerActivity drawer) {
        tapItem(drawer.findViewById(R.id.rv_dashboard_items), "CONTACT US");
        tap(view(screen(drawer), R.id.find_retailer));
        // The finder is a child fragment of the contact screen, not the drawer's top screen.
        Fragment finder = child(screen(drawer));
        assertTrue(String.valueOf(finder), finder instanceof FindRetailerFragment);
        return finder;
    }

    private static GoogleMap map(Fragment finder) {
        // A one-element array lets the lambda store the map, since a lambda cannot assign a local
        // variable.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) view(finder, R.id.map)).getMapAsync(m -> map[0] = m);
        // Waits so the async callback has run before map[0] is read; map[0] stays null if the
        // callback never ran.
        BackendTestHelper.waitForRequests();
        return map[0];
    }

    /** Taps the place field and answers the place picker (the Places stand-in's result) with this place. */
    private static void pickPlace(DrawerActivity drawer, Fragment finder, String name, double lat, double lng) {
        tap(view(finder, R.id.tv_location));
        // The tap must have started the place picker for a result, and that same intent is reused
        // to deliver the answer.
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(drawer).getNextStartedActivityForResult();
        assertEquals(PlaceAutocomplete.ACTION, picker.intent.getAction());
        Shadows.shadowOf(drawer).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, name).putExtra(PlaceAutocomplete.EXTRA_PLACE_LAT, lat)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LNG, lng));
        // Waits for any request the picked place sets off.
        BackendTestHelper.waitForRequests();
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        // Titles are collected in the order the map holds its markers.
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    /** What the game page's script does: calls the app's "Android" interface. */
    private static void callPage(WebView page, String method) {
        try {
            // The page's script reaches the app through the object registered under the name
            // "Android".
            Object bridge = Shadows.shadowOf(page).getJavascriptInterface("Android");
            // getMethod finds only public methods that take no arguments; setAccessible still
            // allows the call when the bridge's class itself is not public.
            Method m = bridge.getClass().getMethod(method);
            m.setAccessible(true);
            m.invoke(bridge);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure is turned into a test failure.
            throw new AssertionError(e);
        }
        // Waits for whatever request the called method sends, such as the balance refresh.
        BackendTestHelper.waitForRequests();
    }

    /** The push service receives a message with this data; returns the notification it posted, if any. */
    private static Notification receive(String... data) {
        Map<String, String> map = new HashMap<>();
        // Arguments alternate key, value: ("title", "Draw delayed", "errorMessage", "…") gives two
        // entries, and an odd count fails on the last key.
        for (int i = 0; i < data.length; i += 2) map.put(data[i], data[i + 1]);
        // Old notifications are cleared first, so the one returned can only come from this
        // message.
        notifications().cancelAll();
        // setupService creates and starts the real service, and the message is handed to it
        // directly.
        Robolectric.setupService(MyFirebaseService.class).onMessageReceived(new RemoteMessage(map));
        BackendTestHelper.waitForRequests();
        List<Notification> posted = Shadows.shadowOf(notifications()).getAllNotifications();
        // Returns null when the app showed a dialog instead of posting a notification.
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
