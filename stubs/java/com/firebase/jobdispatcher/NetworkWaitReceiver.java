// Part of the Firebase JobDispatcher stand-in (com.firebase:firebase-jobdispatcher, not served by any
// package registry): a helper of the stand-in GooglePlayDriver, not a class of the library.
package com.firebase.jobdispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

/**
 * Holds one job that waits for a network and tells its driver when a connectivity broadcast finds
 * one connected.
 */
class NetworkWaitReceiver extends BroadcastReceiver {
    final GooglePlayDriver driver;
    final Job job;
    private Context registeredWith;

    NetworkWaitReceiver(GooglePlayDriver driver, Job job) {
        this.driver = driver;
        this.job = job;
    }

    @SuppressWarnings("deprecation")
    synchronized void register(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registeredWith = context;
    }

    synchronized void unregister() {
        Context context = registeredWith;
        registeredWith = null;
        if (context != null) {
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                Log.w("GooglePlayDriver", "Receiver of job " + job.tag + " was not registered", e);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (GooglePlayDriver.isNetworkConnected(context)) {
            driver.onNetworkAvailable(this);
        }
    }
}
