/*
 * Click listener that dismisses the given DialogBuilder on any click, whichever view was clicked.
 */
package fenrelia.library;

import android.view.View;

import fenrelia.compat.DialogBuilder;

final class ActionClickListener implements View.OnClickListener {
    final DialogBuilder action;

    ActionClickListener(DialogBuilder action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        action.dismiss();
    }
}
