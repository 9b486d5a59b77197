/*
 * Forwards each shared-preference change to PrefEngine.updateSummary with the changed key, keeping
 * preference summaries in step with stored values.
 */
package fenrelia.flower.preferences;

import android.content.SharedPreferences;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final PrefEngine engine;
	PreferenceChangeListener(PrefEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		engine.updateSummary(key);
	}
}
