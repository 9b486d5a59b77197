/*
 * A view holder whose whole row view is a TextView. Any other view type makes the cast throw
 * ClassCastException.
 */
package fenrelia.flower.preferences;

import android.view.View;
import android.widget.TextView;

import fenrelia.compat.ClickableViewHolder;

class TextViewHolder extends ClickableViewHolder {
    TextView textView;

    TextViewHolder(View view) {
        super(view);
        textView = (TextView) view;
    }
}
