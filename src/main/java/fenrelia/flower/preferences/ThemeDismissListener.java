/*
 * Closes the held dialog on any click; the PasswordGuard passed to the constructor is not kept.
 */
package fenrelia.flower.preferences;

import android.view.View;

class ThemeDismissListener implements View.OnClickListener {
    final fenrelia.compat.DialogBuilder callback;

    ThemeDismissListener(PasswordGuard passwordGuard, fenrelia.compat.DialogBuilder callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.dismiss();
    }
}
