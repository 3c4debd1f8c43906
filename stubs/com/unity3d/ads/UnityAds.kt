/*
 * Stand-in for Unity Ads 3.x (com.unity3d.ads:unity-ads, package com.unity3d.ads), an ad service
 * this machine can't reach: only the members the app calls. A placement is ready unless a test's
 * own call makes the network fail (adstandin.AdService); showing it puts the Unity Ads
 * placeholder creative over the activity.
 */
package com.unity3d.ads

import adstandin.AdService
import android.app.Activity

object UnityAds {
    @JvmStatic
    fun isReady(placementId: String?) = !placementId.isNullOrEmpty() && AdService.UNITY !in AdService.failing

    @JvmStatic
    fun show(activity: Activity, placementId: String) {
        AdService.showFullScreen(activity, AdService.UNITY) {}
    }
}
