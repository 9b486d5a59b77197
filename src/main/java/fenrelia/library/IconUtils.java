/*
 * Renders a drawable into a square bitmap of a requested size, scaling it to fit and centering it.
 * Drawing goes through one shared static canvas and rectangle, so that work is done under a lock.
 * When no redraw is needed, or the input can't supply a bitmap, it falls back to the drawable's
 * own bitmap or to a missing-icon resource drawn the same way.
 */
package fenrelia.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import fenrelia.smartdrawer.R;

public final class IconUtils {
    /**
     * Scratch holder for the icon's bounds, shared by every call and used only inside the lock.
     */
    private final static Rect tempRect = new Rect();
    private static Canvas canvas = new Canvas();

    /**
     * Draws the drawable centered into a square bitmap, keeping its aspect ratio
     *
     * @param icon the drawable to convert
     * @param context resources context
     * @param size target size
     * @return the bitmap of the drawable
     */
    public static Bitmap drawableToBitmap(Drawable icon,
                                          Context context,
                                          int size) {
        if (icon != null) {
            // A string literal is one shared interned instance, so every call locks on the same
            // object.
            synchronized ("canvas") { // we share the statics
                if (icon instanceof PaintDrawable) {
                    PaintDrawable painter = (PaintDrawable) icon;
                    // Gives a paint drawable the target size as its intrinsic size, so the ratio
                    // below uses it.
                    painter.setIntrinsicWidth(size);
                    painter.setIntrinsicHeight(size);
                } else if (icon instanceof BitmapDrawable) {
                    BitmapDrawable bmpDrawable = (BitmapDrawable) icon;
                    Bitmap bitmap = bmpDrawable.getBitmap();
                    if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                        // A bitmap with no density is given the screen density, so its intrinsic
                        // size is scaled for the display.
                        bmpDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                    }
                }

                int iconWidth = icon.getIntrinsicWidth();
                int iconHeight = icon.getIntrinsicHeight();

                // Redraws only when the target differs from the intrinsic size in either
                // dimension.
                if (size > 0 && size > 0 && (size != iconWidth || size != iconHeight)) {
                    float ratio = iconWidth > 0 && iconHeight > 0
                            ? (float) iconWidth / iconHeight : 1f;
                    int left, top, mWidth = size, mHeight = size;
                    if (iconWidth > iconHeight) {
                        // Fits the longer side to size and scales the other side, e.g. a 100x50
                        // icon at size 48 gets ratio 2 and is drawn 48x24.
                        mHeight = (int) (size / ratio);
                    } else if (iconHeight > iconWidth) {
                        mWidth = (int) (size * ratio);
                    }

                    // Opaque icons use the 16-bit config with no alpha; any other icon keeps an
                    // alpha channel.
                    Bitmap.Config c = icon.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                    Bitmap thumb = Bitmap.createBitmap(size, size, c);
                    Canvas canvas = IconUtils.canvas;
                    canvas.setBitmap(thumb);
                    // Copy the old bounds to restore them afterwards
                    Rect oldBounds = tempRect;
                    oldBounds.set(icon.getBounds());

                    // Centers the scaled icon, e.g. 48x24 inside 48 leaves left at 0 and top at
                    // 12.
                    left = (size - mWidth) / 2;
                    top = (size - mHeight) / 2;
                    icon.setBounds(left, top, left + mWidth, top + mHeight);
                    icon.draw(canvas);
                    // Restores the caller's bounds, since setBounds changes the drawable itself.
                    icon.setBounds(oldBounds);
                    return thumb;
                }
            }
        }

        try {
            // Reached for a null icon, a non-positive size or an icon already at the target size;
            // unwraps the current drawable twice and expects a bitmap drawable.
            return ((BitmapDrawable) icon.getCurrent().getCurrent()).getBitmap();
        } catch (Exception ex) {
            // Fall back to the missing icon.
            Drawable missingIcon;
            missingIcon = new BitmapDrawable(
                    BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_missing));
            // The missing icon goes through the same method, so it also comes back at the
            // requested size.
            return IconUtils.drawableToBitmap(missingIcon, context, size);
        }
    }

}
