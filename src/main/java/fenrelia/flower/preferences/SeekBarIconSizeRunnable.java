/*
 * Deferred task that saves a seek bar progress as the iconSize preference and logs it beside the
 * owner's current layout-params height.
 */
package fenrelia.flower.preferences;

import android.util.Log;

import fenrelia.library.PrefsHelper;

class SeekBarIconSizeRunnable implements Runnable {
    final IconSizeClickListener owner;
    final int progress;

    /**
     * Progress is captured here, so the value saved is the one from when the runnable was built,
     * not from when it runs.
     */
    SeekBarIconSizeRunnable(IconSizeClickListener iconSizeClickListener, int progress) {
        owner = iconSizeClickListener;
        this.progress = progress;
    }

    @Override
    public void run() {
        PrefsHelper.putIntPref(owner.context, "iconSize", progress);
        Log.e("Seekbar", new StringBuilder().append("p%: ").append(progress).append(" h:").append(owner.params.height).toString());
    }
}
