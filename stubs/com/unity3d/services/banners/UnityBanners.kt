/*
 * Stand-in for Unity Ads 3.x banners (package com.unity3d.services.banners): only the members the
 * app calls. Banners are answered by adstandin.AdService with the Unity Ads placeholder creative,
 * or fail when a test's own call says so.
 */
package com.unity3d.services.banners

import adstandin.AdService
import android.app.Activity
import android.view.View

interface IUnityBannerListener {
    fun onUnityBannerLoaded(placementId: String, view: View)
    fun onUnityBannerUnloaded(placementId: String)
    fun onUnityBannerShow(placementId: String)
    fun onUnityBannerClick(placementId: String)
    fun onUnityBannerHide(placementId: String)
    fun onUnityBannerError(message: String)
}

object UnityBanners {
    private var listener: IUnityBannerListener? = null

    @JvmStatic
    fun setBannerListener(listener: IUnityBannerListener?) {
        this.listener = listener
    }

    @JvmStatic
    fun loadBanner(activity: Activity, placementId: String) {
        AdService.answer(AdService.UNITY, {
            listener?.onUnityBannerLoaded(placementId, AdService.creative(activity, AdService.UNITY, 320, 50))
            listener?.onUnityBannerShow(placementId)
        }, { listener?.onUnityBannerError("No fill for placement $placementId") })
    }

    @JvmStatic
    fun destroy() {
        listener = null
    }
}
