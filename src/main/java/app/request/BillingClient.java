/*
 * Operations a billing client offers: refreshing purchases, launching a purchase or upgrade, and
 * disposing.
 */
package app.request;

import android.app.Activity;

@SuppressWarnings("unused")
interface BillingClient {

    boolean refreshPurchases(boolean inApp);

    void launchPurchase(String sku, Activity activity);

    void launchUpgrade(String oldSku, String newSku, Activity activity);

    void dispose();
}
