/*
 * Closes a LockedChangesDialog after its animation. Starting cancels any queued hideRunnable, so
 * an earlier run cannot close the dialog mid-animation. Each repeat turns the lock icon into a
 * check mark, and the end posts the hide 100 ms later.
 */
package fenrelia.flower;

import android.view.animation.Animation;
import android.widget.ImageView;

import fenrelia.smartdrawer.R;

class LockedDialogAnimationListener implements Animation.AnimationListener {
    final LockedChangesDialog dialog;

    LockedDialogAnimationListener(LockedChangesDialog dialog) {
        this.dialog = dialog;
    }

    public void onAnimationEnd(Animation animation) {
        dialog.handler.postDelayed(dialog.hideRunnable, 100);
    }

    public void onAnimationRepeat(Animation animation) {
        ((ImageView)dialog.findViewById(R.id.cont_locked)).setImageResource(R.drawable.ic_check_white_36dp);
    }

    public void onAnimationStart(Animation animation) {
        dialog.handler.removeCallbacks(dialog.hideRunnable);
    }
}
