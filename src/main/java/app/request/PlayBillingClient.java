/*
 * Wraps the Play billing library for BaseBillingClient. refreshPurchases connects if needed, then
 * loadAll sends the product and purchase queries. Each query ends in onRequestDone, which counts
 * answers on the shared error-state counter and signals onConnected once the count is reached.
 * Purchase changes from the store arrive in onPurchasesUpdated and pass through processPurchase to
 * be consumed or acknowledged. launch needs the product details that updateSkuDetails caches.
 * Failures reach notifyError as BillingException.
 */
package app.request;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.billing.ProductDetails;
import app.billing.Purchase;
import app.billing.PurchaseRecord;
import executor.TaskExecutor;

/**
 * The billing client over Google Play Billing (its SkuDetails API). A refresh connects, then makes
 * three requests: the details of the subscriptions, the details of the in-app products, and the
 * owned purchases. Once all three have answered, the request state goes to the listener
 * (onRetryState), then onConnected.
 */
final class PlayBillingClient extends BaseBillingClient implements PurchasesUpdatedListener, BillingClientStateListener {

    private final com.android.billingclient.api.BillingClient playClient;
    /**
     * Product details by sku, read by launch; an entry stays until a later call for the same sku
     * replaces it.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    /**
     * Set only by dispose and never cleared, so a disposed client refuses every later refresh.
     */
    private boolean disposed;

    PlayBillingClient(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
        // Purchase updates from the store come back to this object through setListener; the
        // library's builder requires pending purchases to be enabled.
        playClient = com.android.billingclient.api.BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * False once disposed.
     */
    @Override
    public boolean refreshPurchases(boolean inApp) {
        if (disposed) return false;
        // A ready connection loads at once; otherwise onBillingSetupFinished loads once the
        // connection is made.
        if (playClient.isReady()) {
            loadAll();
        } else {
            playClient.startConnection(this);
        }
        return true;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (isOk(result)) {
            loadAll();
        } else {
            // A failed setup makes no requests, so onRequestDone is never reached and onConnected
            // does not fire for this refresh.
            notifyError(toException(result));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only the listener is told and nothing reconnects here, but the next refreshPurchases
        // starts a connection again because the client is not ready.
        if (null != listener) listener.onDisconnected();
    }

    private void loadAll() {
        // The reset must come before the requests, because an empty product list calls
        // onRequestDone right away.
        resetErrorState();
        querySkuDetails(SkuType.SUBS, getSubscriptionSkus(), 1);
        querySkuDetails(SkuType.INAPP, getInAppSkus(), 2);
        queryPurchases();
    }

    private void querySkuDetails(String type, Set<String> skus, int requestId) {
        // A type with no skus counts as answered at once, so the load can still complete.
        if (skus.isEmpty()) {
            onRequestDone();
            return;
        }
        final SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(new ArrayList<>(skus))
                .setType(type)
                .build();
        playClient.querySkuDetailsAsync(params, new SkuDetailsListener(this, requestId));
    }

    /**
     * The owned in-app products and subscriptions together replace the stored purchases.
     */
    private void queryPurchases() {
        playClient.queryPurchasesAsync(SkuType.INAPP, (inAppResult, inAppPurchases) ->
                playClient.queryPurchasesAsync(SkuType.SUBS, (subsResult, subsPurchases) -> {
                    if (isOk(inAppResult) && isOk(subsResult)) {
                        final List<Purchase> purchases = new ArrayList<>();
                        for (com.android.billingclient.api.Purchase p : inAppPurchases) purchases.add(new Purchase(p));
                        for (com.android.billingclient.api.Purchase p : subsPurchases) purchases.add(new Purchase(p));
                        processPurchases(addPurchases(purchases));
                        if (null != listener) listener.onPurchasesChanged();
                    } else {
                        // If only the subscription query failed, its result is reported; otherwise
                        // the in-app failure is, even when both failed.
                        notifyError(toException(isOk(inAppResult) ? subsResult : inAppResult));
                    }
                    // Runs on success and on failure alike, so the purchase query always counts as
                    // one answer.
                    onRequestDone();
                }));
    }

    private void onRequestDone() {
        // incrementOrCheck is true on every call at or past the threshold, so onConnected fires
        // when the last expected answer arrives and again for any answer after it.
        if (getErrorState().incrementOrCheck()) {
            reportErrorState();
            if (null != listener) listener.onConnected();
        }
    }

    void updateSkuDetails(List<SkuDetails> details) {
        final List<ProductDetails> products = new ArrayList<>();
        for (SkuDetails item : details) {
            skuDetails.put(item.getSku(), item);
            products.add(new ProductDetails(item));
        }
        addProductDetails(products);
    }

    void notifySkuDetailsLoaded() {
        if (null != listener) listener.onSkuDetailsLoaded();
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<com.android.billingclient.api.Purchase> purchases) {
        if (isOk(result) && purchases != null) {
            for (com.android.billingclient.api.Purchase p : purchases) {
                final Purchase purchase = new Purchase(p);
                // Only purchases that addPurchase accepts are processed; the listener still hears
                // of a change even when none was accepted.
                if (addPurchase(purchase)) processPurchase(purchase);
            }
            if (null != listener) listener.onPurchasesChanged();
        } else if (result.getResponseCode() != BillingResponseCode.USER_CANCELED) {
            notifyError(toException(result));
        }
    }

    /**
     * Consumables are consumed, other purchases acknowledged; a subscription gets its record.
     */
    @Override
    protected void processPurchase(Purchase purchase) {
        final String token = purchase.getToken();
        // A consumable is consumed even when it is already acknowledged; with no
        // consumableChecker, every purchase takes the acknowledge path.
        if (null != consumableChecker && consumableChecker.isConsumable(purchase.getSku())) {
            playClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(),
                    (result, consumed) -> reportFailure(result));
        } else if (!purchase.isAcknowledged()) {
            playClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                    this::reportFailure);
        }
        // The record is added whatever the asynchronous consume or acknowledge call later answers.
        if (getSubscriptionSkus().contains(purchase.getSku())) {
            addItemDetails(new PurchaseRecord.Builder(purchase.getSku(), purchase.getPurchaseTime()));
        }
    }

