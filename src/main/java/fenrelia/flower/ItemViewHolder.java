/*
 * Holds one row's title text view and icon image view.
 */
package fenrelia.flower;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    TextView title;
    ImageView icon;

    ItemViewHolder(IntentPickerAdapter intentPickerAdapter) {
    }
}
