/*
 * Caches, per integer type, whether that type is available, as a background job whose buildCache
 * pre-fills the map through the subclass's fillCache and then returns itself. isTypeAvailable
 * computes and stores any type still missing. Product details and subscription records come from
 * the shared BillingStore.
 */
package app.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.billing.ProductDetails;
import app.billing.PurchaseRecord;
import app.task.BackgroundJob;

public abstract class BaseBillingCache extends BackgroundJob<BillingCache> implements BillingCache {

    private final Map<Integer, Boolean> typeCache = new ConcurrentHashMap<>();

    @Override
    public Map<String, ProductDetails> getProductDetails() {
        return getBillingStore().getSkuDetails();
    }

    @Override
    public final boolean isTypeAvailable(final int type) {
        // Each type is computed once and then served from the map. If two threads miss at once,
        // both may compute, and the later put wins.
        Boolean result = typeCache.get(type);
        if (result == null) {
            result = computeTypeAvailable(type);
            typeCache.put(type, result);
        }
        return result;
    }

    @Override
    public int getSkuOrdinal(String sku) {
        final PurchaseRecord item = getBillingStore().getSubscriptionItem(sku);
        // Gives the record's getRemainingDays value, or -1 when no subscription record exists for
        // the SKU.
        return null != item ? item.getRemainingDays() : -1;
    }

    @Override
    public final boolean isEmpty() {
        return typeCache.isEmpty();
    }

    @Override
    protected final BillingCache buildCache() {
        fillCache(typeCache);
        return this;
    }

    protected abstract void fillCache(final Map<Integer, Boolean> cache);

    @Override
    public final String getTag() {
        return "prs_tsk";
    }

    protected BillingStore getBillingStore() {
        return BillingStore.getInstance();
    }

    protected abstract boolean computeTypeAvailable(final int type);
}
