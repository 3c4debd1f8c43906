/*
 * Stores a region code and persists it as JSON key "1". A code of 0 means not yet known; getRegion
 * replaces 0 with 1 or 2 from the device language on first use and keeps the result. isGlobal is
 * true for region 2.
 */
package textbitmap

import app.crypto.JsonConfig
import java.util.Locale
import org.json.JSONObject
import storage.Persistable

class RegionSettings : JsonConfig(), Persistable {

    private var region: Int = 0

    override fun isGlobal(): Boolean {
        return getRegion() == 2
    }

    override fun readJson(json: JSONObject) {
        region = json.optInt("1", 0)
    }

    override fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("1", region)
        return json
    }

    fun setRegion(region: Int) {
        this.region = region
    }

    fun getRegion(): Int {
        if (region == 0) {
            val locale = Locale.getDefault()
            val code = locale.language
            // For example "uk" gives 1 and "en" gives 2; the result is kept, so later locale
            // changes are ignored until setRegion(0) or a read of 0.
            region = if (listOf("ru", "uk", "be", "kk").contains(code)) 1 else 2
        }
        return region
    }
}
