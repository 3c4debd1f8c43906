/*
 * A background resource named after a packaged drawable and resolved to its resource id on demand,
 * plus the generator of the default drawable set.
 */
package background

import background.Res.ResType
import core.App
import org.json.JSONObject

class DrawableRes(): Res() {

    companion object {
        var ePrefixCount = 10
        var uPrefixCount = 17

        fun createDefaults(): List<DrawableRes> {
            val res = ArrayList<DrawableRes>()

            // Builds names e0 to e(ePrefixCount-1), then u0 to u(uPrefixCount-1), giving 27
            // enabled entries with the starting counts.
            for (i in 0 until ePrefixCount) {
                res.add(DrawableRes("e$i"))
            }
            for (i in 0 until uPrefixCount) {
                res.add(DrawableRes("u$i"))
            }

            return res
        }
    }

    var name: String? = null

    constructor(name: String): this() {
        this.name = name
        isEnabled = true
    }

    override fun readJson(json: JSONObject) {
        // When the name key is missing, the name becomes an empty string.
        name = json.optString("1")
        isEnabled = json.optBoolean("2", true)
    }

    override fun toJson(): JSONObject {
        val json = JSONObject()

        json.put("1", name)
        json.put("2", isEnabled)

        return json
    }

    override val type: ResType
        get() = ResType.DRAWABLE

    val resId: Int
        get() {
            val context = App.instance.context
            // The id is looked up on every access. getIdentifier returns 0 for a name with no
            // matching drawable, so all unknown names resolve alike.
            return context.resources.getIdentifier(name, "drawable", context.packageName)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DrawableRes

        // Identity rests on the resolved id and the enabled flag, not on the name text.
        if (resId != other.resId) return false
        if (isEnabled != other.isEnabled) return false

        return true
    }

    // Hashes the resolved id that equals compares, so equal drawables hash equally.
    override fun hashCode(): Int {
        return resId
    }

    override fun toString(): String {
        return "(res=" + (resId) + ", type=" + type + ")"
    }

}
