/*
 * Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, package
 * com.facebook.ads), an ad service this machine can't reach: only the members the app calls.
 * Requests are answered by adstandin.AdService with the Audience Network placeholder creative, or
 * fail when a test's own call says so.
 */
package com.facebook.ads

import adstandin.AdService
import android.content.Context
import android.widget.FrameLayout

interface Ad

class AdError(val errorCode: Int, val errorMessage: String)

class AdSize private constructor(val height: Int) {
    companion object {
        @JvmField val BANNER_HEIGHT_50 = AdSize(50)
        @JvmField val BANNER_HEIGHT_90 = AdSize(90)
        @JvmField val RECTANGLE_HEIGHT_250 = AdSize(250)
    }
}

interface AdListener {
    fun onError(ad: Ad, error: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

/** A banner slot: shows the creative the ad service answers with. */
class AdView(context: Context, val placementId: String, private val size: AdSize) : FrameLayout(context), Ad {
    private var destroyed = false
    var isAdInvalidated = false
        private set

    fun buildLoadAdConfig() = AdViewLoadConfigBuilder()

    fun loadAd(config: AdViewLoadConfig) {
        AdService.answer(AdService.FACEBOOK, {
            if (!destroyed) {
                removeAllViews()
                addView(AdService.creative(context, AdService.FACEBOOK, 0, size.height))
                config.listener?.onAdLoaded(this)
                config.listener?.onLoggingImpression(this)
            }
        }, { if (!destroyed) config.listener?.onError(this, AdError(1001, "No fill")) })
    }

    fun destroy() {
        destroyed = true
        isAdInvalidated = true
        removeAllViews()
    }

    class AdViewLoadConfig(val listener: AdListener?)

    class AdViewLoadConfigBuilder {
        private var listener: AdListener? = null
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun build() = AdViewLoadConfig(listener)
    }
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
}

/** A full-screen ad: once loaded, shows the Audience Network placeholder creative over the activity in front. */
class InterstitialAd(context: Context, val placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null
    private var destroyed = false
    var isAdLoaded = false
        private set

    init {
        AdService.track(context)
    }

    fun buildLoadAdConfig() = InterstitialAdLoadConfigBuilder()

    fun loadAd(config: InterstitialLoadAdConfig) {
        listener = config.listener
        AdService.answer(AdService.FACEBOOK, {
            if (!destroyed) {
                isAdLoaded = true
                listener?.onAdLoaded(this)
            }
        }, { if (!destroyed) listener?.onError(this, AdError(1001, "No fill")) })
    }

    fun show(): Boolean {
        isAdLoaded = false
        // With no activity in front, show() returns false after isAdLoaded has already been
        // cleared.
        AdService.showFullScreen(AdService.FACEBOOK) { listener?.onInterstitialDismissed(this) } ?: return false
        listener?.onInterstitialDisplayed(this)
        listener?.onLoggingImpression(this)
        return true
    }

    fun destroy() {
        // This only keeps pending answers from reaching the listener; isAdLoaded keeps its value.
        destroyed = true
    }

    class InterstitialLoadAdConfig(val listener: InterstitialAdListener?)

    class InterstitialAdLoadConfigBuilder {
        private var listener: InterstitialAdListener? = null
        fun withAdListener(listener: InterstitialAdListener) = apply { this.listener = listener }
        fun build() = InterstitialLoadAdConfig(listener)
    }
}
