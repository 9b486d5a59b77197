// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (com.firebase:firebase-jobdispatcher,
// not served by any package registry). Written from the project's callers; not the library's code.
package com.firebase.jobdispatcher;

/**
 * Entry point of the job API: makes job builders and hands built jobs to its {@link Driver}.
 */
public final class FirebaseJobDispatcher {
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        if (driver == null) {
            throw new IllegalArgumentException("driver is null");
        }
        this.driver = driver;
    }

    /**
     * A new, empty builder; service and tag must be set before {@code build()}.
     */
    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Schedules the job through the driver.
     */
    public void mustSchedule(Job job) {
        if (job == null) {
            throw new IllegalArgumentException("job is null");
        }
        driver.schedule(job);
    }
}
