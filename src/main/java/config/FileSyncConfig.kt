/*
 * Stores the same directory URL, remote URL and file list as FileListConfig, but through
 * JsonSyncConfig and with writeJson filling all three fields, so its values are written out as
 * well as read. load() runs at construction, and the cipher is the same appAES one; the prefix is
 * a fixed string where FileListConfig uses an empty one.
 */
package config

import app.crypto.JsonSyncConfig
import app.crypto.ValueCallback
import app.imagepicker.DataUtils
import app.imagepicker.JsonUtils
import app.video.VideoInfo
import org.json.JSONArray
import org.json.JSONObject
import app.cipher.Cipher

/**
 * Dir and Url Config
 */
class FileSyncConfig : JsonSyncConfig(), VideoInfo, ValueCallback<VideoInfo> {
    override var dirUrl: String? = null
        get() = field
        set(value) {
            field = value
        }

    override var frbUrl: String? = null
        get() = field
        set(value) {
            field = value
        }
    override var files: List<String>? = null
        get() = field
        set(value) {
            field = value
        }

    init {
        load()
    }

    override fun readJson(json: JSONObject) {
        dirUrl = json.optString("dirUrl")
        frbUrl = json.optString("frbUrl")
        files = JsonUtils.toStringList(json.optJSONArray("files"))
    }

    /**
     * Keys match those read in readJson, so a written object reads back into the same fields.
     */
    override fun writeJson(json: JSONObject) {
        json.put("dirUrl", dirUrl)
        json.put("frbUrl", frbUrl)
        json.put("files", JSONArray(files))
    }

    override val cipher: Cipher
        get() = DataUtils.getInstance().encryption.appAES
    override val prefix: String
        get() = "strd_help"

    override fun isEmpty(): Boolean {
        return super.isEmpty()
    }

    /**
     * Unlike FileListConfig.copyFrom, only null is skipped; an empty source still overwrites all
     * three fields.
     */
    fun copyFrom(config: VideoInfo?) {
        if (config == null) return
        this.dirUrl = config.dirUrl
        this.frbUrl = config.frbUrl
        this.files = config.files
    }
}
