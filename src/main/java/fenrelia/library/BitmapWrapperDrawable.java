/*
 * Drawable that draws one bitmap at its canvas origin and reports the bitmap's pixel size as both
 * its intrinsic and its minimum size.
 */
package fenrelia.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BitmapWrapperDrawable extends Drawable {

	private Bitmap bitmap;

	public BitmapWrapperDrawable(Bitmap bmp) {
		if (bmp != null)
			bitmap = bmp;
	}

	@Override
	public void draw(Canvas canvas) {
		// Draws at (0,0) with no scaling, so the drawable's bounds are not applied.
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getMinimumHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getOpacity() {
		// Always reports translucent, so callers do not assume the bitmap covers its whole area.
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * setAlpha and setColorFilter leave drawing unchanged.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
