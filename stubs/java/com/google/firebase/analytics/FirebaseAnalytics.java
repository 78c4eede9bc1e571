// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which no registry here serves in a build that fits; only the members the app calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/** Takes the events the app logs; nothing here reads them. */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Drops the event, unlike Firebase, which records it for upload.
     */
    public void logEvent(String name, Bundle params) {
    }
}
