/*
 * Keeps one shared set of named countdown timers that all advance together on a single one-second
 * Handler loop. Each game name maps to a DrawTimer holding the milliseconds left plus two-digit
 * day, hour, minute and second strings, which it pushes to an optional CounterListener. The loop
 * subtracts one second from every running timer, finishes those at or under a second, and stops
 * posting itself once none are still counting. Adding a timer while the loop is stopped posts it
 * again, and attaching a listener immediately delivers the current values.
 */
package com.talviro.ithuba.util;

import android.os.CountDownTimer;
import android.os.Handler;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DrawCounter {

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one map and one loop.
     */
    private static DrawCounter INSTANCE = null;
    private HashMap<String, DrawTimer> gamesDrawTimer = new HashMap<>();

    private static final long countDownInterval = 1000;
    private final Handler timeHandler = new Handler();
    private Runnable tick;
    /**
     * Starts true because the constructor has already posted the first tick.
     */
    private boolean ticking = true;

    private DrawCounter() {
        // The Handler is bound to the looper of the thread that first calls getInstance, so ticks
        // and listener callbacks run there.
        timeHandler.postDelayed(tick = new Runnable() {
            @Override
            public void run() {
                boolean continueRunning = false;
                for(DrawTimer drawTimer : gamesDrawTimer.values()) {
                    // Strictly greater: a timer with exactly 1000 ms left finishes on this tick
                    // instead of showing a zero tick first.
                    if (drawTimer.remainingTime > countDownInterval){
                        continueRunning = true;
                        drawTimer.remainingTime = drawTimer.remainingTime - countDownInterval;
                        drawTimer.onTick(drawTimer.remainingTime);
                    } else if (!drawTimer.isFinished){
                        drawTimer.onFinished();
                    }
                }

                ticking = continueRunning;
                if (continueRunning) {
                    timeHandler.postDelayed(this, countDownInterval);
                }
            }
        }, countDownInterval);
    }

    public synchronized static DrawCounter getInstance() {
        if (INSTANCE == null)
            INSTANCE = new DrawCounter();

        return INSTANCE;
    }

    /**
     * An existing name keeps its timer and remaining time, so a repeated call with a new time is
     * ignored.
     */
    public void setGameDrawTimer(String gameName, long remainingTime) {
        if (!gamesDrawTimer.containsKey(gameName))
            gamesDrawTimer.put(gameName, new DrawTimer(remainingTime));
        // A timer of 1000 ms or less is never ticked; it finishes on the next run.
        if (!ticking) { // the loop stops once no timer counts: a new timer starts it again
            ticking = true;
            timeHandler.postDelayed(tick, countDownInterval);
        }
    }

    /**
     * Returns null for an unknown name; otherwise setListener replaces any earlier listener and
     * pushes the current strings at once.
     */
    public DrawTimer getGameDrawTimer(String gameName, CounterListener listener) {
        if (gamesDrawTimer.containsKey(gameName))
            return  gamesDrawTimer.get(gameName).setListener(listener);
        else
            return null;
    }

    /**
     * With the map empty, the next tick finds nothing to count and stops the loop, so a later
     * setGameDrawTimer restarts it.
     */
    public void clearTimers() {
        gamesDrawTimer.clear();
    }

    public interface CounterListener {
        void onTick(String days, String hours, String minutes, String seconds);
        void onFinished();
    }

    public class DrawTimer {

        private String seconds;
        private String minutes;
        private String hours;
        private String days;
        private CounterListener listener;
        private boolean isFinished = false;
        private long remainingTime;

        DrawTimer(long remainingTime) {
            this.remainingTime = remainingTime;
            seconds = "00";
            minutes = "00";
            hours = "00";
            days = "00";
        }

        /**
         * Each field takes the remainder below the next unit, for example 90061000 ms gives days
         * 01, hours 25-24=01, minutes 1501-1500=01 and seconds 90061-90060=01.
         */
        private void onTick(long millisUntilFinished) {
            days = String.format(Locale.getDefault(), "%02d", TimeUnit.HOURS.toDays(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
            hours = String.format(Locale.getDefault(), "%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished) -
                    TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)));
            minutes = String.format(Locale.getDefault(), "%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
            seconds = String.format(Locale.getDefault(), "%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            if (listener != null)
                listener.onTick(days, hours, minutes, seconds);
        }

        /**
         * Resets the strings so a listener attached later still receives all zeros.
         */
        private void onFinished() {
            isFinished = true;
            seconds = "00";
            minutes = "00";
            hours = "00";
            days = "00";
            if (listener != null)
                listener.onFinished();
        }

        /**
         * Runs a separate platform CountDownTimer from remainingTime; it neither lowers
         * remainingTime nor sets isFinished.
         */
        @Deprecated
        private DrawTimer start() {

            new CountDownTimer(remainingTime, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    days = String.format(Locale.getDefault(), "%02d", TimeUnit.HOURS.toDays(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                    hours = String.format(Locale.getDefault(), "%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished) -
                            TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)));
                    minutes = String.format(Locale.getDefault(), "%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                    seconds = String.format(Locale.getDefault(), "%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    if (listener != null)
                        listener.onTick(days, hours, minutes, seconds);
                }

                @Override
                public void onFinish() {
                    seconds = "00";
                    minutes = "00";
                    hours = "00";
                    days = "00";
                    if (listener != null)
                        listener.onFinished();
                }
            }.start();

            return this;
        }

        public DrawTimer setListener(CounterListener listener) {
            this.listener = listener;
            if (this.listener != null) {
                this.listener.onTick(days, hours, minutes, seconds);
            }
            return this;
        }

        public void removeListener() {
            this.listener = null;
        }

        public String getDays() {
            return days;
        }

        public String getHours() {
            return hours;
        }

        public String getMinutes() {
            return minutes;
        }

        public String getSeconds() {
            return seconds;
        }

    }
}
