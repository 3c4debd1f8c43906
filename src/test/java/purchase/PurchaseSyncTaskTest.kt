/*
 * Runs the app's purchase sync against the PlayStore test store. It checks that owned purchases
 * reach the app's billing record, and that building the main screen without a subscription sets
 * the widget refresh interval to 0.
 */
package purchase

import app.request.BillingStore
import callback.ResultCallback
import com.android.billingclient.api.PlayStore
import com.lorsalin.Motivator.AppStart
import com.lorsalin.Motivator.presentation.activity.MainActivity
import core.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import repository.ItemDatabase
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PurchaseSyncTaskTest {

    init {
        AppStart.startApp()
    }

    @After
    fun tearDown() = PlayStore.clear()

    /**
     * Registers the listener before starting the task, waits for the result it records, and
     * requires startSyncTask to return true.
     */
    private fun sync(): PurchaseSyncTask.TaskResult {
        var result: PurchaseSyncTask.TaskResult? = null
        App.getPurchaseSync().addResultListener(object : ResultCallback<PurchaseSyncTask.TaskResult>() {
            override fun onResult(response: PurchaseSyncTask.TaskResult) {
                result = response
            }
        })
        assertTrue(App.getPurchaseSync().startSyncTask())
        AppStart.waitFor { result != null }
        return result!!
    }

    @Test
    fun syncBringsTheStorePurchasesToTheApp() {
        PlayStore.setOwned("full_version")
        val result = sync()
        assertTrue(result.purchases.isTypeAvailable(3))
        @Suppress("DEPRECATION")
        assertTrue(BillingStore.getInstance().isPurchasedLocal("full_version"))
    }

    @Test
    fun mainScreenSyncTurnsTheWidgetRefreshOffWithoutSubscription() {
        val prefs = App.get(ItemDatabase::class.java).settings
        // The interval starts at one hour, 3,600,000 ms, before the main screen is built.
        assertEquals(TimeUnit.HOURS.toMillis(1), prefs.widgetRefreshInterval)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        AppStart.waitFor { prefs.widgetRefreshInterval == 0L }
    }
}
