package ads.adapters

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import com.fenlavo.ads.model.AdNetwork
import core.AdConfig
import core.AdEvent
import core.EventBus

/**
 * AdNetwork implementation for **AdMob**.
 *
 * @param context [Context]
 * @param configProvider [AdConfig]
 */
class AdMobNetwork(context: Context, configProvider: AdConfig)
    : BaseAdNetwork(context, configProvider) {

    override val adType = AdNetwork.ADMOB

    /**
     * Create appropriate [AdRequest.Builder] according to the user's consent to receive personalized ads.
     */
    fun createRequestBuilder(): AdRequest.Builder {
        val builder = AdRequest.Builder()
        // Only a denied consent adds the extras; otherwise the request stays personalized.
        if (configProvider.isConsentDenied) {
            val extras = Bundle()
            // "npa" set to "1" asks AdMob for non-personalized ads through the AdMob adapter
            // extras.
            extras.putString("npa", "1")
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return builder
    }

    override fun meetsCondition(condition: DisplayAdsManager.NetworkCondition): Boolean {
        // Consent is required before availability or allow-listing is checked.
        if (!condition.hasUserConsent) {
            return false
        }
        return condition.isEnabled
    }

    /**
     * Returns a AdMob content rating string corresponding to the age.
     *
     * - G means “all audiences”.
     * - PG means “parental guidance”.
     * - T means “teen”.
     * - MA means “mature audiences”.
     *
     * If age does not fall within any of them, returns `null`.
     * ```
     * G: age >= 3 && age < 7
     * PG: age >= 7 && age < 12
     * T:  age >= 12 && age < maturityAge
     * MA: age >= maturityAge
     * ```
     * where [maturityAge][AdConfig.maturityAge] is the age for which content can
     * be shown to more adult audience.
     *
     * @param age the user's age
     * @return content rating string corresponding to the age, or `null`
     */
    fun getContentRating(age: Int): String? {
        // Ages under 3, including zero and negative, match no range and end with null.
        if (age in 3..6) {
            return "G"
        }
        if (age in 7..11) {
            return "PG"
        }
        // Empty when maturityAge is 12 or less, so ages from 12 then fall to "MA". With
        // maturityAge 18, age 15 gives "T" and 18 gives "MA".
        if (age in 12 until configProvider.maturityAge) {
            return "T"
        }
        return if (age >= configProvider.maturityAge) {
            "MA"
        } else null
    }

    /**
     * Initializes the AdMob SDK.
     *
     * @param appId an AdMob application ID.
     * @param setContentRating `true` to set `content rating` of the ads that may be returned by
     * the ad server based on the [RequestConfiguration.setMaxAdContentRating] method.
     * @param testDevices an JavaStyle string array of test devices, or `null`.
     */
    fun initializeSdk(appId: String, setContentRating: Boolean, testDevices: Array<String>?) {
        // Repeated calls after the SDK callback are ignored. Calls before the callback arrives run
        // the setup again.
        if (isInitialized) return
        // An empty app ID is treated like failed conditions and reported through the listener.
        if (TextUtils.isEmpty(appId) || !isEnabledByConditions) {
            notifyNotEnabled()
            return
        }
        // Starts from the current SDK configuration so settings made elsewhere are kept.
        val builder = MobileAds.getRequestConfiguration().toBuilder()
        if (testDevices != null && testDevices.isNotEmpty()) {
            builder.setTestDeviceIds(testDevices.toList())
        }
        if (setContentRating) {
            val contentRating = getContentRating(configProvider.ageRating)
            // Catches the null from getContentRating, so no maximum rating is set for ages outside
            // every range.
            if (!TextUtils.isEmpty(contentRating)) {
                builder.setMaxAdContentRating(contentRating)
            }
        }
        if (configProvider.isUnderAge) {
            builder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
        }
        if (configProvider.isChildDirected) {
            builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
        }
        val config = builder.build()
        // Must come before initialize() so the first requests already use these flags.
        MobileAds.setRequestConfiguration(config)
        MobileAds.initialize(context) { status -> onInitializationComplete(status) }
    }

    /**
     * Initializes the AdMob SDK.
     *
     * @param appId an AdMob application ID.
     * @param testDevices an JavaStyle string array of test devices, or `null`.
     */
    fun initialize(appId: String, testDevices: Array<String>?) {
        initializeSdk(appId, configProvider.isContentRatingEnabled, testDevices)
    }

    /**
     * Called when `AdMob` finishes a SDK initialization.
     */
    private fun onInitializationComplete(status: InitializationStatus) {
        // Set only from the SDK callback, so isInitialized stays false while initialization is
        // pending.
        setInitialized(true)
        // Event code 1 is posted on success.
        EventBus.instance.post(AdEvent(adType, 1))
    }

}
