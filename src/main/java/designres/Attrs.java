/*
 * Theme attribute ids for the checkbox code, under short names; colorControlOnSurface points at
 * the colorOnSurface attribute.
 */
package designres;

import com.lorsalin.Motivator.R;

public final class Attrs {
    public static final int checkboxStyle = R.attr.checkboxStyle;
    public static final int colorControlActivated = R.attr.colorControlActivated;
    public static final int colorControlOnSurface = R.attr.colorOnSurface;
    public static final int colorSurface = R.attr.colorSurface;
}
