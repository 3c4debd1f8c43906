/*
 * Stand-in for the AppLovin SDK (com.applovin:applovin-sdk, package com.applovin.sdk), an ad
 * service this machine can't reach: only the members the app calls. The SDK starts when asked;
 * ads are answered by adstandin.AdService with the AppLovin placeholder creative, or fail when a
 * test's own call says so.
 */
package com.applovin.sdk

import adstandin.AdService
import android.content.Context

interface AppLovinAd

class AppLovinAdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AppLovinAdSize(320, 50)
        @JvmField val LEADER = AppLovinAdSize(728, 90)
        @JvmField val MREC = AppLovinAdSize(300, 250)
        @JvmField val INTERSTITIAL = AppLovinAdSize(0, 0)
    }
}

interface AppLovinAdLoadListener {
    fun adReceived(ad: AppLovinAd)
    fun failedToReceiveAd(code: Int)
}

interface AppLovinAdDisplayListener {
    fun adDisplayed(ad: AppLovinAd)
    fun adHidden(ad: AppLovinAd)
}

interface AppLovinAdClickListener {
    fun adClicked(ad: AppLovinAd)
}

interface AppLovinAdVideoPlaybackListener

object AppLovinSdkUtils {
    @JvmStatic
    fun isTablet(context: Context) = context.resources.configuration.smallestScreenWidthDp >= 600
}

object AppLovinPrivacySettings {
    /**
     * Both flags are only stored here and nothing reads them, while the real SDK applies them to
     * its ad requests; the same holds for the test device IDs in AppLovinSdkSettings.
     */
    private var consent = false
    private var ageRestricted = false

    @JvmStatic
    fun setHasUserConsent(consent: Boolean, context: Context) {
        this.consent = consent
    }

    @JvmStatic
    fun setIsAgeRestrictedUser(restricted: Boolean, context: Context) {
        ageRestricted = restricted
    }
}

class AppLovinSdkConfiguration

class AppLovinSdkSettings {
    private var testDeviceIds = emptyList<String>()

    fun setTestDeviceAdvertisingIds(ids: List<String>) {
        testDeviceIds = ids
    }
}

class AppLovinAdService {
    fun loadNextAd(size: AppLovinAdSize, listener: AppLovinAdLoadListener) = load(listener)

    fun loadNextAdForZoneId(zoneId: String, listener: AppLovinAdLoadListener) = load(listener)

    private fun load(listener: AppLovinAdLoadListener) {
        AdService.answer(AdService.APPLOVIN, { listener.adReceived(object : AppLovinAd {}) }, { listener.failedToReceiveAd(204) })
    }
}

class AppLovinSdk private constructor() {
    var isInitialized = false
        private set
    val settings = AppLovinSdkSettings()
    val adService = AppLovinAdService()

    fun initializeSdk(listener: SdkInitializationListener) {
        AdService.post {
            isInitialized = true
            listener.onSdkInitialized(AppLovinSdkConfiguration())
        }
    }

    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    companion object {
        private var instance = AppLovinSdk()
        private var owner: Context? = null

        /** One SDK per process, i.e. per application. */
        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk {
            if (owner !== context.applicationContext) {
                owner = context.applicationContext
                instance = AppLovinSdk()
            }
            AdService.track(context)
            return instance
        }
    }
}
