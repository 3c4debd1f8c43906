/*
 * The layout resource id of the checked button view.
 */
package k8;

import com.lorsalin.Motivator.R;

public final class LayoutIds {
    public static final int CHECKED_BUTTON = R.layout.view_checked_button;
}
