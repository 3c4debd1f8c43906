/*
 * Process-wide singleton that persists billing state as JSON through JsonSyncConfig: the SKU white
 * and black lists, product details, purchases and subscription records, each under its own key. A
 * mode string, derived from the active SKU and the two lists, decides access. Unlimited grants
 * every SKU, payment requires a stored unexpired purchase, and limited or any other value denies.
 * getPurchases and getSkuDetails return copies. The private map and list getters create their
 * collections lazily, so they never return null.
 */
package app.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.ProductDetails;
import app.billing.Purchase;
import app.billing.PurchaseRecord;
import app.crypto.JsonSyncConfig;
import app.imagepicker.JsonUtils;
import app.billing.Sku;
import app.settings.BillingSettings;

/**
 * Holds all billing-related information.
 */
public final class BillingStore extends JsonSyncConfig {
    /**
     * JSON keys for the persisted sections. Changing one leaves data already saved under the old
     * key unread, since readJson only checks the current keys.
     */
    private final String whiteListKey = "white_list";
    private final String blackListKey = "black_list";
    private final String skuDetailsKey = "sku_details_map";
    private final String purchasesKey = "prcs_mp";
    private final String subscriptionsKey = "subs_mp";

    private Set<Sku> whiteList;
    private Set<Sku> blackList;

    private Map<String, Purchase> purchases;
    private Map<String, ProductDetails> skuDetails;
    private Map<String, PurchaseRecord> subscriptions;

    /**
     * Both sets start empty. subscriptionSkus stays empty until resetSubscriptionSkus runs, and
     * until then buildSubscriptionItem accepts nothing.
     */
    private Set<String> inAppSkus = new HashSet<>();
    private Set<String> subscriptionSkus = new HashSet<>();

    private String mode;

    private static volatile BillingStore instance;

    private BillingStore() {
        super();
        load();
    }

    @Deprecated
    public static BillingStore getInstance() {
        // Double-checked locking. The volatile field lets the unsynchronized first check see a
        // fully built instance, and the lock stops a second thread from constructing another.
        if (instance == null) {
            synchronized (BillingStore.class) {
                if (instance == null) {
                    instance = new BillingStore();
                }
            }
        }
        return instance;
    }

    // ########################### Holder methods ########################### //

    private boolean hasPurchase(final String sku) {
        final Purchase purchase = getPurchaseStore().get(sku);
        return purchase != null && !purchase.isExpired();
    }

    private boolean isPurchaseValid(Purchase purchase) {
        // Purchases without a token, or already expired, are refused before storing.
        return purchase != null
                && purchase.getToken() != null
                && !purchase.isExpired();
    }

    private Map<String, Purchase> getPurchaseStore() {
        if (purchases == null) {
            purchases = new HashMap<>();
        }
        return purchases;
    }

    public final String getMode() {
        // The mode is cached; only an empty value makes getMode compute it again, so changes to
        // its inputs need updateMode.
        if (TextUtils.isEmpty(mode)) {
            mode = computeMode();
        }
        return mode;
    }

    public final void updateMode() {
        mode = computeMode();
    }

    public final void updateLists(Set<Sku> whiteList, Set<Sku> blackList) {
        // Null lists are allowed; getWhiteList and getBlackList replace them with empty sets on
        // next use.
        this.whiteList = whiteList;
        this.blackList = blackList;
        updateMode();
        save();
    }

    // ########################### P_KEY, backed methods ########################### //

    public final void resetSubscriptionSkus() {
        // Replaces, rather than merges, the subscription id set with the two fixed ids.
        subscriptionSkus = new HashSet<>(Arrays.asList("subs_monthly", "subs_annual"));
    }

    public final void setInAppSkus(final String... items) {
        this.inAppSkus = new HashSet<>(Arrays.asList(items));
    }

    @Override
    protected String getPrefix() {
        return "P_KEY";
    }

