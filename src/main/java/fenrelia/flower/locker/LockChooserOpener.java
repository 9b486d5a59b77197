package fenrelia.flower.locker;

import android.widget.Toast;

/**
 * Runs a moment after the system screen-lock chooser has opened and tells the user which entry
 * turns the system lock screen off.
 */
class LockChooserOpener implements Runnable {
    final LockPreferences preferences;

    LockChooserOpener(LockPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void run() {
        Toast.makeText(preferences, "Please, select \"None\"", Toast.LENGTH_LONG).show();
    }
}
