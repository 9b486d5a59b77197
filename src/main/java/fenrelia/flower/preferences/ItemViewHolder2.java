/*
 * Holds the views of one theme list item, looked up once by id so that binding code can reuse
 * them. The item's root view must be a ThemeThumbLayout, or the cast in the constructor throws
 * ClassCastException.
 */
package fenrelia.flower.preferences;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fenrelia.compat.ClickableViewHolder;
import fenrelia.flower.preferences.customView.ThemeThumbLayout;
import fenrelia.smartdrawer.R;

class ItemViewHolder2 extends ClickableViewHolder {
    final FrameLayout bottomPadding;
    final ImageView image;
    final ThemeThumbLayout customView;
    final TextView label;
    final TextView statusText;

    ItemViewHolder2(View view) {
        super(view);
        this.customView = (ThemeThumbLayout) view;
        this.image = view.findViewById(R.id.image_item);
        this.label = view.findViewById(R.id.label);
        this.statusText = view.findViewById(R.id.status_text);
        this.bottomPadding = view.findViewById(R.id.bottom_padd);
    }
}
