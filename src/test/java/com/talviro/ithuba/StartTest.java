/*
 * Starts the app under Robolectric from SplashActivity. One test runs the whole start through
 * AppDriver and checks the dashboard's texts. The other makes the games-info request fail and
 * checks the error dialog that results. setUp resets the backend before each test.
 */
package com.talviro.ithuba;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talviro.ithuba.backend.BackendTestHelper;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Returns the backend to its seed data, so one test's changes or queued failures cannot
        // leak into the next.
        AppDriver.backend().reset();
    }

    @Test
    public void splashOpensTheDashboardWithTheGames() {
        DrawerActivity drawer = AppDriver.start();
        List<String> texts = AppDriver.texts(drawer);
        assertTrue(texts.toString(), texts.contains("R 5 Million*"));
        assertTrue(texts.toString(), texts.contains("PLAY NOW"));
    }

    @Test
    public void splashShowsAnErrorWhenTheGamesInfoFails() {
        // SplashActivity is built directly rather than through AppDriver.start, because start
        // throws an AssertionError when the splash opens no screen.
        AppDriver.backend().failNext("api.getGamesinfo");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BackendTestHelper.waitForRequests();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("Something went wrong. Please try again later."));
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity()); // no dashboard
        // button1 is the dialog's positive button; pressing it must finish the splash rather than
        // go on to the dashboard.
        dialog.findViewById(android.R.id.button1).performClick();
        BackendTestHelper.waitForRequests();
        assertTrue(splash.isFinishing());
    }
}
