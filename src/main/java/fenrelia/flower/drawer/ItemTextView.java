/*
 * Renders one drawer cell as a TextView. It is either a section header built from a text whose
 * first character becomes initial, or an item view whose type and label are set by bind() from the
 * DrawerItem's class. When badgeCount is positive, a numbered circle is drawn over the top
 * compound drawable. With dark theme icons, pressing and selecting lower the alpha. getIconSize
 * turns the iconSize percentage preference into an icon edge length.
 */
package fenrelia.flower.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import fenrelia.flower.AppContext;
import fenrelia.flower.ThemeResources;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

/**
 * A TextView that shows the label of a DrawerItem or a section header.
 *
 */
public class ItemTextView extends TextView {
    
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_APP = 0;
    public static final int TYPE_SHORTCUT = 3;
    public static final int TYPE_CACHED_BITMAP = 4;
    
    int type = TYPE_APP;
    /**
     * First character of the header text; stays 0 for item views.
     */
    char initial = 0;
    
    int pressDelay = 50;
    
    public DrawerItem itemDrawer;

    /**
     * Unread notifications of the item's app, drawn on the icon's top right corner; 0 shows none.
     */
    int badgeCount = 0;

    public ItemTextView(AppContext context) {
        super(context);
        // Item views start invisible.
        setVisibility(View.INVISIBLE);  
        applyTypeface();
    }

    public ItemTextView(AppContext context, String text) {
        super(context);
        type = TYPE_HEADER;
        // An empty header text makes charAt(0) throw.
        initial = text.charAt(0);
        setText(text);
        setGravity(Gravity.CENTER);
        
        // Without a system typeface, headers use sans-serif-medium on Lollipop,
        // sans-serif-condensed on Jelly Bean, and the default font before that.
        if (AppContext.systemTypeface == null) {
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            } else if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                setTypeface(Typeface.create("sans-serif-condensed",
                    Typeface.NORMAL));
            }
        } else {
            setTypeface(AppContext.systemTypeface);
        }
    }
    
    public static int getIconSize() {
        // The preference is a percentage, with its default taken from R.integer.scale.
        float factor = PrefsHelper.getIntPref(AppContext.getInstance(), "iconSize", AppContext.getInstance().getResources().getInteger(R.integer.scale)) / 100.0f;
        // rounded to a multiple of 8
        int size = (int) (factor * AppContext.getInstance().getResources().getDimension(android.R.dimen.app_icon_size));
        // E.g. 110% of a 48 px icon gives 52; 52 / 8 = 6.5 rounds to 7, so the result is 56.
        return (Math.round(size / 8f) * 8);
    }

    void applyTypeface() {
        if (AppContext.systemTypeface != null) {
            setTypeface(AppContext.systemTypeface);

        } else {
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                setTypeface(Typeface.create("sans-serif-condensed",
                    Typeface.NORMAL));
            }
        }
    }

   
    /**
     * Attaches a DrawerItem to this View. 
     * 
     * @param item The DrawerItem to render
     */
    public void bind(DrawerItem item) {
        if (item instanceof AppItem) {
            type = TYPE_APP;
        }
        else if (item instanceof ShortcutItem) {
            type = TYPE_SHORTCUT;
        } else if (item instanceof CachedBitmapItem) {
            type = TYPE_CACHED_BITMAP;
        } else {
            // Any other DrawerItem subclass is rejected.
            throw new RuntimeException ("Unknown itemDrawer ");
        }
        this.itemDrawer = item;
        setText(item.label);
    }

    /**
     * Shows the count of unread notifications on the icon (HomeReceiver, from the badge-count
     * broadcasts apps send to launchers); 0 removes it.
     */
    public void setBadgeCount(int count) {
        badgeCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Index 1 is the drawable above the text, where the item's icon sits.
        Drawable icon = getCompoundDrawables()[1];
        if (badgeCount > 0 && icon != null) {
            // A circle a third of the icon wide, inside the icon's top right corner, with the
            // count in its middle.
            float radius = icon.getBounds().width() / 6f;
            // E.g. a 48 px icon in a 96 px view gives radius 8, x = (96 + 48) / 2 - 8 = 64 and y =
            // paddingTop + 8.
            float x = (getWidth() + icon.getBounds().width()) / 2f - radius;
            float y = getPaddingTop() + radius;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getResources().getColor(R.color.warning_color));
            canvas.drawCircle(x, y, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(radius * 1.2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Shifting by half of ascent plus descent centers the digits vertically on y.
            canvas.drawText(String.valueOf(badgeCount), x, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // Only for non-header views under dark icons is the alpha changed: 0.5 while pressed, 0.7
        // while selected, and 1 otherwise.
        if (ThemeResources.darkIcons && type != TYPE_HEADER) {
            if ((System.currentTimeMillis() - 0L) <= pressDelay)
                return;
            if (pressed) {
                setAlpha(0.5f);
            } else {
                setAlpha(1f);
            }
        }
        super.setPressed(pressed);
    }
    
    @Override
    public void setSelected(boolean selected) {
        if (ThemeResources.darkIcons && type != TYPE_HEADER) {
            if ((System.currentTimeMillis() - 0L) <= pressDelay)
                return;
            if (selected) {
                setAlpha(0.7f);
            } else {
                setAlpha(1f);
            }
        }
        super.setSelected(selected);
    }
    
    

}
