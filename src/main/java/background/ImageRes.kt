/*
 * A background resource that points to an image by path, identified by that path together with its
 * enabled flag.
 */
package background

import background.Res.ResType
import org.json.JSONObject

class ImageRes: Res() {

    var path: String? = null

    override fun readJson(json: JSONObject) {
        // A missing path key gives an empty string, and a missing flag means enabled.
        path = json.optString("1")
        isEnabled = json.optBoolean("2", true)
    }

    override fun toJson(): JSONObject {
        val json = JSONObject()

        json.put("1", path)
        json.put("2", isEnabled)

        return json
    }

    override val type: ResType
        get() = ResType.IMAGE

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImageRes

        if (path != other.path) return false
        if (isEnabled != other.isEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the path alone, which matches equals because equal entries share a path.
        return path.hashCode()
    }

    override fun toString(): String {
        return "(res=" + (path) + ", type=" + type + ")"
    }

}
