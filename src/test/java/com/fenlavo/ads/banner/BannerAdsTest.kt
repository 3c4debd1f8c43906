package com.fenlavo.ads.banner

import adkit.AdEventListener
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
import app.ui.binding.BottomContainerBinding
import com.android.billingclient.api.PlayStore
import com.fenlavo.ads.model.AdNetwork
import com.fenlavo.ads.model.AdsError
import com.lorsalin.Motivator.AppStart
import com.lorsalin.Motivator.R
import appdata.AppKeys
import core.AdManager
import core.AppCore
import keys.PrimaryKey
import core.App
import executor.TaskExecutor
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import privacy.consent.ConsentManager
import repository.ServicePayment

/** The banner slot of the main screen: network order and fallback, collapse, purchase. */
@RunWith(RobolectricTestRunner::class)
class BannerAdsTest {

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
    private val errors = mutableListOf<Int>()
    private var visible: Boolean? = null

    @After
    fun tearDown() {
        AdService.failing.clear()
        PlayStore.clear()
    }

    /** The user has accepted the policy, the ad config queues [queue]; the slot as the main screen has it. */
    private fun showBanner(vararg queue: String): BannerAds {
        ConsentManager.getInstance().run { consentData.setAcceptance(true).setStatus(config.status) }
        App.controller().configProvider.advertise.readJson(
            JSONObject().put("banner", JSONObject().put("enabled", true).put("queue", JSONArray(queue.toList())))
        )
        AdManager.getInstance().init(app).googleAdsNetwork.initialize("admob-app", null)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(R.layout.bottom_container)
        val banner = BottomContainerBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)).bannerAds
        banner.setAdListener(object : AdEventListener {
            override fun onAdError(error: AdsError) {
                errors += error.code
            }

            override fun onVisibilityChanged(visible: Boolean) {
                this@BannerAdsTest.visible = visible
            }
        })
        banner.loadAds().setAdOptions(AdNetwork.ADMOB, 0, "admob-unit")
        banner.checkAdsEnabled()
        return banner
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun failingNetworkFallsBackToTheNextWhichShowsItsCreative() {
        AdService.failing += AdService.ADMOB
        val banner = showBanner("ADMOB", "APPLOVIN")
        AppStart.waitFor { banner.isShowingAd }
        assertEquals(listOf(3), errors)
        assertEquals(listOf(AdService.APPLOVIN), texts(banner))
    }

    @Test
    fun noNetworkLeftCollapsesTheBanner() {
        AdService.failing += AdService.APPLOVIN
        val banner = showBanner("APPLOVIN", "FACEBOOK")
        AppStart.waitFor { -2 in errors }
        assertFalse(banner.isShowingAd)
        assertEquals(emptyList<String>(), texts(banner))
    }

    @Test
    fun purchaseThatTurnsAdsOffKeepsTheBannerHidden() {
        PlayStore.setOwned("ad_free")
        BillingManager.builder(app, TaskExecutor()).setConsumableChecker { false }.setListener(object : BillingListener() {
            override fun onRetryState(errorState: RequestCode) {}
        }).build().refreshPurchases(true)
        shadowOf(Looper.getMainLooper()).idle()
        val banner = showBanner("APPLOVIN")
        AppStart.waitFor { visible != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, visible)
        assertTrue(errors.isEmpty())
        assertEquals(0, banner.childCount)
    }
}
