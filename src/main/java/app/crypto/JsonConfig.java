package app.crypto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Set;

import app.imagepicker.JsonUtils;

/**
 * A config read from and written to JSON. Subclasses read their fields in {@link #fromJson} (or
 * override {@link #readJson}, the entry point) and write them in {@link #toJson}. Created by
 * reflection, so each subclass keeps a public no-arg constructor.
 */
public abstract class JsonConfig {

    private boolean parsed;

    public JsonConfig() {
    }

    /**
     * Reads the config; a value that fails to parse is printed and leaves the config as far as it
     * got.
     */
    public void readJson(JSONObject json) {
        try {
            fromJson(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty by default, so a subclass that overrides only toJson reads nothing.
     */
    public void fromJson(JSONObject json) throws IllegalAccessException, InstantiationException, JSONException {
    }

    public abstract JSONObject toJson();

    public JSONObject getJson() {
        return toJson();
    }

    protected void setParsed(boolean parsed) {
        this.parsed = parsed;
    }

    protected void setLoaded(boolean loaded) {
        setParsed(loaded);
    }

    /**
     * Null when the key is absent or null.
     */
    protected String getString(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getString(key);
    }

    protected String optString(JSONObject json, String key, String defaultValue) {
        // The default is used only for an absent or JSON null key. A present non-string value
        // comes back as its text.
        return json.isNull(key) ? defaultValue : json.optString(key);
    }

    protected int getInt(JSONObject json, String key) {
        // A missing or non-numeric value gives 0.
        return json.optInt(key);
    }

    protected int getInt(JSONObject json, String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    protected boolean getBoolean(JSONObject json, String key) throws JSONException {
        // Unlike the overloads with a default, this throws JSONException when the key is missing.
        return json.getBoolean(key);
    }

    protected Boolean getBoolean(JSONObject json, String key, Boolean defaultValue) {
        // A present value that is not a boolean reads as false, not as the default.
        return json.isNull(key) ? defaultValue : Boolean.valueOf(json.optBoolean(key));
    }

    protected Boolean optBoolean(JSONObject json, String key, Boolean defaultValue) {
        return getBoolean(json, key, defaultValue);
    }

    protected <T extends JsonConfig> T getObject(JSONObject json, String key, Class<T> type) {
        return JsonUtils.readObject(json, key, type);
    }

    /**
     * Null when the array is absent.
     */
    protected <T extends JsonConfig> Set<T> getSet(JSONObject json, String key, Class<T> type) {
        JSONArray array = json.optJSONArray(key);
        return array == null ? null : JsonUtils.parseSet(array, type);
    }

    protected <T extends JsonConfig> JsonList<T> getList(JSONObject json, String key, Class<T> type)
            throws JSONException, IllegalAccessException, InstantiationException {
        return parseList(json, key, type);
    }

    /**
     * Null when the array is absent.
     */
    protected <T extends JsonConfig> JsonList<T> parseList(JSONObject json, String key, Class<T> type)
            throws JSONException, IllegalAccessException, InstantiationException {
        // Only an absent array gives null. An empty array gives an empty list.
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        JsonList<T> list = new JsonList<>();
        // getJSONObject throws when an element is not an object, and that aborts the whole list.
        for (int i = 0; i < array.length(); i++) {
            // Needs the public no-arg constructor. An item's own parse errors are printed by
            // readJson, and the item is still added.
            T item = type.newInstance();
            item.readJson(array.getJSONObject(i));
            list.add(item);
        }
        return list;
    }

    protected void putList(JSONObject json, String key, List<? extends JsonConfig> list) throws JSONException {
        // A null list writes nothing, so parseList reads it back as null. An empty list writes [].
        if (list != null) {
            JSONArray array = new JSONArray();
            for (JsonConfig item : list) {
                array.put(item.toJson());
            }
            json.put(key, array);
        }
    }
}
