/*
 * Saves the choice made in a list dialog: the clicked row index i selects values[i], which is
 * stored as the "FlowerBehavior" integer preference before the dialog is dismissed.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;

import fenrelia.library.PrefsHelper;

final class BehaviorDialogListener implements DialogInterface.OnClickListener {
    final Context context;
    final int[] values;

    BehaviorDialogListener(Context context, int[] values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PrefsHelper.putIntPref(this.context, "FlowerBehavior", this.values[i]);
        dialogInterface.dismiss();
    }
}
