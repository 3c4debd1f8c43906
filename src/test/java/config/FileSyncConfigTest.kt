package config

import com.lorsalin.Motivator.AppStart.Companion.startApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileSyncConfigTest {

    @Test
    fun theHelpVideoListIsStoredAndReadBack() {
        startApp()
        FileSyncConfig().apply {
            dirUrl = "https://files.example/{FILE}"
            files = listOf("a.mp4")
            save()
        }
        val stored = FileSyncConfig()
        assertEquals("https://files.example/{FILE}", stored.dirUrl)
        assertEquals(listOf("a.mp4"), stored.files)
        // The help screen's list: its config takes the stored copy over.
        assertEquals("https://files.example/a.mp4", FileListConfig().apply { copyFrom(stored) }.getItems().single().dirUrl)
    }
}
