/*
 * Closes the theme compatibility dialog and writes shouldShowThemeCompatibilityMsg as false
 * through PrefsHelper, using the ThemeSelector as the context.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;
import fenrelia.library.PrefsHelper;

class ThemeCompatClickListener implements View.OnClickListener {
	final ThemeSelector selector;
	final DialogBuilder callback;
	ThemeCompatClickListener(ThemeSelector selector, DialogBuilder callback) {
		this.selector = selector;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.dismiss();
		PrefsHelper.putBooleanPref(selector, "shouldShowThemeCompatibilityMsg", false);
	}
}
