/*
 * Vibrates for 250 ms once per press when the touch pressure goes above 1.1. ACTION_DOWN clears
 * prefMain.hasVibrated, so each new press can vibrate again. It returns true, consuming every
 * touch event on the view.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

class PressureVibrateListener implements View.OnTouchListener {
    final PrefMain prefMain;

    PressureVibrateListener(PrefMain prefMain) {
        this.prefMain = prefMain;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            prefMain.hasVibrated = false;
        }
        motionEvent.getPressure();

        // hasVibrated stops repeat vibrations during the move events of a single press.
        if (motionEvent.getPressure() > 1.1f && !prefMain.hasVibrated) {
            ((Vibrator) prefMain
                    .getSystemService(Context.VIBRATOR_SERVICE))
                    .vibrate(250);
            prefMain.hasVibrated = true;
        }

        return true;
    }
}
