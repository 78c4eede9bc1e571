/*
 * Runs each sports game through its screens in Robolectric: picks, the played summary with its
 * price, the cart, paying from the wallet and the ticket. Later tests cover the validation
 * messages. setUp resets the backend, starts a DrawerActivity and logs in, and every test works on
 * that drawer. The helpers chain: open and tap click a view and then wait for backend requests.
 * texts and row force a full layout first, so lists hold every row, and message reads the latest
 * alert and then dismisses it.
 */
package com.talviro.ithuba.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviro.ithuba.AppDriver;
import com.talviro.ithuba.R;
import com.talviro.ithuba.backend.BackendTestHelper;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.fragments.SportStakeFixturesFragment;
import com.talviro.ithuba.ui.fragments.SportStakeFragment;
import com.talviro.ithuba.ui.fragments.SportsPoolFragment;
import com.talviro.ithuba.ui.fragments.SportsPoolPicks;
import com.talviro.ithuba.ui.fragments.TossSelectionFragment;
import com.talviro.ithuba.ui.fragments.WagerResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** Sports games from the game menu (and DrawerActivity.launchGame): picks, price, cart, purchase and the ticket. */
@RunWith(RobolectricTestRunner.class)
public class SportsJobsTest {

    /**
     * This is the message both SportStake manual and the pool games show when a row has no pick.
     */
    private static final String INCOMPLETE = "Please select at least one result from each row";

    /**
     * A new DrawerActivity for each test, set in setUp and used by every helper through current()
     * and view().
     */
    private DrawerActivity drawer;

    @Before
    public void setUp() {
        AppDriver.backend().reset();
        drawer = AppDriver.start();
        AppDriver.login(drawer, "0821234567", "12345");
    }

    @Test
    public void sportStake13ManualPicksAreBoughtFromTheWallet() {
        open("Play Now!", R.drawable.game_sportstake);
        tap(R.id.play_manual);
        pickAll(R.id.checkBoxHome);
        tap(R.id.btnSubmitSportsStakeManual);
        List<String> played = texts();
        assertTrue(played.toString(), played.containsAll(List.of("Game 13", "1 Home", "R2.00")));
        // Home was picked on every one of the 13 rows, so "1 Home" shows 13 times, once per match.
        assertEquals(13, Collections.frequency(played, "1 Home")); // the week's matches, whichever teams play

        addToCart();
        assertTrue(current() instanceof SportStakeFragment);
        buy();
        List<String> ticket = texts();
        // nCopies joined with commas gives "A - 1,1,...,1": board A with thirteen home picks.
        assertTrue(ticket.toString(), ticket.containsAll(List.of("Purchase Successful", "SportStake 13", "A - " + String.join(",", Collections.nCopies(13, "1")))));
        // At R2.00 for the ticket, R498.00 is what is left in the wallet afterwards.
        assertEquals("R498.00", ((TextView) drawer.findViewById(R.id.txt_balance)).getText().toString());
    }

    @Test
    public void sportStake8ProPickBoardsAreBought() {
        open("Play Now!", R.drawable.game_ss08);
        tap(R.id.play_propick);
        row(R.id.rv_pro_pick, 1).performClick(); // 8 boards
        tap(R.id.btnSubmitSportsStakePropick);
        // 8 boards at R2.00 each make R16.00.
        assertTrue(texts().toString(), texts().containsAll(List.of("8 Board(s)", "R16.00")));

        addToCart();
        buy();
        List<String> ticket = texts();
        assertTrue(ticket.toString(), ticket.containsAll(List.of("Purchase Successful", "SportStake 8", "R16.00")));
        // Each of boards A to H carries 16 picks of 1, X or 2, 15 of them followed by a comma.
        // That is 8 matches times two halves.
        assertEquals(8, ticket.stream().filter(t -> t.matches("[A-H] - ([1X2],){15}[1X2]")).count());
    }

