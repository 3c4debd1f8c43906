/*
 * Resolves SKUs and builds item groups. loadGroups supplies the groups, hidden or null groups are
 * dropped, and each remaining group's rows are bound to product details from the subclass's
 * BillingCache. SKU ordinals, type availability and subscription checks are answered by that same
 * cache.
 */
package app.request;

import android.util.SparseArray;

import java.util.List;
import java.util.Map;

import app.billing.BillingItem;
import app.billing.ProductDetails;
import app.billing.SkuRowBuilder;

public abstract class BaseSkuResolver implements ConsumableChecker {

    public SparseArray<BillingItem> getGroups() {
        // Details are fetched once and shared by the rows of every group.
        final Map<String, ProductDetails> items = getPersistence().getProductDetails();
        final SparseArray<BillingItem> groups = loadGroups();
        if (groups == null || groups.size() == 0) return groups;

        // Walks from the end so that removeAt never shifts an index still to be visited. With
        // groups [A, hidden B, C], it binds C, removes B at 1, then binds A at 0.
        for (int g = groups.size() - 1; g >= 0; g--) {
            final BillingItem group = groups.valueAt(g);
            if (group == null || group.isHidden()) {
                groups.removeAt(g);
                continue;
            }
            final List<SkuRowBuilder> rows = group.getRows();
            bindItems(rows, items);
        }
        return groups;
    }

    public String resolveSku(String sku, boolean isSubscription) {
        // Subscription SKUs may be swapped by selectSubscriptionSku. Others pass through
        // normalizeSku, which returns them unchanged unless overridden.
        return isSubscription ? selectSubscriptionSku(sku) : normalizeSku(sku);
    }

    public int getSkuOrdinal(String sku) {
        return getPersistence().getSkuOrdinal(sku);
    }

    public boolean isTypeAvailable(final int type) {
        return getPersistence().isTypeAvailable(type);
    }

    public boolean isSubscription(String sku) {
        return getPersistence().isSubscriptionSku(sku);
    }

    public abstract String getTitle();

    @Override
    public abstract boolean isConsumable(String sku);

    protected String normalizeSku(final String sku) {
        return sku;
    }

    protected abstract String selectSubscriptionSku(String sku);

    protected abstract BillingCache getPersistence();

    protected abstract SparseArray<BillingItem> loadGroups();

    protected abstract void bindItems(List<SkuRowBuilder> rows, Map<String, ProductDetails> skuDetails);
}
