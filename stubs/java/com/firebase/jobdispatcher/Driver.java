// Stand-in for Firebase JobDispatcher's Driver (com.firebase:firebase-jobdispatcher, not served by
// any package registry). Written from the project's callers; not the library's code.
package com.firebase.jobdispatcher;

/**
 * What carries out the jobs a {@link FirebaseJobDispatcher} is given.
 */
public interface Driver {
    /**
     * Arranges for the job's service to run it.
     */
    void schedule(Job job);
}
