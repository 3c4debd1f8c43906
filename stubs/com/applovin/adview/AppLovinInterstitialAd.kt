/*
 * Stand-in for the AppLovin SDK's interstitials (package com.applovin.adview): only the members
 * the app calls. A loaded ad shows the AppLovin placeholder creative over the activity in front
 * (adstandin.AdService), and a tap closes it.
 */
package com.applovin.adview

import adstandin.AdService
import android.content.Context
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk

class AppLovinInterstitialAdDialog internal constructor() {
    var adDisplayListener: AppLovinAdDisplayListener? = null
    var adClickListener: AppLovinAdClickListener? = null
    var adLoadListener: AppLovinAdLoadListener? = null
    var adVideoPlaybackListener: AppLovinAdVideoPlaybackListener? = null

    fun showAndRender(ad: AppLovinAd) {
        // With no activity in front this returns and no listener hears anything.
        AdService.showFullScreen(AdService.APPLOVIN) { adDisplayListener?.adHidden(ad) } ?: return
        adDisplayListener?.adDisplayed(ad)
    }
}

object AppLovinInterstitialAd {
    @JvmStatic
    fun create(sdk: AppLovinSdk, context: Context) = AppLovinInterstitialAdDialog()
}
