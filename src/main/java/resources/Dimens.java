/*
 * Gives the dimension ids of the circle spacing and padding.
 */
package resources;

import com.lorsalin.Motivator.R;

public final class Dimens {
    public static final int spacing = R.dimen.circle_spacing;
    public static final int padding = R.dimen.circle_padding;
}
