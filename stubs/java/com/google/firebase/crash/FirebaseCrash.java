// Stand-in for Firebase Crash Reporting's FirebaseCrash (com.google.firebase:firebase-crash, not
// served by any package registry). It reports nothing anywhere: messages and errors are written to
// the log. Written from the project's callers; not the library's code.
package com.google.firebase.crash;

import android.util.Log;

/**
 * Crash-report calls, written to {@link Log} only.
 */
public final class FirebaseCrash {
    private static final String LOG_TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    /**
     * Logs a message that a crash report would carry.
     */
    public static void log(String message) {
        Log.i(LOG_TAG, message);
    }

    /**
     * Logs a caught error that a crash report would send.
     */
    public static void report(Throwable error) {
        Log.e(LOG_TAG, "reported", error);
    }
}
