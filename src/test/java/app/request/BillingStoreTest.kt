package app.request

import android.os.Looper
import app.billing.Sku
import app.imagepicker.DataUtils
import app.settings.BillingSettings
import com.android.billingclient.api.PlayStore
import com.lorsalin.Motivator.AppStart
import executor.TaskExecutor
import org.junit.After
import org.junit.Assert.assertEquals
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

    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        store.updateLists(emptySet(), emptySet())
        store.addPurchases(null)
    }

    @After
    fun tearDown() = PlayStore.clear()

    private fun refresh() {
        BillingManager.builder(app, TaskExecutor())
            .setConsumableChecker { it == "donate_1" }
            .setListener(object : BillingListener() {
                override fun onError(e: BillingException) {
                    events += "error ${e.errorCode}"
                }

                override fun onRetryState(errorState: RequestCode) {
                    events += "loaded"
                }

                override fun onConnected() {
                    events += "connected"
                }
            })
            .build()
            .refreshPurchases(true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun storeAnswersUnpaid() {
        refresh()
        assertEquals(listOf("loaded", "connected"), events)
        assertEquals("$4.99", store.skuDetails["full_version"]!!.price)
        assertTrue(store.purchases.isEmpty())
        assertFalse(store.hasAccess("full_version"))
    }

    @Test
    fun ownedPurchaseIsStoredAndReadBack() {
        PlayStore.setOwned("full_version")
        refresh()
        assertTrue(store.isPurchasedRemote("full_version"))
        val saved = DataUtils.getInstance().preferences.getString("P_KEY", null)
        store.addPurchases(null)
        assertFalse(store.isPurchasedLocal("full_version"))
        DataUtils.getInstance().preferences.putString("P_KEY", saved)
        store.open()
        assertTrue(store.isPurchasedRemote("full_version"))
    }

    @Test
    fun blackListedBuildHasNoAccessEvenWhenPaid() {
        PlayStore.setOwned("full_version")
        refresh()
        store.updateLists(emptySet(), setOf(BillingSettings.instance.activeSku))
        assertFalse(store.hasAccess("full_version"))
        store.updateLists(setOf(BillingSettings.instance.activeSku), emptySet())
        assertTrue(store.hasServerLicense())
        store.updateLists(setOf(Sku("other.app", 1)), emptySet())
        assertFalse(store.hasServerLicense())
    }

    @Test
    fun consumedDonationIsNoLongerOwned() {
        PlayStore.setOwned("donate_1")
        refresh()
        assertTrue(PlayStore.owned("inapp").isEmpty())
    }
}
