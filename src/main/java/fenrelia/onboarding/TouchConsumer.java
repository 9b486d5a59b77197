package fenrelia.onboarding;

import android.view.MotionEvent;
import android.view.View;

/*
 * Implement an OnTouchListener that will 'catch' any touch event, making sure the user cannot
 * interact with a view.
 */

class TouchConsumer implements View.OnTouchListener{

    TouchConsumer(WelcomeActivity activity) {
    }

    /**
     * Returning true for every event keeps views beneath the splash from reacting to it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume every touch event
        return true;
    }
}
