/*
 * Image view whose height is always 1.8 times the width it measures.
 */
package fenrelia.flower.preferences.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A custom imageView that resize itself with a
 * 1:1.8 ratio
 */
public class MiniatureImageView extends ImageView {
    public MiniatureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniatureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first, then the height is replaced with the width times 1.8,
        // truncated, ignoring the height spec; e.g. a width of 100 px gives a height of 180 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // noinspection SuspiciousNameCombination
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * 1.8f));
    }
}
