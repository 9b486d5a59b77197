package fenrelia.flower.webApp;

import android.app.Activity;
import android.view.View;

/**
 * Cancel button of the shortcut form: closes it without a shortcut.
 */
final class CancelListener implements View.OnClickListener {
    final PickerDialogBuilder owner;

    CancelListener(PickerDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setResult(Activity.RESULT_CANCELED);
        owner.finish();
    }
}
