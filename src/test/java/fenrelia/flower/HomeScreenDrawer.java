package fenrelia.flower;

import android.view.View;
import fenrelia.flower.drawer.IconGrid;
import fenrelia.flower.drawer.ItemTextView;
import fenrelia.smartdrawer.R;
import java.util.ArrayList;
import java.util.List;

/** Reads what the launcher's drawer shows. */
public final class HomeScreenDrawer {
    private HomeScreenDrawer() {
    }

    /** The labels of the apps the drawer's grid shows, in grid order. */
    public static List<String> labels(HomeScreen screen) {
        IconGrid grid = screen.findViewById(R.id.app_grid).findViewById(R.id.gridView1);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            if (v instanceof ItemTextView && ((ItemTextView) v).itemDrawer != null) {
                labels.add(((ItemTextView) v).itemDrawer.label);
            }
        }
        return labels;
    }
}
