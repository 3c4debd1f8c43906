/*
 * Derives feature entitlements from owned SKUs and a server licence. fillCache writes nine
 * numbered flags into a cache map, and computeTypeAvailable answers the same numbers one at a
 * time. Each SKU check goes to the billing store, remote or local depending on BillingSettings at
 * call time. The two methods must agree on what each number means.
 */
package purchase;

import app.request.BaseBillingCache;
import app.settings.BillingSettings;

import java.util.Map;

public class PurchaseStatus extends BaseBillingCache {
    @Override
    protected void fillCache(Map<Integer, Boolean> input) {
        // Each check runs once here and the flags are combined below; computeTypeAvailable re-runs
        // the checks on every query instead.
        boolean hasDonation = this.hasDonation();
        boolean hasSubscription = this.hasSubscription();
        boolean hasPurchasedProduct = this.hasPurchasedProduct();
        boolean hasServer = this.hasServerLicense();
        boolean hasAdFree = this.hasAdFreeEntitlement();
        boolean hasAccess = false;
        // Flag 2 is true for an ad_free or full_version SKU, a subscription or a server licence;
        // donations alone do not count. Flag 8 is its negation.
        if ((hasAdFree || hasPurchasedProduct || hasSubscription || hasServer)) {
            hasAdFree = true;
        } else {
            hasAdFree = false;
        }
        // Flag 7 counts the same sources but not the ad_free SKU, so owning only ad_free gives
        // flag 2 true and flag 7 false.
        if ((hasPurchasedProduct || hasSubscription || hasServer)) {
            hasAccess = true;
        }

        boolean unlockedByLicense = this.hasLifetimePurchase();
        // Flag 1 is always true.
        input.put(1, true);
        input.put(2, hasAdFree);
        input.put(3, hasPurchasedProduct);
        input.put(4, hasSubscription);
        input.put(5, hasServer);
        input.put(6, hasDonation);
        input.put(7, hasAccess);
        input.put(8, hasAdFree == false);
        input.put(9, unlockedByLicense);
    }

    protected boolean hasAdFreeEntitlement() {
        // full_version counts here and also in hasPurchasedProduct.
        return this.isSubscriptionSku("ad_free") || this.isSubscriptionSku("full_version");
    }

    protected boolean hasDonation() {
        return this.isSubscriptionSku("donate_1") || this.isSubscriptionSku("donate_2") || this.isSubscriptionSku("donate_3");
    }

    protected boolean hasLifetimePurchase() {
        return this.hasPurchasedProduct();
    }

    protected boolean hasPurchasedProduct() {
        return this.isSubscriptionSku("full_version");
    }

    protected boolean hasServerLicense() {
        return this.getBillingStore().hasServerLicense();
    }

    protected boolean hasSubscription() {
        return this.isSubscriptionSku("subs_monthly") || this.isSubscriptionSku("subs_annual");
    }

    @Override
    public boolean isSubscriptionSku(String input) {
        // The setting is read on every call, so a change applies from the next check on.
        return BillingSettings.getInstance().useRemoteCheck() ? this.getBillingStore().isPurchasedRemote(input) : this.getBillingStore().isPurchasedLocal(input);
    }

    @Override
    protected boolean computeTypeAvailable(int type) {
        switch (type) {
            case 1:
                return true;

            case 2:
                return (this.hasAdFreeEntitlement() || this.hasPurchasedProduct() || this.hasSubscription() || this.hasServerLicense());

            case 3:
                return this.hasPurchasedProduct();

            case 4:
                return this.hasSubscription();

            case 5:
                return this.hasServerLicense();

            case 6:
                return this.hasDonation();

            case 7:
                return (this.hasPurchasedProduct() || this.hasSubscription() || this.hasServerLicense());

            case 8:
                return !this.hasAdFreeEntitlement() && !this.hasPurchasedProduct() && !this.hasSubscription() && !this.hasServerLicense();

            case 9:
                return this.hasLifetimePurchase();

            // Numbers outside 1 to 9 are reported as unavailable.
            default:
                return false;
        }
    }

}
