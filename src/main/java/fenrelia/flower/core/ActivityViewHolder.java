/*
 * Holds one row's icon and label views; the constructor leaves both null.
 */
package fenrelia.flower.core;

import android.widget.ImageView;
import android.widget.TextView;

class ActivityViewHolder {
    ImageView icon;
    TextView label;

    ActivityViewHolder(AppListAdapter app2, NoOpMarker marker) {
    }
}
