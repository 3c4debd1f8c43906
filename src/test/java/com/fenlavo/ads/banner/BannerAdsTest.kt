/*
 * Drives the BannerAds slot with ad settings written through AdsStart. showBanner() sets the queue
 * of networks and the house promotions, inflates bottom_container in a plain activity, records
 * every error code and visibility change from the listener, then loads. Most tests wait until a
 * network shows or the slot fails, then read the texts the ad views show. The loading-delay test
 * replaces the I/O scheduler with a TestScheduler to control time. tearDown clears the failing
 * networks and restores the I/O scheduler, since both would otherwise carry over into the next
 * test.
 */
package com.fenlavo.ads.banner

import adkit.AdEventListener
import adstandin.AdService
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.binding.BottomContainerBinding
import com.fenlavo.ads.model.AdsError
import com.lorsalin.Motivator.AppStart
import com.lorsalin.Motivator.R
import com.lorsalin.Motivator.presentation.activity.MainActivity
import core.AdsStart
import core.App
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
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
import java.util.concurrent.TimeUnit

/** The banner slot of the main screen: network order and fallback, collapse, purchase. */
@RunWith(RobolectricTestRunner::class)
class BannerAdsTest {

    private val app = AdsStart.start()
    /**
     * Error codes in the order they arrive; the tests check both how many there are and which
     * ones.
     */
    private val errors = mutableListOf<Int>()
    /**
     * Null until the slot first reports a visibility change.
     */
    private var visible: Boolean? = null

    @After
    fun tearDown() {
        AdService.failing.clear()
        RxJavaPlugins.setIoSchedulerHandler(null)
    }

    /** The app's ad config queues [queue] (house promotions [banners]); the slot as the main screen has it. */
    private fun showBanner(vararg queue: String, banners: JSONArray = promotions(), consent: Boolean = true): BannerAds {
        AdsStart.settings(JSONObject().put("banner", JSONObject().put("enabled", true).put("queue", JSONArray(queue.toList())))
            .put("banners", banners), consent)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(R.layout.bottom_container)
        // The layout's root is the first child of the content view; binding it gives the same slot
        // that the main screen uses.
        val banner = BottomContainerBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)).bannerAds
        banner.setAdListener(object : AdEventListener {
            override fun onAdError(error: AdsError) {
                errors += error.code
            }

            override fun onVisibilityChanged(visible: Boolean) {
                this@BannerAdsTest.visible = visible
            }
        })
        // loadAds() returns the slot itself, so checkAdsEnabled runs on the same instance right
        // afterwards.
        banner.loadAds().checkAdsEnabled()
        return banner
    }

    /**
     * Each promotion targets the package given as both its id and its type, links to a store URL
     * built from that package, uses a bundled drawable as its image, and is sized 320 by 50.
     */
    private fun promotion(app: String) = JSONObject().put("id", app).put("type", app).put("languages", "all")
        .put("link", "https://store.example/$app").put("image", "android.resource://${this.app.packageName}/drawable/help_frame")
        .put("width", 320).put("height", 50)

    private fun promotions() = JSONArray().put(promotion("com.other.app"))

    /**
     * A house promotion appears as an ImageView child that holds a drawable.
     */
    private fun showsPromotion(banner: BannerAds) = (banner.getChildAt(0) as? ImageView)?.drawable != null

    @Test
    fun failingNetworkFallsBackToTheNextWhichShowsItsCreative() {
        // The house banner's only promotion is for this app, which is installed: it has nothing to show.
        val banner = showBanner("FENLAVO", "APPLOVIN", banners = JSONArray().put(promotion(app.packageName)))
        AppStart.waitFor { banner.isShowingAd }
        // There is exactly one error, from the house banner, before the second network fills the
        // slot.
        assertEquals(1, errors.size)
        assertEquals(listOf(AdService.APPLOVIN), AdsStart.texts(banner))
    }

    @Test
    fun networkWhoseSdkDidNotStartIsSkippedAfterTheLoadingDelay() {
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        // Without the user's consent the app doesn't start AppLovin's SDK.
        val banner = showBanner("APPLOVIN", "FENLAVO", consent = false)
        // Runs the pending I/O actions on each check until the slot is visible but still empty,
        // while the network waits for its SDK.
        AppStart.waitFor { io.triggerActions(); banner.childCount == 0 && visible == true }
        // Nine seconds pass with no error. The tenth second raises the long-delay error and moves
        // on to the house banner.
        io.advanceTimeBy(9, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(errors.isEmpty())
        io.advanceTimeBy(1, TimeUnit.SECONDS)
        AppStart.waitFor { io.triggerActions(); banner.isShowingAd }
        assertEquals(listOf(AdsError.ERROR_CODE_LONG_DELAY), errors)
        assertTrue(showsPromotion(banner))
    }

    @Test
    fun recreatedMainScreenShowsItsFirstNetwork() {
        AdsStart.settings(JSONObject().put("banner", JSONObject().put("enabled", true).put("queue", JSONArray(listOf("APPLOVIN", "FENLAVO"))))
            .put("banners", promotions()))
        // recreate() destroys the screen and builds it again; the new slot must still start with
        // the first network in the queue.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        val banner = main.findViewById<BannerAds>(R.id.activity_banner_ads_view)!!
        AppStart.waitFor { banner.isShowingAd }
        assertEquals(listOf(AdService.APPLOVIN), AdsStart.texts(banner))
    }

    @Test
    fun noNetworkLeftCollapsesTheBanner() {
        AdService.failing += AdService.APPLOVIN
        val banner = showBanner("APPLOVIN")
        // After the only queued network fails, the test waits for error code -2; the slot then
        // shows nothing.
        AppStart.waitFor { -2 in errors }
        assertFalse(banner.isShowingAd)
        assertEquals(emptyList<String>(), AdsStart.texts(banner))
    }

    @Test
    fun houseBannerShowsAPromotionForAnAppThatIsNotInstalled() {
        val banner = showBanner("FENLAVO", banners = promotions().put(promotion(app.packageName)))
        AppStart.waitFor { banner.isShowingAd }
        // Of the two promotions, only the one for another package is available, because this app
        // is installed.
        assertEquals(listOf("com.other.app"), App.controller().configProvider.advertise.getAvailableBanners(app).map { it.id })
        val shown = banner.getChildAt(0) as ImageView
        assertTrue(shown.isShown && shown.drawable != null)
        shown.performClick()
        // The tap starts an activity whose data is the promotion's link.
        assertEquals("https://store.example/com.other.app", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun purchaseThatTurnsAdsOffKeepsTheBannerHidden() {
        AdsStart.buy(app, "ad_free")
        val banner = showBanner("APPLOVIN")
        // The test waits for the first visibility report, then idles so that any later report
        // arrives before the value is checked.
        AppStart.waitFor { visible != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, visible)
        assertTrue(errors.isEmpty())
        // With ads turned off by the purchase, no ad view is added and no error is reported.
        assertEquals(0, banner.childCount)
    }
}
