/*
 * Backs a grid of icons whose items are Pairs holding an Integer drawable resource id in first,
 * and draws them from the picker's resources. The constructor copies the list into both allItems
 * and visibleItems, and every position argument indexes visibleItems. getView fills square
 * ImageViews. While the picker's firstVisibleItem still holds Integer.MIN_VALUE, getView also
 * derives a translucent black grid background from the icon being drawn and stores the result
 * there, so this happens once.
 */
package fenrelia.flower;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Toast;

import fenrelia.library.GeneralTools;
import fenrelia.smartdrawer.R;

import java.util.ArrayList;
import java.util.List;

class IconPickerAdapter extends BaseAdapter implements Filterable {
    Filter filter;
    final IconPicker picker;
    /**
     * allItems keeps the full list, while visibleItems is what getCount, getItem and getView read.
     */
    protected final ArrayList allItems = new ArrayList();
    protected ArrayList visibleItems = new ArrayList();

    IconPickerAdapter(IconPicker picker, List list) {
        super();
        this.picker = picker;
        allItems.addAll(list);
        visibleItems.addAll(list);
    }

    private int getIconResId(int position) {
        return (Integer) ((Pair) visibleItems.get(position)).first;
    }

    public int getCount() {
        return visibleItems.size();
    }

    public Filter getFilter() {
        // The filter is created on first request and the same instance is returned afterwards.
        if (filter == null) {
            filter = new PairFilter(this, null);
        }
        return filter;
    }

    /**
     * Decodes the icon as an ARGB_8888 bitmap. On OutOfMemoryError it retries with inSampleSize 2,
     * which halves each side and keeps a quarter of the pixels. If that also fails, it decodes the
     * ic_missing placeholder at full size from picker.getResources().
     */
    public Object getItem(int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeResource(picker.resources, getIconResId(position), options);
        } catch (OutOfMemoryError e) {
            try {
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeResource(picker.resources, getIconResId(position), options);
            } catch (OutOfMemoryError e2) {
                options.inSampleSize = 1;
                bitmap = BitmapFactory.decodeResource(picker.getResources(), R.drawable.ic_missing, options);
            }
        }
        return bitmap;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * getDrawable(int) without a theme is deprecated, so the warning is suppressed.
     */
    @SuppressWarnings("deprecation")
    public View getView(int position, View view, ViewGroup viewGroup) {
        // New views are sized columnWidth by columnWidth, while recycled views keep the size they
        // already have.
        if (view == null) {
            view = new ImageView(picker);
            view.setLayoutParams(new AbsListView.LayoutParams(picker.columnWidth, picker.columnWidth));
        }
        try {
            Integer iconResId = getIconResId(position);
            Resources resources = picker.resources;
            Drawable drawable;
            try {
                drawable = resources.getDrawable(iconResId);
            } catch (OutOfMemoryError e) {
                drawable = resources.getDrawable(R.drawable.ic_missing);
            }
            ((ImageView) view).setImageDrawable(drawable);
            // Integer.MIN_VALUE marks the background as not yet computed, and once a color is
            // stored this block is skipped.
            if (picker.firstVisibleItem == Integer.MIN_VALUE) {
                // Darken the grid background in proportion to the share of light opaque pixels in the icon
                Bitmap bitmap = GeneralTools.drawableToBitmap(drawable, GeneralTools.dpToPx(48.0f));
                IconPicker iconPicker = picker;
                float lightPixels = 0.0f;
                float opaquePixels = 0.0f;
                int i = 0;
                int[] pixels = new int[(bitmap.getWidth() * bitmap.getHeight())];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                while (i < pixels.length) {
                    int pixel = pixels[i];
                    if (Color.alpha(pixel) != 0) {
                        // An opaque pixel counts as light when its red, green and blue sum exceeds
                        // 384, about half of the 765 maximum.
                        if (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) > 384) {
                            lightPixels += 1.0f;
                        }
                        opaquePixels += 1.0f;
                    }
                    i++;
                }
                // Alpha is half the light share of 255. For example, 300 light pixels out of 1000
                // opaque gives (0.3*255)/2 = 38.25, which is cast to 38. Alpha tops out at 127, so
                // the color never equals Integer.MIN_VALUE (alpha 128). With no opaque pixels, 0/0
                // is NaN, which casts to 0 and gives a transparent background.
                iconPicker.firstVisibleItem = Color.argb((int) (((lightPixels / opaquePixels) * 255.0f) / 2.0f), 0, 0, 0);
                picker.gridView.setBackgroundColor(picker.firstVisibleItem);
            }
        } catch (Exception e2) {
            Toast.makeText(picker, "Icon not found", Toast.LENGTH_SHORT).show();
            ((ImageView) view).setImageDrawable(null);
        }
        return view;
    }
}
