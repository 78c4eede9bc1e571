/*
 * Robolectric tests drive the app through its ticket and results screens and check the texts shown
 * against what the backend returns for the same player. Each test starts from a reset backend and
 * often places a wager first through buy. It then opens screens with tickets, openResult and
 * click, and compares screen() or dialog() text lists with JSON read back through backend or
 * lastDraw. The drawer field is set by start and read by every instance helper, so start (directly
 * or through tickets) must run before any of them. Most UI actions are followed by
 * BackendTestHelper.waitForRequests so responses are applied before asserting, and layout measures
 * the whole window so lists bind their rows before texts are read.
 */
package com.talviro.ithuba.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.AppDriver;
import com.talviro.ithuba.R;
import com.talviro.ithuba.backend.BackendTestHelper;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.fragments.BoardFragment;
import com.talviro.ithuba.ui.fragments.BoardHistoricalResultsFragment;
import com.talviro.ithuba.ui.fragments.BoardResultsFragment;
import com.talviro.ithuba.ui.fragments.Pick3BoardFragment;
import com.talviro.ithuba.ui.fragments.Pick3ResultsFragment;
import com.talviro.ithuba.ui.fragments.RaffleResultsFragment;
import com.talviro.ithuba.ui.fragments.RapidoResultsFragment;
import com.talviro.ithuba.ui.fragments.SavedNumbersMenuFragment;
import com.talviro.ithuba.ui.fragments.SportStakeFixturesFragment;
import com.talviro.ithuba.ui.fragments.TicketDetailsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

/** Tickets (pending, saved, historical), results of each game, historical results and their search. */
@RunWith(RobolectricTestRunner.class)
public class TicketsResultsJobsTest {

    /**
     * The player every backend call is made as through callAs, and the number start logs in with,
     * so tickets placed by buy belong to the signed-in user.
     */
    private static final String MOBILE = "0821234567";
    /**
     * One manual board A with six selections over two draws; the tests expect this price of 1000
     * to be shown as R10.00 and the duration as "2" or "2 Draw(s)".
     */
    private static final String LOTTO = "{\"gameName\":\"LOTTO\",\"provider\":\"IGT\",\"revision\":1,\"duration\":2,\"price\":1000,"
            + "\"addonPlayed\":false,\"extraPlayed\":false,\"boards\":[{\"quickpick\":false,\"boardNo\":\"A\","
            + "\"selections\":[\"03\",\"11\",\"19\",\"27\",\"35\",\"44\"]}]}";
    /** Results menu positions (ResultsMenuFragment's icons) with the game each shows. */
    private static final String[] RESULT_GAMES = {"LOTTO", "POWERBALL", "LOTTOPLUS", "POWERBALLPLUS", "LOTTOPLUS2", "DAILYLOTTO",
            "SOCCER_4", "SS08", "SPORTSTAKE", "CRICKET_10", "RUGBY_10", "RAFFLE", "PICK3", "RAPIDO"};

    /**
     * Activity opened by start; it stays null until then, so the instance helpers fail if a test
     * skips start.
     */
    private DrawerActivity drawer;

    @Before
    public void setUp() {
        // Clears tickets, saved tickets and saved numbers left by earlier tests; errorPaths
        // depends on the player having none.
        AppDriver.backend().reset();
    }

    @Test
    public void pendingDrawShowsTheBoughtTicketAndReplaysIt() throws Exception {
        // The serial returned by the wager is what the pending-draw dialog must show.
        String serial = buy(LOTTO);
        tickets("Pending Draws");
        assertTrue(screen().contains("LOTTO"));
        click(container(), "View");
        List<String> dialog = dialog();
        // Each failure message carries the missing text and the whole dialog, so a mismatch shows
        // what was on screen instead.
        for (String s : new String[]{serial, "LOTTO", "2", "R10.00", "03", "44", "REPLAY TICKET"}) assertTrue(s + " " + dialog, dialog.contains(s));
        // The ticket details appear in a dialog, so the search runs in the dialog's decor view
        // rather than the container.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Replay Ticket");
        assertTrue(current() instanceof BoardFragment);
        assertTrue(screen().containsAll(asList("Board A", "03", "11", "19", "27", "35", "44")));
    }

