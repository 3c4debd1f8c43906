/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, package
 * com.google.android.gms.ads), an ad service this machine can't reach: only the members the app
 * calls. The SDK starts at once; banners are answered by adstandin.AdService with the AdMob
 * placeholder creative, or fail when a test's own call says so.
 */
package com.google.android.gms.ads

import adstandin.AdService
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    private var configuration = RequestConfiguration.Builder().build()

    @JvmStatic
    fun getRequestConfiguration() = configuration

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        this.configuration = configuration
    }

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        AdService.post { listener.onInitializationComplete(InitializationStatus()) }
    }
}

class RequestConfiguration private constructor(
    val testDeviceIds: List<String>, val maxAdContentRating: String?,
    val tagForUnderAgeOfConsent: Int, val tagForChildDirectedTreatment: Int
) {
    fun toBuilder() = Builder().setTestDeviceIds(testDeviceIds).setMaxAdContentRating(maxAdContentRating)
        .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent).setTagForChildDirectedTreatment(tagForChildDirectedTreatment)

    class Builder {
        private var testDeviceIds = emptyList<String>()
        private var maxAdContentRating: String? = null
        private var underAge = -1
        private var childDirected = -1
        fun setTestDeviceIds(ids: List<String>) = apply { testDeviceIds = ids }
        fun setMaxAdContentRating(rating: String?) = apply { maxAdContentRating = rating }
        fun setTagForUnderAgeOfConsent(tag: Int) = apply { underAge = tag }
        fun setTagForChildDirectedTreatment(tag: Int) = apply { childDirected = tag }
        fun build() = RequestConfiguration(testDeviceIds, maxAdContentRating, underAge, childDirected)
    }

    companion object {
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1
    }
}

class AdRequest private constructor(val extras: Map<Class<*>, Bundle>) {
    class Builder {
        private val extras = HashMap<Class<*>, Bundle>()
        fun addNetworkExtrasBundle(adapter: Class<*>, bundle: Bundle) = apply { extras[adapter] = bundle }
        fun build() = AdRequest(extras)
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
    open fun onAdClicked() {}
    open fun onAdImpression() {}
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LARGE_BANNER = AdSize(320, 100)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)

        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, if (width >= 728) 90 else 50)
    }
}

/** A banner slot: shows the creative the ad service answers with, once loaded. */
class AdView(context: Context) : FrameLayout(context) {
    private var adSize = AdSize.BANNER
    private var destroyed = false
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoading = false
        private set

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /**
     * Loads even when adUnitId is null and ignores the request's extras, while the real AdView
     * throws IllegalStateException if the ad unit ID or size is unset before loadAd.
     */
    fun loadAd(request: AdRequest) {
        isLoading = true
        AdService.answer(AdService.ADMOB, {
            isLoading = false
            if (!destroyed) {
                removeAllViews()
                addView(AdService.creative(context, AdService.ADMOB, adSize.width, adSize.height))
                adListener?.onAdLoaded()
                adListener?.onAdImpression()
            }
        }, {
            isLoading = false
            if (!destroyed) adListener?.onAdFailedToLoad(LoadAdError(3, "No fill."))
        })
    }

    fun resume() {}

    fun destroy() {
        destroyed = true
        removeAllViews()
    }
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}
