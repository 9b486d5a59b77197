/*
 * Click handler that only dismisses its dialog builder; the ThemeSelector owner argument is
 * accepted but not stored.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

class ThemeSelectorClickListener implements View.OnClickListener {
	final DialogBuilder callback;
	ThemeSelectorClickListener(ThemeSelector owner, DialogBuilder callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.dismiss();
	}
}
