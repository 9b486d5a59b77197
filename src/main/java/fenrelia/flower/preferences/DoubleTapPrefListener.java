/*
 * Saves the disable-second-tap setting and keeps the showDoubleTapIcons box consistent with it.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class DoubleTapPrefListener implements Preference.OnPreferenceChangeListener {

	final PrefEngine engine;

	DoubleTapPrefListener(PrefEngine pref) {
		this.engine = pref;
	}

	@Override
	public boolean onPreferenceChange(Preference arg0, Object arg1) {
		Context c = engine;
		boolean dtapRes = (Boolean) arg1;
		PrefsHelper.putBooleanPref(c, "disableBubble2ndtap", dtapRes);

		CheckBoxPreference togglePref = (CheckBoxPreference) engine
				.findPreference("showDoubleTapIcons");
		boolean currentToggleRes = PrefsHelper.getBooleanPref(c,
				"showDoubleTapIcons", false);
		// With the second tap disabled, the icons box is unchecked and greyed out. With it
		// enabled, the box shows the stored showDoubleTapIcons value (default false). The stored
		// value itself is never changed here.
		togglePref.setChecked(!dtapRes && currentToggleRes);
		togglePref.setEnabled(!dtapRes);


		return true;
	}
}
