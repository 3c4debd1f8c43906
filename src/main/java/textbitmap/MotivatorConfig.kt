/*
 * Configures an AdRequestConfig from JSON: the base fields are read first, then a required
 * full-version string, and then fixed keyword strings are set. Its extra tag comes from raw
 * resource fnt and its placeholder from decrypting LocalizedText. keyData and getSignature return
 * fixed encoded text blocks.
 */
package textbitmap

import app.imagepicker.DataUtils
import com.lorsalin.Motivator.R
import config.AdRequestConfig
import core.App
import org.json.JSONObject
import source.SettingsSource

open class MotivatorConfig : AdRequestConfig() {

    private val fullVersionKey = "1k"
    /**
     * Reading this before readJson has run throws UninitializedPropertyAccessException.
     */
    lateinit var fullVersion: String

    companion object Factory {
        /**
         * Passes a new instance through attachAdUnit with this class; the cast throws
         * ClassCastException if attachAdUnit returns another type.
         */
        fun create(settingsSource: SettingsSource): MotivatorConfig {
            val config = MotivatorConfig()
            return config.attachAdUnit(MotivatorConfig::class.java, settingsSource) as MotivatorConfig
        }
    }

    override fun readJson(json: JSONObject) {
        super.readJson(json)
        // getString, unlike the opt methods, throws JSONException when "1k" is missing, so
        // readJson stops before setKeywords.
        fullVersion = json.getString(fullVersionKey)
        setKeywords(
            "F1513094CE4034BB4065D1A21F99FCC4",
            "A1D247C3EDA8B63AB8AEB5D081C851F0",
            "126B44C3414972D8AB1F4EF16339DD2C"
        )
    }

    override fun getExtraTag(): String {
            val appContext = App.context
            return DataUtils.readRawText(appContext, R.raw.fnt)
        }

    /**
     * Builds a new LocalizedText on each call, so the raw resource is read and decrypted again
     * every time.
     */
    override fun getPlaceholder(): String? =
        LocalizedText().decryptValue()

    override val keyData: String
        get() = "+ib1tTl4z8jQATmsGk+y4EFgx9a3eizpwXz87Up9/8W6jEVEKV4ULz4/2Ib7ZvH1L8K4BHTQQbM0\n" +
                "6G4WkJP9pXmreBjtwm3PZonB3Hiq+lRfukiZkqoKM3/qGe6EdiEIZFM4ulffPfIN3HO6isSp+5P3\n" +
                "U57Gn1yUSV/LkW+Om/noC7kl6fgsooyvy4S79cPw2aK3isTkkBAerDsABgdzLdQXAUKja+5G5ZkQ\n" +
                "j0qqMVc4/QAUn9il6kEozjLxeeDkyTmZbn44TZNPTTpF8/SWQOFDNajhqCvdCzeVadclKHsN2xL+\n" +
                "kUf5U5wulx7Xipg+wDhVUih+yj3rKdx5IqV9x5kS+i3EN8NzYH/TvG0B+U3mdwuDuqq17r+LdAk+\n" +
                "rlaMuyzdrc0YfKNQwZm+UR+0/9ba2ZuI4Azc2Yg8N9tvpONafkJErriCbSvLmr74GoJe+CRlkvXy\n" +
                "JoJ13U3N262YJVCsjSXfmbVOCqlIlNt4dVy80CD60/eVwF9fI7GrhSOx6lBL7IMyaN6WkBrMXmVz\n" +
                "vM07oYBVPY4AqeQIeX8aQ47vrevIiZIDVbmaA+0NZ9LeqXeUi3STV8jdw4xeCDBgT++0X8fH0BVV\n" +
                "FcM1ynENugmztlMIwYsrR863B0B1b+d5CQ8f7Uev+Zh0BzYhtcLnwtiLNRAiTTWY3q3XElgqSPCZ\n" +
                "0ZoueT0CZ3bJD/Z1olPMOvCKo8Wi12Ir1T1X7rn9AnZya6bxfVflq1PVq+3sVAURf+RRMHdvqSn6\n" +
                "2ocgBHwfzzBgSmmoaq9UeMAN0xSwMYq4zV9UkqwV36AmCwmezC/m2TsGBxSx7bgtb9V9153pdWo/\n" +
                "MIGeaR/Dy/XeqFfmPt0QQnBkFm6NTWRNJLaSPWM=\n"

    open fun getSignature(): String {
        return "9hz5RRhI8N8nmjuw6jTrfURoUbVjzSZF2fk5CI7mwsWc7ergwwWBLaw3oVVSrThWTAVQ84WzXTkN\n" +
                "tJJ923dygIYwHdujWg1JZj1W3TZh+eWEdr8kPxdqCqrx8d33BTKgck7v4GBoQk5xxQU0D1bDWGe2\n" +
                "6iTyrQswGZQUk2JlxEBxtPNVYYOsmE7DkJACXwef5jqNc0NCE6z62GKioYIsFzkSnsA5nMPJKTWv\n" +
                "JKPEmYU1ZJFvfHypnC6Yr8BhCXkDmIE7a+vmbPywnkSRr1iDxsw60a7BgixVHU00upD8EYFgHhcc\n" +
                "PxUewkYQw6xifm0j\n"
    }

    override fun writeJson(json: JSONObject) {
        throw AbstractMethodError()
    }
}
