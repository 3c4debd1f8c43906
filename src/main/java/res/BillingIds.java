/*
 * Gives the paywall media view's id, taken from R.id.
 */
package res;

import com.lorsalin.Motivator.R;

public final class BillingIds {
    public static final int paywall_media_view = R.id.paywall_media_view;
}
