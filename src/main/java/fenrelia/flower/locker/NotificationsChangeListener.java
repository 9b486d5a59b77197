package fenrelia.flower.locker;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import fenrelia.library.PrefsHelper;

/**
 * The "notificationsStatus" switch: notifications on the lock screen come from the notifier
 * plugin, so without it the plugin's store page opens and the switch stays off.
 */
class NotificationsChangeListener implements Preference.OnPreferenceChangeListener {
    final LockPreferences preferences;
    final boolean notifierInstalled;

    NotificationsChangeListener(LockPreferences preferences, boolean notifierInstalled) {
        this.preferences = preferences;
        this.notifierInstalled = notifierInstalled;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (!notifierInstalled) {
            preferences.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(LockPreferences.MARKET_URL_PREFIX + "fenrelia.smartlauncher.notifier")));
            return false;
        }
        PrefsHelper.putBooleanPref(preferences, "notificationsStatus", (Boolean) newValue);
        return true;
    }
}
