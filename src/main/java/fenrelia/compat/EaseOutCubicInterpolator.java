/*
 * Cubic ease-out (t − 1)³ + 1: it starts fast, maps 0.5 to 0.875 and keeps 0 and 1 fixed.
 */
package fenrelia.compat;

import android.animation.TimeInterpolator;

final class EaseOutCubicInterpolator implements TimeInterpolator {

    EaseOutCubicInterpolator() {

    }

    @Override
    public float getInterpolation(float fraction) {
        float t = fraction / 1 - 1;

        return 1 * (t * t * t + 1) + 0;
    }
}
