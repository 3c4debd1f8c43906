/*
 * Holds a video's source urls and file list, filled either from JSON or by copying another
 * VideoInfo. fromJson reads "dirUrl", "frbUrl" and the "files" array. copyFrom shares the source's
 * list reference and does nothing when given null.
 */
package app.video

import app.crypto.JsonConfig
import app.crypto.ValueCallback
import app.imagepicker.JsonUtils
import org.json.JSONObject

open class RemoteVideo : JsonConfig(), ValueCallback<VideoInfo>, VideoInfo {
    override var dirUrl: String? = null
    override var files: List<String>? = null
    override var frbUrl: String? = null

    override fun fromJson(json: JSONObject) {
        dirUrl = json.optString("dirUrl")
        frbUrl = json.optString("frbUrl")
        files = JsonUtils.toStringList(json.optJSONArray("files"))
    }

    override fun toJson(): JSONObject? {
        return JSONObject()
    }

    open fun copyFrom(data: VideoInfo?) {
        if (data == null) return
        dirUrl = data.dirUrl
        frbUrl = data.frbUrl
        files = data.files
    }
}
