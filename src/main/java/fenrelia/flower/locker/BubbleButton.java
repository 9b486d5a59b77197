/*
 * Image view that, while enabled, draws a translucent white circle behind its image, with the
 * circle sized by progress (0 to 100) through a decelerating curve.
 */
package fenrelia.flower.locker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class BubbleButton extends ImageView {

	int progress = 0;
	Paint paint = new Paint();
	boolean enabled=true;
	DecelerateInterpolator interpolator= new DecelerateInterpolator();
	
	public BubbleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x55FFFFFF);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (!enabled)
			return;
		int radius=getHeight()/2;
		// Example: progress 50 gives 0.5, which eases to 1 − (1 − 0.5)² = 0.75, so the radius is
		// 75% of half the height.
		float f=interpolator.getInterpolation(progress/100.0f);
		canvas.drawCircle(getWidth()/2, getHeight()/2, radius * f, paint);
		super.onDraw(canvas);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Does not call super, so only drawing changes: when false, onDraw returns early and the
		// image is not drawn either.
		this.enabled = enabled;
	}
}
