/*
 * Saves the grid size at the tapped position as the GridSize int preference, then cancels the
 * dialog so it closes.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;

import fenrelia.library.PrefsHelper;

final class GridSizeClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final int[] sizes;

    GridSizeClickListener(Context context, int[] iArr) {
        this.context = context;
        this.sizes = iArr;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Position i must fall within sizes, so the dialog's list must match the array in order
        // and length.
        PrefsHelper.putIntPref(this.context, "GridSize", this.sizes[i]);
        dialogInterface.cancel();
    }
}
