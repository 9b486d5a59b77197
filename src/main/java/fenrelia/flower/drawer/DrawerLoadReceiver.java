package fenrelia.flower.drawer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Registered by {@link Drawer#showLoading()} for the "appListChanged" broadcast: when the app list
 * has been loaded it removes the loading spinner from the drawer and unregisters itself.
 */
class DrawerLoadReceiver extends BroadcastReceiver {
    final Drawer drawer;
    final ProgressBar progressBar;

    DrawerLoadReceiver(Drawer drawer, ProgressBar progressBar) {
        this.drawer = drawer;
        this.progressBar = progressBar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        drawer.removeView(progressBar);
        LocalBroadcastManager.getInstance(drawer.getContext()).unregisterReceiver(this);
    }
}
