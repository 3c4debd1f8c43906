/*
 * Answers whether a given SKU is consumable; BaseBillingClient holds the one the builder supplies.
 */
package app.request;

public interface ConsumableChecker {
    boolean isConsumable(String sku);
}
