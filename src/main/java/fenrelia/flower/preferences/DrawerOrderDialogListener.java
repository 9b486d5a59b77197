/*
 * Stores the drawer order picked in a list dialog: index i selects values[i], saved as the
 * "drawerOrder" int preference, and the dialog is then cancelled, which also fires any cancel
 * listener set on it.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;

import fenrelia.library.PrefsHelper;

final class DrawerOrderDialogListener implements DialogInterface.OnClickListener {
    final Context context;
    final int[] values;

    DrawerOrderDialogListener(Context context, int[] values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PrefsHelper.putIntPref(this.context, "drawerOrder", this.values[i]);
        dialogInterface.cancel();
    }
}
