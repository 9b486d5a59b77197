// Stand-in for Firebase JobDispatcher's Constraint (com.firebase:firebase-jobdispatcher, not served
// by any package registry). Written from the project's callers; not the library's code.
package com.firebase.jobdispatcher;

/**
 * Conditions a job waits for before it starts.
 */
public final class Constraint {
    /** Any connected network. */
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
