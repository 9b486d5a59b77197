/*
 * Stand-in for the colour-picker library's AlphaPatternDrawable (Android-ColorPickerPreference),
 * which no package registry serves. Written from its callers in fenrelia.colorPicker: a
 * checkerboard of light and dark grey squares that shows through translucent colours.
 */
package net.margaritov.preference.colorpicker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a checkerboard of squares of the given side over its bounds.
 */
public class AlphaPatternDrawable extends Drawable {
    private final int rectangleSize;
    private final Paint lightPaint = new Paint();
    private final Paint darkPaint = new Paint();

    public AlphaPatternDrawable(int rectangleSize) {
        this.rectangleSize = Math.max(1, rectangleSize);
        lightPaint.setColor(0xffffffff);
        darkPaint.setColor(0xffcbcbcb);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Rect square = new Rect();
        for (int y = bounds.top, row = 0; y < bounds.bottom; y += rectangleSize, row++) {
            for (int x = bounds.left, column = 0; x < bounds.right; x += rectangleSize, column++) {
                square.set(x, y, Math.min(x + rectangleSize, bounds.right), Math.min(y + rectangleSize, bounds.bottom));
                canvas.drawRect(square, (row + column) % 2 == 0 ? lightPaint : darkPaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        lightPaint.setAlpha(alpha);
        darkPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        lightPaint.setColorFilter(colorFilter);
        darkPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
