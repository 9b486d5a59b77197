package fenrelia.flower.drawer;

import android.view.View;
import android.view.animation.Animation;

import fenrelia.flower.LauncherState;

/**
 * Listens to the drawer's fade-out ({@link Drawer#animateFadeOut()}): when it ends while the
 * launcher is still on the home screen (state MAIN), the drawer is left hidden, so it does not come
 * back once the animation's last frame is dropped. A drawer reopened meanwhile is left alone.
 */
class DrawerAnimationListener implements Animation.AnimationListener {
    final Drawer drawer;

    DrawerAnimationListener(Drawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (LauncherState.getInstance().getState() == LauncherState.MAIN) {
            drawer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
