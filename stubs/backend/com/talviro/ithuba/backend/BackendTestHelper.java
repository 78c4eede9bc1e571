/*
 * Stand-in for the operator's servers (test scope only): the tests' side of it. Starts the stand-in
 * and waits until the app's Volley requests have been answered, idling Robolectric's paused main
 * looper (where Volley delivers its answers) in short steps instead of sleeping blindly.
 */
package com.talviro.ithuba.backend;

import android.app.Application;
import android.os.Looper;

import com.android.volley.RequestQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.Set;

public final class BackendTestHelper {

    private static final long DEFAULT_TIMEOUT_MS = 15000;

    private BackendTestHelper() {
    }

    /** Starts the stand-in (once) with its URL routing and returns it. */
    public static Backend startBackend() {
        return Backend.start();
    }

    /** Waits until no request of the app is pending and the main looper is idle; fails after 15 s. */
    public static void waitForRequests() {
        waitForRequests(DEFAULT_TIMEOUT_MS);
    }

    private static void waitForRequests(long timeoutMillis) {
        Backend.start();
        // Instant.now() reads the real clock: System.nanoTime() is Robolectric's paused clock here.
        Instant deadline = Instant.now().plusMillis(timeoutMillis);
        int quiet = 0;
        while (quiet < 2) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            int pending = pendingRequests();
            quiet = pending == 0 ? quiet + 1 : 0;
            if (pending > 0 && Instant.now().isAfter(deadline)) {
                throw new AssertionError(pending + " request(s) of the app still unanswered after " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(quiet == 0 ? 10 : 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Requests added to the app's Volley queue(s) and not yet finished (answered on the main looper). */
    private static int pendingRequests() {
        Application app = RuntimeEnvironment.getApplication();
        int pending = 0;
        for (Class<?> c = app.getClass(); c != null && c != Application.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!RequestQueue.class.isAssignableFrom(f.getType())) continue;
                try {
                    f.setAccessible(true);
                    RequestQueue queue = (RequestQueue) f.get(app);
                    if (queue == null) continue;
                    Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
                    current.setAccessible(true);
                    Set<?> requests = (Set<?>) current.get(queue);
                    synchronized (requests) {
                        pending += requests.size();
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return pending;
    }
}
