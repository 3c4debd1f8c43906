/*
 * Gives the view ids of the paywall's close button and purchase view.
 */
package res;

import com.lorsalin.Motivator.R;

public final class ViewId {
    public static final int paywall_close_button = R.id.paywall_close_button;
    public static final int paywall_purchase_view = R.id.paywall_purchase_view;
}
