/*
 * Saves which background kind is selected, along with the color, drawable and image resources, and
 * picks a random enabled resource of that kind. Each kind keeps a set of every known resource,
 * enabled or not, which is what gets saved and listed. A parallel list holds only the enabled ones
 * and feeds random picks. readJson and resetDefaults rebuild both from scratch. addRes, addImages
 * and filterImages edit both in place without saving, so callers chain save() as clearImages does.
 */
package background

import app.crypto.JsonSyncConfig
import background.Res.ResType
import org.json.JSONObject
import java.util.Random

class BackgroundSettings : JsonSyncConfig() {

    private var currentType = ResType.COLOR

    var type: ResType
        get() = currentType
        set(type) {
            // Assigning the kind already selected returns early, so no save happens.
            if (currentType == type) return

            currentType = type

            save()
        }

    /**
     * Enabled-only lists that pickRandom indexes into; they must stay in step with the sets below.
     */
    private var drawables = ArrayList<DrawableRes>()
    private var colors = ArrayList<ColorRes>()
    private var images = ArrayList<ImageRes>()
    /**
     * Every known resource of each kind, enabled or disabled; writeJson stores these sets and
     * getCurrentList copies them.
     */
    private var drawableSet = mutableSetOf<DrawableRes>()
    private var colorSet = mutableSetOf<ColorRes>()
    private var imageSet = mutableSetOf<ImageRes>()

    private val random = Random()

    init {
        load()
    }

    private fun pickRandom(type: ResType): Res? {
        return when (type) {
            ResType.DRAWABLE -> if (drawables.isEmpty()) null else drawables[random.nextInt(drawables.size)]
            ResType.COLOR -> if (colors.isEmpty()) null else colors[random.nextInt(colors.size)]
            ResType.IMAGE -> if (images.isEmpty()) null else images[random.nextInt(images.size)]
            // A non-empty kind is chosen first, then an item within it, so kinds weigh equally.
            // With 27 drawables, 10 colors and 1 image, that image comes up one time in three. The
            // recursion passes a concrete kind, so it ends at once; null comes back only when all
            // three lists are empty.
            ResType.ALL -> {
                val availableTypes = mutableListOf<ResType>()

                if (drawables.isNotEmpty()) availableTypes.add(ResType.DRAWABLE)
                if (colors.isNotEmpty()) availableTypes.add(ResType.COLOR)
                if (images.isNotEmpty()) availableTypes.add(ResType.IMAGE)

                if (availableTypes.isNotEmpty()) pickRandom(availableTypes[random.nextInt(availableTypes.size)]) else null
            }
        }
    }

    override val prefix: String get() {
        return "m_bkd"
    }

    override fun readJson(json: JSONObject) {
        // The kind is stored as its ordinal under key "0", so reordering ResType changes what
        // saved values mean; a missing key falls back to COLOR.
        currentType = ResType.values()[json.optInt("0", ResType.COLOR.ordinal)]

        // A missing or empty array loads the defaults, and images have none. Turning lists into
        // sets merges equal entries, such as repeated default colors.
        drawableSet = json.parseListOrDefault("1", DrawableRes::class.java) { defaultDrawables() }.toMutableSet()
        drawables = ArrayList(drawableSet.filter { it.isEnabled })
        colorSet = json.parseListOrDefault("2", ColorRes::class.java) { defaultColors() }.toMutableSet()
        colors = ArrayList(colorSet.filter { it.isEnabled })
        imageSet = json.parseListOrDefault("3", ImageRes::class.java) { mutableListOf() }.toMutableSet()
        images = ArrayList(imageSet.filter { it.isEnabled })
    }

    override fun resetDefaults() {
        // Only drawables and colors are restored; images and the selected kind stay as they were.
        drawableSet = defaultDrawables().toMutableSet()
        drawables = ArrayList(drawableSet.filter { it.isEnabled })
        colorSet = defaultColors().toMutableSet()
        colors = ArrayList(colorSet.filter { it.isEnabled })

        save()
    }

    override fun writeJson(json: JSONObject) {
        json.put("0", type.ordinal)

        putSet(json, "1", drawableSet)
        putSet(json, "2", colorSet)
        putSet(json, "3", imageSet)
    }

    fun addImages(images: List<ImageRes>): BackgroundSettings = apply {
        imageSet.addAll(images)

        // The enabled ones join the list that random picks draw from.
        this.images.addAll(images.filter { it.isEnabled })
    }

    fun addRes(res: Res) = apply {
        when(res) {
            is DrawableRes -> {
                drawableSet.add(res)

                if (res.isEnabled) drawables.add(res) else drawables.remove(res)
            }
            is ColorRes -> {
                colorSet.add(res)

                if (res.isEnabled) colors.add(res) else colors.remove(res)
            }
            is ImageRes -> {
                imageSet.add(res)

                if (res.isEnabled) images.add(res) else images.remove(res)
            }
        }
    }

    fun filterImages(enabledOnly: Boolean): BackgroundSettings {
        if (enabledOnly) {
            images = ArrayList(imageSet.filter { it.isEnabled })
            imageSet = images.toMutableSet()
        } else {
            images.clear()
            imageSet.clear()
        }

        return this
    }

    fun defaultColors() = ColorRes.defaultColors()

    fun defaultDrawables() = DrawableRes.createDefaults()

    fun randomResource() = pickRandom(type)

    fun getCurrentList(): List<Res> {
        return when (type) {
            ResType.DRAWABLE -> ArrayList(drawableSet)
            ResType.COLOR -> ArrayList(colorSet)
            ResType.IMAGE -> ArrayList(imageSet)
            // Copies of the full sets, disabled entries included; ALL puts colors first, then
            // drawables, then images.
            ResType.ALL -> ArrayList<Res>().apply {
                addAll(colorSet)
                addAll(drawableSet)
                addAll(imageSet)
            }
        }
    }

    fun clearImages() = filterImages(false).save()

}
