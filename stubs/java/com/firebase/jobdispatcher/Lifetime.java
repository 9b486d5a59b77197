// Stand-in for Firebase JobDispatcher's Lifetime (com.firebase:firebase-jobdispatcher, not served by
// any package registry). Written from the project's callers; not the library's code.
package com.firebase.jobdispatcher;

/**
 * How long a scheduled job is kept.
 */
public final class Lifetime {
    /** Until the device restarts. */
    public static final int UNTIL_NEXT_BOOT = 1;

    private Lifetime() {
    }
}
