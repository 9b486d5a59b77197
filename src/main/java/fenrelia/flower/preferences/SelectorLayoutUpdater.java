/*
 * Fits the selector's content to the screen's padding. The workspace takes the screen's top
 * padding. When the floating button is visible, it sits above the bottom padding with room
 * reserved for it. The recycler gets top and bottom padding that keep items clear of both.
 */
package fenrelia.flower.preferences;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

class SelectorLayoutUpdater implements Runnable {
    final SelectorActivity activity;

    SelectorLayoutUpdater(SelectorActivity selectorActivity) {
        this.activity = selectorActivity;
    }

    @Override
    public void run() {
        View workspace = this.activity.findViewById(R.id.workspace);
        workspace.setPadding(0, this.activity.findViewById(R.id.screen).getPaddingTop(), 0, 0);
        int i = 0;
        View findViewById = this.activity.findViewById(R.id.floating_button);
        if (findViewById != null && findViewById.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById.getLayoutParams();
            // The button floats 24 dp above the screen's bottom padding, and 96 dp is reserved
            // below the list so the last items can scroll past it.
            layoutParams.bottomMargin = GeneralTools.dpToPx(24.0f) + this.activity.findViewById(R.id.screen).getPaddingBottom();
            findViewById.setLayoutParams(layoutParams);
            i = GeneralTools.dpToPx(96.0f);
        }
        ViewGroup viewGroup = this.activity.recyclerView;
        // Right padding copies the left padding. Bottom padding is max(8 dp, reserve + screen
        // bottom padding). For example, at density 3 with 30 px bottom padding: no button gives
        // max(24, 30) = 30 px, and a visible button gives 288 + 30 = 318 px.
        viewGroup.setPadding(viewGroup.getPaddingLeft(), GeneralTools.dpToPx(8.0f), this.activity.recyclerView.getPaddingLeft(), Math.max(GeneralTools.dpToPx(8.0f), i + this.activity.findViewById(R.id.screen).getPaddingBottom()));
        // The over-scroll mode is set only on API 9 and up.
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
            this.activity.recyclerView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
    }
}
