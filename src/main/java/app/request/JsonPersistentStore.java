package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.billing.ProductDetails;
import app.billing.Purchase;
import app.imagepicker.DataUtils;
import app.imagepicker.JsonUtils;

/**
 * A store kept as one JSON document in the app's preferences under {@link #getStoreKey()}:
 * {@link #load()} reads it back, {@link #save()} writes it.
 */
public abstract class JsonPersistentStore {

    protected JsonPersistentStore() {
    }

    protected abstract String getStoreKey();

    protected abstract void readFromJson(JSONObject json) throws IllegalAccessException, InstantiationException, JSONException;

    protected abstract void writeToJson(JSONObject json) throws JSONException;

    /**
     * Reads the stored document; a missing or unreadable one leaves the store as it is.
     */
    protected void load() {
        final String stored = DataUtils.getInstance().getPreferences().getString(getStoreKey(), null);
        if (stored == null) return;
        try {
            readFromJson(new JSONObject(stored));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected synchronized void save() {
        try {
            final JSONObject json = new JSONObject();
            writeToJson(json);
            DataUtils.getInstance().getPreferences().putString(getStoreKey(), json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored state again (the start opens the store).
     */
    public final void open() {
        load();
    }

    /**
     * Writes the current state.
     */
    public final void sync() {
        save();
    }

    protected Map<String, ProductDetails> parseSkuDetailsMap(JSONObject json) {
        return JsonUtils.parseMap(json, ProductDetails.class);
    }

    protected Map<String, Purchase> parsePurchaseMap(JSONObject json) {
        return JsonUtils.parseMap(json, Purchase.class);
    }

    protected Object toJsonSkuDetails(Map<String, ProductDetails> items) {
        return JsonUtils.toJsonObject(items);
    }

    protected Object toJsonPurchases(Map<String, Purchase> items) {
        return JsonUtils.toJsonObject(items);
    }
}
