/*
 * Maps a tapped dialog position to an entry of keys and passes it, with the stored context, to
 * PrefEngine.setLanguage.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.content.DialogInterface;

final class ApplyValueClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final String[] keys;

    ApplyValueClickListener(Context context, String[] strArr) {
        this.context = context;
        this.keys = strArr;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Position i must be a valid index into keys. A list longer than the array throws here.
        PrefEngine.setLanguage(this.context, this.keys[i]);
    }
}
