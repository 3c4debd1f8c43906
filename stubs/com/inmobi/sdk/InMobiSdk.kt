/*
 * Stand-in for the InMobi SDK (com.inmobi.monetization:inmobi-ads, package com.inmobi.sdk), an ad
 * service this machine can't reach: only the members the app calls. The SDK starts when asked, or
 * fails when a test's own call says so (adstandin.AdService).
 */
package com.inmobi.sdk

import adstandin.AdService
import android.content.Context
import org.json.JSONObject

object InMobiSdk {
    const val IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available"

    @JvmStatic
    fun init(context: Context, accountId: String?, consent: JSONObject, listener: SdkInitializationListener) {
        AdService.answer(AdService.INMOBI, { listener.onInitializationComplete(null) },
            { listener.onInitializationComplete(Error("SDK could not be initialized")) })
    }
}

fun interface SdkInitializationListener {
    fun onInitializationComplete(error: Error?)
}
