/*
 * Dismisses the error dialog built by BackupTask when clicked. The task argument is not stored.
 */
package fenrelia.flower.preferences;

import android.view.View;

import fenrelia.compat.DialogBuilder;

class OkButtonClickListener implements View.OnClickListener {
    final DialogBuilder dialog;

    OkButtonClickListener(BackupTask backupTask, DialogBuilder dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
