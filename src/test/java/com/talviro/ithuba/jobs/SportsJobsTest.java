package com.talviro.ithuba.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.internal.FacebookInitProvider;
import com.talviro.ithuba.AppDriver;
import com.talviro.ithuba.R;
import com.talviro.ithuba.backend.BackendTestHelper;
import com.talviro.ithuba.ui.activities.DrawerActivity;

import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.models.RGModel;
import com.talviro.ithuba.models.SLGameRuleModel;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.singletons.Cart;
import com.talviro.ithuba.singletons.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SportsJobsTest {

    private DrawerActivity drawer;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppDriver.backend().reset();
        newProcess();
        // Android starts the manifest's providers (Facebook's init) before the app; Robolectric leaves them to the test
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.talviro.ithuba.FacebookInitProvider");
        drawer = AppDriver.start();
        AppDriver.login(drawer, "0821234567", "12345");
    }

    @Test
    public void exploreSS08() {
        open("Play Now!", R.drawable.game_ss08);
        tap(R.id.play_propick);
        dump();
        clickRow(R.id.rv_pro_pick, 1, 0);
        tap(R.id.btnSubmitSportsStakePropick);
        dump();
        tap(R.id.btn_add_to_cart);
        dump();
        ok();
        buy();
        dump();
    }

    @Test
    public void exploreSoccer4() {
        open("Play Now!", R.drawable.game_soccer_4);
        dump();
        pickAll(R.id.checkBoxHome);
        tap(R.id.btnSubmitSportsStakeManual);
        dump();
        tap(R.id.btn_add_to_cart);
        dump();
        ok();
        dump();
        buy();
        dump();
    }

    @Test
    public void exploreCricket() {
        open("Play Now!", R.drawable.game_cricket_10);
        dump();
        pickAll(R.id.checkBoxAway);
        tap(R.id.txt_toss_selection);
        dump();
        pickAll(R.id.checkBoxHome);
        tap(R.id.btnSubmitSportsStakeManual);
        dump();
        tap(R.id.btnSubmitSportsStakeManual);
        dump();
        tap(R.id.btn_add_to_cart);
        ok();
        buy();
        dump();
    }

    @Test
    public void exploreRugby() {
        open("Play Now!", R.drawable.game_rugby_10);
        dump();
        pickAll(R.id.checkBoxDraw);
        tap(R.id.btnSubmitSportsStakeManual);
        dump();
    }

    @Test
    public void explorePick4() {
        drawer.launchGame("PICK_4");
        BackendTestHelper.waitForRequests();
        dump();
        LinearLayout races = current().getView().findViewById(R.id.lin_ss_picks);
        for (int i = 0; i < races.getChildCount(); i++) {
            RecyclerView horses = races.getChildAt(i).findViewById(R.id.recyclerSportsPicks);
            layout(horses);
            horses.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.checkBoxHome).performClick();
        }
        dump();
        tap(R.id.btnSubmitSportsStakeManual);
        dump();
        tap(R.id.btn_add_to_cart);
        dump();
        ok();
        buy();
        dump();
    }

    @Test
    public void exploreFixtures() {
        open("Results", R.drawable.game_sportstake);
        dump();
        open("Results", R.drawable.game_ss08);
        dump();
    }

    // ------------------------------------------------------------------ steps

    /** Each test starts a new app process: Robolectric keeps the app's singletons (login, prefs, rules) between tests. */
    private static void newProcess() throws ReflectiveOperationException {
        for (Class<?> c : new Class<?>[]{UserPref.class, RegisterModel.class, Cart.class, GameRuleModel.class, SLGameRuleModel.class, RGModel.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private void dump() {
        System.out.println("FRAGMENT " + current().getClass().getSimpleName());
        System.out.println("TEXTS " + AppDriver.texts(current().getView()));
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null || !d.isShowing() ? null : AppDriver.texts(d.getWindow().getDecorView())));
    }

    /** Pays the cart from the wallet: the toolbar's cart, PAY FROM WALLET, Pay. */
    private void buy() {
        drawer.findViewById(R.id.ib_cart).performClick();
        BackendTestHelper.waitForRequests();
        tap(R.id.b_pay_from_wallet);
        tap(R.id.b_pay);
    }

    /** Presses OK on the message the app shows. */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendTestHelper.waitForRequests();
    }

    private void tap(int id) {
        current().getView().findViewById(id).performClick();
        BackendTestHelper.waitForRequests();
    }

    private Fragment current() {
        return drawer.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the button with the id on every row of the screen's list of matches. */
    private void pickAll(int button) {
        RecyclerView rows = current().getView().findViewById(R.id.recyclerSportsStake13Manual);
        layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View b = rows.getChildAt(i).findViewById(button);
            if (b != null) b.performClick();
        }
        BackendTestHelper.waitForRequests();
    }

    /** Taps the row at the position of a list of the screen (on its view with the id, or the row itself). */
    private void clickRow(int list, int position, int id) {
        RecyclerView rv = current().getView().findViewById(list);
        layout(rv);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        BackendTestHelper.waitForRequests();
    }

    /** Opens a drawer item with a grid of games (Play Now!, Results) and taps the game's icon. */
    private void open(String item, int icon) {
        RecyclerView items = drawer.findViewById(R.id.rv_drawer_items);
        layout(items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (AppDriver.texts(items.getChildAt(i)).contains(item)) items.getChildAt(i).findViewById(R.id.clickable_view).performClick();
        }
        BackendTestHelper.waitForRequests();
        RecyclerView games = current().getView().findViewById(R.id.rv_game_icons);
        layout(games);
        for (int i = 0; i < games.getChildCount(); i++) {
            ImageView v = (ImageView) games.getChildAt(i);
            if (Shadows.shadowOf(v.getDrawable()).getCreatedFromResId() == icon) {
                v.performClick();
                BackendTestHelper.waitForRequests();
                return;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < games.getChildCount(); i++) sb.append(drawer.getResources().getResourceEntryName(Shadows.shadowOf(((ImageView) games.getChildAt(i)).getDrawable()).getCreatedFromResId())).append(' ');
        throw new AssertionError("no game icon " + icon + " in " + sb + games.getAdapter().getItemCount() + " " + drawer.gamesInfo.keySet());
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }
}