    @Test
    public void sportStake8ManualPredictsBothHalves() {
        open("Play Now!", R.drawable.game_ss08);
        tap(R.id.play_manual);
        pickAll(R.id.checkBoxDraw);
        tap(R.id.btnSubmitSportsStakeManual);
        List<String> played = texts();
        assertTrue(played.toString(), played.containsAll(List.of("1st Half", "2nd Half", "Game 8", "X Draw", "R2.00")));
        // 16 draws come from 8 matches, each predicted for the 1st and 2nd half.
        assertEquals(16, Collections.frequency(played, "X Draw"));
    }

    @Test
    public void fixturesShowTheUpcomingMatchesAndTheLastResults() {
        open("Results", R.drawable.game_sportstake);
        assertTrue(current() instanceof SportStakeFixturesFragment);
        List<String> upcoming = texts(R.id.rv_upcoming_fixtures_table);
        assertTrue(upcoming.toString(), upcoming.containsAll(List.of("SPORTSTAKE 13 FIXTURES Fixture List", "13", "SCHEDULED")));
        assertEquals(13, Collections.frequency(upcoming, "SCHEDULED")); // the week's matches, whichever teams play
        List<String> last = texts();
        assertTrue(last.toString(), last.contains("Sportstake 13 Results Fixture List"));
        assertTrue(texts(R.id.rv_sportstake_fix_division).toString(), texts(R.id.rv_sportstake_fix_division).containsAll(List.of("Div 1:", "Total Prize Pool", "R3,000,000.00")));

        tap(R.id.b_play_now); // the banner's game, through DrawerActivity.launchGame
        assertTrue(current() instanceof SportStakeFragment);

        open("Results", R.drawable.game_ss08);
        // SportStake 8 lists 16 scheduled entries, matching its 16 picks.
        assertEquals(16, texts(R.id.rv_upcoming_fixtures_table).stream().filter(t -> t.equals("SCHEDULED")).count());
        assertTrue(texts(R.id.rv_sportstake_last_fix).containsAll(List.of("1st Half", "2nd Half")));
    }

    @Test
    public void sportStake4HalvesAreBought() {
        open("Play Now!", R.drawable.game_soccer_4);
        // Soccer 4 has no manual or pro-pick choice and goes straight to the match rows.
        pickAll(R.id.checkBoxHome);
        tap(R.id.btnSubmitSportsStakeManual);
        assertTrue(texts().toString(), texts().containsAll(List.of("1st Half", "Full Time", "Game 8", "R2.00")));

        addToCart();
        // Unlike SportStake, adding a pool game to the cart keeps the pool screen open.
        assertTrue(current() instanceof SportsPoolFragment);
        buy();
        // 8 home picks, the "Game 8" from the summary above, come from two predictions (1st Half,
        // Full Time) for each of its matches.
        assertTrue(texts().toString(), texts().containsAll(List.of("Purchase Successful", "Soccer 4", "A - 1,1,1,1,1,1,1,1")));
    }

    @Test
    public void cricketWithItsTossIsBought() {
        open("Play Now!", R.drawable.game_cricket_10);
        pickAll(R.id.checkBoxAway);
        // The toss has its own screen. Picking home there and submitting returns to the pool
        // screen, where a second submit shows the summary.
        tap(R.id.txt_toss_selection);
        assertTrue(current() instanceof TossSelectionFragment);
        pickAll(R.id.checkBoxHome);
        tap(R.id.btnSubmitSportsStakeManual);
        assertTrue(current() instanceof SportsPoolFragment);
        tap(R.id.btnSubmitSportsStakeManual);
        // R3.00 is R2.00 for the picks plus R1.00 for the toss, as in the last test's R6.00. The
        // ticket carries both lines: away picks 2 and toss picks 1.
        assertTrue(texts().toString(), texts().containsAll(List.of("2 Away", "R3.00")));
        assertEquals(10, texts().stream().filter(t -> t.startsWith("Toss: ")).count()); // the week's home teams

        addToCart();
        buy();
        assertTrue(texts().toString(), texts().containsAll(List.of("Cricket 10", "R3.00", "A - 2,2,2,2,2,2,2,2,2,2", "A - 1,1,1,1,1,1,1,1,1,1")));
    }

