/*
 * Evaluates a targeting rule read from JSON: an optional cutoff date against install time, a
 * minimum install age, language codes, a minimum SDK level and a purchase flag. Each condition
 * yields true, false, or null when unset, and the md mode joins them with OR, with AND over set
 * conditions only, or forces a match with "on". The result is cached on the first isMatched()
 * call, so later changes to the device or purchases are not seen by the same instance.
 */
package config

import android.os.Build
import core.App
import app.crypto.JsonConfig
import app.imagepicker.DateUtils
import app.imagepicker.JsonUtils
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Rule Config
 */
open class RuleConfig : JsonConfig() {
    /**
     * Also used when md is absent from the JSON.
     */
    private var mode = "or"
    private var date: String? = null
    private var language: String? = null
    private var minSdk: Int? = null
    private var purchased: Boolean? = null
    private var installMillis: Long? = null
    private var delayMinutes: Long? = null
    private var delayHours: Long? = null
    private var delayDays: Long? = null
    /**
     * Memo for isMatched(); null means not yet evaluated.
     */
    private var resolved: Boolean? = null

    override fun readJson(json: JSONObject) {
        mode = json.optString("md", "or")
        date = JsonUtils.asString(json.opt("dt"))
        language = JsonUtils.asString(json.opt("lang"))
        minSdk = JsonUtils.asInt(json.opt("minAV"))
        purchased = JsonUtils.asBoolean(json.opt("pur"))
        delayDays = JsonUtils.asLong(json.opt("delD"))
        delayHours = JsonUtils.asLong(json.opt("delH"))
        delayMinutes = JsonUtils.asLong(json.opt("delM"))

        // Only one delay unit is used, checking days first, then hours, then minutes; delD 2 gives
        // installMillis 172,800,000.
        if (delayDays != null) {
            installMillis = TimeUnit.DAYS.toMillis(delayDays!!)
        } else if (delayHours != null) {
            installMillis = TimeUnit.HOURS.toMillis(delayHours!!)
        } else if (delayMinutes != null) {
            installMillis = TimeUnit.MINUTES.toMillis(delayMinutes!!)
        }
    }

    /**
     * Writes the raw delay fields rather than installMillis, which readJson rebuilds from them.
     */
    override fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("md", mode)
        json.put("dt", date)
        json.put("lang", language)
        json.put("minAV", minSdk)
        json.put("pur", purchased)
        json.put("delD", delayDays)
        json.put("delH", delayHours)
        json.put("delM", delayMinutes)
        return json
    }

    fun isMatched(): Boolean {
        if (resolved == null) {
            // Set to false before evaluating, so if evaluation throws, later calls return false
            // instead of evaluating again.
            resolved = false
            resolved = when (mode) {
                "on" -> true
                "or" -> evaluateOr()
                "and" -> evaluateAnd()
                else -> false
            }
        }
        return resolved!!
    }

    /**
     * Every condition is evaluated before combining. Unset ones are skipped, and if all are unset
     * the result is false. For date unset, install age true and language false, the fold goes
     * null, then true, then false.
     */
    private fun evaluateAnd(): Boolean {
        val dateMatch = DateRule(date).evaluate()
        val installAgeMatch = InstallAgeRule(installMillis).evaluate()
        val languageMatch = LanguageRule(language).evaluate()
        val sdkMatch = SdkRule(minSdk).evaluate()
        val purchaseMatch = PurchaseRule(purchased).evaluate()

        return combine(
            combine(
                combine(
                    combine(
                        combine(null, dateMatch),
                        installAgeMatch
                    ), languageMatch
                ), sdkMatch
            ), purchaseMatch
        )
            ?: false
    }

    /**
     * Unset conditions count as not matching, so with every condition unset the result is false.
     */
    private fun evaluateOr(): Boolean {
        val dateMatch = DateRule(date).evaluate()
        val installAgeMatch = InstallAgeRule(installMillis).evaluate()
        val languageMatch = LanguageRule(language).evaluate()
        val sdkMatch = SdkRule(minSdk).evaluate()
        val purchaseMatch = PurchaseRule(purchased).evaluate()

        return dateMatch == true || installAgeMatch == true || languageMatch == true || sdkMatch == true || purchaseMatch == true
    }

    /**
     * Null on either side yields the other side, so unset conditions drop out of the AND.
     */
    private fun combine(current: Boolean?, piece: Boolean?): Boolean? {
        var result = current
        if (result == null) {
            result = piece
        } else if (piece != null) {
            result = result && piece
        }
        return result
    }

    private abstract class RuleBase

    private abstract class InstallRuleBase : RuleBase() {
        /**
         * Looked up from the package manager on each access, as the app's first install time in
         * milliseconds.
         */
        protected val installTime: Long
            get() {
                val pm = App.context.packageManager
                return pm.getPackageInfo(App.appInfo.packageName, 0).firstInstallTime
            }
    }

    private class DateRule(private val value: String?) : InstallRuleBase() {
        /**
         * True when the app was first installed before the parsed date; a date that fails to parse
         * gives false.
         */
        fun evaluate(): Boolean? {
            if (value.isNullOrEmpty()) {
                return null
            }
            return try {
                val target = DateUtils.parse(value, DateUtils.defaultFormat()).time
                installTime < target
            } catch (_: Throwable) {
                false
            }
        }
    }

    private class InstallAgeRule(private val value: Long?) : InstallRuleBase() {
        /**
         * The value is a minimum age in milliseconds; true once that much time has passed since
         * first install.
         */
        fun evaluate(): Boolean? {
            if (value == null) {
                return null
            }
            val now = System.currentTimeMillis()
            return try {
                (now - installTime) >= value
            } catch (_: Throwable) {
                false
            }
        }
    }

    private class LanguageRule(private val value: String?) : RuleBase() {
        fun evaluate(): Boolean? {
            if (value.isNullOrEmpty()) {
                return null
            }
            val lang = Locale.getDefault().language
            // Substring match on the language code, so "en,de" matches a device set to German, and
            // any value containing "all" matches every language.
            return value.contains("all") || value.contains(lang)
        }
    }

    private class SdkRule(private val value: Int?) : RuleBase() {
        fun evaluate(): Boolean? {
            if (value == null) {
                return null
            }
            return Build.VERSION.SDK_INT >= value
        }
    }

    private class PurchaseRule(private val value: Boolean?) : RuleBase() {
        fun evaluate(): Boolean? {
            // A false or missing purchase flag imposes no condition; true reads the controller's
            // billing, which must already be assigned.
            return when (value) {
                null, false -> null
                true -> {
                    val pr = App.controller().billing
                    val purchased = pr.isTypeAvailable(2)
                    purchased
                }
            }
        }
    }

    companion object
}
