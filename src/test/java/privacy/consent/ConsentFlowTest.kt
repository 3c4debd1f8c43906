/*
 * Walks the privacy-policy flow under Robolectric. Starting MainActivity records a request for
 * PrivacyPolicyActivity while consent is needed, openPolicy builds that screen from the request,
 * and the tests drive its pages by button clicks and carousel scrolls. answer hands the policy
 * screen's result code back to the main screen as the result of the saved request, so openPolicy
 * must run before answer. A second startMain then shows whether the stored answer stops the
 * request. RxJava's IO work runs inline during each test and is reset after it.
 */
package privacy.consent

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.Button
import android.webkit.WebView
import android.widget.TextView
import app.remote.RemoteSettings
import com.fenlavo.privacypolicy.view.widget.CircleRecyclerView
import com.fenlavo.view.activity.HtmlActivity
import com.lorsalin.Motivator.AppStart
import com.lorsalin.Motivator.R
import com.lorsalin.Motivator.presentation.activity.MainActivity
import com.lorsalin.Motivator.presentation.activity.PrivacyPolicyActivity
import core.App
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.CleanupListener
import server.SettingsServer
import java.net.URL

/**
 * The privacy policy as the app asks for it: the main screen opens it while consent is needed;
 * details, age, policy text; the answer is stored and read back at the next start.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentFlowTest {

    /**
     * Set by openPolicy and read back by answer.
     */
    private lateinit var request: Intent

    /** The screens' checks run at once instead of on a background thread. */
    @Before
    fun checksRunAtOnce() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    /**
     * RxJavaPlugins is process-wide, so the scheduler handler is removed after each test.
     */
    @After
    fun reset() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app and its launcher screen; the policy screen it opens, if it does. */
    private fun startMain(): Pair<MainActivity, Intent?> {
        val app = AppStart.startApp()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        // Only a start-for-result with request code 331 counts as the policy request; any other
        // start, or none, gives null.
        return main to shadowOf(main).nextStartedActivityForResult?.takeIf { it.requestCode == 331 }?.intent
    }

    private fun openPolicy(): Pair<MainActivity, PrivacyPolicyActivity> {
        val (main, started) = startMain()
        request = started!!
        assertEquals(PrivacyPolicyActivity::class.java.name, request.component!!.className)
        return main to Robolectric.buildActivity(PrivacyPolicyActivity::class.java, request).setup().get().also { idle() }
    }

    private fun PrivacyPolicyActivity.click(id: Int) {
        findViewById<Button>(id)!!.performClick()
        // Each click idles the looper, so the next page is built before the test looks for its
        // views.
        idle()
    }

    private fun PrivacyPolicyActivity.chooseAge(steps: Int) {
        click(PolicyIds.detailsNextButton)
        val carousel = findViewById<CircleRecyclerView>(PolicyIds.circleRecyclerView)!!
        // Scrolls by steps times the width of the first visible child, which moves the carousel
        // that many items when they are equally wide; 0 leaves the first choice in place.
        carousel.scrollBy(carousel.getChildAt(0).width * steps, 0)
        click(PolicyIds.circleNextButton)
    }

    private fun PrivacyPolicyActivity.links() = (findViewById<TextView>(PolicyIds.detailsText)!!.text as Spanned)
        .let { text -> text.getSpans(0, text.length, URLSpan::class.java).map { it.url } }

    /** What a tap on the policy link starts. */
    private fun PrivacyPolicyActivity.tapLink(): Intent {
        val details = findViewById<TextView>(PolicyIds.detailsText)!!
        (details.text as Spanned).getSpans(0, details.length(), URLSpan::class.java).single().onClick(details)
        return shadowOf(this).nextStartedActivity
    }

    private fun answer(main: MainActivity, policy: PrivacyPolicyActivity) =
        shadowOf(main).receiveResult(request, shadowOf(policy).resultCode, null)

    @Test
    fun acceptingStoresTheAnswerAndALaterStartDoesNotAsk() {
        val (main, policy) = openPolicy()
        assertEquals(listOf("file:///android_asset/privacy_policy.html"), policy.links())
        // A tap on the link shows the shipped page on the app's page screen.
        val page = Robolectric.buildActivity(HtmlActivity::class.java, policy.tapLink()).setup().get()
        assertEquals(policy.links().single(), shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        policy.chooseAge(0)
        // With the carousel left at its start, the next page shows no accept button.
        assertNull(policy.findViewById(PolicyIds.privacyAcceptButton))
        val carousel = policy.findViewById<CircleRecyclerView>(PolicyIds.circleRecyclerView)!!
        // Scrolling 20 widths further picks an age for which the accept button appears.
        carousel.scrollBy(carousel.getChildAt(0).width * 20, 0)
        policy.click(PolicyIds.circleNextButton)
        policy.click(PolicyIds.privacyAcceptButton)
        assertTrue(policy.isFinishing)
        answer(main, policy)
        // Accepting keeps the main screen open. The restart below must record no policy request,
        // and the consent manager must read back the stored age.
        assertFalse(main.isFinishing)

        assertNull(startMain().second)
        assertFalse(ConsentManager.getInstance().needsConsent())
        assertEquals(22, ConsentManager.getInstance().consentData.getAge())
    }

    @Test
    fun decliningClosesTheCallingScreen() {
        val (main, policy) = openPolicy()
        policy.chooseAge(5)
        policy.click(PolicyIds.privacyDeclineButton)
        answer(main, policy)
        // Declining finishes the calling screen, and the next start asks again, which openPolicy
        // asserts when it finds the policy request.
        assertTrue(main.isFinishing)
        openPolicy()
    }

    @Test
    fun thePolicyLinksThePageTheRemoteSettingsName() = SettingsServer().use { server ->
        server.put("privacy", "<p>Policy</p>")
        AppStart.startApp()
        // The remote settings point privacyPolicy at the test server's page instead of the shipped
        // asset.
        App.controller().configProvider.updateFrom(RemoteSettings().apply {
            fromJson(JSONObject("""{"privacyPolicy":"${server.url}o/privacy"}"""))
        })
        val policy = openPolicy().second
        val link = policy.links().single()
        // The link is fetched over HTTP and returns the served markup, and a tap on it starts an
        // intent whose data is that same URL.
        assertEquals("<p>Policy</p>", URL(link).readText())
        assertEquals(link, policy.tapLink().dataString)
    }

    @Test
    fun consentGivenForAnotherPolicyStatusIsResetAndAskedAgain() {
        val app = AppStart.startApp()
        // Accepts and activates consent under the default config, then restarts the app.
        ConsentManager.getInstance().apply { consentData.setAcceptance(true) }.refreshStatus().activate()
        AppStart.startApp()
        var resets = 0
        val settings = object : ConsentSettings.DefaultConsentSettings() {
            override fun getStatus() = 1
        }
        // Initialising with a config whose getStatus returns 1 makes the stored consent stale:
        // consent is needed again, the cleanup listener runs once, and fetchConsent finds nothing.
        ConsentManager.getInstance().setConfig(settings).setListener(object : CleanupListener() {
            override fun cleanup() {
                resets++
            }
        }).init(app)
        assertTrue(ConsentManager.getInstance().needsConsent())
        assertEquals(1, resets)
        assertNull(settings.fetchConsent(ConsentManager.getInstance().consentData))
    }
}
