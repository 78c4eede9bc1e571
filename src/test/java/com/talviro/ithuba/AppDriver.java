package com.talviro.ithuba;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.backend.Backend;
import com.talviro.ithuba.backend.BackendTestHelper;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user does: from SplashActivity into the drawer, against the backend stand-in. */
public final class AppDriver {

    private AppDriver() {
    }

    public static Backend backend() {
        // Returns the Backend that BackendTestHelper.startBackend() gives; tests reset or script
        // it before AppDriver.start() so the splash's first requests see that state.
        return BackendTestHelper.startBackend();
    }

    /** Starts the app at its launcher and returns the DrawerActivity that SplashActivity opens. */
    public static DrawerActivity start() {
        // Must run before SplashActivity is built; otherwise the splash would find the previous
        // test's player, cart, rules and draw timers still held by the static singletons.
        freshProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash's backend requests finish before the clock moves on.
        BackendTestHelper.waitForRequests();
        // The splash shows for a second, as on a device: the draw countdowns tick once
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call
        // returns the following one or null.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("SplashActivity opened no screen");
        }
        // Built from the splash's own intent, so the drawer gets whatever extras the splash put on
        // it.
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, next).setup().get();
        BackendTestHelper.waitForRequests();
        return drawer;
    }

    /**
     * Opens the screen that the drawer started for a result (PreLoginActivity ...), lets the test act on
     * it, then hands its result back to the drawer as Android would.
     */
    public static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        // peek leaves the intent queued, so returnResult can still take it with
        // getNextStartedActivityForResult.
        Intent intent = Shadows.shadowOf(from).peekNextStartedActivityForResult().intent;
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but " + intent.getComponent() + " was started");
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        BackendTestHelper.waitForRequests();
        return activity;
    }

    /** Hands the result of a finished screen back to the one that started it. */
    public static void returnResult(Activity from, Activity finished) {
        // Takes the intent that startedActivity only peeked. Each screen started for a result
        // needs exactly one returnResult, or later calls pair the wrong intent with the result.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(from).getNextStartedActivityForResult();
        org.robolectric.shadows.ShadowActivity shadow = Shadows.shadowOf(finished);
        // receiveResult matches the intent to its request code and calls the starter's
        // onActivityResult with the finished screen's result code and data.
        Shadows.shadowOf(from).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        BackendTestHelper.waitForRequests();
    }

    /** Logs in from the drawer's Login item with the login screen's own fields and button. */
    public static void login(DrawerActivity drawer, String mobile, String pin) {
        // This view reads Login when signed out and Logout when signed in. Clicking it opens the
        // login screen only from a signed-out drawer.
        drawer.findViewById(R.id.logout_view).performClick();
        // The drawer is paused and stopped before the login screen is created, in the order
        // Android runs them.
        leave(drawer);
        com.talviro.ithuba.ui.activities.PreLoginActivity preLogin = startedActivity(drawer, com.talviro.ithuba.ui.activities.PreLoginActivity.class);
        ((android.widget.EditText) preLogin.findViewById(R.id.edit_mobile)).setText(mobile);
        ((android.widget.EditText) preLogin.findViewById(R.id.edit_pin)).setText(pin);
        preLogin.findViewById(R.id.btn_login).performClick();
        BackendTestHelper.waitForRequests();
        // A successful login finishes PreLoginActivity. If it stays open, it showed an error, and
        // its texts go into the failure message.
        if (!preLogin.isFinishing()) {
            throw new AssertionError("login stayed open: " + texts(preLogin));
        }
        returnResult(drawer, preLogin);
        // The result is delivered before onRestart and onResume, as Android does when an activity
        // returns to the front.
        comeBack(drawer);
    }

    /** The texts of the visible text views below a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // A hidden view (INVISIBLE or GONE) returns before its children are visited, so nothing
        // under it is listed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** A screen goes behind another one (or the app to the background), as Android runs it: onPause, onStop. */
    public static void leave(Activity activity) {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        BackendTestHelper.waitForRequests();
    }

    /** A screen that went behind comes back to the front: onRestart, onStart, onResume. */
    public static void comeBack(Activity activity) {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        BackendTestHelper.waitForRequests();
    }

    /**
     * A new process of the app, as a device starts it: Robolectric gives each test a new application, but the
     * app's singletons (the signed-in player, preferences, inbox, cart, game rules, limits, draw timers) outlive
     * it in the same JVM; and a device creates the manifest's providers (Robolectric does not): FacebookInitProvider
     * initializes the Facebook SDK that FacebookLogger's AppEventsLogger needs.
     */
    private static void freshProcess() {
        // RegisterModel is cleared through its own reset rather than by the field loop below.
        com.talviro.ithuba.singletons.RegisterModel.reset();
        for (Class<?> type : new Class<?>[]{com.talviro.ithuba.preferences.UserPref.class, com.talviro.ithuba.singletons.MessagesDataHandler.class,
                com.talviro.ithuba.singletons.Cart.class, com.talviro.ithuba.util.DrawCounter.class, com.talviro.ithuba.models.GameRuleModel.class,
                com.talviro.ithuba.models.SLGameRuleModel.class, com.talviro.ithuba.models.RGModel.class}) {
            for (java.lang.reflect.Field f : type.getDeclaredFields()) {
                // Only static fields whose type is the class itself (the held instance) are set to
                // null, so the next getInstance builds a new one. Other static fields keep their
                // values.
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    org.robolectric.util.ReflectionHelpers.setStaticField(f, null);
                }
            }
        }
        // Rebuilt on this test's application and logged out, so every start begins signed out.
        com.talviro.ithuba.preferences.UserPref.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).logout();
        // Registered under the authority the app's manifest gives the provider. The SDK must be
        // initialized before FacebookLogger creates its AppEventsLogger.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.talviro.ithuba.FacebookInitProvider");
    }
}
