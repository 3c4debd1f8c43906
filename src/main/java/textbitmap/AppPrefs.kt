/*
 * Holds the app's on/off flags, a last-time value and a RegionSettings object, moved to and from a
 * JSONObject under the short keys "1" to "11" through the JsonSyncConfig hooks readJson, writeJson
 * and resetDefaults. A second group of values, the created marker and the per-phrase numbers,
 * bypasses the JSON and goes straight to DataUtils preferences on each call. Setters here change
 * only the in-memory fields.
 */
package textbitmap

import app.crypto.JsonSyncConfig
import app.imagepicker.DataUtils
import app.imagepicker.JsonUtils
import org.json.JSONObject

class AppPrefs : JsonSyncConfig() {

    private var notificationsEnabled = false

    private var introSeen = false

    private var tutorialSeen = false

    private var hintsEnabled = false

    private var soundEnabled = false

    private var vibrateEnabled = false

    private var autoStart = false

    private var premium = false

    private var lastTime: Long = 0

    private var regionSettings: RegionSettings? = null

    /**
     * Kotlin runs initializers in declaration order, so the fields above are set to false before
     * load(); a property declared below this block would be reset to its initializer after load()
     * and lose what load() set.
     */
    init {
        load()
    }

    /**
     * Keys missing from the JSON become false or 0 through optBoolean and optLong, not the values
     * resetDefaults gives; each key must stay matched with writeJson.
     */
    override fun readJson(json: JSONObject) {
        notificationsEnabled = json.optBoolean("1")
        introSeen = json.optBoolean("2")
        tutorialSeen = json.optBoolean("3")
        hintsEnabled = json.optBoolean("4")
        soundEnabled = json.optBoolean("5")
        vibrateEnabled = json.optBoolean("6")
        autoStart = json.optBoolean("7")
        premium = json.optBoolean("8")
        notificationsEnabled = json.optBoolean("9")
        regionSettings = JsonUtils.readObject(json, "10", RegionSettings::class.java)
        lastTime = json.optLong("11")
    }

    /**
     * Unlike a read with missing keys, these defaults turn most flags on; notifications and
     * premium stay off.
     */
    override fun resetDefaults() {
        notificationsEnabled = false
        introSeen = true
        tutorialSeen = true
        hintsEnabled = true
        soundEnabled = true
        vibrateEnabled = true
        autoStart = true
        premium = false
        regionSettings = RegionSettings()
        lastTime = 0
    }

    fun isAutoStart(): Boolean {
        return autoStart
    }

    fun isSoundEnabled(): Boolean {
        return soundEnabled
    }

    fun isVibrateEnabled(): Boolean {
        return vibrateEnabled
    }

    fun isIntroSeen(): Boolean {
        return introSeen
    }

    fun isHintsEnabled(): Boolean {
        return hintsEnabled
    }

    fun isTutorialSeen(): Boolean {
        return tutorialSeen
    }

    fun isNotificationsEnabled(): Boolean {
        return notificationsEnabled
    }

    /**
     * Created lazily so callers never get null, even when no region was read.
     */
    fun getRegionSettings(): RegionSettings {
        if (regionSettings == null) regionSettings = RegionSettings()
        return regionSettings!!
    }

    override val prefix: String get() {
        return "mot_prefs"
    }

    fun getLastTime(): Long {
        return lastTime
    }

    fun wasCreated(): Boolean {
        return DataUtils.getInstance().getPreferences().getBoolean("was_created_v2", false)
    }

    /**
     * The key is the prefix joined directly to the id, e.g. phraseId 7 gives "number_phrase_v27";
     * a phrase never stored reads as 1.
     */
    fun getNumberPhrase(phraseId: Int): Long {
        return DataUtils.getInstance().getPreferences().getLong("number_phrase_v2$phraseId", 1L)
    }

    fun clearNumberPhrase(phraseId: Int) {
        DataUtils.getInstance().getPreferences().remove("number_phrase_v2$phraseId")
    }

    fun setSoundEnabled(enabled: Boolean) {
        soundEnabled = enabled
    }

    fun setNumberPhrase(phraseId: Int, number: Long) {
        DataUtils.getInstance().getPreferences().putLong("number_phrase_v2$phraseId", number)
    }

    fun setIntroSeen(seen: Boolean) {
        introSeen = seen
    }

    fun setHintsEnabled(enabled: Boolean) {
        hintsEnabled = enabled
    }

    fun setVibrateEnabled(enabled: Boolean) {
        vibrateEnabled = enabled
    }

    fun setAutoStart(start: Boolean) {
        this.autoStart = start
    }

    fun setLastTime(time: Long) {
        this.lastTime = time
    }

    fun setWasCreated(created: Boolean) {
        DataUtils.getInstance().getPreferences().putBoolean("was_created_v2", created)
    }

    fun setTutorialSeen(seen: Boolean) {
        tutorialSeen = seen
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        notificationsEnabled = enabled
    }

    override fun writeJson(json: JSONObject) {
        json.put("1", notificationsEnabled)
        json.put("2", introSeen)
        json.put("3", tutorialSeen)
        json.put("4", hintsEnabled)
        json.put("5", soundEnabled)
        json.put("6", vibrateEnabled)
        json.put("7", autoStart)
        json.put("8", premium)
        json.put("9", notificationsEnabled)
        // Key "10" is left out while regionSettings is null; getRegionSettings fills it on demand.
        if (regionSettings != null) {
            json.put("10", regionSettings!!.toJson())
        }
        json.put("11", lastTime)
    }
}
