/*
 * Opens the system accessibility settings on a click, posts a tip toast on the clicked view one
 * second later, then dismisses the dialog it was given.
 */
package fenrelia.flower;

import android.content.Intent;
import android.view.View;

import fenrelia.compat.DialogBuilder;

final class AccessibilityClickListener implements View.OnClickListener {
    final DialogBuilder callback;

    AccessibilityClickListener(DialogBuilder dialogBuilder) {
        callback = dialogBuilder;
    }

    @Override
    public void onClick(View v) {
        v.getContext().startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
        v.postDelayed(new EnableServiceTipRunnable(this, v), 1000);
        callback.dismiss();
    }
}
