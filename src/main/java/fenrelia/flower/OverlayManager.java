package fenrelia.flower;

import android.view.View;

/**
 * Whether an overlay (the info panel of an app or category) covers the drawer: the offers panel
 * waits until none does.
 */
public final class OverlayManager {
    private static final OverlayManager instance = new OverlayManager();

    private OverlayManager() {
    }

    public static OverlayManager getInstance() {
        return instance;
    }

    /**
     * VISIBLE while the info panel is shown, GONE otherwise.
     */
    public int getVisibility() {
        return LauncherState.getInstance().isState(LauncherState.INFO) ? View.VISIBLE : View.GONE;
    }
}
