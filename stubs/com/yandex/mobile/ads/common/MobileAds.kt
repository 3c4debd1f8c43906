/*
 * Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, package
 * com.yandex.mobile.ads.common), an ad service this machine can't reach: only the members the app
 * calls. The SDK starts when asked (adstandin.AdService answers).
 */
package com.yandex.mobile.ads.common

import adstandin.AdService
import android.content.Context

object MobileAds {
    private var userConsent = false

    @JvmStatic
    fun setUserConsent(consent: Boolean) {
        userConsent = consent
    }

    @JvmStatic
    fun initialize(context: Context, listener: InitializationListener) {
        AdService.post { listener.onInitializationCompleted() }
    }
}

fun interface InitializationListener {
    fun onInitializationCompleted()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdRequestError(val code: Int, val description: String)

class ImpressionData
