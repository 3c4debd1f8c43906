/*
 * Holds a video list as a directory URL, a remote URL and file names, loaded at construction
 * through BaseConfig and turned into VideoItem entries by pairing each file with a label.
 * getItems() needs getLabels() to return exactly one label per file, so a subclass that carries
 * more files must override getLabels() too. copyFrom() takes all three fields from another
 * VideoInfo.
 */
package config

import app.crypto.BaseConfig
import app.crypto.ValueCallback
import app.imagepicker.DataUtils
import app.imagepicker.HtmlUtils
import app.imagepicker.JsonUtils
import app.strings.StringRes
import app.video.VideoInfo
import org.json.JSONObject
import app.cipher.Cipher

/**
 * List Of Videos
 */
open class FileListConfig: BaseConfig(), VideoInfo, ValueCallback<VideoInfo> {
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

    /**
     * The null initializers above run before this block, so values that load() assigns stay in
     * place; declaring the fields below this block would reset them afterwards.
     */
    init {
        load()
    }

    override fun readJson(json: JSONObject) {
        // optString yields an empty string for a missing key, so these become empty rather than
        // null.
        dirUrl = json.optString("dirUrl")
        frbUrl = json.optString("frbUrl")
        files = JsonUtils.toStringList(json.optJSONArray("files"))
    }

    override fun writeJson(json: JSONObject) {

    }

    override val cipher: Cipher
        get() = DataUtils.getInstance().encryption.appAES
    override val prefix: String
        get() = ""

    open fun getLabels(): List<CharSequence> {
        val titles = arrayOf<CharSequence>(HtmlUtils.formatString(StringRes.labelFormat, HtmlUtils.getString(StringRes.labelArgument)))
        return titles.toMutableList()
    }

    open fun getItems(): List<VideoInfo.VideoItem> {
        val items: MutableList<VideoInfo.VideoItem> = ArrayList<VideoInfo.VideoItem>()
        val dirUrl = dirUrl
        val frbUrl = frbUrl
        val files = files
        val titles = getLabels()

        // Any failed check returns an empty list: both URLs blank, no files, no labels, or
        // mismatched counts. With the default single label, files ["a"] gives one item and files
        // ["a", "b"] gives none.
        if ((dirUrl.isNullOrEmpty() && frbUrl.isNullOrEmpty()) || files.isNullOrEmpty() || titles.isNullOrEmpty() || files.size != titles.size) {
            return items
        }

        files.forEachIndexed { index, it ->
            items.add(
                VideoInfo.VideoItem(
                    titles[index],
                    it, dirUrl, frbUrl
                )
            )
        }

        return items
    }

    override fun isEmpty(): Boolean {
        return super.isEmpty()
    }

    open fun copyFrom(config: VideoInfo?) {
        // Null or empty sources are ignored, leaving the current values untouched.
        if (config == null || config.isEmpty()) return
        this.dirUrl = config.dirUrl
        this.frbUrl = config.frbUrl
        this.files = config.files
    }
}
