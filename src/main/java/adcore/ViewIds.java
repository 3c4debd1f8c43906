/*
 * Keeps the loading view's resource id as a constant field.
 */
package adcore;

import com.lorsalin.Motivator.R;

public final class ViewIds {
    public static final int loadingView = R.id.loadingView;
}