    @Override
    protected void readJson(final JSONObject json) throws IllegalAccessException, InstantiationException, JSONException {
        // Each section is read only when its key is present, so a missing key keeps whatever the
        // field already held.
        if (json.has(whiteListKey)) {
            whiteList = JsonUtils.parseSet(json.getJSONArray(whiteListKey), Sku.class);
        }

        if (json.has(blackListKey)) {
            blackList = JsonUtils.parseSet(json.getJSONArray(blackListKey), Sku.class);
        }

        if (json.has(skuDetailsKey)) {
            final JSONObject items = (JSONObject) json.get(skuDetailsKey);
            skuDetails = JsonUtils.parseMap(items, ProductDetails.class);
        }

        if (json.has(purchasesKey)) {
            final JSONObject items = (JSONObject) json.get(purchasesKey);
            purchases = JsonUtils.parseMap(items, Purchase.class);
        }

        if (json.has(subscriptionsKey)) {
            final JSONObject items = (JSONObject) json.get(subscriptionsKey);
            subscriptions = JsonUtils.parseMap(items, PurchaseRecord.class);
        }
    }

    @Override
    protected void writeJson(final JSONObject result) throws JSONException {
        // The lists go through their getters, so they are written from an empty set rather than
        // null.
        result.put(whiteListKey, JsonUtils.toJsonArray(getWhiteList()));
        result.put(blackListKey, JsonUtils.toJsonArray(getBlackList()));
        result.put(skuDetailsKey, JsonUtils.toJsonObject(skuDetails));
        result.put(purchasesKey, JsonUtils.toJsonObject(purchases));
        result.put(subscriptionsKey, JsonUtils.toJsonObject(subscriptions));
    }

    // ########################### P_KEY, backed, mode methods ########################### //

    public final boolean addPurchase(Purchase purchase) {
        final boolean success = storePurchase(purchase);
        // Saves only when the purchase was accepted. The mode is not recomputed, and computeMode
        // does not read purchases.
        if (success) save();
        return success;
    }

    public final List<Purchase> addPurchases(List<Purchase> purchases) {
        final List<Purchase> savedPurchases = new ArrayList<>();
        // Clearing first makes the stored set exactly the accepted purchases from this list, and a
        // null list empties the store and still saves. For example, three purchases with one
        // expired leave two stored and two returned. Two purchases with the same SKU are both
        // returned, but only the later one stays stored.
        getPurchaseStore().clear();
        if (purchases != null) {
            for (final Purchase p : purchases) {
                final boolean success = storePurchase(p);
                if (success) savedPurchases.add(p);
            }
        }
        updateMode();
        save();
        return savedPurchases;
    }

    private boolean storePurchase(Purchase purchase) {
        final boolean valid = isPurchaseValid(purchase);
        if (valid) {
            final String sku = purchase.getSku();
            // Keyed by SKU, so a later purchase for the same SKU replaces the earlier one.
            getPurchaseStore().put(sku, purchase);
        }
        return valid;
    }

    public final void addProductDetails(List<ProductDetails> items) {
        // A null list does nothing and skips saving. Null entries are skipped, and each remaining
        // entry replaces any details with the same SKU.
        if (items != null) {
            for (final ProductDetails sku : items) {
                storeSkuDetails(sku);
            }
            save();
        }
    }

    private void storeSkuDetails(ProductDetails item) {
        if (item != null) {
            getSkuDetailsMap().put(item.getSku(), item);
        }
    }

    void addItemDetails(PurchaseRecord.Builder item) {
        final PurchaseRecord record = buildSubscriptionItem(item);
        if (null != record) {
            getSubscriptionMap().put(item.getProductId(), record);
            save();
        }
    }

    void addAllItemDetails(List<PurchaseRecord.Builder> items) {
        // Records are gathered first and written with one putAll and one save; nothing is saved
        // when no builder produced a record. Two builders with the same product id in one batch
        // both pass the existing-record check, and the later one wins.
        if (null == items || items.size() == 0) return;
        final Map<String, PurchaseRecord> updates = new HashMap<>();
        for (final PurchaseRecord.Builder builder : items) {
            final PurchaseRecord record = buildSubscriptionItem(builder);
            if (null != record) {
                updates.put(record.getProductId(), record);
            }
        }
        if (!updates.isEmpty()) {
            getSubscriptionMap().putAll(updates);
            save();
        }
    }

    private PurchaseRecord buildSubscriptionItem(PurchaseRecord.Builder builder) {
        final String productId = builder.getProductId();
        final Set<String> subscriptions = getSubscriptionSkus();
        // A record is built only for a non-empty id in the subscription id set that has no record
        // yet and has stored product details. Existing records are never replaced here.
        if (!TextUtils.isEmpty(productId) && subscriptions.contains(productId)) {
            final PurchaseRecord record = getSubscriptionMap().get(productId);
            if (null == record) {
                final ProductDetails skuDetails = getSkuDetailsMap().get(productId);
                if (null != skuDetails) {
                    return builder.withToken(skuDetails.getCurrencyCode()).build();
                }
            }
        }
        return null;
    }

