/*
 * Lays out a preferences section's visible children as a grid of equal fixed-height buttons, using
 * one column, or two once the measured width passes 450dp. onMeasure picks the column count and
 * sizes the section to fit the rows. onLayout then places each visible child by its index among
 * the visible ones, skipping hidden children entirely.
 */
package fenrelia.flower.preferences;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

public class PrefSection extends RelativeLayout {

    Rect bounds = new Rect();
    int columns = 1;
    int buttonHeight = (int) getResources().getDimension(R.dimen.mainpreference_button_height);

    public PrefSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        bounds.set(l, t, r, b);
        int len = 0;
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                // Only visible children advance len, so hidden ones leave no gaps; with width 1000
                // and 2 columns, the third visible child gets x 0, y buttonHeight.
                int x = (len % columns)*(width / columns);
                int y = (len / (columns))*buttonHeight;
                ViewGroup.LayoutParams p = child.getLayoutParams();
                // Layout params are overwritten so each child keeps the cell size it is laid out
                // in.
                p.height = buttonHeight;
                p.width = width / columns;
                child.setLayoutParams(p);
                child.layout(x, y,x + width/columns, y+buttonHeight);
                len++;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = getMeasuredWidth();
        // columns is recomputed on every measure and read by the next onLayout.
        columns = parentWidth > GeneralTools.dpToPx(450.0F) ? 2 : 1;
        int visibleChildren = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                visibleChildren++;
            }
        }
        // Rounds the row count up by adding columns/2; with 2 columns and 5 visible children the
        // height is (5+1)/2 = 3 rows, and with 1 column it is 5.
        int myHeight = buttonHeight*((visibleChildren+columns/2)/columns);
        setMeasuredDimension(parentWidth, myHeight);
    }
}
