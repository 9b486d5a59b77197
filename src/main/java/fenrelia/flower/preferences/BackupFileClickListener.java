/*
 * Handles a tap on one name in a list of backup files by opening a second dialog, titled with that
 * name, that offers four actions whose taps go to BackupItemClickListener.
 */
package fenrelia.flower.preferences;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import fenrelia.compat.DialogBuilder;
import fenrelia.smartdrawer.R;

class BackupFileClickListener implements DialogInterface.OnClickListener {
    final String[] files;
    final Activity activity;

    final
    BackupUtils owner;

    BackupFileClickListener(BackupUtils backupUtils, Activity activity, String[] strArr) {
        this.owner = backupUtils;
        this.activity = activity;
        this.files = strArr;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialogInterface, int i) {
        BackupUtils backupUtils = this.owner;
        Activity activity = this.activity;
        // The tapped position i indexes the same array that filled the list, so it picks that
        // row's file name.
        String str = this.files[i];
        final DialogBuilder backupDialog = new DialogBuilder(activity);
        // The label order fixes the positions 0 to 3 that BackupItemClickListener switches on, so
        // the two must be reordered together.
        backupDialog.addTextGrid(new String[]{activity.getString(R.string.RestoreTitle),
                        activity.getString(R.string.appdetails),
                        activity.getString(R.string.send),
                        activity.getString(R.string.remove),},
                new BackupItemClickListener(backupUtils, backupDialog, activity, str));

        backupDialog.setTitle(str);
        backupDialog.show();
    }
}
