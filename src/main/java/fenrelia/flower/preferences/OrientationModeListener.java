/*
 * Stores the index of the clicked dialog item as the int pref "OrientationMode" and closes the
 * dialog; item 1 stores 1.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;

final class OrientationModeListener implements DialogInterface.OnClickListener {
    final Context context;

    OrientationModeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fenrelia.library.PrefsHelper.putIntPref(this.context, "OrientationMode", which);
        dialog.dismiss();
    }
}
