/*
 * The checkbox styleable array and the indexes of its button tint and theme-colour attributes
 * within it.
 */
package designres;

import com.lorsalin.Motivator.R;

public final class Styleables {
    public static final int[] checkBox = R.styleable.MaterialCheckBox;
    public static final int checkBoxButtonTint = R.styleable.MaterialCheckBox_buttonTint;
    public static final int checkBoxUseMaterialThemeColors = R.styleable.MaterialCheckBox_useMaterialThemeColors;
}
