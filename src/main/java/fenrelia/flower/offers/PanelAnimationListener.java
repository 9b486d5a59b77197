package fenrelia.flower.offers;

import android.view.View;
import android.view.animation.Animation;

import fenrelia.flower.HomeScreen;

/**
 * End of the animation that moves the main panel out for the offers panel: the main panel stays
 * hidden.
 */
class PanelAnimationListener implements Animation.AnimationListener {
    final OffersPanel panel;

    PanelAnimationListener(OffersPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((HomeScreen) panel.getContext()).mainPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
