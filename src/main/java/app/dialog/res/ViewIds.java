/*
 * Keeps the resource ids of a dialog's views as constants: its title, image, text input with its
 * layout, and three buttons.
 */
package app.dialog.res;

import com.lorsalin.Motivator.R;

public final class ViewIds {
    public static final int titleText = R.id.titleText;
    public static final int image = R.id.image;
    public static final int input = R.id.input;
    public static final int inputLayout = R.id.inputLayout;
    public static final int positiveButton = R.id.positiveButton;
    public static final int negativeButton = R.id.negativeButton;
    public static final int neutralButton = R.id.neutralButton;
}
