/*
 * Handles a pick from a list of screen counts. It saves the chosen count, derives a default screen
 * from it, then closes the dialog.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;

import fenrelia.library.PrefsHelper;

final class DefaultScreenClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final String[] screenNumbers;

    DefaultScreenClickListener(Context context, String[] strArr) {
        this.context = context;
        this.screenNumbers = strArr;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PrefsHelper.putIntPref(this.context, "ScreenNumber", Integer.parseInt(this.screenNumbers[i]));
        // The default is half the count rounded up, but never below 2. For example, 5 gives
        // (5+1)/2 = 3, while 1 gives 1, so 2 is stored.
        PrefsHelper.putIntPref(this.context, "key_default_screen", Math.max(2, (Integer.parseInt(this.screenNumbers[i]) + 1) / 2));
        dialogInterface.cancel();
    }
}
