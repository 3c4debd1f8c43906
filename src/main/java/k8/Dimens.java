/*
 * Dimension resource ids for the shape views' border width, paddings, shadow offsets and radius,
 * plus the checked button's text size.
 */
package k8;

import com.lorsalin.Motivator.R;

public final class Dimens {
    public static final int BORDER_WIDTH = R.dimen.shaper_border_width;
    public static final int PADDING = R.dimen.shaper_padding;
    public static final int EXTRA_PADDING = R.dimen.shaper_extra_padding;
    public static final int SHADOW_DX = R.dimen.shaper_shadow_dx;
    public static final int SHADOW_DY = R.dimen.shaper_shadow_dy;
    public static final int SHADOW_RADIUS = R.dimen.shaper_shadow_radius;
    public static final int TEXT_SIZE = R.dimen.checked_button_text_size;
}
