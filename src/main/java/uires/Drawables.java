/*
 * Gives the ripple fallback drawable's resource id a constant name.
 */
package uires;

import com.lorsalin.Motivator.R;

public final class Drawables {
    public static final int FALLBACK_DRAWABLE = R.drawable.ripple_fallback;
}
