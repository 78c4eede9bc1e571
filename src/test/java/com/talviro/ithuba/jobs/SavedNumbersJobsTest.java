/*
 * Drives the app through DrawGameDriver to check Lotto saved numbers. The first test saves two
 * boards and has a repeat save rejected. It then opens the saved list from TICKETS, deletes one
 * set, replays the other onto a board and adds it to the cart. The second test still saves a set
 * after the saved list failed to load. setUp resets the shared test backend, so saved sets don't
 * carry from one test into the next.
 */
package com.talviro.ithuba.jobs;

import static com.talviro.ithuba.jobs.DrawGameDriver.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.talviro.ithuba.AppDriver;
import com.talviro.ithuba.R;
import com.talviro.ithuba.ui.fragments.BoardFragment;
import com.talviro.ithuba.ui.fragments.GameMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedNumbersJobsTest {

    @Before
    public void setUp() {
        AppDriver.backend().reset();
    }

    @Test
    public void numbersSavedFromABoardAreListedPlayedAgainAndDeleted() {
        DrawGameDriver app = DrawGameDriver.startAs("0821234567", "12345");
        app.tile("PLAY").game(GameMenuFragment.LOTTO);
        // Adapter positions are zero-based: positions 0 to 5 show up in the saved list as "01" to
        // "06", and 10 to 15 as "11" to "16".
        app.board(0).pick(R.id.recycler_numbers, 0, 1, 2, 3, 4, 5).click(R.id.btn_submit);
        app.board(1).pick(R.id.recycler_numbers, 10, 11, 12, 13, 14, 15).click(R.id.btn_submit);
        app.tapRow(R.id.recycler_boards, 0, R.id.btn_save);
        assertEquals("Numbers Saved Successfully", dialog().get(0));
        app.tapRow(R.id.recycler_boards, 1, R.id.btn_save);
        assertEquals("Numbers Saved Successfully", dialog().get(0));
        // Row 1 was already saved, so this third save gets the "already saved" message rather than
        // a new entry.
        app.tapRow(R.id.recycler_boards, 1, R.id.btn_save);
        assertEquals("These numbers are already saved.", dialog().get(0));

        app.drawer.onBackPressed();
        app.drawer.onBackPressed();
        DrawGameDriver.settle();
        app.tile("TICKETS");
        openSavedLotto(app);
        // The assertion message is the fragment list, so a failure shows which screen is open.
        assertTrue(String.valueOf(app.drawer.getSupportFragmentManager().getFragments()),
                AppDriver.texts(app.drawer).contains("MY SAVED NUMBERS"));
        app.click(R.id.txt_my_saved_nos);
        Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(saved.getWindow().getDecorView()).toString(), AppDriver.texts(saved.getWindow().getDecorView()).containsAll(
                Arrays.asList("01  02  03  04  05  06", "11  12  13  14  15  16")));

        // Row 1 is the second saved set, 11 to 16, so only that line must disappear while 01 to 06
        // stays.
        tap(saved, 1, R.id.btn_saved_number_delete);
        assertEquals("Numbers deleted successfully.", dialog().get(0));
        List<String> left = AppDriver.texts(saved.getWindow().getDecorView());
        assertTrue(left.toString(), left.contains("01  02  03  04  05  06") && !left.contains("11  12  13  14  15  16"));

        tap(saved, 0, R.id.btn_saved_number_play);
        assertTrue(app.fragment() instanceof BoardFragment);
        List<String> board = app.screen();
        // The six picked numbers are read from the screen texts that follow the "Board A" label.
        assertEquals(Arrays.asList("01", "02", "03", "04", "05", "06"), board.subList(board.indexOf("Board A") + 1, board.indexOf("Board A") + 7));
        app.click(R.id.btn_add_cart);
        assertEquals("Added to cart successfully.", dialog().get(0));
        assertEquals("1", app.text(R.id.txt_cart_count));
    }

    @Test
    public void aSetIsSavedWhenTheSavedListFailedToLoad() {
        DrawGameDriver app = DrawGameDriver.startAs("0821234567", "12345");
        // The next request to "player/number/get" is made to fail, so opening saved Lotto raises a
        // dialog that the test dismisses before picking.
        AppDriver.backend().failNext("player/number/get");
        app.tile("TICKETS");
        openSavedLotto(app);
        ShadowDialog.getLatestDialog().dismiss();
        app.pick(R.id.rv_saved_numbers_primary, 0, 1, 2, 3, 4, 5).click(R.id.btn_saved_nos_submit);
        assertEquals("Numbers Saved Successfully", dialog().get(0));
    }

    /** Taps Lotto on the saved-numbers games menu, which lists the five number games in the game menu's order. */
    private static void openSavedLotto(DrawGameDriver app) {
        // The list is copied into a new ArrayList so that retainAll doesn't change the list Utils
        // returned.
        List<Integer> savedGames = new java.util.ArrayList<>(com.talviro.ithuba.util.Utils.gameMenusWithoutPlus(app.drawer));
        // retainAll keeps the menu's order. For example, [powerball, other, lotto] becomes
        // [powerball, lotto], so Lotto sits at row 1 of the saved-numbers grid.
        savedGames.retainAll(Arrays.asList(R.drawable.game_powerball, R.drawable.game_dailylotto, R.drawable.game_lotto,
                R.drawable.game_pick3, R.drawable.game_rapido));
        app.tapRow(R.id.rv_game_icons, savedGames.indexOf(R.drawable.game_lotto), 0);
    }

    private static void tap(Dialog dialog, int row, int id) {
        RecyclerView list = dialog.findViewById(R.id.recycler_saved_numbers);
        // The row must already have a view holder; findViewHolderForAdapterPosition gives null for
        // a row that isn't laid out.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        DrawGameDriver.settle();
    }
}
