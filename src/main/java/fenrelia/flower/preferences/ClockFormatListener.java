/*
 * Stores the index of the clicked dialog item as the int pref "ClockFormat" and closes the dialog;
 * item 2 stores 2.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;

final class ClockFormatListener implements DialogInterface.OnClickListener {
    final Context context;

    ClockFormatListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fenrelia.library.PrefsHelper.putIntPref(this.context, "ClockFormat", which);
        dialog.dismiss();
    }
}
