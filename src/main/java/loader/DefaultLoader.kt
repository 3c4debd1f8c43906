package loader

import app.crypto.JsonConfig

/**
 * Loads the file [key] from the app's remote storage, on the same server as [KeyedLoader].
 */
class DefaultLoader<T : JsonConfig>(type: Class<T>, key: String?) : KeyedLoader<T>(type, key) {

    /**
     * For key "quotes" this gives <server>/o/quotes?alt=media, which is the file's content.
     */
    override fun path(key: String) = "o/$key?alt=media"
}
