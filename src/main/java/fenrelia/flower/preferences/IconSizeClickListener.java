/*
 * Click handler for an icon-size option. It derives a percentage from the option's layout height
 * and asks for confirmation only when that percentage differs from the saved size. The dialog is
 * dismissed in every case.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fenrelia.compat.DialogBuilder;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

final class IconSizeClickListener implements View.OnClickListener {
    final ViewGroup.LayoutParams params;
    final Context context;
    final DialogBuilder dialog;

    IconSizeClickListener(ViewGroup.LayoutParams params, Context context, DialogBuilder dialog) {
        this.params = params;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The height is turned into dp and scaled so that 48dp equals 100. For example, 72dp gives
        // 72 / 48 * 100 = 150, and 36dp gives 75. The cast to int truncates the result.
        int iconSize = (int) (GeneralTools.pxToDp(params.height) / 48f * 100);
        SeekBarIconSizeRunnable action = new SeekBarIconSizeRunnable(this, iconSize);
        // The saved value falls back to R.integer.scale. When it already equals the chosen size,
        // no confirmation is shown and the runnable is never handed off.
        if (PrefsHelper.getIntPref(context, "iconSize", context.getResources().getInteger(R.integer.scale)) != iconSize)
            PrefEngine.confirmResetCustomIcons(context, action);
        dialog.dismiss();
    }
}
