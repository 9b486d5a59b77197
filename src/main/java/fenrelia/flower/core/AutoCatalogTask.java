/*
 * Assigns drawer categories to a list of package/activity pairs on a background thread. When the
 * network is up and the user allows access to the app list, the list is sent as JSON to the
 * catalogue server and the answer is applied through CatalogSync. Otherwise categories come from
 * OfflineCatalog, and when the device is offline a job is scheduled to run again once a network
 * returns. Outcomes are announced with a local "appListChanged" broadcast that carries a success
 * flag.
 */
package fenrelia.flower.core;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import fenrelia.flower.AppContext;
import fenrelia.flower.RemoteConfig;
import fenrelia.flower.drawer.AppItem;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

class AutoCatalogTask extends AsyncTask {
    /**
     * When not null, the server path applies only answers whose resolved category equals this one.
     */
    String category;
    boolean firstTime = false;
    /**
     * Created in doInBackground just before requestCatalog, which needs it. The same object is
     * attached to the request and also drives the manual retries.
     */
    com.android.volley.DefaultRetryPolicy retryPolicy;
    /**
     * Consumed by buildPackagesJson, which polls every pair out, so the list is empty once the
     * online path starts.
     */
    LinkedList<Pair<String, String>> activities;

    AutoCatalogTask(LinkedList<Pair<String, String>> activities2, String category2, boolean firstTime2, NoOpToken marker) {
        this.activities = activities2;
        this.category = category2;
        this.firstTime = firstTime2;
    }

    private void requestCatalog(String appList) {
        StringBuilder sb = new StringBuilder();
        sb.append(CatalogSync.serverUrl);
        sb.append("catalogs");
        String url = sb.toString();
        // On a first-time run, the query string firstTime=1 is appended to the catalogs URL.
        if (this.firstTime) {
            url = CatalogSync.serverUrl + "catalogs" + "?firstTime=1";
        }
        com.android.volley.toolbox.RequestFuture future = com.android.volley.toolbox.RequestFuture.newFuture();
        // The same future is both listener and error listener, so the single get() below sees
        // either outcome.
        Request request = new CatalogRequest(this, Request.Method.POST, url, future, future, appList);
        request.setShouldCache(false);
        request.setRetryPolicy(this.retryPolicy);
        AppContext.getInstance().getRequestQueue().add(request);
        try {
            // get() blocks this background thread until Volley delivers the response or an error;
            // an error surfaces as ExecutionException.
            JSONObject response = new JSONObject((String) future.get());
            String[] mainCategories = RemoteConfig.mainCategories;
            try {
                // Success is broadcast whenever parsing does not throw, even when the server
                // reports a non-200 status. The answer is applied under AppDatabase's write lock,
                // taken before its transaction as the database's own writers take it: taken inside
                // it (setItemCategory), it deadlocks with a writer that holds it and waits for the
                // database.
                synchronized ("AppListLock") {
                    CatalogSync.parseCatalogResponse(response, this.category);
                }
                broadcastSuccess();
            } catch (JSONException e) {
                e.printStackTrace();
                Intent local = new Intent("fenrelia.smartlauncher.appListChanged");
                local.putExtra("success", false);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(local);
            }
        } catch (InterruptedException | JSONException e2) {
            Log.e("AutoCatalogAsync", "requestData: failed", e2.fillInStackTrace());
            e2.printStackTrace();
        } catch (ExecutionException e3) {
            // Retry with the policy's back-off until it gives up
            try {
                // With the policy from doInBackground (2500 ms, 20 retries, multiplier 0), the
                // timeout stays at 2500 ms. Each retry therefore sleeps 2.5 s and calls
                // requestCatalog again. Once the count passes 20, retry throws, the empty catch
                // ends the chain, and no further broadcast follows.
                this.retryPolicy.retry(new VolleyError());
                this.retryPolicy.getCurrentTimeout();
                this.retryPolicy.getCurrentRetryCount();
                // Only the pass where the count equals 2 sends a failure broadcast, so listeners
                // hear about the outage once while the retries go on.
                if (this.retryPolicy.getCurrentRetryCount() == 2) {
                    Intent local = new Intent("fenrelia.smartlauncher.appListChanged");
                    local.putExtra("success", false);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(local);
                }
                Thread.sleep((long) this.retryPolicy.getCurrentTimeout());
                requestCatalog(appList);
            } catch (Exception e4) {
            }
        }
    }

