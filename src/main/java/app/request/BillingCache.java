/*
 * Read access to cached product details, per-type availability, SKU ordinals and subscription
 * membership.
 */
package app.request;

import java.util.Map;

import app.billing.ProductDetails;

public interface BillingCache {

    Map<String, ProductDetails> getProductDetails();

    boolean isTypeAvailable(final int type);

    int getSkuOrdinal(String sku);

    boolean isSubscriptionSku(String sku);
}
