package fenrelia.flower.drawer;

import android.view.View;

/**
 * Tap on the panel's close button: the panel slides away and stays off until the launcher
 * starts again.
 */
class HideClickListener implements View.OnClickListener {
    final AdsPanel panel;

    HideClickListener(AdsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.disable();
        panel.hideAnimated();
    }
}
