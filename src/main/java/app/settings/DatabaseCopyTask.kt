package app.settings

import android.content.Context
import com.lorsalin.Motivator.MyWidget
import core.App
import storage.ItemDao
import repository.ItemDatabase
import textbitmap.WidgetPrefs

open class DatabaseCopyTask(
    private val context: Context,
    private val repository: ItemDao,
    private val prefs: WidgetPrefs
) : CoroutineTask<Unit>() {

    /**
     * Runs when the item table is empty or the copy has never been recorded; a table with rows
     * whose copy is recorded, the user's own among them, is left as it is.
     */
    override fun shouldRun(): Boolean = repository.isEmpty || !prefs.isDatabaseCopied()
    override fun getName(): String = "db_cp"

    override suspend fun doInBackground() {
        App.get(ItemDatabase::class.java).itemDao.reloadDatabase()
        // The flag is set only after the copy returns, so a failed copy is retried on the next
        // launch.
        prefs.setDatabaseCopied(true)
    }

    override fun onFinish() {
        super.onFinish()
        MyWidget.updateAll(context)
    }
}
