// Stand-in for Firebase JobDispatcher's GooglePlayDriver (com.firebase:firebase-jobdispatcher, not
// served by any package registry). It does not talk to Google Play services: it runs jobs in this
// process. Written from the project's callers; not the library's code.
package com.firebase.jobdispatcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs jobs by starting their {@link JobService} with an Intent that carries the job's tag. A job
 * with {@link Constraint#ON_ANY_NETWORK} waits, while no network is connected, for a connectivity
 * broadcast that reports one. One job per tag waits at a time: a job with setReplaceCurrent(true)
 * replaces the waiting one, any other leaves it in place. Waiting jobs are kept in memory, so they
 * last while the process does. Recurring jobs run once.
 */
public final class GooglePlayDriver implements Driver {
    private static final String LOG_TAG = "GooglePlayDriver";
    private static final Map<String, NetworkWaitReceiver> WAITING = new HashMap<String, NetworkWaitReceiver>();

    private final Context context;

    public GooglePlayDriver(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    @Override
    public void schedule(Job job) {
        if (job.recurring) {
            Log.w(LOG_TAG, "Recurring job " + job.tag + " runs once in the stand-in");
        }
        synchronized (WAITING) {
            NetworkWaitReceiver waiting = WAITING.get(job.tag);
            if (waiting != null) {
                if (!job.replaceCurrent) {
                    Log.i(LOG_TAG, "Job " + job.tag + " is already waiting; kept");
                    return;
                }
                WAITING.remove(job.tag);
                waiting.unregister();
            }
            if (job.hasConstraint(Constraint.ON_ANY_NETWORK) && !isNetworkConnected(context)) {
                NetworkWaitReceiver receiver = new NetworkWaitReceiver(this, job);
                WAITING.put(job.tag, receiver);
                receiver.register(context);
                Log.i(LOG_TAG, "Job " + job.tag + " waits for a network");
                return;
            }
        }
        start(job);
    }

    /**
     * Called by a waiting job's receiver once a network is connected.
     */
    void onNetworkAvailable(NetworkWaitReceiver receiver) {
        synchronized (WAITING) {
            if (WAITING.get(receiver.job.tag) != receiver) {
                return;
            }
            WAITING.remove(receiver.job.tag);
        }
        receiver.unregister();
        start(receiver.job);
    }

    @SuppressWarnings("deprecation")
    static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo active = cm.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    private void start(Job job) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE);
        intent.setClass(context, job.service);
        intent.putExtra(JobService.EXTRA_TAG, job.tag);
        try {
            ComponentName started = context.startService(intent);
            if (started == null) {
                Log.e(LOG_TAG, "Service " + job.service.getName() + " of job " + job.tag
                        + " is not declared in the manifest");
            }
        } catch (IllegalStateException | SecurityException e) {
            Log.e(LOG_TAG, "Could not start job " + job.tag, e);
        }
    }
}
