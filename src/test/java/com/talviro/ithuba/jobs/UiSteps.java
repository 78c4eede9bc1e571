package com.talviro.ithuba.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talviro.ithuba.AppDriver;
import com.talviro.ithuba.R;
import com.talviro.ithuba.backend.BackendTestHelper;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps shared by the home, information, messages and retailer job tests: lists, screens, dialogs. */
final class UiSteps {

    private UiSteps() {
    }


    /** Starts the app at SplashActivity with this intent (a notification's) and returns the drawer it opens. */
    static DrawerActivity start(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        BackendTestHelper.waitForRequests();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        // The drawer is built from the intent the splash started, so whatever that intent carries
        // reaches it.
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, next).setup().get();
        BackendTestHelper.waitForRequests();
        return drawer;
    }

    /** The screen shown in the drawer's container. */
    static Fragment screen(DrawerActivity drawer) {
        return drawer.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The screen shown inside a container screen (contact us ...). */
    static Fragment child(Fragment parent) {
        return parent.getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
    }

    static <T> T view(Fragment fragment, int id) {
        return (T) fragment.getView().findViewById(id);
    }

    static void tap(View view) {
        view.performClick();
        BackendTestHelper.waitForRequests();
    }

    /** Lays a list out at full length so that every item is bound, and returns it. */
    static RecyclerView laidOut(View list) {
        RecyclerView rv = (RecyclerView) list;
        // Exact size 1080 by 20000 px, so every item fitting that height becomes a bound child.
        // Items past it are not read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** The texts of each item of a list, '|'-joined per item. */
    static List<String> items(View list) {
        RecyclerView rv = laidOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(String.join("|", AppDriver.texts(rv.getChildAt(i))));
        return out;
    }

    /** The view of a list item showing this text (exactly). */
    static View item(View list, String text) {
        RecyclerView rv = laidOut(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppDriver.texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + items(list));
    }

    /** Taps the list item showing this text where it listens: the text itself, an ancestor or its clickable overlay. */
    static void tapItem(View list, String text) {
        View item = item(list, text);
        View target = find(item, text);
        while (target != item && !target.hasOnClickListeners()) target = (View) target.getParent();
        // If nothing up to the item listens, the item's clickable_view overlay takes the tap.
        if (!target.hasOnClickListeners() && item.findViewById(R.id.clickable_view) != null) {
            target = item.findViewById(R.id.clickable_view);
        }
        tap(target);
    }

    private static View find(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the game logo (a drawable) in a game menu. */
    static void tapLogo(View list, int drawable) {
        RecyclerView rv = laidOut(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Every child of a logo menu must be an ImageView; any other view makes this cast
            // fail.
            ImageView logo = (ImageView) rv.getChildAt(i);
            if (Shadows.shadowOf(logo.getDrawable()).getCreatedFromResId() == drawable) {
                tap(logo);
                return;
            }
        }
        throw new AssertionError("logo not in the menu");
    }

    /** The dialog shown last that is still showing, or null. */
    static Dialog shown() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches newest first. Dismissed dialogs stay in the list, hence the isShowing check.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /** The texts of the dialog showing, or none. */
    static List<String> dialog() {
        Dialog dialog = shown();
        return dialog == null ? Collections.<String>emptyList() : AppDriver.texts(dialog.getWindow().getDecorView());
    }

    /** Taps a button of the dialog showing by its text. */
    static void tapDialog(String text) {
        // Matches exact case, unlike the tickets test's click. It fails if no dialog is showing or
        // the text is absent.
        tap(find(shown().getWindow().getDecorView(), text));
    }

    /** Waits (background tasks: PDF loading, downloads) until the condition holds, idling the main looper. */
    static void waitUntil(BooleanSupplier condition) {
        Instant deadline = Instant.now().plusSeconds(15);
        while (!condition.getAsBoolean()) {
            if (Instant.now().isAfter(deadline)) throw new AssertionError("condition not met in 15 s");
            BackendTestHelper.waitForRequests();
            // Idling the main looper runs the callbacks that background work posted back to it.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                // A 10 ms pause between checks, within the 15 s deadline.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
