/*
 * Stand-in for Yandex Mobile Ads' banners (package com.yandex.mobile.ads.banner): only the members
 * the app calls. Requests are answered by adstandin.AdService with the Yandex placeholder creative,
 * or fail when a test's own call says so.
 */
package com.yandex.mobile.ads.banner

import adstandin.AdService
import android.content.Context
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER_320x50 = AdSize(320, 50)
        @JvmField val BANNER_320x100 = AdSize(320, 100)
        @JvmField val BANNER_300x250 = AdSize(300, 250)

        @JvmStatic
        fun stickySize(width: Int) = AdSize(width, if (width >= 728) 90 else 50)
    }
}

interface BannerAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdRequestError)
    fun onAdClicked()
    fun onLeftApplication()
    fun onReturnedToApplication()
    fun onImpression(data: ImpressionData?)
}

/** A banner slot: shows the creative the ad service answers with. */
class BannerAdView(context: Context) : FrameLayout(context) {
    private var listener: BannerAdEventListener? = null
    private var size = AdSize.BANNER_320x50
    private var destroyed = false
    var adUnitId: String? = null

    fun setBannerAdEventListener(listener: BannerAdEventListener?) {
        this.listener = listener
    }

    fun setAdSize(size: AdSize) {
        this.size = size
    }

    fun loadAd(request: AdRequest) {
        AdService.answer(AdService.YANDEX, {
            if (!destroyed) {
                removeAllViews()
                addView(AdService.creative(context, AdService.YANDEX, size.width, size.height))
                listener?.onAdLoaded()
                listener?.onImpression(ImpressionData())
            }
        }, { if (!destroyed) listener?.onAdFailedToLoad(AdRequestError(4, "No fill")) })
    }

    fun destroy() {
        destroyed = true
        removeAllViews()
    }
}
