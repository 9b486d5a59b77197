/*
 * Builds, on first request, one filled rounded-rectangle drawable per type index 0 to 4, using the
 * color at the same index and 2 dp corners. It then returns the cached instance.
 */
package fenrelia.flower.preferences;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

class RoundRectDrawableCache {
    int[] colors;
    Drawable[] drawables;

    RoundRectDrawableCache(ThemeItemListener listener) {
        this.drawables = new Drawable[5];
        // ARGB fill colors, one for each type index; an index of 5 or more throws
        // ArrayIndexOutOfBoundsException here and in drawables.
        this.colors = new int[]{-7683511, -16602893, 1426063360, -26880, -11817393};
    }

    Drawable getDrawable(int type) {
        // The same Drawable object is returned on every later call for a type, so it is shared by
        // every view that uses it.
        if (this.drawables[type] == null) {
            int color = this.colors[type];
            // RoundRectShape takes eight values, an x and a y radius for each of the four corners.
            float[] radii = {fenrelia.library.GeneralTools.dpToPx(2.0F), fenrelia.library.GeneralTools.dpToPx(2.0F),
                    fenrelia.library.GeneralTools.dpToPx(2.0F), fenrelia.library.GeneralTools.dpToPx(2.0F),
                    fenrelia.library.GeneralTools.dpToPx(2.0F), fenrelia.library.GeneralTools.dpToPx(2.0F),
                    fenrelia.library.GeneralTools.dpToPx(2.0F), fenrelia.library.GeneralTools.dpToPx(2.0F)};
            RoundRectShape roundRect = new RoundRectShape(radii, null, null);
            ShapeDrawable drawable = new ShapeDrawable(roundRect);
            drawable.getPaint().setColor(color);
            drawable.getPaint().setStyle(Paint.Style.FILL);
            this.drawables[type] = drawable;
        }
        return this.drawables[type];
    }
}
