/*
 * The library's default checkbox widget style, under a short name.
 */
package designres;

import com.lorsalin.Motivator.R;

public final class Styles {
    public static final int defaultCheckBox = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
}
