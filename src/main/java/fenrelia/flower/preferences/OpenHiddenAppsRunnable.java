/*
 * Starts the HiddenApps activity from the stored activity each time it runs.
 */
package fenrelia.flower.preferences;

import android.app.Activity;
import android.content.Intent;

final class OpenHiddenAppsRunnable implements Runnable {
    final Activity activity;

    OpenHiddenAppsRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The explicit intent made with setClass targets HiddenApps directly and carries no
        // extras.
        this.activity.startActivity(new Intent().setClass(this.activity, HiddenApps.class));
    }
}
