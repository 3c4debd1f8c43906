/*
 * Colour resource ids for the shape views: shadow, border, and the fill and ring of the checked
 * and unchecked states.
 */
package k8;

import com.lorsalin.Motivator.R;

public final class Colors {
    public static final int SHADOW = R.color.shaper_shadow;
    public static final int BORDER = R.color.shaper_border;
    public static final int CHECKED = R.color.shaper_checked;
    public static final int UNCHECKED = R.color.shaper_unchecked;
    public static final int CHECKED_RING = R.color.shaper_checked_ring;
    public static final int UNCHECKED_RING = R.color.shaper_unchecked_ring;
}
