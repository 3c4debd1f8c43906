package app.request;

/**
 * Callback base class; onError and onRetryState throw unless overridden, so any listener that can
 * receive errors must override both.
 */
@SuppressWarnings("unused")
public class BillingListener {

    /**
     * Called if an error occurs during any of the operations.
     */
    public void onError(BillingException e) {
        throw new NullPointerException();
    }

    /**
     * Called with the error state once it reports an error.
     */
    public void onRetryState(RequestCode errorState) {
        throw new NullPointerException();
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
