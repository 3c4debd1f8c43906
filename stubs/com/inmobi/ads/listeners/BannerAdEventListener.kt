/*
 * Stand-in for the InMobi SDK's listeners (package com.inmobi.ads.listeners): only the members the
 * app calls. See com/inmobi/ads/InMobiBanner.kt.
 */
package com.inmobi.ads.listeners

import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner

abstract class BannerAdEventListener {
    open fun onAdLoadSucceeded(banner: InMobiBanner) {}
    open fun onAdLoadFailed(banner: InMobiBanner, status: InMobiAdRequestStatus) {}
    open fun onAdClicked(banner: InMobiBanner, params: MutableMap<Any, Any>) {}
    open fun onAdDisplayed(banner: InMobiBanner) {}
    open fun onAdDismissed(banner: InMobiBanner) {}
    open fun onUserLeftApplication(banner: InMobiBanner) {}
    open fun onRewardsUnlocked(banner: InMobiBanner, params: MutableMap<Any, Any>) {}
}
