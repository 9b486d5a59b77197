/*
 * Dialog button that reopens the theme options for url through ThemeSelector.showThemeOptions with
 * 0, using the application context, then dismisses this dialog.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;

class ThemeDeleteClickListener implements View.OnClickListener {
	final DialogBuilder callback;
	final String url;
	ThemeDeleteClickListener(ThemeSelector owner, String url,
	                         DialogBuilder callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		ThemeSelector.showThemeOptions(AppContext.getInstance(), url, 0);
		callback.dismiss();
	}
}
