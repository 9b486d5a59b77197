/*
 * Handles the dinamicTurnOff toggle. Without the extratool package it opens that package's store
 * page; with it, turning on launches the engine's activation intent. In either case the new value
 * is saved.
 */
package fenrelia.flower.preferences;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import fenrelia.flower.WindowHelper;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;

class DinamicTurnOffListener implements Preference.OnPreferenceChangeListener {
	final PrefEngine engine;
	DinamicTurnOffListener(PrefEngine engine) {
		this.engine = engine;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (!GeneralTools.isPackageEnabled2(preference.getContext(), "fenrelia.smartlauncher" + ".extratool"))
			WindowHelper.startIntentChecked(engine, new Intent().setData(Uri.parse(PrefEngine.storeUrlPrefix + "fenrelia.smartlauncher" + ".extratool")), -1);
		else {
			// newValue must be a Boolean; turning the toggle off starts nothing here.
			if ((Boolean) newValue) {
				engine.startActivity(engine.activateIntent);
			}
		}
		// The value is written under "dinamicTurnOff" explicitly, and returning true also lets the
		// framework store it under the preference's own key.
		PrefsHelper.putBooleanPref(engine, "dinamicTurnOff", (Boolean) newValue);
		return true;
	}
}
