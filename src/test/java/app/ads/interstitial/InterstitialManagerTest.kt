package app.ads.interstitial

import adstandin.AdService
import android.content.ContextWrapper
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ui.activity.CheckerBaseActivity
import com.fenlavo.ads.model.AdNetwork
import com.lorsalin.Motivator.AppStart
import com.lorsalin.Motivator.R
import com.lorsalin.Motivator.presentation.activity.MainActivity
import com.lorsalin.Motivator.presentation.activity.ReviewActivity
import core.AdsStart
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Interstitials between the review screen's pages: network order, pacing, ads off. */
@RunWith(RobolectricTestRunner::class)
class InterstitialManagerTest {

    /**
     * Property initializers run for each test, so every test starts its own app.
     */
    private val app = AdsStart.start()

    /** Whether the review screen showed its opening page before its interstitials started. */
    private var pagedBeforeAds = false

    /**
     * The app's ad config queues AdMob, then AppLovin, for interstitials; the main screen opens,
     * and a tap on the list's first quote opens the review screen. Its interstitials start at its
     * post-create; the ad request config stays undecoded, so AppLovin's unit id comes from the
     * test before the consent lets it load. With [loaded] the screen resumes once the ad has
     * loaded, as the SDK stand-in shows its ads over the activity it saw resume.
     */
    private fun review(loaded: Boolean = false): ReviewActivity {
        AdsStart.settings(JSONObject().put("interstitial", JSONObject().put("enabled", true).put("queue", JSONArray(listOf("ADMOB", "APPLOVIN")))))
        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)!!
        AppStart.waitFor { list.adapter!!.itemCount > 0 }
        // Laying the list out at 1080 x 4000 creates its view holders, so position 0 has a view to
        // tap.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        val cell = list.findViewHolderForAdapterPosition(0)!!.itemView
        AppStart.tap(cell)
        // The intent the tap started, built by hand only up to post-create so the AppLovin id can
        // be set before resume.
        val screen = Robolectric.buildActivity(ReviewActivity::class.java, shadowOf(app).nextStartedActivity).create().start().postCreate(null)
        ads(screen.get()).setAdId(AdNetwork.APPLOVIN, "applovin-interstitial")
        // Read before resume; the pacing test uses it to know how many page events to skip.
        pagedBeforeAds = screen.get().title.endsWith(" 1/${list.adapter!!.itemCount}")
        if (loaded) AppStart.waitFor { ads(screen.get()).isLoaded }
        val review = screen.resume().visible().get()
        // A moment for the screen's quotes and its interstitial to load in the background.
        AppStart.waitFor { review.title.endsWith("1/${list.adapter!!.itemCount}") }
        // Runs the main looper twenty times with short pauses, so posts from background threads
        // reach it.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Opening the screen alone must show no ad.
        assertEquals(listOf<String>(), shownAd(review))
        return review
    }

    /** The review screen's interstitials (CheckerBaseActivity). */
    private fun ads(review: ReviewActivity) =
        CheckerBaseActivity::class.java.getDeclaredField("interstitialAds").apply { isAccessible = true }.get(review) as InterstitialManager

    /** What the dialogs over [review] show. */
    private fun shownAd(review: ReviewActivity): List<String> = ShadowDialog.getShownDialogs()
        .filter { dialog -> dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === review } }
        .flatMap { AdsStart.texts(it.window!!.decorView) }

    private fun page(review: ReviewActivity, to: Int) {
        // Sets the page directly, then idles so the page event is handled before the dialogs are
        // read.
        review.findViewById<ViewPager>(R.id.review_container)!!.currentItem = to
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pagingShowsTheSecondNetworksAdOnTheStepThePacingGivesAndNotBefore() {
        // AdMob gets no unit id and is passed over.
        val review = review(loaded = true)
        // The review screen's pacing skips its first 3 page events, the opening page among them
        // when the quotes came after the screen's ads started; then it shows one every 9th.
        val skips = if (pagedBeforeAds) 3 else 2
        // Each skipped page event must leave the screen without a dialog.
        for (to in 1..skips) {
            page(review, to)
            assertEquals(listOf<String>(), shownAd(review))
        }
        // The first page event after the skips must show the second network's ad.
        page(review, skips + 1)
        assertEquals(listOf(AdService.APPLOVIN), shownAd(review))
    }

    @Test
    fun screenWithAdsOffShowsNone() {
        // Bought before the screen opens, so its ads are off from the start.
        AdsStart.buy(app, "ad_free")
        val review = review()
        for (to in 1..5) page(review, to)
        assertEquals(listOf<String>(), shownAd(review))
    }

    @Test
    fun pacingBeforeAScreenIsSetShowsNothingAndDoesNotCrash() {
        // A fresh manager with no screen; the test passes when nothing throws.
        InterstitialManager().setConfig(1, 1, 0).shouldShowOnEvent()
    }
}