    @Test
    public void historicalTicketShowsItsDetails() throws Exception {
        String serial = buy(LOTTO);
        tickets("Historical Tickets");
        assertTrue(screen().containsAll(asList("LOTTO PURCHASE", "R10.00")));
        click(container(), "View");
        // Ticket details open inside the Tickets screen's own tickets_container, not the drawer
        // container, so they are reached through childOfTickets.
        TicketDetailsFragment details = (TicketDetailsFragment) childOfTickets();
        List<String> texts = AppDriver.texts(details.getView());
        JSONObject wager = new JSONObject(AppDriver.backend().callAs(MOBILE, "api/ticket/detail/get", "{\"ticketNumber\":\"" + serial + "\"}"));
        // The draw id is read back from the ticket detail route, because the UI must show the same
        // id the backend recorded for this serial.
        String drawId = wager.getJSONObject("data").getJSONObject("igtResponse").getString("drawId");
        for (String s : new String[]{"LOTTO", serial, "2 Draw(s)", drawId, "R10.00", "REPLAY TICKET"}) assertTrue(s + " " + texts, texts.contains(s));
    }

    @Test
    public void pick3TicketOfEightBoardsReplaysEachBoard() throws Exception {
        StringBuilder boards = new StringBuilder();
        // Builds boards A to H, with a comma before each board except A; each board has stake 3,
        // so the eight boards total 24, which matches the price 2400 shown as R24.00.
        for (char board = 'A'; board <= 'H'; board++) {
            boards.append(board == 'A' ? "" : ",").append("{\"quickpick\":false,\"boardNo\":\"").append(board)
                    .append("\",\"stake\":3,\"betType\":\"STRAIGHT\",\"selections\":[\"1\",\"2\",\"3\"]}");
        }
        buy("{\"gameName\":\"PICK3\",\"provider\":\"IGT\",\"revision\":1,\"duration\":1,\"price\":2400,\"boards\":[" + boards + "]}");
        tickets("Pending Draws");
        click(container(), "View");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Replay Ticket");
        assertTrue(current() instanceof Pick3BoardFragment);
        assertTrue(screen().toString(), screen().containsAll(asList("Board A", "8 Board(s)/1 Draw(s)", "R24.00")));
    }

    @Test
    public void sportsTicketIsPendingWithItsMatchesAndHasDetails() throws Exception {
        StringBuilder events = new StringBuilder();
        // Ten events with ids 1 to 10, each with a single Home option whose id is ten times the
        // event id (event 3 gets option 30).
        for (int i = 1; i <= 10; i++) {
            events.append(i > 1 ? "," : "").append("{\"eventId\":").append(i).append(",\"options\":[{\"id\":").append(i * 10)
                    .append(",\"code\":\"H\",\"name\":\"Home\"}]}");
        }
        // Sports items use a different cart shape with gameCode and rand amounts; totalSaleAmount
        // 2.0 is expected as R2.00.
        String serial = buy("{\"gameCode\":\"RUGBY_10\",\"totalSaleAmount\":2.0,\"mainDrawData\":{\"noOfLines\":\"1\",\"totalAmount\":2.0,"
                + "\"unitTicketPrice\":2.0,\"markets\":[{\"marketCode\":\"ML\",\"events\":[" + events + "]}]}}");
        tickets("Pending Draws");
        click(container(), "View");
        List<String> dialog = dialog();
        for (String s : new String[]{serial, "Rugby 10", "R2.00", "Game 1", "1 Home"}) assertTrue(s + " " + dialog, dialog.contains(s));
        // Closes the ticket dialog before switching tabs, so the texts read afterwards come from
        // the details screen.
        ShadowDialog.getLatestDialog().dismiss();
        click(container(), "Historical Tickets");
        click(container(), "View");
        // The details screen spells the game "RUGBY 10" in upper case, while the pending dialog
        // shows "Rugby 10".
        List<String> texts = AppDriver.texts(childOfTickets().getView());
        for (String s : new String[]{"RUGBY 10", serial, "1 Draw(s)", "R2.00", "Your Selections"}) assertTrue(s + " " + texts, texts.contains(s));
    }

