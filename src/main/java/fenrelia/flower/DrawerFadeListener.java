package fenrelia.flower;

import android.view.animation.Animation;

/**
 * Ends the drawer's plain fade-in by showing the action buttons of the open drawer.
 */
final class DrawerFadeListener implements Animation.AnimationListener {
    final HomeScreen screen;

    DrawerFadeListener(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        screen.updateActionButtons();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