    @Test
    public void rugbyFromLaunchGameIsBought() {
        // Opens the game by its key, without the game menu.
        drawer.launchGame("RUGBY_10");
        BackendTestHelper.waitForRequests();
        assertTrue(current() instanceof SportsPoolFragment);
        pickAll(R.id.checkBoxDraw);
        tap(R.id.btnSubmitSportsStakeManual);
        addToCart();
        buy();
        assertTrue(texts().toString(), texts().containsAll(List.of("Rugby 10", "A - X,X,X,X,X,X,X,X,X,X")));
    }

    @Test
    public void fourPicksRunnersAreBought() {
        drawer.launchGame("PICK_4");
        BackendTestHelper.waitForRequests();
        assertTrue(current() instanceof SportsPoolPicks);
        LinearLayout races = view().findViewById(R.id.lin_ss_picks);
        for (int i = 0; i < races.getChildCount(); i++) {
            RecyclerView runners = races.getChildAt(i).findViewById(R.id.recyclerSportsPicks);
            // Each race has its own runners list, laid out so the row at position 2 has a view
            // holder.
            layout(runners);
            runners.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.checkBoxHome).performClick(); // runner 2
        }
        tap(R.id.btnSubmitSportsStakeManual);
        assertTrue(texts().toString(), texts().containsAll(List.of("Race 4", "Runner 2", "R2.00")));

