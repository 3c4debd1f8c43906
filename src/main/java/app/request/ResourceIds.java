package app.request;

/**
 * The purchase button's price text sizes (with and without a price).
 */
public final class ResourceIds {

    public static final int priceTextSize;
    public static final int blankPriceTextSize;

    static {
        priceTextSize = R.dimen.activity_billing;
        blankPriceTextSize = R.dimen.activity_billing_item;
    }
}
