package app.ads.interstitial

import adstandin.AdService
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.request.BillingListener
import app.request.BillingManager
import app.request.BillingStore
import app.request.RequestCode
import appdata.AppKeys
import com.android.billingclient.api.PlayStore
import com.fenlavo.ads.model.AdNetwork
import com.lorsalin.Motivator.AppStart
import core.AdManager
import core.App
import core.AppCore
import executor.TaskExecutor
import keys.PrimaryKey
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import privacy.consent.ConsentManager
import repository.ServicePayment

/** Interstitials between pages: network order and fallback, pacing, ads off. */
@RunWith(RobolectricTestRunner::class)
class InterstitialManagerTest {

    private val app = AppStart.startApp().also {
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

    @After
    fun tearDown() {
        AdService.failing.clear()
        PlayStore.clear()
    }

    /** The user has accepted the policy and the ad config queues AdMob, then AppLovin; pacing as the review screen sets it. */
    private fun pages(): Pair<InterstitialManager, Activity> {
        ConsentManager.getInstance().run { consentData.setAcceptance(true).setStatus(config.status) }
        App.controller().configProvider.advertise.readJson(
            JSONObject().put("interstitial", JSONObject().put("enabled", true).put("queue", JSONArray(listOf("ADMOB", "APPLOVIN"))))
        )
        AdManager.getInstance().init(app).googleAdsNetwork.initialize("admob-app", null)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // BaseActivity.initAds with the review screen's maxAttempts 9 and showInterval 3.
        val manager = InterstitialManager().setConfig(1000, 9, 3)
            .setAdId(AdNetwork.ADMOB, "admob-unit").setAdId(AdNetwork.APPLOVIN, "applovin-zone")
        manager.setActivity(activity)
        return manager to activity
    }

    private fun shownAd(): List<String> = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) }.orEmpty()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun secondNetworkShowsOnTheStepThePacingGivesAndNotBefore() {
        AdService.failing += AdService.ADMOB
        val (manager, _) = pages()
        AppStart.waitFor { manager.isLoaded }
        repeat(3) {
            assertFalse(manager.shouldShowOnEvent())
            assertNull(ShadowDialog.getLatestDialog())
        }
        manager.shouldShowOnEvent()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(AdService.APPLOVIN), shownAd())
    }

    @Test
    fun screenWithAdsOffShowsNone() {
        PlayStore.setOwned("ad_free")
        BillingManager.builder(app, TaskExecutor()).setConsumableChecker { false }.setListener(object : BillingListener() {
            override fun onRetryState(errorState: RequestCode) {}
        }).build().refreshPurchases(true)
        shadowOf(Looper.getMainLooper()).idle()
        val (manager, _) = pages()
        repeat(10) { manager.shouldShowOnEvent() }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(manager.isLoaded)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
