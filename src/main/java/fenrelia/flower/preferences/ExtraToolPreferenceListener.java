/*
 * Toggles the extratool feature. Without that package it opens its store page. With it, enabling
 * starts the engine's activation intent with request code 6329, and disabling starts
 * PrefEngine.deactivateIntent with request code 6330.
 */
package fenrelia.flower.preferences;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import fenrelia.library.GeneralTools;

class ExtraToolPreferenceListener implements Preference.OnPreferenceChangeListener {
	final PrefEngine engine;
	ExtraToolPreferenceListener(PrefEngine engine) {
		this.engine = engine;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (!GeneralTools.isPackageEnabled2(preference.getContext(), "fenrelia.smartlauncher" + ".extratool"))
			engine.startActivity(new Intent().setData(Uri.parse(PrefEngine.storeUrlPrefix + "fenrelia.smartlauncher" + ".extratool")));
		else {
			if ((Boolean) newValue)
				engine.startActivityForResult(engine.activateIntent, 6329);
			else
				engine.startActivityForResult(PrefEngine.deactivateIntent, 6330);
		}
		// Returning false leaves the checkbox unchanged by the framework.
		return false;
	}
}
