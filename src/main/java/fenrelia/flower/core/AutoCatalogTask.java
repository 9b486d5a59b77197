package fenrelia.flower.core;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import c.a.c.b0;
import c.a.c.t;

import com.firebase.jobdispatcher.m0;
import com.firebase.jobdispatcher.p0;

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

/**
 * Categorises (package, activity) pairs off the main thread. It uses the catalog server when
 * connected and permitted, and the offline catalog otherwise.
 */
class AutoCatalogTask extends AsyncTask {
    String category;
    boolean firstTime = false;
    c.a.c.g retryPolicy;
    LinkedList<Pair<String, String>> activities;

    /**
     * marker is ignored, and callers here pass null.
     */
    AutoCatalogTask(LinkedList<Pair<String, String>> activities2, String category2, boolean firstTime2, NoOpToken marker) {
        this.activities = activities2;
        this.category = category2;
        this.firstTime = firstTime2;
    }

    /**
     * Blocks this worker thread until the server answers. On an execution failure it sleeps as the
     * retry policy says and calls itself again.
     */
    private void requestCatalog(String appList) {
        StringBuilder sb = new StringBuilder();
        sb.append(CatalogSync.serverUrl);
        sb.append("catalogs");
        String url = sb.toString();
        // firstTime travels as a query parameter, not as a form field.
        if (this.firstTime) {
            url = CatalogSync.serverUrl + "catalogs" + "?firstTime=1";
        }
        com.android.volley.toolbox.o future = com.android.volley.toolbox.o.d();
        // Method 1 is Volley's POST. The same future is both listener and error listener, so the
        // single get() below sees either outcome.
        t request = new CatalogRequest(this, 1, url, future, future, appList);
        request.N(false);
        request.L(this.retryPolicy);
        AppContext.getInstance().getRequestQueue().a(request);
        try {
            JSONObject response = new JSONObject((String) future.get());
            String[] mainCategories = RemoteConfig.mainCategories;
            try {
                // Success is broadcast whenever parsing does not throw, even when the server
                // reports a non-200 status.
                CatalogSync.parseCatalogResponse(response, this.category);
                broadcastSuccess();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (InterruptedException | JSONException e2) {
            Log.e("AutoCatalogAsync", "requestData: failed", e2.fillInStackTrace());
            e2.printStackTrace();
        } catch (ExecutionException e3) {
            // Retry with the policy's back-off until it gives up
            try {
                this.retryPolicy.c(new b0());
                this.retryPolicy.b();
                this.retryPolicy.a();
                // This failure broadcast does not stop the loop; the sleep and retry below still
                // run.
                if (this.retryPolicy.a() == 2) {
                    Intent local = new Intent("fenrelia.smartlauncher.appListChanged");
                    local.putExtra("success", false);
                    b.j.a.d_2.b(AppContext.getInstance()).d(local);
                }
                Thread.sleep((long) this.retryPolicy.b());
                requestCatalog(appList);
            } catch (Exception e4) {
            }
        }
    }

    void broadcastSuccess() {
        Intent local = new Intent("fenrelia.smartlauncher.appListChanged");
        local.putExtra("success", true);
        b.j.a.d_2.b(AppContext.getInstance()).d(local);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // A null or empty list returns without any broadcast.
        if (this.activities == null || this.activities.isEmpty()) {
            Log.e("AutoCatalogAsync", "Activities list for AutoCatalog is null or empty!");
            return null;
        } else if (AppContext.getDrawerManager() == null) {
            Log.e("AutoCatalogAsync", "Database is null, aborting...");
            return null;
        } else {
            // Online categorisation needs both a network and the keyCanAccessAppList preference.
            // Missing either falls back to the offline catalog.
            boolean loggedin = PrefsHelper.getBooleanPref(AppContext.getInstance(), PrefsHelper.keyCanAccessAppList, false);
            boolean isNetworkConnected = GeneralTools.isNetworkConnected();
            if (isNetworkConnected && loggedin) {
                JSONObject request = null;
                try {
                    // buildPackagesJson polls every pair off this.activities, so the list is empty
                    // after this call.
                    request = CatalogSync.buildPackagesJson(this.activities);
                    request.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("AutoCatalogAsync", "JSONException making call, aborting...");
                    return null;
                }
                // Created only on the online path, because requestCatalog reads it on failure.
                this.retryPolicy = new c.a.c.g(2500, 20, 2.5f);
                requestCatalog(request.toString());
            } else {
                if (!loggedin) {
                    Log.e("AutoCatalogAsync", "Catalogazione online impedita.");
                }
                long beforeTime = System.currentTimeMillis();
                OfflineCatalog oc = OfflineCatalog.getInstance();
                // All offline updates share one transaction, which is ended after the loop.
                AppContext.getDrawerManager().beginTransaction(false);
                Iterator it = this.activities.iterator();
                while (it.hasNext()) {
                    Pair<String, String> activity = (Pair) it.next();
                    String offlineCategory = oc.findCategory((String) activity.first);
                    // Packages the offline catalog does not know keep their current category.
                    if (offlineCategory != null) {
                        Iterator it2 = AppContext.getDrawerManager().getActivityItems((String) activity.first, (String) activity.second).iterator();
                        while (it2.hasNext()) {
                            AppContext.getDrawerManager().setItemCategory((AppItem) it2.next(), offlineCategory, true);
                        }
                    }
                }
                AppContext.getDrawerManager().endTransaction(true);
                long afterTime = System.currentTimeMillis();
                // The job is scheduled only when there is no network; a missing permission alone
                // never schedules it.
                if (!isNetworkConnected) {
                    // Run the catalog again once the device is back online
                    com.firebase.jobdispatcher.f dispatcher = new com.firebase.jobdispatcher.f(new com.firebase.jobdispatcher.h(AppContext.getInstance()));
                    com.firebase.jobdispatcher.t builder = dispatcher.b();
                    builder.y(JobSchedulerService.class);
                    builder.z("back-online");
                    builder.v(false);
                    builder.u(1);
                    builder.A(p0.a);
                    builder.w(true);
                    builder.x(m0.d);
                    builder.t(2);
                    dispatcher.a(builder.s());
                }
                // Success is broadcast even when the offline catalog matched no package.
                broadcastSuccess();
            }
            return null;
        }
    }
}
