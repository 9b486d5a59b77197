/*
 * Enables the dialog's notNow view and sets a fixed text color on it, and does nothing when the
 * dialog is null or lacks that view.
 */
package fenrelia.flower;

import android.app.Dialog;
import android.widget.TextView;

import fenrelia.smartdrawer.R;

final class NotNowButtonEnabler implements Runnable {
    final Dialog dialog;

    NotNowButtonEnabler(Dialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        if (dialog != null && dialog.findViewById(R.id.notNow) != null) {
            dialog.findViewById(R.id.notNow).setEnabled(true);
            ((TextView) dialog.findViewById(R.id.notNow)).setTextColor(-9276814);
        }
    }
}
