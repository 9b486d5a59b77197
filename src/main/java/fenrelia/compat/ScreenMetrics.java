/*
 * Measures the default display once, entirely in the constructor, and leaves the results in public
 * pixel fields for callers to read. The full screen size comes from getRealMetrics on API 17 and
 * up, or from getRawWidth and getRawHeight looked up by reflection on API 14 to 16. Only when one
 * of these succeeds are the usable size and soft bar height filled in; otherwise the real fields
 * fall back to the display's plain width and height. The status bar height is read from the system
 * dimension resource in every case.
 */
package fenrelia.compat;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import fenrelia.library.GeneralTools;

/**
 * ScreenMetrics returns the screen metrics of the device.
 */
public class ScreenMetrics {
    /**
     * Set only when a real size was obtained; it gates the usable-size and soft-bar step further
     * down.
     */
    protected boolean hasRealMetrics = false;
    public int realWidth = 0;
    public int realHeight = 0;
    public int usableWidth = 0;
    public int usableHeight = 0;
    public int statusBarHeight = 0;
    public int softBarHeight = 0;
    private Display display;
    private Context context;

    public ScreenMetrics(Context context) {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) { // >= 17
            // Obtains the full screen resolution
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);

            realWidth = realMetrics.widthPixels;
            realHeight = realMetrics.heightPixels;
            // Both dimensions reading 0 counts as no real size, which sends the constructor to the
            // plain-size fallback.
            hasRealMetrics = (realWidth != 0 || realHeight != 0);
        } else if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) { // <17
            try {
                Method getRawH;
                // Any lookup or invocation failure is only printed, which leaves hasRealMetrics
                // false.
                getRawH = Display.class.getMethod("getRawHeight");
                Method getRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) getRawW.invoke(display);
                realHeight = (Integer) getRawH.invoke(display);
                hasRealMetrics = true;
            } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Obtains status bar height
        int resourceId = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 75 px when the resource id is 0, meaning the name was not found.
        statusBarHeight = (resourceId > 0) ? this.context.getResources().getDimensionPixelSize(resourceId) : 75;

        if (hasRealMetrics) {
            // Obtains the available screen resolution
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            usableHeight = metrics.heightPixels;
            usableWidth = metrics.widthPixels;

            // Only portrait sets softBarHeight, as real minus usable height, e.g. 1920 - 1794 =
            // 126; in landscape it stays 0.
            if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                softBarHeight = realHeight - usableHeight;
            }
        } else {
            // On this path usableWidth, usableHeight and softBarHeight all stay 0.
            realWidth = display.getWidth();
            realHeight = display.getHeight();
        }

        toString();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("Width: ");
        s.append(usableWidth);
        s.append("px (usable) ");
        s.append(realWidth);
        s.append("px (real)");
        s.append('\n');
        s.append("Height:");
        s.append(usableHeight);
        s.append("px (usable) ");
        s.append(realHeight);
        s.append("px (real)");
        s.append('\n');
        s.append("StatusBarHeight: ");
        s.append(statusBarHeight);
        s.append("px");
        s.append('\n');
        s.append("SoftBarHeight: ");
        s.append(softBarHeight);
        s.append(" px");
        s.append('\n');

        return s.toString();
    }
}
