// Stand-in for Firebase JobDispatcher's JobService (com.firebase:firebase-jobdispatcher, not served
// by any package registry). Written from the project's callers; not the library's code.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A started Service that runs scheduled jobs. {@link GooglePlayDriver} starts it with an Intent
 * carrying the job's tag; each such start calls {@link #onStartJob}. A job that returns false is
 * finished at once; one that returns true runs until {@link #jobFinished} is called. The service
 * stops itself when no job is running. Jobs still running when it is destroyed get
 * {@link #onStopJob}.
 */
public abstract class JobService extends Service {
    /** Intent action of a job start. */
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    /** Intent extra holding the job's tag. */
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    private static final String LOG_TAG = "JobService";

    private final Map<String, JobParameters> running = new HashMap<String, JobParameters>();
    private int lastStartId;

    /**
     * Runs the job. Returns true when work goes on after this call and {@link #jobFinished} will be
     * called, false when the job is done.
     */
    public abstract boolean onStartJob(JobParameters params);

    /**
     * Called when a running job is stopped before it finished. Returns true when it should run
     * again.
     */
    public abstract boolean onStopJob(JobParameters params);

    /**
     * Marks a job that returned true from {@link #onStartJob} as done. This stand-in does not
     * reschedule: a request to do so is only logged.
     */
    public final void jobFinished(JobParameters params, boolean needsReschedule) {
        if (needsReschedule) {
            Log.w(LOG_TAG, "Job " + params.getTag() + " asked to be rescheduled; the stand-in does not retry");
        }
        finish(params);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
        synchronized (running) {
            lastStartId = startId;
        }
        if (tag == null) {
            Log.w(LOG_TAG, "Started without a job tag: " + intent);
            stopIfIdle();
            return START_NOT_STICKY;
        }
        JobParameters params = new JobParameters(tag);
        synchronized (running) {
            running.put(tag, params);
        }
        if (!onStartJob(params)) {
            finish(params);
        }
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        List<JobParameters> stopped;
        synchronized (running) {
            stopped = new ArrayList<JobParameters>(running.values());
            running.clear();
        }
        for (JobParameters params : stopped) {
            onStopJob(params);
        }
        super.onDestroy();
    }

    private void finish(JobParameters params) {
        synchronized (running) {
            if (running.get(params.getTag()) == params) {
                running.remove(params.getTag());
            }
        }
        stopIfIdle();
    }

    private void stopIfIdle() {
        int startId;
        synchronized (running) {
            if (!running.isEmpty()) {
                return;
            }
            startId = lastStartId;
        }
        stopSelf(startId);
    }
}
