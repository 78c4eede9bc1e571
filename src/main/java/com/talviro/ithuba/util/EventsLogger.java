/*
 * Lazily creates one EventsLogger and, on that first call only, stores the FirebaseAnalytics
 * instance for the given context in a shared static field.
 */
package com.talviro.ithuba.util;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventsLogger {

    private static FirebaseAnalytics mAnalytics;

    private static EventsLogger logger;

    public static EventsLogger getInstance(Context context) {
        if (logger == null) {
            logger = new EventsLogger();
            mAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return logger;
    }

    public static void logEvent() {
    }

}
