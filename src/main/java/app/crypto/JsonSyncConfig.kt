package app.crypto

import app.imagepicker.DataUtils
import app.imagepicker.JsonUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * A config kept in the app's preferences as plain JSON under [prefix]. [load] reads it, or sets
 * the defaults ([resetDefaults]) when nothing is stored yet; [save] writes it.
 */
abstract class JsonSyncConfig : BaseConfig() {

    override fun load() {
        try {
            val stored = DataUtils.getInstance().preferences.getString(prefix, null)
            // Defaults apply only when nothing is stored. A stored value that fails to parse is
            // printed and leaves the fields as they were.
            if (stored == null) resetDefaults() else readJson(JSONObject(stored))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun save() {
        try {
            // The whole object is built before anything is stored, so a failure in writeJson
            // stores nothing.
            val json = JSONObject()
            writeJson(json)
            DataUtils.getInstance().preferences.putString(prefix, json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun execute() = save()

    protected open fun resetDefaults() {
    }

    protected fun <T : JsonConfig> readObject(json: JSONObject, key: String, type: Class<T>): T? =
        JsonUtils.readObject(json, key, type)

    protected fun putSet(json: JSONObject, key: String, set: Set<JsonConfig>) {
        // The array follows the set's iteration order.
        json.put(key, JSONArray(set.map { it.toJson() }))
    }
}
