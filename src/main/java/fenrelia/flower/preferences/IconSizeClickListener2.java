/*
 * Click listener that, when a custom icon size is stored, hands a ResetIconSizeRunnable (which
 * removes that key) to PrefEngine.confirmResetCustomIcons. It dismisses its dialog in either case.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import fenrelia.compat.DialogBuilder;

final class IconSizeClickListener2 implements View.OnClickListener {
    IconSizeClickListener2(Context context, DialogBuilder dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    final Context context;
    final DialogBuilder dialog;

    @Override
    public void onClick(View v) {
        Runnable r = new ResetIconSizeRunnable(this);
        // Reads the preferences file named after the package to check for a stored size.
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Without a stored "iconSize" nothing is asked, and only the dialog closes.
        if (settings.contains("iconSize")) {
            PrefEngine.confirmResetCustomIcons(context, r);
        }
        dialog.dismiss();
    }
}
