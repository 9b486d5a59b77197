/*
 * Switches the lockscreen selector to its download tab. viewMode becomes 1 and a progress bar
 * replaces the list while content reloads. The tab is highlighted, and the switch view and
 * floating button are hidden.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.smartdrawer.R;

class LockscreenDownloadTabClickListener implements View.OnClickListener {
    final LockscreenSelector selector;

    LockscreenDownloadTabClickListener(LockscreenSelector lockscreenSelector) {
        this.selector = lockscreenSelector;
    }

    @Override
    public void onClick(View view) {
        this.selector.viewMode = 1;
        this.selector.progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space in the layout while it is hidden.
        this.selector.recyclerView.setVisibility(View.INVISIBLE);
        this.selector.loadContent();
        this.selector.updateButtonBackgrounds();
        // updateButtonBackgrounds runs first, then this tab receives the selected drawable.
        this.selector.findViewById(R.id.download).setBackgroundResource(R.drawable.tab_selected);
        this.selector.findViewById(R.id.switchView).setVisibility(View.GONE);
        this.selector.hideFloatingButton();
    }
}
