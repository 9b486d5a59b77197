/*
 * Image view that drops to half opacity while pressed, on Ice Cream Sandwich and later.
 */
package fenrelia.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A simple class that allows to apply a transparency effect on press
 */
public class ImageButtonCustomPressed extends ImageView {

    public ImageButtonCustomPressed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageButtonCustomPressed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void setPressed(boolean pressed)
	{
		// Alpha is set before the superclass updates the pressed state; on older versions only the
		// pressed state changes.
		if(GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
			setAlpha(pressed ? 0.5f : 1f);

		super.setPressed(pressed);
	}
}
