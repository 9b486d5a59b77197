/*
 * Opens the owner's file chooser whenever a dialog button is pressed, whatever button index it
 * reports.
 */
package fenrelia.flower.preferences;

import android.app.Activity;
import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    final Activity activity;

    final
    BackupUtils owner;

    ConfirmClickListener2(BackupUtils backupUtils, Activity activity) {
        this.owner = backupUtils;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The activity given at construction is passed on to openFileChooser.
        this.owner.openFileChooser(this.activity);
    }
}
