/*
 * Click listener that first dismisses the given DialogBuilder and then runs the callback, so the
 * callback starts only after dismiss returns; the clicked view is ignored.
 */
package fenrelia.library;

import android.view.View;

import fenrelia.compat.DialogBuilder;

final class ActionRunnableClickListener implements View.OnClickListener {
    final DialogBuilder action;
    final Runnable callback;

    ActionRunnableClickListener(DialogBuilder action, Runnable callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        action.dismiss();
        callback.run();
    }
}
