/*
 * Dialog button listener that starts a BackupTask through executeOnPool with a file name built
 * from the typed text, then closes the dialog.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class SaveBackupClickListener implements DialogInterface.OnClickListener {
    SaveBackupClickListener(Context context, EditText input) {
        this.context = context;
        this.input = input;
    }

    final Context context;
    final EditText input;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Slashes become underscores and ".slbk" is appended, so "my/set" becomes "my_set.slbk".
        c.b.a.a.b.a_2.executeOnPool(new BackupTask(context), input.getText().toString().replace("/", "_") + ".slbk");
        dialog.dismiss();
    }
}
