package com.talviro.ithuba.jobs;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talviro.ithuba.AppDriver;
import com.talviro.ithuba.R;
import com.talviro.ithuba.backend.BackendTestHelper;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.Utils;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Steps of the draw-game jobs shared by their tests: the player's taps on the game, board and cart screens. */
final class DrawGameDriver {

    final DrawerActivity drawer;

    /**
     * Only startAs makes a driver, so every driver's activity has gone through a login.
     */
    private DrawGameDriver(DrawerActivity drawer) {
        this.drawer = drawer;
    }

    /** A new start of the app (as a new process: no singleton left from an earlier test) with the player logged in. */
    static DrawGameDriver startAs(String mobile, String pin) {
        DrawerActivity drawer = AppDriver.start();
        AppDriver.login(drawer, mobile, pin);
        return new DrawGameDriver(drawer);
    }


    /** Lets answers arrive, the main looper run and the screen lay out (a frame's time). */
    static void settle() {
        // Answers to requests already sent arrive before the looper runs the callbacks that handle
        // them.
        BackendTestHelper.waitForRequests();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Callbacks run during the idle may send more requests. Their answers are in before the
        // next step.
        BackendTestHelper.waitForRequests();
    }

    DrawGameDriver click(int id) {
        View v = drawer.findViewById(id);
        // The message names the view's resource id and the screen's texts, so a failure shows
        // where the player was.
        if (v == null) throw new AssertionError("no view " + drawer.getResources().getResourceEntryName(id) + " on " + screen());
        v.performClick();
        settle();
        return this;
    }

    /** A view of the list's row at pos (scrolled to, as a player would). */
    View row(int list, int pos, int id) {
        RecyclerView rv = drawer.findViewById(list);
        // A RecyclerView binds holders only for rows on screen. Without the scroll, a row lower
        // down has no holder and fails as "no row".
        rv.scrollToPosition(pos);
        settle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        if (holder == null) throw new AssertionError("no row " + pos + " on " + screen());
        // An id of 0 stands for the whole row rather than a view inside it.
        return id == 0 ? holder.itemView : holder.itemView.findViewById(id);
    }

    DrawGameDriver tapRow(int list, int pos, int id) {
        row(list, pos, id).performClick();
        settle();
        return this;
    }

    /** The dashboard's tile (LOGIN/LOGOUT, PLAY, RESULTS, DRAWS, MY PROFILE, WALLET, TICKETS ...). */
    DrawGameDriver tile(String title) {
        RecyclerView tiles = drawer.findViewById(R.id.rv_dashboard_items);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            // row() scrolls to each tile in turn. The first tile whose texts contain the title is
            // tapped.
            if (AppDriver.texts(row(R.id.rv_dashboard_items, i, 0)).contains(title)) return tapRow(R.id.rv_dashboard_items, i, 0);
        }
        throw new AssertionError("no tile " + title);
    }

    /** Taps a game's icon (GameMenuFragment.LOTTO ...) on the game menu. */
    DrawGameDriver game(int icon) {
        return tapRow(R.id.rv_game_icons, Utils.gameMenusWithoutPlus(drawer).indexOf(icon), 0);
    }

    /** Opens the number screen of a board (0 = A) of the board screen. */
    DrawGameDriver board(int index) {
        return tapRow(R.id.recycler_boards, index, R.id.btn_choose);
    }

    /** Taps numbers (by their place on the grid) of the number screen's main or second grid. */
    DrawGameDriver pick(int list, int... places) {
        for (int p : places) tapRow(list, p, R.id.img_ball);
        return this;
    }

    /** Quick pick, then submit: the board comes back as a quick pick. */
    DrawGameDriver quickPick() {
        return click(R.id.btn_quick_pick).click(R.id.btn_submit);
    }

    Fragment fragment() {
        return drawer.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    List<String> screen() {
        return AppDriver.texts(drawer);
    }

    String text(int id) {
        return ((TextView) drawer.findViewById(id)).getText().toString();
    }

    /** The texts of the dialog on top, which the player then closes with its button. */
    static List<String> dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog stays known after it is dismissed. The isShowing check makes an
        // earlier, closed dialog count as none.
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog");
        List<String> texts = AppDriver.texts(d.getWindow().getDecorView());
        // The texts are read before the dismiss. Closing the dialog lets the next step reach the
        // screen below it.
        d.dismiss();
        settle();
        return texts;
    }

    /** The board price of a game as its rules give it (cents). */
    static GameRuleModel.Data rules(String game) {
        return GameRuleModel.getInstance().getGame(game).getData();
    }

    /**
     * Takes cents. The wallet test counts a R500.00 balance as 50000.
     */
    static String rand(double cents) {
        return Utils.getCommaSeparatedRandValue(cents, false);
    }
}
