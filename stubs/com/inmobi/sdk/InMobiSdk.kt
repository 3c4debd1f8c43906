/*
 * Stand-in for the InMobi SDK (com.inmobi.monetization:inmobi-ads, package com.inmobi.sdk), an ad
 * service this machine can't reach: only the members the app calls. The SDK starts when asked
 * (adstandin.AdService).
 */
package com.inmobi.sdk

import adstandin.AdService
import android.content.Context
import org.json.JSONObject

object InMobiSdk {
    const val IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available"

    @JvmStatic
    fun init(context: Context, accountId: String?, consent: JSONObject, listener: SdkInitializationListener) {
        AdService.post { listener.onInitializationComplete(null) }
    }
}

fun interface SdkInitializationListener {
    fun onInitializationComplete(error: Error?)
}
