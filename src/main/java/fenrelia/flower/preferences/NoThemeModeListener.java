/*
 * Stores the noThemeMode flag through the app context and shows a short wait toast. It then
 * schedules ExitDelayRunnable to end the process after 1000 ms.
 */
package fenrelia.flower.preferences;

import android.os.Handler;
import android.preference.Preference;
import android.widget.Toast;

import fenrelia.flower.AppContext;
import fenrelia.library.PrefsHelper;

class NoThemeModeListener implements Preference.OnPreferenceChangeListener {
    NoThemeModeListener(PrefEngine prefEngine) {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        PrefsHelper.putBooleanPref(AppContext.getInstance(), "noThemeMode", ((Boolean) obj).booleanValue());
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new ExitDelayRunnable(this), 1000);
        Toast.makeText(AppContext.getInstance(), "Wait some moments", Toast.LENGTH_SHORT).show();
        // False leaves saving to the explicit write above.
        return false;
    }
}
