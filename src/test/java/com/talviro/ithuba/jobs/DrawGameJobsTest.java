/*
 * Robolectric tests of buying draw-game tickets. Each test signs in through DrawGameDriver, fills
 * boards by hand or by quick pick, and checks board counts, prices and cart rows against the
 * prices from rules(name). Prices are whole cents, and rand formats cents as rand, so 50000 reads
 * R500.00; expected amounts are worked out from the rules rather than written as fixed strings.
 * dialog() returns the texts of the newest dialog, message first. The shared view and timing
 * helpers come from DrawGameDriver and AppDriver.
 */
package com.talviro.ithuba.jobs;

import static com.talviro.ithuba.jobs.DrawGameDriver.dialog;
import static com.talviro.ithuba.jobs.DrawGameDriver.rand;
import static com.talviro.ithuba.jobs.DrawGameDriver.rules;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;

import com.talviro.ithuba.AppDriver;
import com.talviro.ithuba.R;
import com.talviro.ithuba.backend.Backend;
import com.talviro.ithuba.ui.fragments.CartFragment;
import com.talviro.ithuba.ui.fragments.GameMenuFragment;
import com.talviro.ithuba.ui.fragments.InsufficientFundsFragment;
import com.talviro.ithuba.ui.fragments.NumberFragment;
import com.talviro.ithuba.ui.fragments.TopUpFragment;
import com.talviro.ithuba.ui.fragments.WagerResultFragment;
import com.talviro.ithuba.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawGameJobsTest {

    @Before
    public void setUp() {
        // Each test starts from the backend's seed data, so a limit set by one test or tickets
        // bought by another do not carry over.
        AppDriver.backend().reset();
    }

    /**
     * The seeded player with R500.00 in the wallet.
     */
    private static final String RICH = "0821234567", RICH_PIN = "12345";

    /** Board A by hand (the grid's first numbers), board B by quick pick. */
    private static void handAndQuickPick(DrawGameDriver app, int numbers) {
        // places holds grid positions 0 to numbers-1. For example, numbers 6 puts 01 to 06 on
        // board A, as the LOTTO test then checks.
        int[] places = new int[numbers];
        for (int i = 0; i < numbers; i++) places[i] = i;
        app.board(0).pick(R.id.recycler_numbers, places).click(R.id.btn_submit);
        app.board(1).quickPick();
    }

    @Test
    public void lottoPlusFromPlayNowGoesToTheCartAtTheRulesPrice() {
        DrawGameDriver app = DrawGameDriver.startAs(RICH, RICH_PIN);
        // Play Now on the first timer page opens LOTTO.
        timerPage(app, 0).findViewById(R.id.b_play_now).performClick();
        DrawGameDriver.settle();
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("LOTTO", "Select to play LOTTO Plus 1", "Select to play LOTTO Plus 2")));
        assertTrue("Play Now on LOTTO plays LOTTO PLUS 1 too", ((CheckBox) app.drawer.findViewById(R.id.radiobtn_game_1)).isChecked());

        // Draw-seekbar progress 1 means two draws, one more than the progress, as the board count
        // text below confirms. The click then also selects LOTTO PLUS 2.
        handAndQuickPick(app, 6);
        ((SeekBar) app.drawer.findViewById(R.id.seekbar_draws)).setProgress(1);
        app.click(R.id.radiobtn_game_2);
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("Board A", "01", "02", "03", "04", "05", "06", "Board B", "Quick Pick")));
        assertEquals("2 Board(s)/2 Draw(s)", app.text(R.id.txt_boards_count));
        // One board for one draw costs LOTTO's base price plus PLUS 1's multiplier price plus the
        // first add-on's multiplier price. Two boards over two draws make four times that.
        int board = rules("LOTTO").getBasePrice() + rules("LOTTO").getMultiplierPrice() + rules("LOTTO").getAddonGames().get(0).getMultiplierPrice();
        assertEquals(rand(board * 2 * 2), app.text(R.id.txt_boards_amount));

        app.click(R.id.btn_add_cart);
        // The texts of the confirmation: its message, then its button.
        assertEquals(Arrays.asList("Added to cart successfully.", "OK"), dialog());
        assertEquals("2", app.text(R.id.txt_cart_count));
        app.click(R.id.ib_cart);
        // The cart shows the item as two rows of one board over two draws, each costing board*2,
        // with a total of board*4.
        assertEquals(Arrays.asList("1 Board(s) / 2 Draw(s)", rand(board * 2), "1 Board(s) / 2 Draw(s)", rand(board * 2), "TOTAL", rand(board * 4)),
                cart(app));
    }

    /** A page (GameTimerFragment) of the dashboard's game timers: 0 is LOTTO's. */
    private static View timerPage(DrawGameDriver app, int page) {
        // Shows the page without animation, and the idle lets the pager create it. instantiateItem
        // is then asked for that page's fragment.
        ViewPager timers = app.drawer.findViewById(R.id.game_view_pager);
        timers.setCurrentItem(page, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return ((Fragment) timers.getAdapter().instantiateItem(timers, page)).getView();
    }

    /** The cart's rows and total as the cart screen shows them. */
    private static List<String> cart(DrawGameDriver app) {
        assertTrue(app.fragment() instanceof CartFragment);
        List<String> texts = app.screen();
        // The rows and the total sit between the TICKETS heading and the PAY FROM WALLET button in
        // the screen's text order, and the sublist excludes both.
        return texts.subList(texts.indexOf("TICKETS") + 1, texts.indexOf("PAY FROM WALLET"));
    }

    @Test
    public void powerballFromTheBannerAndDailyLottoFromTheMenuGoToTheCart() {
        DrawGameDriver app = DrawGameDriver.startAs(RICH, RICH_PIN);
        // Searching inside constraint_banner picks the banner's own Play Now button rather than
        // the one on a timer page.
        app.drawer.findViewById(R.id.constraint_banner).findViewById(R.id.b_play_now).performClick();
        DrawGameDriver.settle();
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("POWERBALL", "Choose 5 + 1 Numbers")));
        // Picks five main numbers from the first grid places, plus secondary grid place 9, which
        // the board then shows as 10.
        app.board(0).pick(R.id.recycler_numbers, 0, 1, 2, 3, 4).pick(R.id.recycler_secondary_numbers, 9).click(R.id.btn_submit);
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("Board A", "01", "02", "03", "04", "05", "10")));
        assertEquals(rand(rules("POWERBALL").getBasePrice()), app.text(R.id.txt_boards_amount));
        app.click(R.id.btn_add_cart);
        assertEquals("Added to cart successfully.", dialog().get(0));

        app.drawer.onBackPressed();
        // Opens the PLAY tile, then DAILY LOTTO from its menu.
        app.tile("PLAY").game(GameMenuFragment.DAILY_LOTTO);
        assertTrue(app.screen().toString(), app.screen().contains("DAILY LOTTO"));
        app.board(0).quickPick();
        assertEquals(rand(rules("DAILYLOTTO").getBasePrice()), app.text(R.id.txt_boards_amount));
        app.click(R.id.btn_add_cart);
        assertEquals("Added to cart successfully.", dialog().get(0));

        app.click(R.id.ib_cart);
        // Each game has one board for one draw, so each row costs only its base price.
        int total = rules("POWERBALL").getBasePrice() + rules("DAILYLOTTO").getBasePrice();
        assertEquals(Arrays.asList("1 Board(s) / 1 Draw(s)", rand(rules("POWERBALL").getBasePrice()), "1 Board(s) / 1 Draw(s)",
                rand(rules("DAILYLOTTO").getBasePrice()), "TOTAL", rand(total)), cart(app));
    }

    @Test
    @Config(qualifiers = "h640dp") // the three boards on one screen under the game's logo
    public void pick3PlaysABetTypeAndStakeByHandAndAQuickPick() {
        DrawGameDriver app = DrawGameDriver.startAs(RICH, RICH_PIN);
        app.tile("PLAY").game(GameMenuFragment.PICK3);
        // Board A gets hand-picked numbers, the six-way bet and an R5 stake. Board B is a quick
        // pick. On board C the R20 stake is undone by reset before its numbers are picked.
        app.board(0).pick(R.id.recycler_numbers, 1, 2, 3).click(R.id.btn_six_way).click(R.id.btn_r5).click(R.id.btn_submit);
        app.board(1).quickPick();
        app.board(2).click(R.id.btn_r20).click(R.id.btn_reset).pick(R.id.recycler_numbers, 4, 5, 6).click(R.id.btn_submit);
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("Board A", "01", "02", "03", "R5.00", "Board B", "Quick Pick", "R3.00")));
        int base = rules("PICK3").getBasePrice();
        // Boards at 5, 3 and 3 times the base price come to base*11 for one draw.
        assertEquals(rand(base * (5 + 3 + 3)), app.text(R.id.txt_boards_amount));
        app.click(R.id.btn_add_cart);
        assertEquals("Added to cart successfully.", dialog().get(0));
        app.click(R.id.ib_cart);
        // The cart groups the three boards as a two-board row at base*8 and a one-board row at
        // base*3, still base*11 in total.
        assertEquals(Arrays.asList("2 Board(s) / 1 Draw(s)", rand(base * (5 + 3)), "1 Board(s) / 1 Draw(s)", rand(base * 3), "TOTAL", rand(base * 11)), cart(app));
    }

    @Test
    public void raffleTicketsGoToTheCart() {
        DrawGameDriver app = DrawGameDriver.startAs(RICH, RICH_PIN);
        // The backend fails the next getServerTime call, which the raffle screen makes on opening.
        AppDriver.backend().failNext("getServerTime");
        // The raffle tile is found by its index in the game list that leaves out the PLUS games.
        app.tile("PLAY").row(R.id.rv_game_icons, Utils.gameMenusWithoutPlus(app.drawer).indexOf(GameMenuFragment.RAFFLE), 0).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // the raffle screen opens and asks for the time
        ShadowDialog.getLatestDialog().cancel(); // back closes the progress, back again the screen, before the answer
        app.drawer.onBackPressed();
        DrawGameDriver.settle();
        // After the failed answer is handled, the game menu must be in front.
        assertTrue(app.fragment() instanceof GameMenuFragment);

        // Opened again with a working answer, one tap on iv_plus raises the ticket count to two.
        app.game(GameMenuFragment.RAFFLE).click(R.id.iv_plus);
        int ticket = rules("RAFFLE").getBasePrice();
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("Draw date: ", "2 Ticket(s)", rand(ticket * 2), "ADD TO CART")));
        app.click(R.id.btn_add_cart);
        assertEquals("Added to cart successfully.", dialog().get(0));
        app.click(R.id.ib_cart);
        // The cart lists the two raffle tickets as boards.
        assertEquals(Arrays.asList("2 Board(s) / 1 Draw(s)", rand(ticket * 2), "TOTAL", rand(ticket * 2)), cart(app));
    }

    @Test
    public void rapidoIsNotOnSale() {
        DrawGameDriver app = DrawGameDriver.startAs(RICH, RICH_PIN);
        app.tile("PLAY").game(GameMenuFragment.RAPIDO);
        assertTrue(app.screen().toString(), app.screen().contains("Rapido is not available at the moment."));
    }

    /** LOTTO: boards A and B by hand into the cart (one cart item of two boards), then the cart screen. */
    private static DrawGameDriver lottoInCart(String mobile, String pin) {
        // Board A takes grid places 0 to 5 and board B places 10 to 15, shown as 01 to 06 and 11
        // to 16. The confirmation texts are read and discarded.
        DrawGameDriver app = DrawGameDriver.startAs(mobile, pin);
        app.tile("PLAY").game(GameMenuFragment.LOTTO);
        app.board(0).pick(R.id.recycler_numbers, 0, 1, 2, 3, 4, 5).click(R.id.btn_submit);
        app.board(1).pick(R.id.recycler_numbers, 10, 11, 12, 13, 14, 15).click(R.id.btn_submit);
        app.click(R.id.btn_add_cart);
        dialog();
        return app.click(R.id.ib_cart);
    }

    @Test
    public void cartUpdatesAnItemAndRemovesIt() {
        DrawGameDriver app = lottoInCart(RICH, RICH_PIN);
        // Two boards, one draw and no add-ons cost base*2.
        int board = rules("LOTTO").getBasePrice();
        assertEquals(Arrays.asList("2 Board(s) / 1 Draw(s)", rand(board * 2), "TOTAL", rand(board * 2)), cart(app));
        // Tapping the first row's ticket icon shows the item's boards with their numbers.
        app.tapRow(R.id.rv_cart, 0, R.id.ticket_icon);
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("Board A", "01", "06", "Board B", "11", "16")));

        // Deleting the board at list position 2 leaves one board at the base price.
        app.tapRow(R.id.rv_cart, 2, R.id.delete_btn);
        assertEquals("Board Removed Successfully", dialog().get(0));
        assertEquals(Arrays.asList("1 Board(s) / 1 Draw(s)", rand(board), "TOTAL", rand(board)), cart(app));

        // iv_delete removes the whole ticket, which empties the cart and resets its count to 0.
        app.tapRow(R.id.rv_cart, 0, R.id.iv_delete);
        assertEquals("Ticket Removed Successfully", dialog().get(0));
        assertTrue(app.screen().toString(), app.drawer.findViewById(R.id.layout_cart_empty).isShown());
        assertEquals("0", app.text(R.id.txt_cart_count));
    }

    @Test
    public void payFromWalletBuysTheTicketsAndLowersTheBalance() {
        DrawGameDriver app = lottoInCart(RICH, RICH_PIN);
        // Two boards at LOTTO's base price, in cents.
        int price = rules("LOTTO").getBasePrice() * 2;
        app.click(R.id.b_pay_from_wallet);
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("Transaction amount: " + rand(price), "Available funds: R500.00")));
        app.click(R.id.b_pay);
        assertTrue(app.fragment() instanceof WagerResultFragment);
        Backend.Player player = AppDriver.backend().player(RICH);
        assertEquals(1, player.ticketCount());
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("Purchase Successful", "Lotto", rand(price),
                "A - 01,02,03,04,05,06", "B - 11,12,13,14,15,16")));
        // The backend keeps the balance in rand, so the price in cents is divided by 100. The
        // toolbar shows the same amount, worked out from 50000 cents.
        assertEquals(500 - price / 100.0, player.balance(), 0.001);
        assertEquals(rand(50000 - price), app.text(R.id.txt_balance));
    }

    @Test
    public void tooLittleBalanceLeadsToInsufficientFundsAndTopUp() {
        // This player's wallet holds R2.00, less than the cart costs.
        DrawGameDriver app = lottoInCart("0839876543", "54321");
        app.click(R.id.b_pay_from_wallet);
        assertTrue(app.fragment() instanceof InsufficientFundsFragment);
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("Insufficient funds",
                "Required amount", rand(rules("LOTTO").getBasePrice() * 2), "Available funds", "R2.00")));
        app.click(R.id.b_top_up);
        assertTrue(String.valueOf(app.fragment()), app.fragment() instanceof TopUpFragment);
    }

    @Test
    public void playLimitReachedShowsTheLimitDialogAndKeepsTheBoards() {
        DrawGameDriver app = DrawGameDriver.startAs(RICH, RICH_PIN);
        // Sets the daily play limit to 8, which the dialog shows as R8.00.
        AppDriver.backend().player(RICH).gameLimit = 8;
        app.tile("PLAY").game(GameMenuFragment.LOTTO);
        handAndQuickPick(app, 6);
        app.click(R.id.radiobtn_game_1); // LOTTO PLUS 1 counts towards the limit too
        app.click(R.id.btn_add_cart);
        List<String> limit = dialog();
        // Two boards with PLUS 1 for one draw cost (base + PLUS 1 price) * 2, the amount the
        // message names as over the limit.
        assertTrue(limit.toString(), limit.containsAll(Arrays.asList("You have reached your daily play limit of R8.00.",
                "Your daily limit for Lotto is R8.00.", "This purchase exceeds your daily limit for Lotto.",
                "With this bet you would play " + rand((rules("LOTTO").getBasePrice() + rules("LOTTO").getMultiplierPrice()) * 2) + " today, over your daily limit for Lotto. Please reduce your bet.")));
        // After the refusal the cart stays empty and both boards stay on the number screen.
        assertEquals("0", app.text(R.id.txt_cart_count));
        assertEquals("2 Board(s)/1 Draw(s)", app.text(R.id.txt_boards_count));
    }

    @Test
    public void drawTimersShowTheTimeToEachGamesNextDraw() {
        DrawGameDriver app = DrawGameDriver.startAs(RICH, RICH_PIN);
        // One second of looper time lets the timers' first tick run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Steps from today at 20:30 to the next Wednesday or Saturday 20:30 that is later than
        // now. For example, Thursday 10:00 leads to Saturday 20:30.
        LocalDateTime now = LocalDateTime.now(), draw = now.toLocalDate().atTime(20, 30);
        while (!draw.isAfter(now) || draw.getDayOfWeek() != DayOfWeek.WEDNESDAY && draw.getDayOfWeek() != DayOfWeek.SATURDAY) {
            draw = draw.plusDays(1);
        }
        long toLotto = Duration.between(now, draw).toMinutes();

        View lotto = timerPage(app, 0);
        assertTrue(AppDriver.texts(lotto).toString(), AppDriver.texts(lotto).contains("R 5 Million*"));
        // A tolerance of one absorbs seconds lost by rounding down in both the test's and the
        // timer's minute counts.
        assertEquals(toLotto, minutesShown(lotto, R.id.tv_days, R.id.days_label, R.id.tv_hours, R.id.tv_minutes), 1);

        LocalDateTime raffle = now.toLocalDate().atTime(20, 0); // the time the raffle screen names
        while (!raffle.isAfter(now) || raffle.getDayOfWeek() != DayOfWeek.SUNDAY) raffle = raffle.plusDays(1);
        // Pages are tried from 0 upward until one shows the raffle's *Top prize text. The expected
        // time is the next Sunday at 20:00 after now.
        View rafflePage = timerPage(app, 0);
        for (int page = 1; !AppDriver.texts(rafflePage).contains("*Top prize"); page++) rafflePage = timerPage(app, page);
        assertEquals(Duration.between(now, raffle).toMinutes(), minutesShown(rafflePage, R.id.tv_days, R.id.days_label, R.id.tv_hours, R.id.tv_minutes), 1);

        // The DRAWS tile lists the same timers as rows. The first row is LOTTO, with its jackpot
        // text in capitals.
        app.tile("DRAWS");
        View lottoRow = ((ViewGroup) app.drawer.findViewById(R.id.timer_container)).getChildAt(0);
        assertTrue(AppDriver.texts(lottoRow).toString(), AppDriver.texts(lottoRow).contains("R 5 MILLION*"));
        assertEquals(toLotto, minutesShown(lottoRow, R.id.draws_tv_days, R.id.draws_days_label, R.id.draws_tv_hours, R.id.draws_tv_minutes), 1);
    }

    /** The time a timer shows, in minutes: DAYS HRS MIN, or HRS MIN SEC on the draw's day. */
    private static long minutesShown(View timer, int first, int firstLabel, int second, int third) {
        // A DAYS label with 2, 3, 15 gives 2*1440 + 3*60 + 15 = 3075 minutes. On the draw's day,
        // 5, 20, 42 gives 5*60 + 20 = 320, dropping the seconds.
        long a = Long.parseLong(text(timer, first)), b = Long.parseLong(text(timer, second)), c = Long.parseLong(text(timer, third));
        return "DAYS".equals(text(timer, firstLabel)) ? a * 1440 + b * 60 + c : a * 60 + b;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void numberScreensRefuseABoardIncompleteOrTooFull() {
        DrawGameDriver app = DrawGameDriver.startAs(RICH, RICH_PIN);
        app.tile("PLAY").game(GameMenuFragment.LOTTO);
        // Five numbers are one short of LOTTO's six, so submit is refused.
        app.board(0).pick(R.id.recycler_numbers, 0, 1, 2, 3, 4).click(R.id.btn_submit);
        assertEquals("Please select any 6 numbers ", dialog().get(0));
        // Two more picks would make seven. The sixth is accepted and the seventh refused, so
        // submit then takes 01 to 06.
        app.pick(R.id.recycler_numbers, 5, 6);
        assertEquals("Board Max Reached", dialog().get(0));
        assertTrue(app.fragment() instanceof NumberFragment);
        app.click(R.id.btn_submit);
        assertEquals(Arrays.asList("01", "02", "03", "04", "05", "06"), app.screen().subList(app.screen().indexOf("Board A") + 1, app.screen().indexOf("Board A") + 7));

        app.drawer.onBackPressed();
        DrawGameDriver.settle();
        // Five main numbers without the powerball are refused, and a second powerball is over the
        // board's maximum.
        app.game(GameMenuFragment.POWER_BALL).board(0).pick(R.id.recycler_numbers, 0, 1, 2, 3, 4).click(R.id.btn_submit);
        assertEquals("Please select any 5 numbers  and 1 powerball", dialog().get(0));
        app.pick(R.id.recycler_secondary_numbers, 0, 1);
        assertEquals("Board Max Reached.", dialog().get(0));

        app.drawer.onBackPressed();
        app.drawer.onBackPressed();
        DrawGameDriver.settle();
        // Picking the same grid place twice does not give three different numbers, so the six-way
        // bet is refused.
        app.game(GameMenuFragment.PICK3).board(0).pick(R.id.recycler_numbers, 4, 4).click(R.id.btn_six_way);
        assertEquals("6-Way Mix needs three different numbers.", dialog().get(0));
    }

    @Test
    public void boardPriceIsBoardsTimesDrawsTimesBoardPriceWithAddOns() {
        DrawGameDriver app = DrawGameDriver.startAs(RICH, RICH_PIN);
        app.tile("PLAY").game(GameMenuFragment.LOTTO);
        // Three quick picks for one draw with no add-ons cost base*3.
        app.board(0).quickPick();
        app.board(1).quickPick();
        app.board(2).quickPick();
        assertEquals("3 Board(s)/1 Draw(s)", app.text(R.id.txt_boards_count));
        int base = rules("LOTTO").getBasePrice(), plus1 = rules("LOTTO").getMultiplierPrice();
        assertEquals(rand(base * 3), app.text(R.id.txt_boards_amount));

        // Deleting the middle board leaves two, and seekbar progress 3 means four draws, so the
        // price is base*2*4.
        app.tapRow(R.id.recycler_boards, 1, R.id.btn_delete);
        ((SeekBar) app.drawer.findViewById(R.id.seekbar_draws)).setProgress(3);
        assertEquals("2 Board(s)/4 Draw(s)", app.text(R.id.txt_boards_count));
        assertEquals(rand(base * 2 * 4), app.text(R.id.txt_boards_amount));
        // PLUS 1 adds its multiplier price to every board and draw. Clicking it again removes it
        // and the price drops back.
        app.click(R.id.radiobtn_game_1);
        assertEquals(rand((base + plus1) * 2 * 4), app.text(R.id.txt_boards_amount));
        app.click(R.id.radiobtn_game_1);
        assertEquals(rand(base * 2 * 4), app.text(R.id.txt_boards_amount));
    }
}
