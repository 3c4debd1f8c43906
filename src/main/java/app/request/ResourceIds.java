package app.request;

/**
 * The purchase button's price text sizes (with and without a price).
 */
public final class ResourceIds {

    public static final int firstResourceId;
    public static final int secondResourceId;

    static {
        firstResourceId = R.dimen.activity_billing;
        secondResourceId = R.dimen.activity_billing_item;
    }
}
