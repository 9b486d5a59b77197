/*
 * Click handler that opens the ThemeSelector's download tab, whichever view is clicked.
 */
package fenrelia.flower.preferences;

import android.view.View;

class ThemeSelectorClickListener2 implements View.OnClickListener {

	final ThemeSelector selector;

	ThemeSelectorClickListener2(ThemeSelector themeSelector) {
		this.selector = themeSelector;
	}


	public void onClick(View v) {
		selector.showDownloadTab();
	}

}
