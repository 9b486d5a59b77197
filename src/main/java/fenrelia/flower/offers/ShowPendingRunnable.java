package fenrelia.flower.offers;

import android.view.View;

import fenrelia.flower.HomeScreen;

/**
 * Shows the rows once they are built: the loading indicator goes, and the panel slides in.
 */
class ShowPendingRunnable implements Runnable {
    final OffersPanel panel;

    ShowPendingRunnable(OffersPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        ((HomeScreen) panel.getContext()).loadingIndicator.hide();
        panel.offersContainer.setVisibility(View.VISIBLE);
        if (panel.getVisibility() != View.VISIBLE) {
            OffersPanel.showWithAnimation(panel);
        }
    }
}
