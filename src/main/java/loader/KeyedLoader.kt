package loader

import app.crypto.JsonConfig
import app.imagepicker.DataUtils
import app.net.HttpGetRequest
import org.json.JSONObject
import java.util.concurrent.Callable

/**
 * Loads the JSON document stored under [key] in the app's remote database, as a [type]. The
 * setting [SERVER] (the app's preferences) names the server; without it, or without a key, or
 * when the server has no such document, the load fails.
 */
open class KeyedLoader<T : JsonConfig>(private val type: Class<T>, private val key: String?) : Callable<T> {

    /**
     * For key "quotes" this gives quotes.json under the server's base url.
     */
    protected open fun path(key: String) = "$key.json"

    override fun call(): T {
        // Checked before the preferences are read, so a missing key fails with
        // IllegalArgumentException.
        require(!key.isNullOrEmpty()) { "no key" }
        val server = DataUtils.getInstance().preferences.getString(SERVER, null)
        check(!server.isNullOrEmpty()) { "no settings server" }
        val body = HttpGetRequest(server.trimEnd('/') + "/" + path(key), emptyMap()).execute().body
        // newInstance needs a public no-argument constructor in type.
        return type.newInstance().apply { readJson(JSONObject(body)) }
    }

    companion object {
        const val SERVER = "settings_server"
    }
}