    @Test
    public void savedTicketIsListedItsNumbersSavedThenPlayedAgainOrDeleted() throws Exception {
        start(true);
        openResult(0);
        click(container(), "Play Numbers");
        // The six texts right after "Board A" (indexes +1 to +6) are the generated balls; they are
        // compared later with the saved ticket, the saved numbers and the replayed board.
        List<String> balls = screen().subList(screen().indexOf("Board A") + 1, screen().indexOf("Board A") + 7);
        // Saves the same board twice and expects a success dialog each time, so a ticket is still
        // listed after the Delete step for the second View.
        for (int i = 0; i < 2; i++) {
            drawer.findViewById(R.id.btn_save_ticket).performClick();
            BackendTestHelper.waitForRequests();
            assertEquals("[Ticket Saved Successfully, OK]", dialog().toString());
            ShadowDialog.getLatestDialog().dismiss();
        }
        drawer.findViewById(R.id.ib_menu).performClick();
        click(drawer.findViewById(R.id.rv_drawer_items), "Tickets");
        click(container(), "Saved Tickets");
        click(container(), "View");
        // Kept because the Save Numbers dialogs open on top of it, and Delete must still be
        // clicked in this ticket dialog.
        View ticket = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The ticket row shows the balls joined by two spaces.
        assertTrue(dialog().containsAll(asList("LOTTO", "R5.00", "A", String.join("  ", balls))));
        click(ticket, "Save Numbers");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save");
        assertEquals("[Numbers Saved Successfully, OK]", dialog().toString());
        // Confirms through the backend that the first ball reached the player's saved numbers, not
        // only that a success dialog appeared.
        assertTrue(AppDriver.backend().callAs(MOBILE, "api/player/number/LOTTO", "{}").contains(balls.get(0)));
        click(ticket, "Delete");
        assertEquals("[Ticket Deleted Successfully., OK]", dialog().toString());
        click(container(), "View");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Play");
        assertTrue(current() instanceof BoardFragment);
        assertTrue(screen().containsAll(balls));
        // At the end the backend lists no saved tickets for the player.
        assertEquals(0, new JSONObject(AppDriver.backend().callAs(MOBILE, "api/player/ticket/get", "{}")).getJSONArray("data").length());
    }

    @Test
    public void numberGamesShowTheLastDrawWithItsDivisions() throws Exception {
        start(false);
        // Positions 0 to 5 are board games, 12 is PICK3 and 13 is RAPIDO, as RESULT_GAMES maps
        // them.
        for (int pos : new int[]{0, 1, 2, 3, 4, 5, 12, 13}) {
            openResult(pos);
            Fragment shown = current();
            assertTrue(shown.toString(), pos == 12 ? shown instanceof Pick3ResultsFragment
                    : pos == 13 ? shown instanceof RapidoResultsFragment : shown instanceof BoardResultsFragment);
            JSONObject draw = lastDraw(RESULT_GAMES[pos]);
            // PICK3 shows the first digit of drawnNumber; the other games show ball1 padded to two
            // digits, so 3 becomes "03".
            String first = pos == 12 ? draw.getString("drawnNumber").substring(0, 1) : String.format("%02d", draw.getInt("ball1"));
            List<String> texts = screen();
            // RAPIDO is checked by two fixed division labels; the others by the winner counts of
            // divisions 1 and 2.
            String[] divisions = pos == 13 ? new String[]{"8+1", "6+0"} : new String[]{draw.getString("div1Winners"), draw.getString("div2Winners")};
            for (String s : new String[]{draw.getString("drawDate"), first, divisions[0], divisions[1]}) {
                assertTrue(RESULT_GAMES[pos] + " " + s + " " + texts, texts.contains(s));
            }
            // Pops back to the results menu, so the next openResult finds rv_game_icons without
            // clicking Results again.
            back();
        }
    }

