/*
 * Holds the label and icon views of a source row, found inside the FrameLayout the adapter wraps
 * around the inflated layout. The text is white to show on that row's dark fill.
 */
package fenrelia.flower.iconPicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fenrelia.compat.ClickableViewHolder;
import fenrelia.smartdrawer.R;

class IntentViewHolder extends ClickableViewHolder {
    TextView text;
    ImageView icon;

    IntentViewHolder(View view) {
        super(view);
        text = view.findViewById(R.id.text);
        icon = view.findViewById(R.id.icon);

        text.setTextColor(0xffffffff);
    }
}
