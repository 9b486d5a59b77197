// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase:firebase-jobdispatcher, not served
// by any package registry). Written from the project's callers; not the library's code.
package com.firebase.jobdispatcher;

/**
 * Describes one run of a scheduled job, as handed to {@link JobService#onStartJob}: the job's tag.
 */
public final class JobParameters {
    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    /**
     * The tag the job was built with ({@code Job.Builder.setTag}).
     */
    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "JobParameters{tag=" + tag + "}";
    }
}
