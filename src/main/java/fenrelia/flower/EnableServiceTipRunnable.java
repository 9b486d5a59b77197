/*
 * Shows a long toast with the enable-service tip, using the stored view's context;
 * AccessibilityClickListener posts it with a delay.
 */
package fenrelia.flower;

import android.view.View;
import android.widget.Toast;

import fenrelia.smartdrawer.R;

class EnableServiceTipRunnable implements Runnable {
    final View view;

    EnableServiceTipRunnable(AccessibilityClickListener f, View view) {
        this.view = view;
    }

    @Override
    public void run() {
        Toast.makeText(view.getContext(), R.string.enableSLServiceTip, Toast.LENGTH_LONG).show();
    }
}
