/*
 * Stand-in for Yandex Mobile Ads' interstitials (package com.yandex.mobile.ads.interstitial): only
 * the members the app calls. A load is answered by adstandin.AdService; a loaded ad shows the
 * Yandex placeholder creative over the activity in front, and a tap closes it.
 */
package com.yandex.mobile.ads.interstitial

import adstandin.AdService
import android.content.Context
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError

interface InterstitialAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdRequestError)
    fun onAdShown()
    fun onAdDismissed()
    fun onAdClicked()
}

class InterstitialAd(context: Context) {
    private var listener: InterstitialAdEventListener? = null
    private var destroyed = false
    var adUnitId: String? = null
    var isLoaded = false
        private set

    init {
        AdService.track(context)
    }

    fun setInterstitialAdEventListener(listener: InterstitialAdEventListener?) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        AdService.answer(AdService.YANDEX, {
            if (!destroyed) {
                isLoaded = true
                listener?.onAdLoaded()
            }
        }, { if (!destroyed) listener?.onAdFailedToLoad(AdRequestError(4, "No fill")) })
    }

    fun show() {
        isLoaded = false
        AdService.showFullScreen(AdService.YANDEX) { listener?.onAdDismissed() } ?: return
        listener?.onAdShown()
    }

    fun destroy() {
        destroyed = true
    }
}
