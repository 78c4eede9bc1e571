/*
 * A lazily created, process-wide wrapper around Firebase Analytics that records each screen visit
 * as a custom event carrying the screen name and also writes it to the app log.
 */
package com.talviro.ithuba.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GoogleLogger {

    private static GoogleLogger instance;
    private final FirebaseAnalytics analytics;

    private GoogleLogger(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance; the application
     * context keeps the singleton from holding an activity, and the context passed on later calls
     * is ignored.
     */
    public static synchronized GoogleLogger getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleLogger(FirebaseAnalytics.getInstance(context.getApplicationContext()));
        }
        return instance;
    }

    public void logScreenName(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.SCREEN_NAME, screenName);
        analytics.logEvent(Constants.SCREEN_VISIT, bundle);
        Utils.printLog("Screen visit : " + screenName);
    }
}
