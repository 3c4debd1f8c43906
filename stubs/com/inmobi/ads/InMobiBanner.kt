/*
 * Stand-in for the InMobi SDK's ads (package com.inmobi.ads): only the members the app calls.
 * Requests are answered by adstandin.AdService with the InMobi placeholder creative, or fail when
 * a test's own call says so.
 */
package com.inmobi.ads

import adstandin.AdService
import android.content.Context
import android.widget.FrameLayout
import com.inmobi.ads.listeners.BannerAdEventListener
import com.inmobi.ads.listeners.InterstitialAdEventListener

class InMobiAdRequestStatus(val statusCode: StatusCode, val message: String) {
    enum class StatusCode { NO_ERROR, NO_FILL }
}

/** A banner slot: shows the creative the ad service answers with. */
class InMobiBanner(context: Context, val placementId: Long) : FrameLayout(context) {
    private var listener: BannerAdEventListener? = null
    private var destroyed = false

    enum class AnimationType { ROTATE_HORIZONTAL_AXIS }

    fun setAnimationType(type: AnimationType) {}

    fun setListener(listener: BannerAdEventListener?) {
        this.listener = listener
    }

    fun load() {
        AdService.answer(AdService.INMOBI, {
            if (!destroyed) {
                removeAllViews()
                addView(AdService.creative(context, AdService.INMOBI, 0, 0))
                listener?.onAdLoadSucceeded(this)
            }
        }, {
            if (!destroyed) listener?.onAdLoadFailed(this, InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No fill"))
        })
    }

    fun resume() {}

    fun destroy() {
        destroyed = true
        removeAllViews()
    }
}

/** A full-screen ad: once loaded, shows the InMobi placeholder creative over the activity in front. */
class InMobiInterstitial(context: Context, val placementId: Long, private var listener: InterstitialAdEventListener?) {
    private var loaded = false

    init {
        AdService.track(context)
    }

    fun setListener(listener: InterstitialAdEventListener?) {
        this.listener = listener
    }

    fun isReady() = loaded

    fun load() {
        AdService.answer(AdService.INMOBI, {
            loaded = true
            listener?.onAdReceived(this)
            listener?.onAdLoadSucceeded(this)
        }, { listener?.onAdLoadFailed(this, InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No fill")) })
    }

    fun show() {
        loaded = false
        listener?.onAdWillDisplay(this)
        AdService.showFullScreen(AdService.INMOBI) { listener?.onAdDismissed(this) }
            ?.let { listener?.onAdDisplayed(this) } ?: listener?.onAdDisplayFailed(this)
    }
}
