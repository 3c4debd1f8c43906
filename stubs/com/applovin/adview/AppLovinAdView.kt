/*
 * Stand-in for the AppLovin SDK's views (package com.applovin.adview): only the members the app
 * calls. See com/applovin/sdk/AppLovinSdk.kt.
 */
package com.applovin.adview

import adstandin.AdService
import android.content.Context
import android.widget.FrameLayout
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize

enum class AppLovinAdViewDisplayErrorCode { UNSPECIFIED }

interface AppLovinAdViewEventListener {
    fun adOpenedFullscreen(ad: AppLovinAd, view: AppLovinAdView)
    fun adClosedFullscreen(ad: AppLovinAd, view: AppLovinAdView)
    fun adLeftApplication(ad: AppLovinAd, view: AppLovinAdView)
    fun adFailedToDisplay(ad: AppLovinAd, view: AppLovinAdView, code: AppLovinAdViewDisplayErrorCode)
}

/** A banner slot: shows the creative the ad service answers with. */
class AppLovinAdView(private val size: AppLovinAdSize, val zoneId: String?, context: Context) : FrameLayout(context) {
    private var destroyed = false
    var adLoadListener: AppLovinAdLoadListener? = null
    var adDisplayListener: AppLovinAdDisplayListener? = null
    var adClickListener: AppLovinAdClickListener? = null
    var adViewEventListener: AppLovinAdViewEventListener? = null

    /**
     * zoneId is not looked at: every banner gets the same AppLovin placeholder.
     */
    fun loadNextAd() {
        AdService.answer(AdService.APPLOVIN, {
            if (!destroyed) {
                val ad = object : AppLovinAd {}
                adLoadListener?.adReceived(ad)
                removeAllViews()
                addView(AdService.creative(context, AdService.APPLOVIN, size.width, size.height))
                adDisplayListener?.adDisplayed(ad)
            }
        }, { if (!destroyed) adLoadListener?.failedToReceiveAd(204) })
    }

    /** A live banner keeps its creative; a destroyed one stays empty, as the app builds a new view. */
    fun resume() {
    }

    fun destroy() {
        destroyed = true
        removeAllViews()
    }
}
