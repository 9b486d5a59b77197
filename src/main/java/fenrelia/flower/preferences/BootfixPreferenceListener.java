/*
 * Reacts to toggling the bootfix preference. When the bootfix package is enabled, it asks the user
 * to pick the drawer as default home and opens the home settings; otherwise it opens that
 * package's store page.
 */
package fenrelia.flower.preferences;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import fenrelia.library.GeneralTools;

class BootfixPreferenceListener implements Preference.OnPreferenceChangeListener {
	final PrefEngine engine;
	BootfixPreferenceListener(PrefEngine engine) {
		this.engine = engine;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (GeneralTools.isPackageEnabled2(preference.getContext(), "fenrelia.smartlauncher" + ".bootfix")) {
			Toast.makeText(preference.getContext(), "Please, select \"Force Smart Drawer\"", Toast.LENGTH_LONG).show();
			PrefMain.openDefaultHomeSettings(preference.getContext());
		} else
			engine.startActivity(new Intent().setData(Uri.parse(PrefEngine.storeUrlPrefix + "fenrelia.smartlauncher" + ".bootfix")));
		// Returning false tells the preference framework not to persist newValue, so the toggle's
		// state never changes here.
		return false;
	}
}
