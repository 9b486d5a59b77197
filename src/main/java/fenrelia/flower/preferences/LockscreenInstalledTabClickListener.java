/*
 * Switches the lockscreen selector back to its installed tab. viewMode becomes 0, the list is
 * shown and the progress bar removed, and content reloads. The tab is highlighted, the switch view
 * hidden and the floating button shown.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.smartdrawer.R;

class LockscreenInstalledTabClickListener implements View.OnClickListener {
    final LockscreenSelector selector;

    LockscreenInstalledTabClickListener(LockscreenSelector lockscreenSelector) {
        this.selector = lockscreenSelector;
    }

    @Override
    public void onClick(View view) {
        this.selector.viewMode = 0;
        this.selector.progressBar.setVisibility(View.GONE);
        this.selector.recyclerView.setVisibility(View.VISIBLE);
        this.selector.loadContent();
        this.selector.updateButtonBackgrounds();
        // Tab backgrounds are refreshed first, then this tab gets the selected drawable.
        this.selector.findViewById(R.id.installed).setBackgroundResource(R.drawable.tab_selected);
        this.selector.findViewById(R.id.switchView).setVisibility(View.GONE);
        this.selector.showFloatingButton();
    }
}
