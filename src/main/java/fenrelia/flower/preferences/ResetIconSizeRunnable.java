/*
 * Action that removes the "iconSize" preference, using the context held by the
 * IconSizeClickListener2 that created it.
 */
package fenrelia.flower.preferences;

import fenrelia.library.PrefsHelper;

class ResetIconSizeRunnable implements Runnable {
    ResetIconSizeRunnable(IconSizeClickListener2 iconSizeClickListener) {
        this.listener = iconSizeClickListener;
    }

    final IconSizeClickListener2 listener;

    @Override
    public void run() {
        PrefsHelper.removePref(listener.context, "iconSize");
    }
}
