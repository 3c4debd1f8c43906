package core

import adstandin.AdService
import android.app.Application
import android.os.Looper
import app.request.BillingListener
import app.request.BillingManager
import app.request.BillingStore
import app.request.RequestCode
import appdata.AppKeys
import com.android.billingclient.api.PlayStore
import com.lorsalin.Motivator.AppStart
import executor.TaskExecutor
import keys.PrimaryKey
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import privacy.consent.ConsentManager
import repository.ServicePayment

/** The started app as the ad tests need it: no purchase, the user's consent, the ad config. */
object AdsStart {

    fun start(): Application = AppStart.startApp().also {
        AdService.failing.clear()
        PlayStore.clear()
        BillingStore.getInstance().addPurchases(null)
        // The start's build facts, keys and billing module, as AppInitializer states them (it
        // stays out of the build for now).
        AppCore.get().initialize(it, object : AppCore.Initializer<AppKeys, Any> {
            override fun createConfig() = AppCore.Builder.create().setPackageName(it.packageName).setVersionCode(39)
            override fun getAdsConfig() = null
            override fun createKeys(primaryKey: PrimaryKey) = AppKeys.create(primaryKey)
            override fun createComponent(keys: AppKeys): Any = this
            override fun createModule(keys: AppKeys) = ServicePayment().attach(BillingStore.getInstance())
            override fun initialize(keys: AppKeys) {}
        })
    }

    /** A purchase of [sku] through the store's stand-in. */
    fun buy(app: Application, sku: String) {
        PlayStore.setOwned(sku)
        BillingManager.builder(app, TaskExecutor()).setConsumableChecker { false }.setListener(object : BillingListener() {
            override fun onRetryState(errorState: RequestCode) {}
        }).build().refreshPurchases(true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The user has accepted the privacy policy; the app's ad config is [advertise]; the networks start (AdMob with an app id). */
    fun startNetworks(app: Application, advertise: JSONObject) {
        ConsentManager.getInstance().run { consentData.setAcceptance(true).setStatus(config.status) }
        App.controller().configProvider.advertise.readJson(advertise)
        AdManager.getInstance().init(app).googleAdsNetwork.initialize("admob-app", null)
    }
}
