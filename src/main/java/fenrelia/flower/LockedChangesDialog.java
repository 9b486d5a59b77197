/*
 * An untitled activity with a transparent window at the bottom of the screen that shows only the
 * locked-changes view of the long-press chooser layout. A FinishDialogRunnable is posted to run 2
 * * 1000 ms after creation. Tapping that view sets the PreventChanges pref to false and animates
 * the view, and a LockedDialogAnimationListener reacts to the animation. finish always closes with
 * the fast fade-out instead of the default transition.
 */
package fenrelia.flower;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

public class LockedChangesDialog extends Activity {

    Handler handler = new Handler();

    Runnable hideRunnable;

    @Override
    public void finish() {

        super.finish();
        overridePendingTransition(0, R.anim.fade_out_fast);
    }

    public void onClick(final View v) {

        switch (v.getId()) {

            case R.id.cont_locked:
            	PrefsHelper.putBooleanPref(this, "PreventChanges", false);
        		final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                // A repeat count of 1 with REVERSE plays the animation twice: first 1.0 to 0.0,
                // then back to 1.0, for 1000 ms in total.
                animation.setRepeatCount(1);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setAnimationListener(new LockedDialogAnimationListener(this));
                v.startAnimation(animation);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.long_press_chooser);
        findViewById(R.id.cont_locked).setVisibility(View.VISIBLE);			
        hideRunnable = new FinishDialogRunnable(this);
        handler.postDelayed(hideRunnable, 2 * 1000);
        
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
}
