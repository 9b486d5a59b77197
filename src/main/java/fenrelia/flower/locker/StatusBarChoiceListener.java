package fenrelia.flower.locker;

import android.content.DialogInterface;

import fenrelia.library.PrefsHelper;

/**
 * Status bar choice on the lock screen: the position (0 always visible, 1 never visible) is
 * stored as "LockStatusBarVisibility" and the summaries are refreshed.
 */
class StatusBarChoiceListener implements DialogInterface.OnClickListener {
    final LockPreferences preferences;

    StatusBarChoiceListener(LockPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefsHelper.putIntPref(preferences, "LockStatusBarVisibility", which);
        preferences.setupPreferences();
        dialog.dismiss();
    }
}