    @Test
    public void raffleResultsOpenTheWinnersOfADivision() throws Exception {
        start(false);
        openResult(11);
        assertTrue(current() instanceof RaffleResultsFragment);
        assertTrue(screen().containsAll(asList("View Div 1 Results", "R 1 000 000", "View Div 2 Results", "R 100 000", "5")));
        click(container(), "View Div 2 Results");
        List<String> winners = dialog();
        assertTrue(winners.containsAll(asList("RAFFLE DIV2 WINNERS", "5 WINNERS", "5 LUCKY WINNING NUMBERS R 100 000 EACH")));
        // Every DIV2 entry of the last raffle draw must appear among the winners shown in the
        // dialog.
        JSONArray prizes = lastDraw("RAFFLE").getJSONArray("resultData");
        for (int i = 0; i < prizes.length(); i++) {
            JSONObject p = prizes.getJSONObject(i);
            if (p.getString("name").equals("DIV2")) assertTrue(winners.contains(p.getString("value")));
        }
    }

    @Test
    public void sportsResultsShowTheLastFixturesAndDivisions() throws Exception {
        start(false);
        for (int pos = 6; pos <= 10; pos++) {
            openResult(pos);
            assertTrue(current() instanceof SportStakeFixturesFragment);
            // Positions 7 and 8 (SS08, SPORTSTAKE) are not pool games; the pool games take their
            // draw number from the second entry (index 1) of the current sports results, the
            // others from the last draw's resultsNo.
            boolean pool = pos != 7 && pos != 8;
            String drawNo = pool ? backend("sle/getCurrentDrawResults", "{\"gameId\":\"" + RESULT_GAMES[pos] + "\"}")
                    .getJSONArray("responseData").getJSONObject(1).getString("drawNo") : lastDraw(RESULT_GAMES[pos]).getString("resultsNo");
            List<String> texts = screen();
            for (String s : new String[]{drawNo, "Div 1:", "Total Prize Pool", "Next Estimated Jackpot"}) {
                assertTrue(RESULT_GAMES[pos] + " " + s + " " + texts, texts.contains(s));
            }
            // Only pool games are expected to list an UPCOMING fixture.
            if (pool) assertTrue(texts.contains("UPCOMING"));
            back();
        }
    }

    @Test
    public void historicalResultsListSearchAndPickADrawByNumber() throws Exception {
        start(false);
        openResult(0);
        click(container(), "Historical Results");
        // The first page of at most ten LOTTO draws, used both for the list check and for the
        // date-search check.
        JSONArray history = backend("api/historic/data/get", "{\"gameName\":\"LOTTO\",\"offset\":0,\"limit\":10}").getJSONArray("data");
        String second = history.getJSONObject(1).getString("drawNumber");
        assertTrue(screen().containsAll(asList(history.getJSONObject(0).getString("drawNumber"), second)));
        RecyclerView rows = drawer.findViewById(R.id.rv_historical_results);
        // The row at index 1 is laid out by the screen() call above, so its view holder exists
        // here.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_view_more_info_draw).performClick();
        BackendTestHelper.waitForRequests();
        assertTrue(current() instanceof BoardResultsFragment);
        // The draw opened from the second row must be the one shown, identified by its date.
        assertTrue(screen().contains(history.getJSONObject(1).getString("drawDate")));
        back();
        // Searches from eight days ago to today.
        LocalDate from = LocalDate.now().minusDays(8);
        pickDates(from, LocalDate.now());
        drawer.findViewById(R.id.btn_historical_results_search).performClick();
        BackendTestHelper.waitForRequests();
        List<String> found = screen();
        for (int i = 0; i < history.length(); i++) {
            JSONObject d = history.getJSONObject(i);
            // drawDate has its slashes replaced by dashes so LocalDate.parse can read it as an ISO
            // date; a draw must be listed exactly when its date is not before from.
            boolean inRange = !LocalDate.parse(d.getString("drawDate").replace('/', '-')).isBefore(from);
            assertEquals(d.getString("drawNumber"), inRange, found.contains(d.getString("drawNumber")));
        }
        // Two pops leave the search and history screens; only the second waits for requests.
        drawer.getSupportFragmentManager().popBackStack();
        back();
        openResult(10);
        click(container(), "Historical Results");
        // The newest rugby historical draw is the one expected on screen and on the fixtures it
        // opens.
        String rugby = backend("sle/getHistoricalResults", "{\"gameId\":\"RUGBY_10\"}").getJSONObject("responseData")
                .getJSONArray("content").getJSONObject(0).getString("drawNo");
        assertTrue(screen().contains(rugby));
        click(container(), "View");
        assertTrue(current() instanceof SportStakeFixturesFragment);
        assertTrue(screen().containsAll(asList(rugby, "Total Prize Pool")));
    }

