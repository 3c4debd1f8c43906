/*
 * Keeps a periodic WorkManager job that refreshes the widget at the interval stored in the widget
 * preferences. changeAutoRefresh stores the new interval, then cancels the job for zero or
 * reschedules it with REPLACE otherwise. Every enqueue and cancel uses one unique work name.
 */
package app.settings

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.lorsalin.Motivator.data.WidgetAutoUpdateWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import textbitmap.WidgetPrefs

class WidgetAutoRefreshUseCase(
    private val prefs: WidgetPrefs,
) {
    fun scheduleAutoUpdate(context: Context,  policy: ExistingPeriodicWorkPolicy) {
        val interval = prefs.widgetRefreshInterval
        // An interval of zero means auto-update is off, so nothing is enqueued.
        if (interval == 0L)
            return
        val req: PeriodicWorkRequest = PeriodicWorkRequest.Builder(WidgetAutoUpdateWorker::class.java, interval, TimeUnit.MILLISECONDS)
            .addTag(AUTO_UPDATE_KEY)
            .build()
        val workMgr = WorkManager.getInstance(context)
        workMgr.enqueueUniquePeriodicWork(AUTO_UPDATE_KEY, policy, req)
    }

    fun cancelAutoUpdate(context: Context) {
        val workMgr = WorkManager.getInstance(context)
        workMgr.cancelUniqueWork(AUTO_UPDATE_KEY)
    }

    suspend fun changeAutoRefresh(context: Context, newInterval: Long) {
        withContext(Dispatchers.IO) {
            // A negative interval is not stored. It still reaches the else branch, which
            // reschedules with the old stored interval.
            if (newInterval >= 0 && newInterval != prefs.widgetRefreshInterval) {
                prefs.widgetRefreshInterval = newInterval
                prefs.save()
            }
            if (newInterval == 0L) {
                cancelAutoUpdate(context)
            } else {
                scheduleAutoUpdate(context, ExistingPeriodicWorkPolicy.REPLACE)
            }
        }
    }

    companion object {
        private const val AUTO_UPDATE_KEY = "auto_update_key"
    }
}
