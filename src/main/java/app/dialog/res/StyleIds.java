/*
 * Keeps the dialog theme's style resource id as a constant.
 */
package app.dialog.res;

import com.lorsalin.Motivator.R;

public final class StyleIds {
    public static final int dialogTheme = R.style.DialogTheme;
}
