/*
 * A LinearLayout that, when a touch inside its width arrives while it is visible, takes focus by
 * being focusable in touch mode just for the requestFocus call, then intercepts as LinearLayout
 * normally does.
 */
package fenrelia.flower.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SearchPanel extends LinearLayout {

	public SearchPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getX() < 0 || event.getX() > getWidth())
			return false;
		if (getVisibility() != View.VISIBLE)
			return false;
		
		setFocusableInTouchMode(true);
		requestFocus();
		setFocusableInTouchMode(false);
		
		return super.onInterceptTouchEvent(event);
	}
	
}
