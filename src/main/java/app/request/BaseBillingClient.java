/*
 * Shared base for billing clients. It keeps the context, the task executor, the listener and the
 * consumable checker. It forwards item, purchase and product-detail operations to the BillingStore
 * singleton, and turns failures into BillingException callbacks. Subclasses supply
 * processPurchase, which processPurchases calls for each purchase. An error counter is created
 * lazily, reported to the listener by reportErrorState, and discarded by resetErrorState so the
 * next use starts over.
 */
package app.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.billing.ProductDetails;
import app.billing.Purchase;
import app.billing.PurchaseRecord;
import executor.TaskExecutor;

abstract class BaseBillingClient implements BillingClient {

    protected final Context context;
    protected final TaskExecutor executor;

    private RequestCounter errorState;

    /**
     * When set, reportErrorState disposes the client after notifying the listener. With no
     * listener set, nothing is disposed.
     */
    protected boolean disposeOnError;
    protected ConsumableChecker consumableChecker;
    protected BillingListener listener;

    public BaseBillingClient(Context context, TaskExecutor taskExecutor) {
        this.context = context;
        this.executor = taskExecutor;
    }

    @SuppressWarnings("unused")
    public void addItemDetails(PurchaseRecord.Builder builder) {
        getStore().addItemDetails(builder);
    }

    @SuppressWarnings("unused")
    public void addAllItemDetails(List<PurchaseRecord.Builder> builders) {
        getStore().addAllItemDetails(builders);
    }

    /**
     * Builds a RequestCounter(3) on first use and keeps it until resetErrorState sets the field
     * back to null.
     */
    protected RequestCounter getErrorState() {
        if (errorState == null) {
            errorState = new RequestCounter(3);
        }
        return errorState;
    }

    /**
     * Returns the shared billing data store.
     */
    @SuppressWarnings("deprecation")
    protected BillingStore getStore() {
        return BillingStore.getInstance();
    }

    public boolean hasAccess(String sku) {
        return getStore().hasAccess(sku);
    }

    protected void notifyError(BillingException e) {
        if (null != listener) listener.onError(e);
    }

    protected void handleError(Throwable t) {
        notifyError(new BillingException(t));
    }

    protected void notifyMessage(String msg) {
        if (null != listener) listener.onMessage(msg);
    }

    protected void reportErrorState() {
        final RequestCounter errorState = getErrorState();
        // Only acts once the counter reports an error. Both the callback and the optional dispose
        // depend on a listener being set.
        if (errorState.hasError()) {
            if (null != listener) {
                listener.onRetryState(errorState);
                if (disposeOnError) dispose();
            }
        }
    }

    public void openSubscriptionManagement(final String sku, final Activity activity) {
        try {
            String url;
            // With a SKU, the subscription page URL carries the SKU and the activity's package
            // name. Without one, it opens the general subscriptions page.
            if (sku != null) {
                url = String.format(
                        "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                        sku, activity.getPackageName());
            } else {
                url = "https://play.google.com/store/account/subscriptions";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Throwable t) {
            // Any failure, such as no activity able to view the URL, reaches the listener as a
            // BillingException instead of propagating.
            handleError(t);
        }
    }

    public void handleActivityResult(final int requestCode, final int resultCode, Intent data) {
        // no-op
    }

    public void setConsumableChecker(final ConsumableChecker consumableChecker) {
        this.consumableChecker = consumableChecker;
    }

    public void setListener(final BillingListener listener) {
        this.listener = listener;
    }

    public Map<String, Purchase> getPurchases() {
        return getStore().getPurchases();
    }

    public Map<String, ProductDetails> getProductDetails() {
        return getStore().getSkuDetails();
    }

    protected Set<String> getInAppSkus() {
        return getStore().getInAppSkus();
    }

    protected Set<String> getSubscriptionSkus() {
        return getStore().getSubscriptionSkus();
    }

    protected void processPurchases(Collection<Purchase> purchases) {
        // A null collection is ignored; each purchase goes through the subclass's processPurchase
        // in iteration order.
        if (null != purchases) for (Purchase p : purchases) processPurchase(p);
    }

    protected boolean addPurchase(Purchase purchase) {
        return getStore().addPurchase(purchase);
    }

    protected List<Purchase> addPurchases(List<Purchase> purchases) {
        // Replaces the store's whole purchase set and returns only the purchases the store
        // accepted.
        return getStore().addPurchases(purchases);
    }

    protected void resetErrorState() {
        errorState = null;
    }

    protected void addProductDetails(List<ProductDetails> skuDetails) {
        getStore().addProductDetails(skuDetails);
    }

    protected abstract void processPurchase(Purchase purchase);
}
