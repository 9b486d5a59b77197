/*
 * Saves the number picked in a single-choice dialog as the appsAnimation preference, mapping the
 * clicked row position to the entry at that index of values, then closes the dialog.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;

import fenrelia.library.PrefsHelper;

final class AnimationChoiceListener implements DialogInterface.OnClickListener {
    final Context context;
    final int[] values;

    AnimationChoiceListener(Context context, int[] values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PrefsHelper.putIntPref(context, "appsAnimation", values[which]);
        dialog.dismiss();
    }
}
