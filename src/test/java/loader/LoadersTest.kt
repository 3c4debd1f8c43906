package loader

import app.imagepicker.DataUtils
import com.lorsalin.Motivator.AppStart.Companion.startApp
import config.FileSyncConfig
import config.UrlConfig
import appdata.AppKeys
import keys.PrimaryKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.SettingsServer

@RunWith(RobolectricTestRunner::class)
class LoadersTest {

    private val server = SettingsServer()

    private val keys = AppKeys.create(PrimaryKey("com.lorsalin.Motivator"))

    @Before
    fun start() {
        startApp()
        DataUtils.getInstance().preferences.putString(KeyedLoader.SERVER, server.url)
    }

    @After
    fun stop() = server.close()

    private fun load() = keys.let {
        Loaders.first(
            KeyedLoader(UrlConfig::class.java, it.settingsKey),
            KeyedLoader(UrlConfig::class.java, it.billingKey),
            DefaultLoader(UrlConfig::class.java, it.notificationKey)
        )
    }

    @Test
    fun theFirstDocumentTheServerHoldsIsLoaded() {
        server.put(keys.billingKey, """{"url":"https://pay.example/b","enabled":true}""")
        server.put(keys.notificationKey, """{"url":"https://pay.example/n"}""")
        val config = load().blockingFirst()
        assertEquals("https://pay.example/b", config.getUrl())
        assertTrue(config.isEnabled)

        server.put(keys.settingsKey, """{"url":"https://pay.example/s"}""")
        assertEquals("https://pay.example/s", load().blockingFirst().getUrl())
    }

    @Test
    fun noDocumentOrNoServerFailsTheLoad() {
        assertTrue(load().test().await().errors().isNotEmpty())
        server.put(keys.settingsKey, "{}")
        DataUtils.getInstance().preferences.remove(KeyedLoader.SERVER)
        assertTrue(load().test().await().errors().single() is IllegalStateException)
    }

    @Test
    fun syncConfigIsStoredAndReadBack() {
        FileSyncConfig().apply {
            dirUrl = "https://files.example/{FILE}"
            files = listOf("a.mp4")
            save()
        }
        val stored = FileSyncConfig()
        assertEquals("https://files.example/{FILE}", stored.dirUrl)
        assertEquals(listOf("a.mp4"), stored.files)
    }
}
