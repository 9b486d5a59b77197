/*
 * Holds one shared ease-in and one shared ease-out cubic interpolator for animations.
 */
package fenrelia.compat;

import android.animation.TimeInterpolator;

public class Interpolators {
    public static final TimeInterpolator EASE_IN = new EaseInCubicInterpolator();
    public static final TimeInterpolator EASE_OUT = new EaseOutCubicInterpolator();
}
