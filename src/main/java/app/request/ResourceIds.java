package app.request;

/**
 * Layout ids resolved once when the class loads.
 */
public final class ResourceIds {

    public static final int firstResourceId;
    public static final int secondResourceId;

    static {
        firstResourceId = R.layout.activity_billing;
        secondResourceId = R.layout.activity_billing_item;
    }
}
