/*
 * A background resource holding one packed color int, parsed from a hex string or read back from
 * JSON, plus a fixed list of starter colors used as defaults.
 */
package background

import android.graphics.Color
import background.Res.ResType
import org.json.JSONObject

/**
 * The no-argument constructor lets parseList create instances by reflection before readJson fills
 * them in.
 */
class ColorRes(): Res() {

    var color = 0

    constructor(color: String): this() {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so only
        // well-formed color strings belong here.
        this.color = Color.parseColor(color)
        isEnabled = true
    }

    override fun readJson(json: JSONObject) {
        // A missing color key reads as 0, and a missing enabled flag reads as true.
        color = json.optInt("1")
        isEnabled = json.optBoolean("2", true)
    }

    override fun toJson(): JSONObject {
        val json = JSONObject()

        json.put("1", color)
        json.put("2", isEnabled)

        return json
    }

    override val type: ResType
        get() = ResType.COLOR

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ColorRes

        // Entries are equal only when both color and enabled flag match, so an enabled and a
        // disabled copy of one color are distinct set members.
        if (color != other.color) return false
        if (isEnabled != other.isEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashing the color alone stays consistent with equals, since equal entries always share a
        // color.
        return color
    }

    override fun toString(): String {
        return "(res=" + (color) + ", type=" + type + ")"
    }

    companion object {
        /**
         * Each call returns a fresh list of enabled entries. Some hex values appear more than
         * once, and those repeats collapse to one element once the list becomes a set.
         */
        fun defaultColors(): List<ColorRes> {
            val c = ArrayList<ColorRes>()

            c.add(ColorRes("#a08040"))
            c.add(ColorRes("#745538"))
            c.add(ColorRes("#897f4a"))
            c.add(ColorRes("#6a6ab0"))
            c.add(ColorRes("#817833"))
            c.add(ColorRes("#2278ab"))
            c.add(ColorRes("#666634"))
            c.add(ColorRes("#a08040"))
            c.add(ColorRes("#719c51"))
            c.add(ColorRes("#6b8835"))
            c.add(ColorRes("#31a14a"))
            c.add(ColorRes("#78b238"))
            c.add(ColorRes("#6b7bba"))
            c.add(ColorRes("#e17d18"))
            c.add(ColorRes("#e46219"))
            c.add(ColorRes("#e43a20"))
            c.add(ColorRes("#ff9934"))
            c.add(ColorRes("#e05d4a"))
            c.add(ColorRes("#de600d"))
            c.add(ColorRes("#565249"))
            c.add(ColorRes("#ff3300"))
            c.add(ColorRes("#f76896"))
            c.add(ColorRes("#a08040"))
            c.add(ColorRes("#268dca"))
            c.add(ColorRes("#660066"))
            c.add(ColorRes("#55406f"))
            c.add(ColorRes("#8b2f2e"))
            c.add(ColorRes("#330099"))
            c.add(ColorRes("#a479ac"))
            c.add(ColorRes("#c890b7"))
            c.add(ColorRes("#8375ab"))
            c.add(ColorRes("#2e51a5"))
            c.add(ColorRes("#4982cf"))
            c.add(ColorRes("#268dca"))
            c.add(ColorRes("#2b7b90"))
            c.add(ColorRes("#8294de"))
            c.add(ColorRes("#739a49"))
            c.add(ColorRes("#a08040"))
            c.add(ColorRes("#9e95cf"))
            c.add(ColorRes("#9966cb"))
            c.add(ColorRes("#799469"))
            c.add(ColorRes("#808080"))
            c.add(ColorRes("#ffffff"))
            c.add(ColorRes("#000000"))
            c.add(ColorRes("#8294de"))
            c.add(ColorRes("#745538"))
            c.add(ColorRes("#719c51"))
            c.add(ColorRes("#55406f"))

            return c
        }
    }


}
