package fenrelia.flower.preferences;

import android.view.View;

/**
 * Closes the held restore error dialog on any click; the task passed in is not kept.
 */
class ReleaseDismissListener implements View.OnClickListener {
    final fenrelia.compat.DialogBuilder callback;

    ReleaseDismissListener(RestoreBackupTask restoreBackupTask, fenrelia.compat.DialogBuilder callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.dismiss();
    }
}
