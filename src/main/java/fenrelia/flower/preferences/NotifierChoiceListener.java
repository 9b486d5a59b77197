/*
 * Maps a dialog row to a status bar visibility value stored under "StatusBarVisibilty". Value 2
 * needs the notifier plugin package to be enabled. Without it a toast is shown and the dialog
 * stays open.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;

final class NotifierChoiceListener implements DialogInterface.OnClickListener {
    final int[] options;
    final Context context;

    NotifierChoiceListener(int[] options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        if (options[i] == 2 && !GeneralTools.isPackageEnabled2(context, "fenrelia.smartlauncher.notifier")) {
            Toast.makeText(context, "You need to install the notification plugin to use this feature", Toast.LENGTH_SHORT).show();
        } else {
            // options[i] is stored, not i, so the row order may differ from the stored values. For
            // example, options {0, 2} stores 2 for the second row.
            PrefsHelper.putIntPref(context, "StatusBarVisibilty", options[i]);
            dialogInterface.cancel();
        }
    }
}
