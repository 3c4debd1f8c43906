package app.billing;

import app.request.BillingStore;

/**
 * One product row of an offer: its type (which also picks its button slot) and sku, and the texts
 * the sku resolver binds from the store's product details. A row the store gave no details for
 * stays hidden.
 */
public final class SkuRowBuilder {

    private final int type;
    private final String sku;
    private String title;
    private CharSequence actionText;
    private String description;
    private String badge;
    private boolean subscribed;

    public SkuRowBuilder(int type, String sku) {
        this.type = type;
        this.sku = sku;
    }

    public int getType() {
        return type;
    }

    public String getSku() {
        return sku;
    }

    /**
     * The product to buy when the row is tapped.
     */
    public String getLink() {
        // Same as getSku.
        return sku;
    }

    public SkuRowBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SkuRowBuilder setActionText(CharSequence actionText) {
        this.actionText = actionText;
        return this;
    }

    public SkuRowBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public SkuRowBuilder setBadge(String badge) {
        this.badge = badge;
        return this;
    }

    public SkuRowBuilder setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return description;
    }

    public CharSequence getPrice() {
        return actionText;
    }

    public CharSequence getPromoText() {
        return badge;
    }

    public boolean isPromoted() {
        // Any badge, even an empty one, promotes the row; only null leaves it plain.
        return badge != null;
    }

    /**
     * Owned, as the billing cache tells.
     */
    public boolean isPurchased() {
        return subscribed;
    }

    /**
     * A subscription, as the billing store's list of subscription skus tells.
     */
    public boolean isSubscription() {
        // Looked up in the store on each call, so it follows the store's current list.
        return BillingStore.getInstance().getSubscriptionSkus().contains(sku);
    }

    public boolean isHidden() {
        // The row stays hidden until setActionText binds a price; a title alone does not show it.
        return actionText == null;
    }
}
