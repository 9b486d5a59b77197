/*
 * Handles the clear-lockscreen click: closes the dialog, disables the lockscreen and resets the
 * selection to package "none" before refreshing the checked states.
 */
package fenrelia.flower.preferences;

import android.view.View;

class ClearLockscreenListener implements View.OnClickListener {
    final fenrelia.compat.DialogBuilder callback;
    final LockscreenSelector selector;

    ClearLockscreenListener(LockscreenSelector selector, fenrelia.compat.DialogBuilder callback) {
        this.selector = selector;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.callback.dismiss();
        LockscreenSelector.disableLockscreen(this.selector);
        // Both fields are reset before updateCheckedStates so that the refresh sees the cleared
        // choice.
        this.selector.currentPackage = "none";
        this.selector.currentActivity = "";
        LockscreenSelector.updateCheckedStates(this.selector);
    }
}
