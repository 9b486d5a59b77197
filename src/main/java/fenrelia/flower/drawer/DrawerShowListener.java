package fenrelia.flower.drawer;

import android.view.animation.Animation;

import fenrelia.flower.HomeScreen;

/**
 * Listens to the drawer's fade-in ({@link Drawer#animateFadeIn()}): once the drawer is in place,
 * the icon grid plays its entry animation.
 */
class DrawerShowListener implements Animation.AnimationListener {
    final Drawer drawer;

    DrawerShowListener(Drawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        DrawerGridCoordinator grid = ((HomeScreen) drawer.getContext()).gridCoordinator;
        if (grid != null) {
            grid.startEntryAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