    @Override
    public void launchPurchase(String sku, Activity activity) {
        launch(sku, null, activity);
    }

    @Override
    public void launchUpgrade(String oldSku, String newSku, Activity activity) {
        // If no owned purchase has oldSku, the flow runs as a plain purchase of newSku, without
        // update params.
        launch(newSku, getPurchases().get(oldSku), activity);
    }

    private void launch(String sku, Purchase oldPurchase, Activity activity) {
        final SkuDetails details = skuDetails.get(sku);
        if (null == details) {
            // Details exist only for skus passed to updateSkuDetails, so a launch before loading,
            // or for an unknown sku, fails with ITEM_UNAVAILABLE.
            notifyError(new BillingException("Product unavailable: " + sku, BillingResponseCode.ITEM_UNAVAILABLE));
            return;
        }
        final BillingFlowParams.Builder params = BillingFlowParams.newBuilder().setSkuDetails(details);
        if (null != oldPurchase) {
            params.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldSkuPurchaseToken(oldPurchase.getToken())
                    .build());
        }
        // Only the immediate launch result is checked here; the purchase itself arrives later in
        // onPurchasesUpdated.
        reportFailure(playClient.launchBillingFlow(activity, params.build()));
    }

    @Override
    public void dispose() {
        disposed = true;
        playClient.endConnection();
    }

    private void reportFailure(BillingResult result) {
        if (!isOk(result)) notifyError(toException(result));
    }

    private static boolean isOk(BillingResult result) {
        return result.getResponseCode() == BillingResponseCode.OK;
    }

    private static BillingException toException(BillingResult result) {
        return new BillingException(result.getDebugMessage(), result.getResponseCode());
    }

    /**
     * The answer to one product-details request.
     */
    abstract class SkuDetailsResponse implements SkuDetailsResponseListener {

        private final int requestId;

        SkuDetailsResponse(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public final void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
            if (isOk(result) && details != null) {
                onResponse(details);
            } else {
                // The request id is 1 for subscriptions and 2 for in-app products in loadAll, so a
                // message reads "Request 2: " followed by the store's text.
                notifyError(new BillingException("Request " + requestId + ": " + result.getDebugMessage(),
                        result.getResponseCode()));
            }
            // Also runs after a failure, so a failed details request still counts towards
            // onConnected.
            onRequestDone();
        }

        public abstract void onResponse(List<SkuDetails> skuDetails);
    }
}
