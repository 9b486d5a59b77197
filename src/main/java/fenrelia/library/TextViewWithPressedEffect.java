/*
 * Text view that grows to 110% while pressed, or fades to 20% opacity on versions before Ice Cream
 * Sandwich.
 */
package fenrelia.library;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewWithPressedEffect  extends TextView {

	public TextViewWithPressedEffect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setAlpha (float alpha) {
		// Alpha is applied only on Honeycomb and later, so the fade fallback takes effect only
		// between Honeycomb and Ice Cream Sandwich.
		if(GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) 
			super.setAlpha(alpha);
	}
	
	@Override
	public void setPressed(boolean pressed)
	{
		// A disabled view skips the effect but still passes the pressed state to the superclass.
		if (isEnabled()) {
			if(pressed) {
				if(GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
					animate().scaleY(1.1f).scaleX(1.1f).setDuration(200)
					.start();
				else 
					setAlpha(0.2f);
			}
			else {
				if(GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
					animate().scaleY(1.0f).scaleX(1.0f).setDuration(200)
					.start();
				else 
					setAlpha(1f);
			}
		}
		super.setPressed(pressed);
	}
}
