/*
 * Owns one adapter per ad network, all sharing the same config, and enables them together. init
 * reads consent, GDPR and the blocked flag once and builds a NetworkCondition for each network
 * from that snapshot. It then hands each condition to start, along with the listener. This happens
 * only on the first call, and each adapter's initializeSdk still has to be run by callers
 * afterwards.
 */
package ads.adapters

import android.content.Context
import core.AdChecker
import com.fenlavo.ads.model.AdNetwork
import com.fenlavo.ads.model.AdsErrorListener
import core.AdConfig

/**
 * This class helps to switch between different ad network SDKs.
 *
 * @param context [Context] context
 * @param adChecker [AdChecker]
 * @param configProvider [AdConfig]
 */
class DisplayAdsManager(
    context: Context, private val adChecker: AdChecker, private val configProvider: AdConfig
) {
    val googleAdsNetwork = AdMobNetwork(context, configProvider)
    val yandexNetwork = YandexNetwork(context, configProvider)
    val inMobiNetwork = InMobiNetwork(context, configProvider)
    val appLovinNetwork = AppLovinNetwork(context, configProvider)

    var isInitialized = false
        private set

    private fun initNetworks(listener: AdsErrorListener?): Boolean {
        val hasUserConsent = configProvider.hasUserConsent
        val isGdprApplied = configProvider.isGdprApplies
        val isBlocked = adChecker.isBlocked
        val googleAdsCondition = NetworkCondition(hasUserConsent, isGdprApplied, isBlocked, googleAdsNetwork.adType)
        val yandexCondition = NetworkCondition(hasUserConsent, isGdprApplied, isBlocked, yandexNetwork.adType)
        val inMobiCondition = NetworkCondition(hasUserConsent, isGdprApplied, isBlocked, inMobiNetwork.adType)
        val appLovinCondition = NetworkCondition(hasUserConsent, isGdprApplied, isBlocked, appLovinNetwork.adType)
        googleAdsNetwork.start(googleAdsCondition, listener)
        yandexNetwork.start(yandexCondition, listener)
        inMobiNetwork.start(inMobiCondition, listener)
        appLovinNetwork.start(appLovinCondition, listener)
        // Always true, so the first init call marks the manager initialized and later calls keep
        // the first listener.
        return true
    }

    /**
     * Initializes the manager for ad networks.
     *
     * @param listener [AdsErrorListener]
     * @return [DisplayAdsManager]
     */
    fun init(listener: AdsErrorListener?): DisplayAdsManager {
        if (!isInitialized) {
            isInitialized = initNetworks(listener)
        }
        return this
    }

    /**
     * Inner so its secondary constructor can ask adChecker whether the network is allowed.
     */
    inner class NetworkCondition(
        val hasUserConsent: Boolean,
        val isGdprApplies: Boolean,
        private val isBlocked: Boolean,
        private val networkAvailable: Boolean,
        private val networkAllowed: Boolean
    ) {
        constructor(userConsent: Boolean, gdprApplies: Boolean, blocked: Boolean, network: AdNetwork) :
                this(userConsent, gdprApplies, blocked, network.isAvailable, adChecker.isAllowed(network))

        /**
         * All three must hold. An available, allowed network still yields false when isBlocked is
         * true.
         */
        val isEnabled get() = networkAvailable && networkAllowed && !isBlocked
    }

}
