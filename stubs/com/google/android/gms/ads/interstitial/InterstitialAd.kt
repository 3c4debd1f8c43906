/*
 * Stand-in for Google Mobile Ads' interstitials (package com.google.android.gms.ads.interstitial):
 * only the members the app calls. A load is answered by adstandin.AdService; a loaded ad shows the
 * AdMob placeholder creative over the activity, and a tap closes it.
 */
package com.google.android.gms.ads.interstitial

import adstandin.AdService
import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        AdService.showFullScreen(activity, AdService.ADMOB) { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
        fullScreenContentCallback?.onAdShowedFullScreenContent()
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            AdService.answer(AdService.ADMOB, { callback.onAdLoaded(InterstitialAd(adUnitId)) },
                { callback.onAdFailedToLoad(LoadAdError(3, "No fill.")) })
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
