/*
 * Gives the accent colour's resource id from the app's R.color.
 */
package resources;

import com.lorsalin.Motivator.R;

public final class ColorIds {
    public static final int accent = R.color.accent;
}
