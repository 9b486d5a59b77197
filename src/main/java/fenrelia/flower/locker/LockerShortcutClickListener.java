package fenrelia.flower.locker;

import android.view.View;

/**
 * Click on LockerActivity's secondary shortcut: unlocks and opens its app.
 */
class LockerShortcutClickListener implements View.OnClickListener {
    final LockerActivity locker;

    LockerShortcutClickListener(LockerActivity locker) {
        this.locker = locker;
    }

    @Override
    public void onClick(View v) {
        locker.openShortcut();
    }
}
