/*
 * List item view for a theme thumbnail: it inflates its own layout into itself on a card
 * background, makes the image fill it, and toggles a small indicator image through
 * setNewIndicator.
 */
package fenrelia.flower.preferences.customView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenrelia.smartdrawer.R;

final public class ThemeThumbLayout extends RelativeLayout {
    final MiniatureImageView imageView;
    final ImageView infoView;

    public ThemeThumbLayout(Context context) {
        super(context);
        // Inflating with this view as root makes the inflated views direct children, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.list_item_themethumb, this);
        setBackgroundResource(R.drawable.card_bg_play);
        imageView = findViewById(R.id.image_item);
        TextView labelText = findViewById(R.id.label);
        TextView statusText = findViewById(R.id.status_text);
        FrameLayout bottomPadd = findViewById(R.id.bottom_padd);
        infoView = findViewById(R.id.info);

        imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // AbsListView layout params with wrap-content height, as item views inside a list or grid
        // need.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNewIndicator(boolean value) {
        if(value) {
            infoView.setImageResource(R.drawable.emb_new_theme);
        } else {
            // Clearing the bitmap hides the indicator without changing its view's visibility.
            infoView.setImageBitmap(null);
        }
    }
}
