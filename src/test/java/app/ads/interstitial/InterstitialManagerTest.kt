package app.ads.interstitial

import adstandin.AdService
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenlavo.ads.model.AdNetwork
import com.lorsalin.Motivator.AppStart
import core.AdsStart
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

/** Interstitials between pages: network order and fallback, pacing, ads off. */
@RunWith(RobolectricTestRunner::class)
class InterstitialManagerTest {

    private val app = AdsStart.start()

    @After
    fun tearDown() = AdService.failing.clear()

    /** The user has accepted the policy and the ad config queues AdMob, then AppLovin; pacing as the review screen sets it. */
    private fun pages(): Pair<InterstitialManager, Activity> {
        AdsStart.startNetworks(JSONObject().put("interstitial", JSONObject().put("enabled", true).put("queue", JSONArray(listOf("ADMOB", "APPLOVIN")))))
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
        AdsStart.buy(app, "ad_free")
        val (manager, _) = pages()
        repeat(10) { manager.shouldShowOnEvent() }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(manager.isLoaded)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
