/*
 * Exposes the billing widget layout and two product item layouts as static resource constants.
 */
package common;

import com.lorsalin.Motivator.R;

public final class BillingLayouts {
    public static final int billingWidget = R.layout.billing_widget;
    public static final int productItem = R.layout.product_item;
    public static final int productItemAlternate = R.layout.product_item_alternate;
}
