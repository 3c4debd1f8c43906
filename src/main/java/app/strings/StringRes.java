/*
 * Resource ids for the video label: its format string and the text used as its argument.
 */
package app.strings;

import com.lorsalin.Motivator.R;

public final class StringRes {
    public static final int labelFormat = R.string.video_label_format;
    public static final int labelArgument = R.string.video_label_argument;
}
