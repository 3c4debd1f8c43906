/*
 * Names the layout of the HTML activity, taken from R.layout.
 */
package res;

import com.lorsalin.Motivator.R;

public final class LayoutIds {
    public static final int activity_html = R.layout.activity_html;
}
