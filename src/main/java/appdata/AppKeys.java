/*
 * Holds a key object next to the fixed names of the settings, billing and notification documents,
 * four intervals and an enabled flag. It is built only through create and configured with chained
 * setters; each interval reads 0 until set.
 */
package appdata;

import keys.PrimaryKey;

/**
 * The keys and intervals (milliseconds) of the app's remote parts, derived from the primary key.
 */
public final class AppKeys {
    /**
     * Kept for the object's lifetime; every config key comes from it.
     */
    private final PrimaryKey primaryKey;
    private long updateInterval;
    private long refreshInterval;
    private long retryInterval;
    private long expiryInterval;
    private boolean enabled;

    private AppKeys(PrimaryKey primaryKey) {
        this.primaryKey = primaryKey;
    }

    public static AppKeys create(PrimaryKey primaryKey) {
        return new AppKeys(primaryKey);
    }

    /**
     * Asks the primary key for its value on every call; nothing is cached.
     */
    public String getConfigKey() {
        return primaryKey.getValue();
    }

    /**
     * The names of the remote settings documents (loader.KeyedLoader, loader.DefaultLoader).
     */
    public String getSettingsKey() {
        return "settings";
    }

    public String getBillingKey() {
        return "billing";
    }

    public String getNotificationKey() {
        return "notification";
    }

    public long getUpdateInterval() {
        return updateInterval;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public long getExpiryInterval() {
        return expiryInterval;
    }

    /**
     * Each setter returns this, so create(key).setUpdateInterval(60000).setRetryInterval(5000)
     * sets both and leaves refresh and expiry at 0.
     */
    public AppKeys setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
        return this;
    }

    public AppKeys setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
        return this;
    }

    public AppKeys setRetryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
        return this;
    }

    public AppKeys setExpiryInterval(long expiryInterval) {
        this.expiryInterval = expiryInterval;
        return this;
    }

    public AppKeys setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
