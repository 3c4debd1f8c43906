/*
 * Public entry point that wraps a PlayBillingClient and forwards to it the four BillingClient
 * calls, activity results and subscription-page requests. The builder checks that a context, a
 * consumable checker and an executor are present before constructing, then hands the listener and
 * checker to the client. Calling the constructor directly leaves both unset.
 */
package app.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import billing.InventoryConfig;
import executor.TaskExecutor;

public final class BillingManager implements BillingClient, InventoryConfig {

    private final BaseBillingClient client;

    public BillingManager(Context context, TaskExecutor taskExecutor) {
        // The client is fixed for this manager's lifetime; the listener and checker are attached
        // afterwards only by the builder.
        client = new PlayBillingClient(context, taskExecutor);
    }

    /**
     * Creates a default client and allows to customize the callbacks.
     *
     * @return a builder to customize the default instance options
     */
    public static BillingManagerBuilder builder(Context context, TaskExecutor taskExecutor) {
        return new BillingManagerBuilder(context, taskExecutor);
    }

    @Override
    public boolean refreshPurchases(final boolean inApp) {
        return client.refreshPurchases(inApp);
    }

    @Override
    public void launchPurchase(String sku, Activity activity) {
        client.launchPurchase(sku, activity);
    }

    @Override
    public void launchUpgrade(String oldSku, String newSku, Activity activity) {
        client.launchUpgrade(oldSku, newSku, activity);
    }

    @Override
    public void dispose() {
        client.dispose();
    }

    /**
     * Forward all activity results to the manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base client's handler does nothing, so any effect here comes from a subclass
        // override.
        client.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the url with the active subscriptions.
     */
    public void openSubscriptionManagement(final String sku, final Activity activity) {
        client.openSubscriptionManagement(sku, activity);
    }

    public static final class BillingManagerBuilder {

        private final Context context;
        private final TaskExecutor executor;

        ConsumableChecker consumableChecker;
        private BillingListener listener;

        public BillingManagerBuilder(Context context, TaskExecutor taskExecutor) {
            this.context = context;
            this.executor = taskExecutor;
        }

        public BillingManager build() {
            // Fails fast with IllegalArgumentException. The listener is optional, and a null
            // listener makes the client skip its callbacks.
            if (null == context) throw new IllegalArgumentException("Please provide a valid Context.");
            if (null == consumableChecker) throw new IllegalArgumentException("Please provide a valid Consumable.");
            if (null == executor) throw new IllegalArgumentException("Please provide a valid TaskExecutor.");

            final BillingManager manager = new BillingManager(context, executor);
            // Set after construction because the BillingManager constructor takes only the context
            // and the executor.
            manager.client.setListener(listener);
            manager.client.setConsumableChecker(consumableChecker);
            return manager;
        }

        public BillingManagerBuilder setConsumableChecker(ConsumableChecker checker) {
            this.consumableChecker = checker;
            return this;
        }

        public BillingManagerBuilder setListener(BillingListener listener) {
            this.listener = listener;
            return this;
        }
    }

}
