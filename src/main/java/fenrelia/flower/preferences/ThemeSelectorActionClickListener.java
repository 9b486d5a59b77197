/*
 * Click handler that opens the ThemeSelector's download tab, whichever view is clicked.
 */
package fenrelia.flower.preferences;

import android.view.View;

class ThemeSelectorActionClickListener implements View.OnClickListener {

	final ThemeSelector selector;

	ThemeSelectorActionClickListener(ThemeSelector themeSelector) {
		this.selector = themeSelector;
	}

	public void onClick(View v) {
		selector.showDownloadTab();
	}
}
