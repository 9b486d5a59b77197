package fenrelia.flower;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fenrelia.flower.core.AppListSynchronizer;

/**
 * Brings the drawer database up to date in the background: at the first start of the process it
 * syncs the launchable activities (which seeds categories and apps on a first install), and after
 * a locale change it reloads the app labels. When done it sends "appListChanged", so the drawer
 * reloads.
 */
class LocaleDensityTask extends AsyncTask<Object, Void, Boolean> {
    final HomeScreen screen;
    final boolean firstTime;

    LocaleDensityTask(HomeScreen screen, boolean firstTime, Void marker) {
        this.screen = screen;
        this.firstTime = firstTime;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        boolean synced = AppListSynchronizer.syncActivities();
        // A first install has just read every label; otherwise the locale may have changed them.
        if (!firstTime) {
            AppContext.getDrawerManager().updateAppLabels();
        }
        return synced;
    }

    @Override
    protected void onPostExecute(Boolean synced) {
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("fenrelia.smartlauncher.appListChanged"));
    }
}
