/*
 * After startApp, waits until the bundled quote database has been copied to motiv.db3, reads a
 * known row from it, and checks that the widget update worker is enqueued as unique work under
 * auto_update_key.
 */
package com.lorsalin.Motivator.helper

import androidx.work.WorkManager
import com.lorsalin.Motivator.AppStart
import com.lorsalin.Motivator.data.WidgetAutoUpdateWorker
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.ItemDatabase

@RunWith(RobolectricTestRunner::class)
class AppInitializerTest {

    @Test
    fun startRegistersTheComponentCopiesTheQuotesAndSchedulesTheWidgetUpdates() {
        val app = AppStart.startApp()
        val database = App.get(ItemDatabase::class.java)
        AppStart.waitFor { database.settings.isDatabaseCopied }
        assertTrue(app.getDatabasePath("motiv.db3").exists())
        assertEquals("Well begun is half done.", database.itemDao.getById(2).get()!!.text)
        // single() fails if no work is registered under that name or more than one entry is.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("auto_update_key").get().single()
        assertTrue(WidgetAutoUpdateWorker::class.java.name in work.tags)
    }

}
