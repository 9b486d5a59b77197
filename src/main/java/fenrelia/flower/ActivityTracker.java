package fenrelia.flower;

import android.app.Activity;

/**
 * Remembers which of the app's activities stopped last, and when.
 */
public class ActivityTracker {
    private String lastStopped;
    private long lastStoppedTime;

    public void onActivityStopped(Activity activity) {
        lastStopped = activity.getClass().getName();
        lastStoppedTime = System.currentTimeMillis();
    }
}
