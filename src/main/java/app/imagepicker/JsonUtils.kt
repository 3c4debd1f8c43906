/*
 * Converts loosely typed JSON values into Kotlin types and moves JsonConfig objects in and out of
 * JSON. The value readers return null on a mismatch instead of throwing. The config readers build
 * each config through its class's no-argument constructor and fill it with readJson.
 */
package app.imagepicker

import app.crypto.JsonConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reading JSON values and JSON configs.
 */
object JsonUtils {

    @JvmStatic
    fun toStringList(array: JSONArray?): List<String> =
        if (array == null) emptyList() else (0 until array.length()).map { array.optString(it) }

    @JvmStatic
    fun asString(value: Any?): String? = if (value == null || value == JSONObject.NULL) null else value.toString()

    /**
     * Goes through a Long, so a value beyond the Int range wraps: 4294967297 gives 1.
     */
    @JvmStatic
    fun asInt(value: Any?): Int? = asLong(value)?.toInt()

    /**
     * Numbers are truncated, so 2.9 gives 2; strings are trimmed first, so " 42 " gives 42 but
     * "2.9" gives null.
     */
    @JvmStatic
    fun asLong(value: Any?): Long? = when (value) {
        is Number -> value.toLong()
        is String -> value.trim().toLongOrNull()
        else -> null
    }

    /**
     * Only the exact strings "true" and "false" count, so "TRUE" gives null.
     */
    @JvmStatic
    fun asBoolean(value: Any?): Boolean? = when (value) {
        is Boolean -> value
        is String -> value.toBooleanStrictOrNull()
        else -> null
    }

    @JvmStatic
    fun toBoolean(value: Any?): Boolean? = asBoolean(value)

    @JvmStatic
    fun toInteger(value: Any?): Int? = asInt(value)

    /** The object's entries; nested objects and arrays stay JSON. */
    @JvmStatic
    fun toMap(json: JSONObject): MutableMap<String, Any> {
        val map = HashMap<String, Any>()
        // A JSON null stays JSONObject.NULL rather than becoming null, and the key order is lost
        // in the HashMap.
        json.keys().forEach { map[it] = json.get(it) }
        return map
    }

    @JvmStatic
    fun toJson(map: Map<String, Any>?): JSONObject? = map?.let { JSONObject(it) }

    /** The config under [key], or null when there is none. */
    @JvmStatic
    fun <T : JsonConfig> readObject(json: JSONObject, key: String, type: Class<T>): T? {
        // Also null when the value under the key is not an object; the type needs a public
        // no-argument constructor.
        val value = json.optJSONObject(key) ?: return null
        return type.newInstance().apply { readJson(value) }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun <T : JsonConfig> parseObject(json: JSONObject, key: String, type: Class<T>): T? = readObject(json, key, type)

    /**
     * Configs go into a HashSet, so two equal ones collapse into one; an element that is not an
     * object throws JSONException.
     */
    @JvmStatic
    fun <T : JsonConfig> parseSet(array: JSONArray, type: Class<T>): MutableSet<T> =
        (0 until array.length()).mapTo(HashSet()) { type.newInstance().apply { readJson(array.getJSONObject(it)) } }

    @JvmStatic
    fun <T : JsonConfig> parseMap(json: JSONObject, type: Class<T>): MutableMap<String, T> {
        val map = HashMap<String, T>()
        // Throws JSONException at the first value that is not an object.
        json.keys().forEach { map[it] = type.newInstance().apply { readJson(json.getJSONObject(it)) } }
        return map
    }

    @JvmStatic
    fun toJsonArray(items: Collection<JsonConfig>?): JSONArray = JSONArray().apply { items?.forEach { put(it.toJson()) } }

    @JvmStatic
    fun toJsonObject(map: Map<String, JsonConfig>?): JSONObject =
        JSONObject().apply { map?.forEach { (key, value) -> put(key, value.toJson()) } }
}
