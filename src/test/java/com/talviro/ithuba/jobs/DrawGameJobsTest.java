package com.talviro.ithuba.jobs;

import static com.talviro.ithuba.jobs.DrawGameDriver.dialog;
import static com.talviro.ithuba.jobs.DrawGameDriver.rand;
import static com.talviro.ithuba.jobs.DrawGameDriver.rules;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawGameJobsTest {

    private static final String RICH = "0821234567", RICH_PIN = "12345";

    /** Board A by hand (the grid's first numbers), board B by quick pick. */
    private static void handAndQuickPick(DrawGameDriver app, int numbers) {
        int[] places = new int[numbers];
        for (int i = 0; i < numbers; i++) places[i] = i;
        app.board(0).pick(R.id.recycler_numbers, places).click(R.id.btn_submit);
        app.board(1).quickPick();
    }

    @Test
    public void lottoPlusFromPlayNowGoesToTheCartAtTheRulesPrice() {
        DrawGameDriver app = DrawGameDriver.startAs(RICH, RICH_PIN);
        ViewPager timers = app.drawer.findViewById(R.id.game_view_pager);
        android.support.v4.app.Fragment lotto = (android.support.v4.app.Fragment) timers.getAdapter().instantiateItem(timers, 0);
        lotto.getView().findViewById(R.id.b_play_now).performClick();
        DrawGameDriver.settle();
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("LOTTO", "Select to play LOTTO Plus 1", "Select to play LOTTO Plus 2")));
        assertTrue("Play Now on LOTTO plays LOTTO PLUS 1 too", ((android.widget.CheckBox) app.drawer.findViewById(R.id.radiobtn_game_1)).isChecked());

        handAndQuickPick(app, 6);
        ((SeekBar) app.drawer.findViewById(R.id.seekbar_draws)).setProgress(1);
        app.click(R.id.radiobtn_game_2);
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("Board A", "01", "02", "03", "04", "05", "06", "Board B", "Quick Pick")));
        assertEquals("2 Board(s)/2 Draw(s)", app.text(R.id.txt_boards_count));
        int board = rules("LOTTO").getBasePrice() + rules("LOTTO").getMultiplierPrice() + rules("LOTTO").getAddonGames().get(0).getMultiplierPrice();
        assertEquals(rand(board * 2 * 2), app.text(R.id.txt_boards_amount));

        app.click(R.id.btn_add_cart);
        assertEquals(Arrays.asList("Added to cart successfully.", "OK"), dialog());
        assertEquals("2", app.text(R.id.txt_cart_count));
        app.click(R.id.ib_cart);
        assertEquals(Arrays.asList("1 Board(s) / 2 Draw(s)", rand(board * 2), "1 Board(s) / 2 Draw(s)", rand(board * 2), "TOTAL", rand(board * 4)),
                cart(app));
    }

    /** The cart's rows and total as the cart screen shows them. */
    private static List<String> cart(DrawGameDriver app) {
        assertTrue(app.fragment() instanceof CartFragment);
        List<String> texts = app.screen();
        return texts.subList(texts.indexOf("TICKETS") + 1, texts.indexOf("PAY FROM WALLET"));
    }

    @Test
    public void powerballFromTheBannerAndDailyLottoFromTheMenuGoToTheCart() {
        DrawGameDriver app = DrawGameDriver.startAs(RICH, RICH_PIN);
        app.drawer.findViewById(R.id.constraint_banner).findViewById(R.id.b_play_now).performClick();
        DrawGameDriver.settle();
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("POWERBALL", "Choose 5 + 1 Numbers")));
        app.board(0).pick(R.id.recycler_numbers, 0, 1, 2, 3, 4).pick(R.id.recycler_secondary_numbers, 9).click(R.id.btn_submit);
        assertTrue(app.screen().toString(), app.screen().containsAll(Arrays.asList("Board A", "01", "02", "03", "04", "05", "10")));
        assertEquals(rand(rules("POWERBALL").getBasePrice()), app.text(R.id.txt_boards_amount));
        app.click(R.id.btn_add_cart);
        assertEquals("Added to cart successfully.", dialog().get(0));

        app.drawer.onBackPressed();
        app.tile("PLAY").game(GameMenuFragment.DAILY_LOTTO);
        assertTrue(app.screen().toString(), app.screen().contains("DAILY LOTTO"));
        app.board(0).quickPick();
        assertEquals(rand(rules("DAILYLOTTO").getBasePrice()), app.text(R.id.txt_boards_amount));
        app.click(R.id.btn_add_cart);
        assertEquals("Added to cart successfully.", dialog().get(0));

        app.click(R.id.ib_cart);
        int total = rules("POWERBALL").getBasePrice() + rules("DAILYLOTTO").getBasePrice();
        assertEquals(Arrays.asList("1 Board(s) / 1 Draw(s)", rand(rules("POWERBALL").getBasePrice()), "1 Board(s) / 1 Draw(s)",
                rand(rules("DAILYLOTTO").getBasePrice()), "TOTAL", rand(total)), cart(app));
    }
}
