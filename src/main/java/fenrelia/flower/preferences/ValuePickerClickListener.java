/*
 * Single-choice handler for any int preference. The tapped position picks an int from values,
 * which is saved under key before the dialog is cancelled.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;

import fenrelia.library.PrefsHelper;

final class ValuePickerClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final String key;
    final int[] values;

    ValuePickerClickListener(Context context, String str, int[] iArr) {
        this.context = context;
        this.key = str;
        this.values = iArr;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // values must line up with the list shown, position for position. Otherwise the wrong
        // value is stored or an index exception is thrown.
        PrefsHelper.putIntPref(this.context, this.key, this.values[i]);
        dialogInterface.cancel();
    }
}