    @Test
    public void errorPaths() throws Exception {
        // no tickets yet: no pending draws (back to the saved numbers menu), no historical tickets, no saved tickets
        start(true);
        // The menu is opened from the drawer activity itself, because the Tickets entry lives in
        // the drawer list rather than the container.
        drawer.findViewById(R.id.ib_menu).performClick();
        click(drawer.findViewById(R.id.rv_drawer_items), "Tickets");
        click(container(), "Pending Draws");
        assertEquals("[Looks like there are no pending draws for you...., OK]", dialog().toString());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // After OK, the Tickets screen falls back to its saved numbers menu child.
        assertTrue(childOfTickets() instanceof SavedNumbersMenuFragment);
        click(container(), "Historical Tickets");
        assertTrue(screen().contains("No transactions found"));
        click(container(), "Saved Tickets");
        // With no saved tickets, no row offers a View button.
        assertFalse(screen().contains("View"));
        // a draw number the results service doesn't have: "No record found", back to the history
        drawer.findViewById(R.id.ib_menu).performClick();
        click(drawer.findViewById(R.id.rv_drawer_items), "Results");
        openResult(0);
        click(container(), "Historical Results");
        BoardHistoricalResultsFragment history = (BoardHistoricalResultsFragment) current();
        // Called on the fragment directly, with a draw number absent from the history list, so no
        // row needs to exist.
        history.onMoreInfoClick("99999");
        BackendTestHelper.waitForRequests();
        assertEquals("[No record found, OK]", dialog().toString());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertTrue(current() instanceof BoardHistoricalResultsFragment);
        // searching: without dates, then a day without a LOTTO draw
        drawer.findViewById(R.id.btn_historical_results_search).performClick();
        // With no dates picked, the search asks for both dates before any request.
        assertEquals("[Please select start and end date, OK]", dialog().toString());
        LocalDate day = LocalDate.now().minusDays(1);
        // Starts from yesterday and, if that is a Wednesday or Saturday, moves one day earlier, so
        // the one-day search is expected to find no LOTTO draw.
        if (day.getDayOfWeek() == DayOfWeek.WEDNESDAY || day.getDayOfWeek() == DayOfWeek.SATURDAY) day = day.minusDays(1);
        pickDates(day, day);
        drawer.findViewById(R.id.btn_historical_results_search).performClick();
        BackendTestHelper.waitForRequests();
        assertEquals("[No Record Found, OK]", dialog().toString());
        // a sports pool draw number that doesn't exist
        ShadowDialog.getLatestDialog().dismiss();
        // Two pops after the dialog is dismissed return to the results menu for openResult(10).
        back();
        back();
        openResult(10);
        click(container(), "Historical Results");
        ((BoardHistoricalResultsFragment) current()).onMoreInfoClick("99999");
        BackendTestHelper.waitForRequests();
        assertEquals("[No Record Found, OK]", dialog().toString());
    }

    // ------------------------------------------------------------------ steps

    /** Buys one cart item for the player through the stand-in's own cart and wager routes; returns the ticket number. */
    private static String buy(String cartItem) throws Exception {
        // The cart save returns an itemId array, which is placed as is into the wager request.
        JSONObject saved = new JSONObject(AppDriver.backend().callAs(MOBILE, "api/cart/save", "{\"cartdata\":[" + cartItem + "]}"));
        JSONObject wager = new JSONObject(AppDriver.backend().callAs(MOBILE, "api/wager",
                "{\"itemId\":" + saved.getJSONObject("data").getJSONArray("itemId") + "}"));
        // Only the first wagerData entry is read, since each call buys one item.
        return wager.getJSONObject("data").getJSONArray("wagerData").getJSONObject(0).getString("serialNumber");
    }

