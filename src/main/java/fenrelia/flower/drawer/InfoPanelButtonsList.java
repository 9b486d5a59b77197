/*
 * Measures the children normally, then, under an exact height, adds up each visible child's
 * measured height and vertical margins. Whenever a child would overflow, the first still-visible
 * button flagged hideWhenCramped is set to GONE and its id is added to the info panel's items
 * list.
 */
package fenrelia.flower.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import fenrelia.flower.HomeScreen;

/**
 * the info Panel buttons list; hides optional buttons that don't fit
 * the available height
 */
public class InfoPanelButtonsList extends LinearLayout {
	InfoPanel panel;
	
	public InfoPanelButtonsList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The panel is looked up on the first measure only, and its items list is cleared only
		// then.
		if (panel == null) {
			panel = ((HomeScreen) getContext()).infoPanel;
			panel.items.clear();
		}
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		final int heightSizeAndState = heightMode;

		// With an AT_MOST or UNSPECIFIED height, no button is hidden.
		if (heightSizeAndState != MeasureSpec.EXACTLY) {
			return;
		}
		int heightSofar = 0;

		for (int i = 0; i < getChildCount(); ++i) {
			final View child = getChildAt(i);

			if (child.getVisibility() == View.GONE) {
				continue;
			}
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			final int margin = lp.topMargin + lp.bottomMargin;
			int childHeight = child.getMeasuredHeight();
			final int newHeight = childHeight + margin + heightSofar;
			if (newHeight > heightSize) {
				int idToHide = 0;
				
				for (int k = 0; k < getChildCount(); k++) {
					View toHide = getChildAt(k);
					if (toHide instanceof InfoPanelButton && toHide.getVisibility() != View.GONE && ((InfoPanelButton) toHide).hideWhenCramped) {
						toHide.setVisibility(View.GONE);
						idToHide = toHide.getId();
						break;
					}
				}
				if (idToHide != 0) {
					panel.items.add(idToHide);
				}
				// The overflowing child's height is not added, so later children are still tested
				// against the same running total.
				continue;
			}
			heightSofar = newHeight;
		}
	}
}
