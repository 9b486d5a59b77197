/*
 * Shows a drawer label or icon as a TextView that starts out invisible and uses the app's
 * typeface. In dark-icon mode, pressing shrinks and dims it and releasing restores it, and presses
 * that come too soon after the last accepted one are ignored.
 */
package fenrelia.flower.drawer;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import fenrelia.flower.AppContext;
import fenrelia.flower.ThemeResources;
import fenrelia.library.GeneralTools;

/**
 * An extension of TextView that supports the ThemeResources.darkIcons mode
 */
public class IconData extends TextView {
    /**
     * Length of the press and release animations in ms, and the scale a pressed view shrinks to.
     */
    int durationMs = 50;
    float pressedScale = 0.95f;

    public IconData(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts invisible, so the view appears only once it is made visible.
        setVisibility(INVISIBLE);
        // Uses the app-wide typeface when one is set, otherwise condensed sans-serif on API 16 and
        // up, otherwise the TextView default.
        if (AppContext.systemTypeface != null)
            setTypeface(AppContext.systemTypeface);
        else if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN))
            setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
    }

    long lastPressTime = 0;

    @Override
    public void setPressed(boolean pressed) {
        if (ThemeResources.darkIcons) {
            // Ignore new presses while the press animation is running
            if (!pressed || System.currentTimeMillis() - lastPressTime > durationMs) {
                // Example: a press at t = 1000 ms is accepted, one at 1030 ms is dropped along
                // with its super call, and one at 1060 ms is accepted; releases always go through.
                if (pressed) {
                    lastPressTime = System.currentTimeMillis();
                    animate()
                            .scaleY(pressedScale)
                            .scaleX(pressedScale)
                            .alpha(0.8f)
                            .setDuration(durationMs)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                } else {
                    animate()
                            .scaleY(1f)
                            .scaleX(1f)
                            .alpha(1f)
                            .setDuration(durationMs)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                }

                super.setPressed(pressed);
            }
        } else {
            // Outside dark-icon mode, presses use the plain TextView behavior with no animation.
            super.setPressed(pressed);
        }
    }
}
