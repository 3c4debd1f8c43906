/*
 * Checks the shared BillingStore against purchases faked through PlayStore. refresh() builds a
 * BillingManager over the app's purchase controller and reloads purchases, then idles the main
 * looper so the results reach the store. setUp clears the server lists and the purchases the
 * singleton kept from earlier tests, and tearDown empties the fake store.
 */
package app.request

import android.os.Looper
import app.billing.Sku
import app.settings.BillingSettings
import com.android.billingclient.api.PlayStore
import com.lorsalin.Motivator.AppStart
import core.App
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingStoreTest {

    private val app = AppStart.startApp()

    @Suppress("DEPRECATION")
    private val store = BillingStore.getInstance()

    @Before
    fun setUp() {
        store.updateLists(emptySet(), emptySet())
        store.addPurchases(null)
    }

    @After
    fun tearDown() = PlayStore.clear()

    private fun refresh() {
        BillingManager.builder(app, App.controller().purchaseController)
            .setConsumableChecker(App.controller().billing)
            .build()
            .refreshPurchases(true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun blackListedBuildHasNoAccessEvenWhenPaid() {
        PlayStore.setOwned("full_version")
        refresh()
        // An owned SKU gives no access once this build's active SKU is in the second list passed
        // to updateLists.
        store.updateLists(emptySet(), setOf(BillingSettings.instance.activeSku))
        assertFalse(store.hasAccess("full_version"))
        store.updateLists(setOf(BillingSettings.instance.activeSku), emptySet())
        assertTrue(store.hasServerLicense())
        // The server licence holds only while the first list contains this build's active SKU;
        // another app's SKU does not count.
        store.updateLists(setOf(Sku("other.app", 1)), emptySet())
        assertFalse(store.hasServerLicense())
    }

    @Test
    fun consumedDonationIsNoLongerOwned() {
        PlayStore.setOwned("donate_1")
        refresh()
        // The donation is consumed during refresh, so the fake store no longer lists any in-app
        // item as owned.
        assertTrue(PlayStore.owned("inapp").isEmpty())
    }
}
