/*
 * Handles a cancel tap on a dialog by dismissing it, logging a "Cancel" value for "result2" under
 * the given event key, and then writing false to the "proposeSL3" preference through the stored
 * context.
 */
package fenrelia.flower;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import fenrelia.library.PrefsHelper;

final class CancelClickListener implements View.OnClickListener {
    final Dialog dialog;
    final String key;
    final Context context;

    CancelClickListener(Dialog dialog, String key, Context context) {
        this.dialog = dialog;
        this.key = key;
        this.context = context;
    }

    public void onClick(View v) {
        dialog.dismiss();
        Analytics.logEventParam(key, "result2", "Cancel");
        PrefsHelper.putBooleanPref(context, "proposeSL3", Boolean.valueOf(false));
    }
}
