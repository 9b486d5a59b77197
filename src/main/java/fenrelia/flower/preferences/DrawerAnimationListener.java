/*
 * Stores a boolean preference change as the int pref "DrawerAnimation2": 1 for true and 0 for
 * false.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.preference.Preference;

import fenrelia.library.PrefsHelper;

class DrawerAnimationListener implements Preference.OnPreferenceChangeListener {
    final PrefEngine engine;

    DrawerAnimationListener(PrefEngine prefEngine) {
        this.engine = prefEngine;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        int i = 1;
        // Parsing toString() accepts a Boolean or a string; anything other than "true" in any
        // letter case counts as false.
        Boolean newvalue = Boolean.valueOf(Boolean.parseBoolean(obj.toString()));
        Context applicationContext = this.engine.getApplicationContext();
        String str = "DrawerAnimation2";
        if (!newvalue.booleanValue()) {
            i = 0;
        }
        PrefsHelper.putIntPref(applicationContext, str, i);
        return true;
    }
}
