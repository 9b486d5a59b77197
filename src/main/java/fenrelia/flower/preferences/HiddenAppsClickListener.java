/*
 * Click listener that calls enterSearchMode on the HiddenApps instance it was built with,
 * whichever view it is attached to.
 */
package fenrelia.flower.preferences;

import android.view.View;

class HiddenAppsClickListener implements View.OnClickListener {
    final HiddenApps hiddenApps;

    HiddenAppsClickListener(HiddenApps hiddenApps) {
        this.hiddenApps = hiddenApps;
    }

    @Override
    public void onClick(View v) {
        this.hiddenApps.enterSearchMode();
    }
}
