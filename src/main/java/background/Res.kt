/*
 * Common base for background resources, carrying a kind tag and an enabled flag that starts false
 * until a subclass constructor or readJson sets it.
 */
package background

import app.crypto.JsonConfig

abstract class Res : JsonConfig() {

    enum class ResType {
        /**
         * ALL is a selection mode for settings; DrawableRes, ColorRes and ImageRes never report
         * it.
         */
        DRAWABLE, COLOR, IMAGE, ALL
    }

    var isEnabled = false
    abstract val type: ResType

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Res

        if (type != other.type) return false
        if (isEnabled != other.isEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

}
