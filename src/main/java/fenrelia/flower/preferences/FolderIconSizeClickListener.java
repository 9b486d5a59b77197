/*
 * List dialog listener that stores the size at the tapped index as the "folderIconSize"
 * preference, then cancels the dialog.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;

import fenrelia.library.PrefsHelper;

final class FolderIconSizeClickListener implements DialogInterface.OnClickListener {
    FolderIconSizeClickListener(Context context, int[] ints) {
        this.context = context;
        this.sizes = ints;
    }

    final Context context;
    final int[] sizes;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which must index into sizes: which 2 stores sizes[2], and an out-of-range index throws.
        PrefsHelper.putIntPref(context, "folderIconSize", sizes[which]);
        dialog.cancel();
    }
}
