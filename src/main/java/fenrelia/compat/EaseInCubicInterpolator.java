/*
 * Cubic ease-in t³: it starts slowly, maps 0.5 to 0.125 and keeps 0 and 1 fixed.
 */
package fenrelia.compat;

import android.animation.TimeInterpolator;

final class EaseInCubicInterpolator implements TimeInterpolator {

    EaseInCubicInterpolator() {

    }

    @Override
    public float getInterpolation(float fraction) {
        float t = fraction / 1;

        return 1 * t * t * t + 0;
    }
}
