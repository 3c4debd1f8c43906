package core

import adstandin.AdService
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.request.BillingListener
import app.request.BillingManager
import app.request.BillingStore
import app.request.RequestCounter
import com.android.billingclient.api.PlayStore
import com.lorsalin.Motivator.AppStart
import executor.TaskExecutor
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import privacy.consent.ConsentManager

/** The started app as the ad tests need it: no purchase, the user's consent, the ad config. */
object AdsStart {

    fun start(): Application {
        // Clears what earlier tests left, so each start has no purchase and no failing ads.
        AdService.failing.clear()
        PlayStore.clear()
        RuntimeEnvironment.getApplication()
        BillingStore.getInstance().addPurchases(null)
        return AppStart.startApp()
    }

    /** A purchase of [sku] through the store's stand-in. */
    fun buy(app: Application, sku: String) {
        PlayStore.setOwned(sku)
        // No purchase counts as consumable, and retry states are ignored. The refresh result
        // arrives once the looper is idled.
        BillingManager.builder(app, TaskExecutor()).setConsumableChecker { false }.setListener(object : BillingListener() {
            override fun onRetryState(errorState: RequestCounter) {}
        }).build().refreshPurchases(true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The app's settings hold the ad config [advertise]; the user has accepted the privacy policy unless not [consent]. */
    fun settings(advertise: JSONObject, consent: Boolean = true) {
        // The consent takes the config's own status, so it matches the current policy and is not
        // reset at start.
        if (consent) ConsentManager.getInstance().run { consentData.setAcceptance(true).setStatus(config.status) }
        App.controller().configProvider.advertise.readJson(advertise)
    }

    /** The texts [view] shows, an ad's creative among them. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
