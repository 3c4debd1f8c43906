package app.crypto

import app.cipher.Cipher
import org.json.JSONObject

/**
 * A config whose JSON comes encrypted: its own [keyData], or the data handed to [load]. The
 * [cipher] has no working decoder for that data (README.md), so such a config stays unloaded
 * and keeps its defaults.
 */
abstract class BaseConfig {

    protected open val cipher: Cipher?
        get() = null

    /** The name a persisted config is stored under. */
    protected open val prefix: String
        get() = ""

    protected open val keyData: String?
        get() = null

    @Throws(Exception::class)
    protected abstract fun readJson(json: JSONObject)

    @Throws(Exception::class)
    protected open fun writeJson(json: JSONObject) {
    }

    open fun load() {
        load(keyData)
    }

    open fun load(data: String?): BaseConfig {
        // With no cipher, or a null result from it, this returns before reading, so the fields
        // keep their defaults.
        val text = cipher?.decrypt(data) ?: return this
        try {
            // On a parse error the exception is printed, and the config keeps whatever readJson
            // set before it.
            readJson(JSONObject(text))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /** Null when the key is absent or null. */
    protected fun readString(json: JSONObject, key: String): String? = if (json.isNull(key)) null else json.getString(key)

    /** Reads the config again, after something it depends on has changed. */
    fun notifyChanged() {
        load()
    }
}
