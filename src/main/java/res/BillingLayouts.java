/*
 * Names the animated paywall view's layout, taken from R.layout.
 */
package res;

import com.lorsalin.Motivator.R;

public final class BillingLayouts {
    public static final int animated_paywall_view = R.layout.animated_paywall_view;
}
