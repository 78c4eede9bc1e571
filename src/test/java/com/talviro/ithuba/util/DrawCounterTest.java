package com.talviro.ithuba.util;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawCounterTest {

    /** The counter rests while no timer counts down; a timer set after that (the app opened again) counts. */
    @Test
    public void aTimerSetAfterTheCounterRestedCountsDown() {
        ReflectionHelpers.setStaticField(DrawCounter.class, "INSTANCE", null);
        DrawCounter counter = DrawCounter.getInstance();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final String[] seconds = new String[1];
        counter.setGameDrawTimer("LOTTO", 5000);
        counter.getGameDrawTimer("LOTTO", new DrawCounter.CounterListener() {
            @Override
            public void onTick(String days, String hours, String minutes, String second) {
                seconds[0] = second;
            }

            @Override
            public void onFinished() {
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("03", seconds[0]);
    }
}
