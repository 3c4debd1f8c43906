/*
 * Opens the paywall under Robolectric against BillingStore and the test PlayStore, whose offers,
 * prices and owned products decide what the screen lists and what a purchase does. The init block
 * runs startApp before the store field is initialised, so each test instance gets a new
 * BillingStore after the singleton reset. tearDown clears PlayStore so that a product owned in one
 * test does not carry into the next.
 */
package com.fenlavo.common.view.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.request.BillingStore
import com.android.billingclient.api.PlayStore
import com.lorsalin.Motivator.AppStart
import com.lorsalin.Motivator.R
import core.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.lorsalin.Motivator.AppStart.Companion.tap

@RunWith(RobolectricTestRunner::class)
class PayWallActivityTest {

    init {
        AppStart.startApp()
    }

    @Suppress("DEPRECATION")
    private val store = BillingStore.getInstance().apply { addPurchases(null) }

    @After
    fun tearDown() = PlayStore.clear()

    /**
     * Collects the text of every visible TextView, depth first. A group that is not VISIBLE drops
     * its whole subtree, so a GONE row holding "$4.99" adds nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Waits until some visible text holds a dollar sign, meaning at least one price has arrived,
     * and returns the texts seen at that moment.
     */
    private fun open(): Pair<PayWallActivity, List<String>> {
        val activity = Robolectric.buildActivity(PayWallActivity::class.java).setup().get()
        val view = activity.findViewById<View>(R.id.paywall_purchase_view)!!
        // The store answers on the main thread, the offers are built on a background one.
        AppStart.waitFor { texts(view).any { it.contains("$") } }
        return activity to texts(view)
    }

    @Test
    fun paywallListsTheStoreOffersWithPrices() {
        val (activity, texts) = open()
        assertFalse(activity.isFinishing)
        assertTrue(texts.containsAll(listOf("$4.99", "Subscribe for $1.99", "Subscribe for $11.99", "Save 49%")))
    }

    @Test
    fun cancelledPurchaseLeavesTheAppUnpaid() {
        val (activity, _) = open()
        // The two-second wait lets the purchase flow run. Since nothing is owned, it ends with no
        // purchase recorded.
        tap(activity.findViewById(R.id.paywall_first_button)!!, Duration.ofSeconds(2))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(store.purchases.isEmpty())
        // In the unpaid state type 4 is unavailable and type 8 is available; the
        // owned-subscription test asserts the reverse pair.
        assertFalse(App.getBilling().isTypeAvailable(4))
        assertTrue(App.getBilling().isTypeAvailable(8))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun ownedSubscriptionIsStoredAndOpensItsManagement() {
        PlayStore.setOwned("subs_monthly")
        val (activity, texts) = open()
        assertTrue(App.getBilling().isTypeAvailable(4))
        assertFalse(App.getBilling().isTypeAvailable(8))
        assertTrue("Active" in texts)
        tap(activity.findViewById(R.id.paywall_second_button)!!, Duration.ofSeconds(2))
        assertEquals(
            "https://play.google.com/store/account/subscriptions?sku=subs_monthly&package=com.lorsalin.Motivator",
            shadowOf(activity).nextStartedActivity.dataString
        )
        // A later process reads the purchase back from what was stored.
        BillingStore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        assertTrue(BillingStore.getInstance().apply { load() }.isPurchasedRemote("subs_monthly"))
    }
}
