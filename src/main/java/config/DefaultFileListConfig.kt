/*
 * Replaces the loaded video list with a fixed single entry labelled by the formatted string
 * resource.
 */
package config

import app.imagepicker.HtmlUtils
import app.strings.StringRes
import app.video.VideoInfo
import org.json.JSONObject

/**
 * Default List Of Videos
 */
class DefaultFileListConfig : FileListConfig() {
    /**
     * Returns one item with an empty file name and null directory and remote URLs, whatever the
     * stored dirUrl, frbUrl and files hold.
     */
    override fun getItems(): List<VideoInfo.VideoItem> {
        val items: MutableList<VideoInfo.VideoItem> = ArrayList<VideoInfo.VideoItem>()
        items.add(
            VideoInfo.VideoItem(
                HtmlUtils.formatString(
                    StringRes.labelFormat,
                    HtmlUtils.getString(StringRes.labelArgument)
                ),
                "",
                null,
                null
            )
        )

        return items
    }

    /**
     * Writes nothing, so this config adds no fields to saved JSON.
     */
    override fun writeJson(json: JSONObject) {}
}
