// Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase:firebase-analytics, not
// served by any package registry). It sends nothing anywhere: events are written to the log.
// Written from the project's callers; not the library's code.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Process-wide analytics recorder. Events and user properties go to {@link Log}; nothing is
 * collected while collection is disabled.
 */
public final class FirebaseAnalytics {
    private static final String LOG_TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    /**
     * The single instance; the context is not used by the stand-in.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Logs the event name and its parameters (params may be null).
     */
    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        Log.i(LOG_TAG, "event " + name + (params == null ? "" : " " + params));
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(LOG_TAG, "collection " + (enabled ? "enabled" : "disabled"));
    }

    public void setUserProperty(String name, String value) {
        if (!collectionEnabled) {
            return;
        }
        Log.i(LOG_TAG, "user property " + name + "=" + value);
    }
}
