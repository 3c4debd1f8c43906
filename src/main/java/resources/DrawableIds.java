/*
 * Names the help frame drawable as the background resource.
 */
package resources;

import com.lorsalin.Motivator.R;

public final class DrawableIds {
    public static final int background = R.drawable.help_frame;
}
