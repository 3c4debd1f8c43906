/*
 * Stand-in for the InMobi SDK's listeners (package com.inmobi.ads.listeners): only the members the
 * app calls. See com/inmobi/ads/InMobiBanner.kt.
 */
package com.inmobi.ads.listeners

import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiInterstitial

abstract class BannerAdEventListener {
    open fun onAdLoadSucceeded(banner: InMobiBanner) {}
    open fun onAdLoadFailed(banner: InMobiBanner, status: InMobiAdRequestStatus) {}
    open fun onAdClicked(banner: InMobiBanner, params: MutableMap<Any, Any>) {}
    open fun onAdDisplayed(banner: InMobiBanner) {}
    open fun onAdDismissed(banner: InMobiBanner) {}
    open fun onUserLeftApplication(banner: InMobiBanner) {}
    open fun onRewardsUnlocked(banner: InMobiBanner, params: MutableMap<Any, Any>) {}
}

abstract class InterstitialAdEventListener {
    open fun onAdLoadSucceeded(ad: InMobiInterstitial) {}
    open fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {}
    open fun onAdReceived(ad: InMobiInterstitial) {}
    open fun onAdDisplayFailed(ad: InMobiInterstitial) {}
    open fun onAdWillDisplay(ad: InMobiInterstitial) {}
    open fun onAdDisplayed(ad: InMobiInterstitial) {}
    open fun onAdDismissed(ad: InMobiInterstitial) {}
    open fun onUserLeftApplication(ad: InMobiInterstitial) {}
    open fun onAdClicked(ad: InMobiInterstitial, params: MutableMap<Any, Any>) {}
    open fun onRewardsUnlocked(ad: InMobiInterstitial, params: MutableMap<Any, Any>) {}
}
