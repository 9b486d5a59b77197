package fenrelia.flower.preferences;

import android.view.View;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.drawer.IconGrid;
import fenrelia.flower.drawer.ItemTextView;
import fenrelia.smartdrawer.R;

/** Reads what the launcher's drawer shows, for the hidden-apps and backup tests (issue 8). */
final class HomeScreenDrawer {
    private HomeScreenDrawer() {
    }

    /** The labels of the apps the drawer's grid shows, separated by spaces. */
    static String labels(HomeScreen screen) {
        IconGrid grid = screen.findViewById(R.id.app_grid).findViewById(R.id.gridView1);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            if (v instanceof ItemTextView && ((ItemTextView) v).itemDrawer != null) {
                labels.append(((ItemTextView) v).itemDrawer.label).append(' ');
            }
        }
        return labels.toString().trim();
    }
}
