package fenrelia.flower.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.EditText;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

import java.util.Calendar;

/**
 * Asks for the name of a new backup and then runs the given backup task with it.
 */
class BackupManager {

    /**
     * Shows the name dialog, prefilled with "backup year-month-day". OK runs the task with the
     * typed name; cancel leaves the task unused.
     */
    void performBackup(Activity activity, BackupTask task) {
        AlertDialog.Builder builder = GeneralTools.createDialogBuilder(activity);
        // Only supplies an inflater whose context styles the EditText like dialog content.
        LayoutInflater inflater = GeneralTools.createDialogBuilder(activity).create().getLayoutInflater();
        builder.setTitle(R.string.backupChooseName);
        EditText input = new EditText(inflater.getContext());
        Calendar now = Calendar.getInstance();
        input.setText("backup " + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"
                + now.get(Calendar.DAY_OF_MONTH));
        int padding = GeneralTools.dpToPx(12);
        input.setPadding(padding, padding, padding, padding);
        builder.setView(input);
        builder.setPositiveButton(android.R.string.ok, new BackupNameClickListener(task, input));
        builder.setNegativeButton(android.R.string.cancel, new CancelDialogClickListener());
        builder.create().show();
    }
}
