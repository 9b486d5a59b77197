/*
 * Caches a hidden-apps row's name, icon and toggle views so recycled rows skip findViewById.
 */
package fenrelia.flower.preferences;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

class HiddenAppViewHolder {
    TextView name;
    ImageView icon;
    CompoundButton toggle;
}
