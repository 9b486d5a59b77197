package fenrelia.flower.locker;

import android.content.DialogInterface;

import fenrelia.library.PrefsHelper;

/**
 * Lock screen shortcut choice: stores the tag of the picked row (-1 none, 0 photo, 1 message,
 * 2 dial) as "secondaryShortcut" and refreshes the summaries.
 */
class SecondaryShortcutChoiceListener implements DialogInterface.OnClickListener {
    final LockPreferences preferences;
    final int[] tags;

    SecondaryShortcutChoiceListener(LockPreferences preferences, int[] tags) {
        this.preferences = preferences;
        this.tags = tags;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefsHelper.putIntPref(preferences, "secondaryShortcut", tags[which]);
        preferences.setupPreferences();
        dialog.dismiss();
    }
}
