/*
 * Adds a URL to the launch gating of LaunchConfig and keeps the remaining count and last time in
 * app preferences under fixed keys, so every instance shares one counter.
 */
package config

import app.crypto.ValueCallback
import app.imagepicker.DataUtils
import org.json.JSONObject

/**
 * Launch counter Config
 */
open class UrlConfig : LaunchConfig(), ValueCallback<UrlConfig> {
    private var url: String? = null

    override fun readJson(json: JSONObject) {
        url = json.optString("url")
        super.readJson(json)
    }

    override fun toJson(): JSONObject {
        val json = super.toJson()
        // Absent or empty URLs are left out of the output, while readJson stores an empty string
        // for a missing key.
        if (!url.isNullOrEmpty()) json.put("url", url)
        return json
    }

    override fun getRemaining(): Int {
        return DataUtils.getInstance().preferences.getInt(KEY_REMAINING, 0)
    }

    override fun getLastTime(): Long {
        return DataUtils.getInstance().preferences.getLong(KEY_LAST_TIME, 0)
    }

    override fun setRemaining(remaining: Int) {
        DataUtils.getInstance().preferences.putInt(KEY_REMAINING, remaining)
    }

    override fun setLastTime(lastTime: Long) {
        DataUtils.getInstance().preferences.putLong(KEY_LAST_TIME, lastTime)
    }

    fun getUrl(): String? {
        return url
    }

    /**
     * Copies the JSON-backed fields only; the shared remaining count and last time stay as they
     * are in preferences.
     */
    open fun copyFrom(config: UrlConfig?) {
        if (config == null) return
        setEnabled(config.isEnabled)
        setLaunches(config.getLaunches())
        setTimeout(config.getTimeout())
        url = config.getUrl()
    }

    companion object {
        private const val KEY_REMAINING = "pw_launch"
        private const val KEY_LAST_TIME = "pw_time"
    }
}
