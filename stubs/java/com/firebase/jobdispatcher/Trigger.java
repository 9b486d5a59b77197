// Stand-in for Firebase JobDispatcher's Trigger (com.firebase:firebase-jobdispatcher, not served by
// any package registry). Written from the project's callers; not the library's code.
package com.firebase.jobdispatcher;

/**
 * The triggers a job can be given.
 */
public final class Trigger {
    /** Start as soon as the job's constraints are met. */
    public static final JobTrigger NOW = new JobTrigger("NOW");

    private Trigger() {
    }
}
