/*
 * Returns the theme selector to its installed tab. It leaves search mode and cancels pending
 * download requests. It then shows and reloads the list from the top and highlights the installed
 * tab. Finally it hides the switch controls and shows the floating button.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.flower.AppContext;
import fenrelia.smartdrawer.R;

class ThemeTabClickListener implements View.OnClickListener {
    final ThemeSelector selector;

    ThemeTabClickListener(ThemeSelector themeSelector) {
        this.selector = themeSelector;
    }

    @Override
    public void onClick(View view) {
        if (this.selector.searchActive) {
            this.selector.exitSearch();
        }
        // Pending requests under the download tag are handed to cancelAll before the installed list is
        // shown.
        AppContext.getInstance().getRequestQueue().cancelAll(SelectorActivity.downloadRequestTag);
        this.selector.viewMode = 0;
        this.selector.progressBar.setVisibility(View.GONE);
        this.selector.recyclerView.setVisibility(View.VISIBLE);
        this.selector.loadContent();
        // Scrolling to position 0 after the reload starts the installed list at its top.
        this.selector.recyclerView.scrollToPosition(0);
        this.selector.updateButtonBackgrounds();
        // Tab backgrounds are refreshed first, then the installed tab is marked selected.
        this.selector.findViewById(R.id.installed).setBackgroundResource(R.drawable.tab_selected);
        this.selector.findViewById(R.id.switchView).setVisibility(View.GONE);
        this.selector.findViewById(R.id.switchLabel).setVisibility(View.GONE);
        this.selector.showFloatingButton();
    }
}
