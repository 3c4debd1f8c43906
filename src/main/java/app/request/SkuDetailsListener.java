/*
 * Handles a SKU details response by passing the details to the client, then telling it they were
 * loaded.
 */
package app.request;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

class SkuDetailsListener extends PlayBillingClient.SkuDetailsResponse {

    final PlayBillingClient client;

    SkuDetailsListener(final PlayBillingClient client, final int requestId) {
        // SkuDetailsResponse is an inner class of PlayBillingClient, so its constructor needs the
        // enclosing client, supplied through the qualified super call.
        client.super(requestId);
        this.client = client;
    }

    @Override
    public void onResponse(final List<SkuDetails> skuDetails) {
        client.updateSkuDetails(skuDetails);
        client.notifySkuDetailsLoaded();
    }
}