    private static JSONObject backend(String key, String json) throws Exception {
        // Parses the raw response of any backend route called as the test player.
        return new JSONObject(AppDriver.backend().callAs(MOBILE, key, json));
    }

    private static JSONObject lastDraw(String game) throws Exception {
        // Reduces the last-draw response to its data.drawDetails object.
        return backend("api/draw/get/last", "{\"gameName\":\"" + game + "\"}").getJSONObject("data").getJSONObject("drawDetails");
    }

    private void start(boolean login) {
        drawer = AppDriver.start();
        // The results tests run signed out, while the ticket tests need the player logged in.
        if (login) AppDriver.login(drawer, MOBILE, "12345");
    }

    /** Signs in and opens the dashboard's Tickets, then one of its tabs. */
    private void tickets(String tab) {
        start(true);
        click(container(), "Tickets");
        click(container(), tab);
    }

    /** From the dashboard or the results menu: the results of the game at this position of the menu. */
    private void openResult(int position) {
        // From the dashboard the game icons are not shown, so Results is opened first.
        if (drawer.findViewById(R.id.rv_game_icons) == null) click(container(), "Results");
        RecyclerView icons = drawer.findViewById(R.id.rv_game_icons);
        // Scrolling and laying out bind the row at this position; without that,
        // findViewHolderForAdapterPosition returns null and the click throws.
        icons.scrollToPosition(position);
        layout(icons);
        icons.findViewHolderForAdapterPosition(position).itemView.performClick();
        BackendTestHelper.waitForRequests();
    }

    private void pickDates(LocalDate from, LocalDate to) {
        // Each pair holds a date field id and the date to set in the picker that field opens.
        for (Object[] pick : new Object[][]{{R.id.lin_start_date, from}, {R.id.lin_end_date, to}}) {
            drawer.findViewById((Integer) pick[0]).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            LocalDate d = (LocalDate) pick[1];
            // DatePickerDialog months count from 0 while getMonthValue counts from 1, so March (3)
            // is passed as 2.
            picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
            // The positive button confirms the picked date into the screen's field.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            BackendTestHelper.waitForRequests();
        }
    }

    private void back() {
        // Pops the top screen, then waits for any requests the revealed screen makes.
        drawer.getSupportFragmentManager().popBackStack();
        BackendTestHelper.waitForRequests();
    }

    private View container() {
        return drawer.findViewById(R.id.container);
    }

    private Fragment current() {
        return drawer.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Fragment childOfTickets() {
        // The Tickets screen nests its tabs' screens in its own tickets_container, so they are
        // found through the current screen's child manager.
        return current().getChildFragmentManager().findFragmentById(R.id.tickets_container);
    }

    /** The texts the current screen shows, laid out as on a device. */
    private List<String> screen() {
        // Lays out first so list rows are bound and their texts are included.
        layout(container());
        return AppDriver.texts(container());
    }

    private static List<String> dialog() {
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Dialogs have their own window, so they are laid out separately from the container.
        layout(window);
        return AppDriver.texts(window);
    }

    /** Measures and lays out the whole window as the device would, so lists bind their rows. */
    private static void layout(View view) {
        // Starts from the root so the whole window is laid out, not only the given view, using the
        // display size exactly.
        View top = view.getRootView();
        // Marks every view for layout, so measure and layout are not skipped for views whose size
        // has not changed since the last pass.
        forceLayout(top);
        DisplayMetrics dm = top.getResources().getDisplayMetrics();
        top.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            // Recurses into every child so the whole tree is marked, not only the top view.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forceLayout(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Clicks the first visible view showing this text (any case), or its nearest clickable parent. */
    private static void click(View root, String text) {
        layout(root);
        View v = find(root, text);
        // Lists the texts that were found, so a failing step shows what the screen held.
        if (v == null) throw new AssertionError("no '" + text + "' in " + AppDriver.texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        BackendTestHelper.waitForRequests();
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so a hidden button with the same
        // text is never matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must match, ignoring case, so "View" does not match "View Div 2 Results".
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Depth-first in child order: the first match found wins.
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
