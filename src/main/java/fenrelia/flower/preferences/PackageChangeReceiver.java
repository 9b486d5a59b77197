/*
 * Forwards package broadcasts to the SelectorActivity only while its viewMode is 0, and ignores
 * them in any other mode.
 */
package fenrelia.flower.preferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver extends BroadcastReceiver {
    final SelectorActivity activity;

    PackageChangeReceiver(SelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.viewMode == 0) {
            // The two extras are checked separately, so an intent carrying both calls
            // onThemeSelected first and then onItemOpened.
            if (intent.hasExtra("AddedPackage")) {
                activity.onThemeSelected(intent.getStringExtra("AddedPackage"));
            }
            if (intent.hasExtra("RemovedPackage")) {
                activity.onItemOpened(intent.getStringExtra("RemovedPackage"));
            }
        }
    }
}
