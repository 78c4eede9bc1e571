package com.talviro.ithuba;

import com.talviro.ithuba.ui.activities.DrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches SplashActivity under Robolectric with the backend stand-in
 * running, waits for the dashboard and prints what the screen shows. Not a test (no assertions).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Called for its effect: the backend runs before the app's first request. Unlike the
        // tests, nothing resets it here.
        AppDriver.backend();
        DrawerActivity drawer = AppDriver.start();
        System.out.println("== " + drawer.getClass().getSimpleName() + " shows:");
        for (String text : AppDriver.texts(drawer)) {
            System.out.println("  " + text);
        }
    }
}