    void broadcastSuccess() {
        Intent local = new Intent("fenrelia.smartlauncher.appListChanged");
        local.putExtra("success", true);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(local);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // For a null or empty list, or when there is no drawer database, nothing is done and
        // nothing is broadcast.
        if (this.activities == null || this.activities.isEmpty()) {
            Log.e("AutoCatalogAsync", "Activities list for AutoCatalog is null or empty!");
            return null;
        } else if (AppContext.getDrawerManager() == null) {
            Log.e("AutoCatalogAsync", "Database is null, aborting...");
            return null;
        } else {
            boolean canAccessAppList = PrefsHelper.getBooleanPref(AppContext.getInstance(), PrefsHelper.keyCanAccessAppList, false);
            boolean isNetworkConnected = GeneralTools.isNetworkConnected();
            // The server path needs both a connection and the app-list permission preference. With
            // a connection but no permission, the offline path runs and no job is scheduled.
            if (isNetworkConnected && canAccessAppList) {
                JSONObject request = null;
                try {
                    request = CatalogSync.buildPackagesJson(this.activities);
                    request.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("AutoCatalogAsync", "JSONException making call, aborting...");
                    return null;
                }
                this.retryPolicy = new com.android.volley.DefaultRetryPolicy(2500, 20, 0f);
                requestCatalog(request.toString());
            } else {
                if (!canAccessAppList) {
                    Log.e("AutoCatalogAsync", "Catalogazione online impedita.");
                }
                long beforeTime = System.currentTimeMillis();
                OfflineCatalog offlineCatalog = OfflineCatalog.getInstance();
                // AppDatabase's write lock is taken before the transaction, as for a server answer
                // (requestCatalog).
                synchronized ("AppListLock") {
                    AppContext.getDrawerManager().beginTransaction(false);
                    Iterator it = this.activities.iterator();
                    while (it.hasNext()) {
                        Pair<String, String> activity = (Pair) it.next();
                        // Only packages the offline catalogue knows are updated. Each matching
                        // drawer item of that activity gets the offline category, whatever
                        // this.category holds.
                        String offlineCategory = offlineCatalog.findCategory((String) activity.first);
                        if (offlineCategory != null) {
                            Iterator it2 = AppContext.getDrawerManager().getActivityItems((String) activity.first, (String) activity.second).iterator();
                            while (it2.hasNext()) {
                                AppContext.getDrawerManager().setItemCategory((AppItem) it2.next(), offlineCategory, true);
                            }
                        }
                    }
                    AppContext.getDrawerManager().endTransaction(true);
                }
                long afterTime = System.currentTimeMillis();
                if (!isNetworkConnected) {
                    // Run the catalog again once the device is back online
                    com.firebase.jobdispatcher.FirebaseJobDispatcher dispatcher = new com.firebase.jobdispatcher.FirebaseJobDispatcher(new com.firebase.jobdispatcher.GooglePlayDriver(AppContext.getInstance()));
                    com.firebase.jobdispatcher.Job.Builder builder = dispatcher.newJobBuilder();
                    builder.setService(JobSchedulerService.class);
                    builder.setTag("back-online");
                    builder.setRecurring(false);
                    builder.setLifetime(com.firebase.jobdispatcher.Lifetime.UNTIL_NEXT_BOOT);
                    builder.setTrigger(Trigger.NOW);
                    builder.setReplaceCurrent(true);
                    builder.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);
                    builder.setConstraints(com.firebase.jobdispatcher.Constraint.ON_ANY_NETWORK);
                    dispatcher.mustSchedule(builder.build());
                }
                // The offline path reports success even when no package was found.
                broadcastSuccess();
            }
            return null;
        }
    }
}
