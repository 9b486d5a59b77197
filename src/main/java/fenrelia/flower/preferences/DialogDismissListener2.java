/*
 * Closes the held dialog on any click; the PrefMain passed to the constructor is not kept.
 */
package fenrelia.flower.preferences;

import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
    final fenrelia.compat.DialogBuilder callback;

    DialogDismissListener2(PrefMain prefMain, fenrelia.compat.DialogBuilder callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.dismiss();
    }
}
