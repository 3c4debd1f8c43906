/*
 * Gives the view ids of a web view and a progress view.
 */
package res;

import com.lorsalin.Motivator.R;

public final class ViewIds {
    public static final int web_view = R.id.web_view;
    public static final int progress = R.id.progress;
}