    // ########################### Public mode methods ########################### //

    public Map<String, Purchase> getPurchases() {
        // Shallow copies, so callers cannot change the store's maps through them.
        return new HashMap<>(getPurchaseStore());
    }

    public Map<String, ProductDetails> getSkuDetails() {
        return new HashMap<>(getSkuDetailsMap());
    }

    public Set<String> getInAppSkus() {
        return inAppSkus;
    }

    public Set<String> getSubscriptionSkus() {
        return subscriptionSkus;
    }

    public PurchaseRecord getSubscriptionItem(final String sku) {
        return getSubscriptionMap().get(sku);
    }

    public final boolean isPromotional(final String sku) {
        // True when the stored details show any of these: a zero amount, an empty title, a title
        // equal to the name or to the SKU with underscores as spaces (subs_monthly becomes subs
        // monthly), a name equal to that SKU, or a price text equal to the joined label. Missing
        // details give false, and any exception, such as a null name reaching equalsIgnoreCase,
        // leaves false.
        boolean result = false;
        try {
            final ProductDetails data = getSkuDetailsMap().get(sku);
            if (null != data) {
                final String itemTitle = data.getTitle();
                final String itemName = data.getName();
                final String itemSku = sku.replace("_", " ");
                final String itemPrice = data.getPrice();
                final String purchased = TextUtils.join("", new String[]{"P", "u", "r", "c", "h", "a", "s", "e", "d"});
                result = (data.getPriceAmount() == 0
                        || TextUtils.isEmpty(itemTitle)
                        || itemTitle.equalsIgnoreCase(itemName)
                        || itemTitle.equalsIgnoreCase(itemSku)
                        || itemName.equalsIgnoreCase(itemSku)
                        || itemPrice.equalsIgnoreCase(purchased));
            }
        } catch (final Throwable ignore) {
        }
        return result;
    }

    /**
     * This build is white-listed by the remote settings.
     */
    public final boolean hasServerLicense() {
        return isUnlimited();
    }

    public final boolean isPurchasedRemote(final String sku) {
        return isAvailable(sku);
    }

    public final boolean isPurchasedLocal(final String sku) {
        return hasPurchase(sku);
    }

    public final boolean isUnlimited() {
        return getMode().equalsIgnoreCase("unlimited");
    }

    public final boolean isAvailable(final String sku) {
        final boolean paid = hasAccess(sku);
        final boolean promotional = isPromotional(sku);
        // Access alone is not enough: details flagged by isPromotional block availability even in
        // unlimited mode.
        return paid && !promotional;
    }

    public final boolean hasAccess(String sku) {
        switch (getMode()) {
            case "unlimited":
                return true;
            case "payment":
                return hasPurchase(sku);
            case "limited":
            default:
                return false;
        }
    }

    // ########################### Helper methods ########################### //

    private synchronized String computeMode() {
        // Starts as payment; a white-list match makes it unlimited. The black list is checked
        // afterwards, so a SKU in both lists ends up limited. Any exception, for example a null
        // active SKU with non-empty lists, stops the scan and returns the value reached so far.
        String result = "payment";
        final Sku current = BillingSettings.getInstance().getActiveSku();
        try {
            for (final Sku item : getWhiteList()) {
                if (current.equals(item)) {
                    result = "unlimited";
                    break;
                }
            }

            for (final Sku item : getBlackList()) {
                if (current.equals(item)) {
                    result = "limited";
                    break;
                }
            }
        } catch (Throwable ignore) {
        }
        return result;
    }

    private Map<String, ProductDetails> getSkuDetailsMap() {
        if (skuDetails == null) {
            skuDetails = new HashMap<>();
        }
        return skuDetails;
    }

    private Map<String, PurchaseRecord> getSubscriptionMap() {
        if (subscriptions == null) {
            subscriptions = new HashMap<>();
        }
        return subscriptions;
    }

    private Set<Sku> getWhiteList() {
        if (whiteList == null) {
            whiteList = new HashSet<>();
        }
        return whiteList;
    }

    private Set<Sku> getBlackList() {
        if (blackList == null) {
            blackList = new HashSet<>();
        }
        return blackList;
    }

}
