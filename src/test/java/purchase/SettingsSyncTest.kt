/*
 * Points the app's settings loader at a local test server, runs the purchase sync whose first step
 * loads the settings, and checks what the app then stores and exposes. Each test gets its own
 * server, which is closed after the test; sync returns the config provider once the sync's result
 * arrives.
 */
package purchase

import app.imagepicker.DataUtils
import callback.ResultCallback
import com.lorsalin.Motivator.AppStart
import com.lorsalin.Motivator.AppStart.Companion.startApp
import config.AppSettings
import core.App
import loader.KeyedLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.SettingsServer

@RunWith(RobolectricTestRunner::class)
class SettingsSyncTest {

    private val server = SettingsServer()

    @Before
    fun start() {
        startApp()
        // The SERVER preference tells KeyedLoader where to fetch; a later test removes it to cover
        // the no-server path.
        DataUtils.getInstance().preferences.putString(KeyedLoader.SERVER, server.url)
    }

    @After
    fun stop() = server.close()

    /** One run of the app's purchase sync, whose first step loads the settings and merges them. */
    private fun sync(): AppSettings {
        var done = false
        App.getPurchaseSync().addResultListener(object : ResultCallback<PurchaseSyncTask.TaskResult>() {
            override fun onResult(response: PurchaseSyncTask.TaskResult) {
                done = true
            }
        })
        App.getPurchaseSync().startSyncTask()
        AppStart.waitFor { done }
        return App.controller().configProvider
    }

    @Test
    fun servedSettingsAreMergedStoredAndReachTheApp() {
        server.put(App.getRemoteKeys().settingsKey, """{"settings":[
            {"version":1,"ratingType":1,"email":"old@motivator.example","values":{"blnShowPercent":false}},
            {"version":39,"ratingType":2,"payment":false}]}""")
        // The entries are merged: ratingType and payment come from the version 39 entry, the
        // email, which that entry lacks, stays from version 1, and version 1's values block turns
        // the show-percent feature off.
        sync()
        val stored = AppSettings.create()
        assertEquals(2, stored.ratingType)
        assertEquals("old@motivator.example", stored.email)
        assertFalse(stored.isPayment)
        assertFalse(App.getFeatureSettings().isShowPercent)
    }

    @Test
    fun aMissingDocumentFallsToTheNextKey() {
        // Only the notification key's document is served, yet the sync still takes ratingType 2
        // from it.
        server.put(App.getRemoteKeys().notificationKey, """{"settings":[{"version":39,"ratingType":2}]}""")
        assertEquals(2, sync().ratingType)
    }

    @Test
    fun aFailingLoadLeavesTheStoredSettings() {
        server.put(App.getRemoteKeys().settingsKey, """{"settings":[{"version":39,"ratingType":2}]}""")
        sync()
        // Invalid JSON, and after that no server at all, each leave the previously stored
        // ratingType of 2 in place.
        server.put(App.getRemoteKeys().settingsKey, "not json")
        assertEquals(2, sync().ratingType)
        assertEquals(2, AppSettings.create().ratingType)
        DataUtils.getInstance().preferences.remove(KeyedLoader.SERVER)
        assertEquals(2, sync().ratingType)
    }
}
