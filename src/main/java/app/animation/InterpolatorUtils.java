/*
 * Holds shared interpolator instances and plain linear interpolation helpers for animation code.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import interpolator.FastOutLinearInInterpolator;
import interpolator.FastOutSlowInInterpolator;
import interpolator.LinearOutSlowInInterpolator;

public class InterpolatorUtils {

    public static final TimeInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final TimeInterpolator FAST_OUT_SLOW_IN = new FastOutSlowInInterpolator();
    public static final TimeInterpolator FAST_OUT_LINEAR_IN = new FastOutLinearInInterpolator();
    public static final TimeInterpolator LINEAR_OUT_SLOW_IN = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Maps value from rangeStart..rangeEnd onto start..stop, and clamps outside the range.
     * Example: (0, 100, 10, 20, 15) gives fraction 0.5 and returns 50, while value 25 returns 100.
     */
    public static float lerpClamped(float start, float stop, float rangeStart, float rangeEnd, float value) {
        if (value < rangeStart) {
            return start;
        }
        if (value > rangeEnd) {
            return stop;
        }
        return lerp(start, stop, (value - rangeStart) / (rangeEnd - rangeStart));
    }

    /**
     * Math.round rounds halves up. Example: (10, 20, 0.25) computes 2.5, rounds it to 3 and
     * returns 13.
     */
    public static int lerpInt(int start, int stop, float value) {
        return (start + Math.round(value * (stop - start)));
    }

    /**
     * Values outside 0..1 extrapolate; for example, lerp(10, 20, 1.5) is 25.
     */
    public static float lerp(float start, float stop, float value) {
        return start + value * (stop - start);
    }
}
