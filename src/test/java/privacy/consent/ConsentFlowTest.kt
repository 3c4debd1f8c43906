package privacy.consent

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.Button
import android.widget.TextView
import app.remote.RemoteSettings
import com.fenlavo.privacypolicy.view.PolicyBaseActivity
import com.fenlavo.privacypolicy.view.widget.CircleRecyclerView
import com.lorsalin.Motivator.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import core.App
import repository.ServiceTask
import org.json.JSONObject
import server.SettingsServer
import java.net.URL

/** The privacy policy's flow: details, age, policy text; the answer is stored and read back. */
@RunWith(RobolectricTestRunner::class)
class ConsentFlowTest {

    private fun openPolicy(): Pair<Activity, PolicyBaseActivity> {
        val app = AppStart.startApp()
        ConsentManager.getInstance().init(app)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(ConsentManager.getInstance().needsConsent())
        ConsentManager.getInstance().launchPolicyActivity(host, PolicyBaseActivity::class.java)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(331, started.requestCode)
        val policy = Robolectric.buildActivity(PolicyBaseActivity::class.java, started.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return host to policy
    }

    private fun PolicyBaseActivity.click(id: Int) {
        findViewById<Button>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun PolicyBaseActivity.links() = (findViewById<TextView>(PolicyIds.detailsText)!!.text as Spanned)
        .let { text -> text.getSpans(0, text.length, URLSpan::class.java).map { it.url } }

    private fun answer(host: Activity, policy: PolicyBaseActivity) {
        ConsentManager.getInstance().onPolicyActivityResult(host, 331, shadowOf(policy).resultCode)
    }

    @Test
    fun acceptingStoresTheAnswerAndALaterStartDoesNotAsk() {
        val (host, policy) = openPolicy()
        assertEquals(listOf("file:///android_asset/privacy_policy.html"), policy.links())
        policy.click(PolicyIds.detailsNextButton)
        val carousel = policy.findViewById<CircleRecyclerView>(PolicyIds.circleRecyclerView)!!
        policy.click(PolicyIds.circleNextButton)
        assertFalse(policy.isFinishing)
        carousel.scrollBy(carousel.getChildAt(0).width * 20, 0)
        policy.click(PolicyIds.circleNextButton)
        policy.click(PolicyIds.privacyAcceptButton)
        assertTrue(policy.isFinishing)
        answer(host, policy)
        assertFalse(host.isFinishing)

        AppStart.startApp()
        ConsentManager.getInstance().init(host.application)
        assertFalse(ConsentManager.getInstance().needsConsent())
        assertEquals(22, ConsentManager.getInstance().consentData.getAge())
    }

    @Test
    fun decliningClosesTheCallingScreen() {
        val (host, policy) = openPolicy()
        policy.click(PolicyIds.detailsNextButton)
        val carousel = policy.findViewById<CircleRecyclerView>(PolicyIds.circleRecyclerView)!!
        carousel.scrollBy(carousel.getChildAt(0).width * 5, 0)
        policy.click(PolicyIds.circleNextButton)
        policy.click(PolicyIds.privacyDeclineButton)
        answer(host, policy)
        assertTrue(host.isFinishing)
        AppStart.startApp()
        ConsentManager.getInstance().init(host.application)
        assertTrue(ConsentManager.getInstance().needsConsent())
    }

    @Test
    fun thePolicyLinksThePageTheRemoteSettingsName() = SettingsServer().use { server ->
        server.put("privacy", "<p>Policy</p>")
        AppStart.startApp()
        App.controller().configProvider.updateFrom(RemoteSettings().apply {
            fromJson(JSONObject("""{"privacyPolicy":"${server.url}o/privacy"}"""))
        })
        val link = openPolicy().second.links().single()
        assertEquals("<p>Policy</p>", URL(link).readText())
    }

    @Test
    fun consentGivenForAnotherPolicyStatusIsResetAndAskedAgain() {
        val app = AppStart.startApp()
        ConsentManager.getInstance().init(app)
        ConsentManager.getInstance().apply { consentData.setAcceptance(true) }.refreshStatus().activate()
        AppStart.startApp()
        var resets = 0
        val settings = object : ConsentSettings.DefaultConsentSettings() {
            override fun getStatus() = 1
        }
        ConsentManager.getInstance().setConfig(settings).setListener(object : ServiceTask() {
            override fun cleanup() {
                resets++
            }
        }).init(app)
        assertTrue(ConsentManager.getInstance().needsConsent())
        assertEquals(1, resets)
        assertEquals(null, settings.fetchConsent(ConsentManager.getInstance().consentData))
    }
}
