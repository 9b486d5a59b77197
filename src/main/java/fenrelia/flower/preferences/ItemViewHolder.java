package fenrelia.flower.preferences;

import android.view.View;
import android.widget.TextView;

import fenrelia.compat.ClickableViewHolder;
import fenrelia.smartdrawer.R;

/**
 * The row layout must contain R.id.text. The ThemeSelectorAdapter argument is not kept.
 */
class ItemViewHolder extends ClickableViewHolder {
    View view;
    TextView label;

    ItemViewHolder(ThemeSelectorAdapter selectorAdapter, View view) {
        super(view);

        this.view = view;
        label = view.findViewById(R.id.text);
    }
}
