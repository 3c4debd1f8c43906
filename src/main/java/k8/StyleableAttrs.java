/*
 * Styleable arrays and their attribute indexes for the shape views and the checked button. Each
 * array is the attribute set handed to obtainStyledAttributes, and each int below it is a position
 * in the TypedArray that call returns.
 */
package k8;

import com.lorsalin.Motivator.R;

public final class StyleableAttrs {
    /**
     * Every BASE_SHAPER_ index is valid only in a TypedArray obtained with this array; reading one
     * from a CHECKED_BUTTON result lands on the wrong slot or outside it.
     */
    public static final int[] BASE_SHAPER = R.styleable.BaseShaper;
    /**
     * Index of the shapeType attribute within BASE_SHAPER, not an attribute id; pass it to the
     * TypedArray getters.
     */
    public static final int BASE_SHAPER_SHAPE_TYPE = R.styleable.BaseShaper_shapeType;
    public static final int BASE_SHAPER_ENABLED = R.styleable.BaseShaper_shaperEnabled;
    public static final int BASE_SHAPER_BORDER_WIDTH = R.styleable.BaseShaper_shaperBorderWidth;
    public static final int BASE_SHAPER_PADDING = R.styleable.BaseShaper_shaperPadding;
    public static final int BASE_SHAPER_EXTRA_PADDING = R.styleable.BaseShaper_shaperExtraPadding;
    public static final int BASE_SHAPER_SHADOW_ENABLED = R.styleable.BaseShaper_shaperShadowEnabled;
    public static final int BASE_SHAPER_SHADOW_DX = R.styleable.BaseShaper_shaperShadowDx;
    public static final int BASE_SHAPER_SHADOW_DY = R.styleable.BaseShaper_shaperShadowDy;
    public static final int BASE_SHAPER_SHADOW_RADIUS = R.styleable.BaseShaper_shaperShadowRadius;
    public static final int BASE_SHAPER_SHADOW_COLOR = R.styleable.BaseShaper_shaperShadowColor;
    public static final int BASE_SHAPER_BORDER_ENABLED = R.styleable.BaseShaper_shaperBorderEnabled;
    public static final int BASE_SHAPER_BORDER_COLOR = R.styleable.BaseShaper_shaperBorderColor;
    public static final int BASE_SHAPER_CHECKED_COLOR = R.styleable.BaseShaper_shaperCheckedColor;
    public static final int BASE_SHAPER_UNCHECKED_COLOR = R.styleable.BaseShaper_shaperUncheckedColor;
    public static final int BASE_SHAPER_CHECKED_RING_COLOR = R.styleable.BaseShaper_shaperCheckedRingColor;
    public static final int BASE_SHAPER_UNCHECKED_RING_COLOR = R.styleable.BaseShaper_shaperUncheckedRingColor;

    /**
     * The checked button's own attribute set; its four indexes below apply only to a TypedArray
     * obtained with this array.
     */
    public static final int[] CHECKED_BUTTON = R.styleable.CheckedButton;
    public static final int CHECKED_BUTTON_TEXT = R.styleable.CheckedButton_buttonText;
    public static final int CHECKED_BUTTON_TEXT_SIZE = R.styleable.CheckedButton_buttonTextSize;
    public static final int CHECKED_BUTTON_TEXT_COLOR = R.styleable.CheckedButton_buttonTextColor;
    public static final int CHECKED_BUTTON_ALTERNATE_TEXT_COLOR = R.styleable.CheckedButton_buttonAlternateTextColor;
}
