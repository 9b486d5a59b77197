/*
 * A LinearLayout holding a single centered TextView that fills the panel and is reachable through
 * the textView field.
 */
package fenrelia.flower.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreInfoPanel extends LinearLayout {
	TextView textView;

	@SuppressLint("InlinedApi")
	public MoreInfoPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
			
		textView = new TextView (context);
		textView.setGravity(Gravity.CENTER);
		
		addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

}
