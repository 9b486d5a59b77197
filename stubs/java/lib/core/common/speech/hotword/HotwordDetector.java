// Stand-in for a device speech service's hotword detector (lib.core.common.speech.hotword, which no
// package registry serves). It listens to nothing. Written from the project's callers; not that
// service's code.
package lib.core.common.speech.hotword;

import android.app.Activity;
import android.util.Log;

/**
 * Hotword detection tied to an Activity's window. The stand-in keeps whether it was asked to
 * listen, and whether the window is attached and focused, but opens no microphone and never
 * reports a hotword.
 */
public class HotwordDetector {
    private static final String LOG_TAG = "HotwordDetector";

    private final Activity activity;
    private boolean listening;
    private boolean attached;
    private boolean focused;

    public HotwordDetector(Activity activity) {
        this.activity = activity;
    }

    /**
     * Turns listening on or off.
     */
    public void setListening(boolean listening) {
        if (this.listening != listening) {
            this.listening = listening;
            Log.i(LOG_TAG, "listening " + (listening ? "on" : "off") + " for " + activity.getLocalClassName()
                    + " (stand-in: no audio)");
        }
    }

    /** The Activity's window was attached. */
    public void onAttached() {
        attached = true;
    }

    /** The Activity's window was detached. */
    public void onDetached() {
        attached = false;
    }

    /** The Activity's window gained focus. */
    public void onFocusGained() {
        focused = true;
    }

    /** The Activity's window lost focus. */
    public void onFocusLost() {
        focused = false;
    }
}
