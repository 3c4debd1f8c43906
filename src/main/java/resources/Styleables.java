/*
 * Exposes the attribute sets of the circle check box and its layout, with the index of each
 * attribute inside them. The int arrays go to obtainStyledAttributes, and the int fields index the
 * TypedArray it returns.
 */
package resources;

import com.lorsalin.Motivator.R;

public final class Styleables {
    /**
     * Field names drop the circle prefix of the attributes: CircleCheckBox_color reads
     * circleColor, and CircleCheckBoxLayout_spacing reads circleSpacing.
     */
    public static final int[] CircleCheckBox = R.styleable.CircleCheckBox;
    public static final int CircleCheckBox_color = R.styleable.CircleCheckBox_circleColor;
    public static final int CircleCheckBox_ringWidth = R.styleable.CircleCheckBox_circleRingWidth;
    public static final int[] CircleCheckBoxLayout = R.styleable.CircleCheckBoxLayout;
    public static final int CircleCheckBoxLayout_spacing = R.styleable.CircleCheckBoxLayout_circleSpacing;
    public static final int CircleCheckBoxLayout_padding = R.styleable.CircleCheckBoxLayout_circlePadding;
    public static final int CircleCheckBoxLayout_offsetX = R.styleable.CircleCheckBoxLayout_circleOffsetX;
    public static final int CircleCheckBoxLayout_offsetY = R.styleable.CircleCheckBoxLayout_circleOffsetY;
    public static final int CircleCheckBoxLayout_accentColor = R.styleable.CircleCheckBoxLayout_circleAccentColor;
    public static final int CircleCheckBoxLayout_baseColor = R.styleable.CircleCheckBoxLayout_circleBaseColor;
}
