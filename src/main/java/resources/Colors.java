/*
 * Gives colour ids: the accent, the circle base colour and the pressed button colour.
 */
package resources;

import com.lorsalin.Motivator.R;

public final class Colors {
    public static final int accent = R.color.accent;
    public static final int base = R.color.circle_base;
    public static final int buttonPressed = R.color.button_pressed;
}
