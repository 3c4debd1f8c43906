package app.request;

/**
 * Callback base class; every callback does nothing unless overridden.
 */
@SuppressWarnings("unused")
public class BillingListener {

    /**
     * Called if an error occurs during any of the operations.
     */
    public void onError(BillingException e) {

    }

    /**
     * Called with the error state once it reports an error.
     */
    public void onRetryState(RequestCounter errorState) {

    }

    public void onPurchasesChanged() {

    }

    public void onSkuDetailsLoaded() {

    }

    public void onConnected() {

    }

    public void onDisconnected() {

    }

    /**
     * Called when a message was received from billing.
     */
    public void onMessage(String msg) {

    }

    public void onLoaded() {

    }
}
