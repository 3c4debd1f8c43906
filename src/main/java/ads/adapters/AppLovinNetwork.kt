/*
 * Wires the AppLovin SDK into the shared network lifecycle. First, start from the base class uses
 * meetsCondition to decide whether the network may run. Then initializeSdk either reports a
 * not-enabled error or applies the consent and age flags before starting the SDK. The enabled flag
 * defaults to false, so initializeSdk must be called after start.
 */
package ads.adapters

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.fenlavo.ads.model.AdNetwork
import core.AdConfig

/**
 * AdNetwork implementation for **AppLovin**.
 *
 * @param context [Context]
 * @param configProvider [AdConfig]
 */
class AppLovinNetwork(context: Context, configProvider: AdConfig)
    : BaseAdNetwork(context, configProvider) {

    override val adType = AdNetwork.APPLOVIN

    override fun meetsCondition(condition: DisplayAdsManager.NetworkCondition): Boolean {
        if (!condition.hasUserConsent) {
            return false
        }
        return condition.isEnabled
    }

    /**
     * Reads live state from the SDK instance instead of the base class flag. It is false whenever
     * the network type is not available.
     */
    override val isInitialized get() =
      adType.isAvailable && AppLovinSdk.getInstance(context).isInitialized

    /**
     * Initializes the AppLovin SDK.
     *
     * @param testDevices an JavaStyle string array of test devices, or `null`.
     */
    fun initializeSdk(testDevices: Array<String>?) {
        if (isInitialized) return
        if (!isEnabledByConditions) {
            notifyNotEnabled()
            return
        }
        if (configProvider.isGdprEnabled) {
            AppLovinPrivacySettings.setHasUserConsent(!configProvider.isConsentDenied, context)
        }
        // Either flag marks the user as age restricted. When both are false, the age restriction
        // setting is left untouched.
        val child = configProvider.isUnderAge || configProvider.isChildDirected
        if (child) {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(true, context)
        }
        if (testDevices != null && testDevices.isNotEmpty()) {
            val ids = testDevices.toList()
            AppLovinSdk.getInstance(context).settings.setTestDeviceAdvertisingIds(ids)
        }
        AppLovinSdk.getInstance(context).initializeSdk(AppLovinInitializationListener(this))
    }

}
