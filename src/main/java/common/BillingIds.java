/*
 * Exposes three view ids used by the billing layouts as static constants.
 */
package common;

import com.lorsalin.Motivator.R;

public final class BillingIds {
    public static final int billingRecyclerView = R.id.billingRecyclerView;
    public static final int billingPagerIndicator = R.id.billingPagerIndicator;
    public static final int productsView = R.id.productsView;
}
