/*
 * Long-press handler that flips the developer state and shows a toast naming the new state.
 */
package fenrelia.flower.preferences;

import android.view.View;
import android.widget.Toast;

import fenrelia.flower.RemoteConfig;
import fenrelia.library.PrefsHelper;

class DeveloperModeLongClickListener implements View.OnLongClickListener {

	final PrefMain prefs;

	DeveloperModeLongClickListener(PrefMain main) {
		this.prefs = main;
	}

	public boolean onLongClick(View v) {
		// Stores the negation of RemoteConfig.initPreferences(), and the branch below calls it
		// again to choose between enabling and disabling.
		PrefsHelper.putBooleanPref(prefs, PrefsHelper.keyItsTheBoss,
				!RemoteConfig.initPreferences());
		if (RemoteConfig.initPreferences()) {
			prefs.updateDeveloperMode(true);
			Toast.makeText(prefs, "Developer options are now enabled!",
					Toast.LENGTH_SHORT).show();
		} else {
			// Disabling also clears the stored developerMode flag, which enabling leaves as it is.
			prefs.updateDeveloperMode(false);
			PrefsHelper.putBooleanPref(prefs, "developerMode", false);
			Toast.makeText(prefs, "You're a common user now",
					Toast.LENGTH_SHORT).show();
		}
		return true;
	}

}
