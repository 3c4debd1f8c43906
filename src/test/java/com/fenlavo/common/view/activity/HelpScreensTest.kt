/*
 * Drives the help, info and web-page activities under Robolectric, and each test first calls
 * AppStart.startApp so the app's providers are attached. The video test serves settings and a file
 * from a local SettingsServer and waits for the purchase sync to store the help block. It then
 * plays the video while the server is up and again after it is closed, and checks the copy kept
 * under the cache directory. The second test reads the message dialog when nothing is configured
 * and when the configured server cannot be reached. The last test opens the info screen, starts a
 * web page from it and feeds progress values to the page's chrome client.
 */
package com.fenlavo.common.view.activity

import android.media.MediaPlayer
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import app.dialog.MessageDialog
import app.imagepicker.DataUtils
import callback.ResultCallback
import com.fenlavo.view.activity.HtmlActivity
import com.lorsalin.Motivator.AppStart.Companion.startApp
import com.lorsalin.Motivator.AppStart.Companion.waitFor
import com.lorsalin.Motivator.R
import com.lorsalin.Motivator.presentation.fragment.AppInfoFragment
import config.FileSyncConfig
import core.App
import loader.KeyedLoader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import purchase.PurchaseSyncTask
import server.SettingsServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HelpScreensTest {

    /**
     * Builds and resumes HelpActivity, then pumps the main looper until the title has text, so
     * callers never read an empty title. waitFor gives up with "timed out" after 1500 rounds of
     * about 10 ms each.
     */
    private fun openHelp() = Robolectric.buildActivity(HelpActivity::class.java).setup().get().also { help ->
        waitFor { help.findViewById<TextView>(R.id.titleView)!!.text.isNotEmpty() }
    }

    @Test
    fun theHelpScreenDownloadsTheConfiguredVideoKeepsItAndDropsItOnAnIoError() {
        // startApp nulls the cached ConsentManager, AppTracker and BillingStore instances and
        // attaches the providers, so the sync below starts from a fresh process state.
        val app = startApp()
        // These bytes are compared byte for byte with the cached copy later, so any change made
        // during download or storage fails the test.
        val bytes = File("stubs/server/help.mp4").readBytes()
        // The one path checked in both plays, and it must be gone after the playback error.
        val file = File(app.cacheDir, "videos/help.mp4")
        // use closes the server when the block ends, so the second play below can only be served
        // from the cached file.
        SettingsServer().use { server ->
            server.putFile("help.mp4", bytes)
            // The help block of the served settings names the video; the app's sync stores it.
            server.put(App.getRemoteKeys().settingsKey,
                """{"settings":[{"version":39,"help":{"frbUrl":"${server.url}o/{FILE}","files":["help.mp4"]}}]}""")
            // Stores the server's URL under KeyedLoader.SERVER, which is how the sync is pointed
            // at this server.
            DataUtils.getInstance().preferences.putString(KeyedLoader.SERVER, server.url)
            // Set from the result callback, which may run after startSyncTask returns; waitFor
            // pumps the main looper until it flips.
            var synced = false
            // The listener is registered before the sync starts, so a result that arrives quickly
            // is not missed.
            App.getPurchaseSync().addResultListener(object : ResultCallback<PurchaseSyncTask.TaskResult>() {
                override fun onResult(response: PurchaseSyncTask.TaskResult) {
                    synced = true
                }
            })
            App.getPurchaseSync().startSyncTask()
            waitFor { synced }
            val help = openHelp()
            assertEquals("Video guide: adding the widget", help.findViewById<TextView>(R.id.titleView)!!.text.toString())
            // The video URI is set asynchronously after the click, so the test waits for it before
            // comparing it with the cache path.
            help.findViewById<View>(R.id.playButton)!!.performClick()
            val player = shadowOf(help.findViewById<VideoView>(R.id.videoView)!!)
            waitFor { player.videoURIString != null }
            // The player gets the local file path, not the server URL.
            assertEquals(file.absolutePath, player.videoURIString)
            assertArrayEquals(bytes, file.readBytes())
        }
        // The kept file plays without the server.
        val help = openHelp()
        help.findViewById<View>(R.id.playButton)!!.performClick()
        val player = shadowOf(help.findViewById<VideoView>(R.id.videoView)!!)
        waitFor { player.videoURIString != null }
        assertEquals(file.absolutePath, player.videoURIString)
        // Reports a playback failure with MEDIA_ERROR_IO as the extra code; the app must respond
        // by deleting the cached file.
        player.onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        assertFalse(file.exists())
    }

    @Test
    fun playingWithNoVideoConfiguredOrNoServerReachedSaysWhy() {
        val app = startApp()
        // Opens a fresh help screen, taps play and returns the text of the one MessageDialog
        // shown, read from its EditText with id input. The waitFor makes sure the dialog is
        // attached first, and single() fails if there is none or more than one.
        fun playAndRead(): String {
            val help = openHelp()
            help.findViewById<View>(R.id.playButton)!!.performClick()
            waitFor { help.fragmentManager.fragments.any { it is MessageDialog } }
            val shown = help.fragmentManager.fragments.filterIsInstance<MessageDialog>().single().dialog!!
            return shown.findViewById<EditText>(R.id.input)!!.text.toString()
        }
        // Right after startApp no video is configured and no server URL was stored, so this is the
        // fallback message.
        assertEquals("Video is temporary unavailable", playAndRead())
        // A configured video whose server is gone: the network error is told in the app's words.
        val gone = SettingsServer().use { it.url }
        // Saving a FileSyncConfig configures the video without running the sync. {FILE} in frbUrl
        // has the same form as in the served settings of the first test.
        FileSyncConfig().apply { frbUrl = gone + "o/{FILE}"; files = listOf("help.mp4"); save() }
        assertEquals(app.getString(R.string.no_network), playAndRead())
        // A failed download must leave no partial file behind.
        assertFalse(File(app.cacheDir, "videos/help.mp4").exists())
    }

    @Test
    fun theInfoScreenShowsItsFragmentAndAWebPageHidesItsProgressPastTheThreshold() {
        startApp()
        val info = Robolectric.buildActivity(InfoActivity::class.java).setup().get()
        // isShown is true only if the scroll view and every one of its parents are visible.
        assertTrue(info.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is AppInfoFragment)
        assertTrue(info.findViewById<View>(R.id.view_info_scroll_view)!!.isShown)

        // HelpActivity.start is given no context. The test takes the intent it fires from the info
        // activity's shadow and builds the page from that intent, so the URL has to travel in it.
        HtmlActivity.start("https://app.example/help.html")
        val page = Robolectric.buildActivity(HtmlActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        val web = page.findViewById<WebView>(R.id.web_view)!!
        val progress = page.findViewById<ProgressBar>(R.id.progress)!!
        assertEquals("https://app.example/help.html", shadowOf(web).lastLoadedUrl)
        // At 50 the bar stays visible and at 51 it is gone, so this pair pins the threshold
        // between the two values.
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 50)
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 51)
        assertEquals(View.GONE, progress.visibility)
    }
}
