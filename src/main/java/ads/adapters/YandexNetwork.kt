/*
 * Connects the Yandex SDK to the shared lifecycle. initializeSdk runs only after start has enabled
 * the network, sends the user's consent, and marks the network initialized when the SDK calls
 * back.
 */
package ads.adapters

import android.content.Context
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.MobileAds
import com.fenlavo.ads.model.AdNetwork
import core.AdConfig
import core.AdEvent
import core.EventBus

/**
 * AdNetwork implementation for **Yandex**.
 *
 * @param context [Context]
 * @param provider [AdConfig]
 */
class YandexNetwork(context: Context, provider: AdConfig)
    : BaseAdNetwork(context, provider) {

    override val adType = AdNetwork.YANDEX

    override fun meetsCondition(condition: DisplayAdsManager.NetworkCondition): Boolean {
        if (!condition.hasUserConsent) {
            return false
        }
        // Unlike the other adapters, Yandex also stays disabled when GDPR does not apply.
        if (!condition.isGdprApplies) {
            return false
        }
        return condition.isEnabled
    }

    /**
     * Builds a request with no targeting or consent options set.
     */
    fun createRequest(): AdRequest {
        val builder = AdRequest.Builder()
        return builder.build()
    }

    /**
     * Initializes the Yandex SDK.
     */
    fun initializeSdk() {
        if (isInitialized) return
        if (!isEnabledByConditions) {
            notifyNotEnabled()
            return
        }
        MobileAds.setUserConsent(!configProvider.isConsentDenied)
        MobileAds.initialize(context) { onInitialized() }
    }

    private fun onInitialized() {
        setInitialized(true)
        EventBus.instance.post(AdEvent(adType, 1))
    }

}