        addToCart();
        buy();
        assertTrue(texts().toString(), texts().contains("A - Race 1[Runner 2 - 2],Race 2[Runner 2 - 2],Race 3[Runner 2 - 2],Race 4[Runner 2 - 2]"));
    }

    @Test
    public void sportStakeSelectionsIncompleteMultipleOrTooDear() {
        open("Play Now!", R.drawable.game_sportstake);
        tap(R.id.play_propick);
        // Pro pick with no board count chosen.
        tap(R.id.btnSubmitSportsStakePropick);
        assertEquals("Please check at least one", message());
        // Back from pro pick to the choice of manual or pro pick.
        drawer.onBackPressed();

        tap(R.id.play_manual);
        tap(R.id.btnSubmitSportsStakeManual);
        assertEquals(INCOMPLETE, message());
        pickAll(R.id.checkBoxHome);
        row(R.id.recyclerSportsStake13Manual, 1).findViewById(R.id.checkBoxDraw).performClick();
        row(R.id.recyclerSportsStake13Manual, 2).findViewById(R.id.checkBoxAway).performClick();
        tap(R.id.btnSubmitSportsStakeManual);
        assertTrue(texts().toString(), texts().containsAll(List.of("1 Home, X Draw", "1 Home, 2 Away", "R8.00"))); // R2 x 2 x 2
        drawer.onBackPressed();
        BackendTestHelper.waitForRequests();

        pickAll(R.id.checkBoxDraw);
        pickAll(R.id.checkBoxAway);
        tap(R.id.btnSubmitSportsStakeManual);
        // Home, draw and away on all 13 rows make 3^13 = 1,594,323 combinations at R2 each, far
        // over the R1000.00 limit.
        assertEquals("Price is greater than R1000.00", message());
    }

    @Test
    public void poolSelectionsIncompleteMultipleAndTheToss() {
        open("Play Now!", R.drawable.game_cricket_10);
        tap(R.id.btnSubmitSportsStakeManual);
        assertEquals(INCOMPLETE, message());

        AppDriver.backend().failNext("getActiveDraw");
        tap(R.id.txt_toss_selection); // the toss's fixtures fail to load: Reset has no list to clear
        // With no fixtures loaded, Reset leaves the toss screen open.
        tap(R.id.btnResetSportsStakeManual);
        assertTrue(current() instanceof TossSelectionFragment);
        drawer.onBackPressed();
        BackendTestHelper.waitForRequests();

        tap(R.id.txt_toss_selection);
        // Only row 1 is ticked, so the toss is refused and its screen stays open.
        row(R.id.recyclerSportsStake13Manual, 1).findViewById(R.id.checkBoxHome).performClick();
        tap(R.id.btnSubmitSportsStakeManual);
        assertEquals(INCOMPLETE, message()); // the toss needs every match
        assertTrue(current() instanceof TossSelectionFragment);
        pickAll(R.id.checkBoxAway); // match 1 both ways
        tap(R.id.btnSubmitSportsStakeManual);

        // Back on the pool screen: home on every row plus draw on row 1 doubles the picks price.
        pickAll(R.id.checkBoxHome);
        row(R.id.recyclerSportsStake13Manual, 1).findViewById(R.id.checkBoxDraw).performClick();
        tap(R.id.btnSubmitSportsStakeManual);
        assertTrue(texts().toString(), texts().containsAll(List.of("1 Home, X Draw", "R6.00"))); // R2 x 2 + toss R1 x 2
    }

    // ------------------------------------------------------------------ steps

    /** Each test starts a new app process: Robolectric keeps the app's singletons (login, prefs, rules) between tests. */

    /** Opens a drawer item with a grid of games (Play Now!, Results) and taps the game's icon. */
    private void open(String item, int icon) {
        // Every drawer row whose texts hold the item is clicked. The layout first makes all rows
        // into child views.
        RecyclerView items = drawer.findViewById(R.id.rv_drawer_items);
        layout(items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (AppDriver.texts(items.getChildAt(i)).contains(item)) items.getChildAt(i).findViewById(R.id.clickable_view).performClick();
        }
        BackendTestHelper.waitForRequests();
        RecyclerView games = view().findViewById(R.id.rv_game_icons);
        layout(games);
        for (int i = 0; i < games.getChildCount(); i++) {
            ImageView game = (ImageView) games.getChildAt(i);
            // The icon is matched by the drawable resource it was created from, via Robolectric's
            // shadow. If no icon matches, the AssertionError below fails the test.
            if (Shadows.shadowOf(game.getDrawable()).getCreatedFromResId() == icon) {
                game.performClick();
                BackendTestHelper.waitForRequests();
                return;
            }
        }
        throw new AssertionError("no game icon " + icon);
    }

    /** ADD TO CART on the played screen, then OK on "Added to cart successfully.". */
    private void addToCart() {
        tap(R.id.btn_add_to_cart);
        assertEquals("Added to cart successfully.", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendTestHelper.waitForRequests();
    }

    /** Pays the cart from the wallet (the toolbar's cart, PAY FROM WALLET, Pay) and lands on the tickets bought. */
    private void buy() {
        // The cart button sits in the drawer's toolbar, outside the current fragment.
        drawer.findViewById(R.id.ib_cart).performClick();
        BackendTestHelper.waitForRequests();
        tap(R.id.b_pay_from_wallet);
        tap(R.id.b_pay);
        // After Pay the container must hold the ticket screen, so the callers' texts() read the
        // ticket.
        assertTrue(current() instanceof WagerResultFragment);
    }

    /** Taps the button with the id on every row of the screen's list of matches. */
    private void pickAll(int button) {
        RecyclerView rows = view().findViewById(R.id.recyclerSportsStake13Manual);
        layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View b = rows.getChildAt(i).findViewById(button);
            // Rows without this button are skipped, not failed.
            if (b != null) b.performClick();
        }
    }

    private View row(int list, int position) {
        RecyclerView rv = view().findViewById(list);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Every tap waits for the backend requests it starts before the test asserts anything.
     */
    private void tap(int id) {
        view().findViewById(id).performClick();
        BackendTestHelper.waitForRequests();
    }

    private static String message() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no message shown", dialog != null && dialog.isShowing());
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The dialog is dismissed, so a later message() call can't pass on this same alert: the
        // isShowing check would fail.
        dialog.dismiss();
        return text;
    }

    private Fragment current() {
        // The screen on show is whatever fragment holds the container, and it changes as the tests
        // move between screens.
        return drawer.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view() {
        return current().getView();
    }

    /** The texts of the current screen, laid out whole (lists show all their rows). */
    private List<String> texts() {
        layout(view());
        return AppDriver.texts(view());
    }

    private List<String> texts(int id) {
        layout(view().findViewById(id));
        return AppDriver.texts(view().findViewById(id));
    }

    private static void layout(View v) {
        // The view is exactly 1080 wide and up to 20000 tall, so RecyclerViews bind a child view
        // for each row, not just the rows a phone screen would show.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        // The height is at least 1, so an empty view is still laid out.
        v.layout(0, 0, 1080, Math.max(v.getMeasuredHeight(), 1));
    }
}
