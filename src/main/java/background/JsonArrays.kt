/*
 * Reads a named JSON array of objects into instances of a JsonConfig subclass, with a variant that
 * substitutes a default list.
 */
package background

import app.crypto.JsonConfig
import org.json.JSONObject

fun<T : JsonConfig> JSONObject.parseList(arrayName: String, jsonAbleClass: Class<T>): List<T>? {
    var list: MutableList<T>? = null

    optJSONArray(arrayName)?.let { jsonArray ->
        list = ArrayList()

        for (i in 0 until jsonArray.length()) {
            // Each element must be a JSONObject, and the class needs a public no-argument
            // constructor for newInstance.
            val item = jsonArray.get(i) as JSONObject
            val jsonAble = jsonAbleClass.newInstance()

            jsonAble.readJson(item)

            list?.add(jsonAble)
        }
    }

    // An absent key gives null; a present but empty array gives an empty list.
    return list
}

fun<T : JsonConfig> JSONObject.parseListOrDefault(arrayName: String, jsonAbleClass: Class<T>, defaultList: () -> List<T>): List<T> {
    val list: List<T>? = parseList(arrayName, jsonAbleClass)

    return if (list == null || list.isEmpty()) defaultList() else list
}
