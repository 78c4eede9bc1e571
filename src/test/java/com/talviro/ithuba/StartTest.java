package com.talviro.ithuba;

import static org.junit.Assert.assertTrue;

import com.talviro.ithuba.ui.activities.DrawerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppDriver.backend().reset();
    }

    @Test
    public void splashOpensTheDashboardWithTheGames() {
        DrawerActivity drawer = AppDriver.start();
        List<String> texts = AppDriver.texts(drawer);
        assertTrue(texts.toString(), texts.contains("R 5 Million*"));
        assertTrue(texts.toString(), texts.contains("PLAY NOW"));
    }
}
