package resolver

import org.json.JSONObject

/**
 * Resolves a file of the app's cloud storage to its download link, from the file's metadata
 * ([json], as the storage serves it at the file's url): the url with `alt=media` and the file's
 * first download token. No link (null) when the metadata names no file.
 */
class FbsResolver(private val json: JSONObject?) {

    fun resolve(url: String): String? {
        // optString gives "" for a missing name, so metadata without a name yields no link.
        if (json == null || json.optString("name").isEmpty()) return null
        val token = json.optString("downloadTokens").substringBefore(',')
        val link = url + (if (url.contains('?')) "&" else "?") + "alt=media"
        return if (token.isEmpty()) link else "$link&token=$token"
    }
}
