/*
 * WorkManager job that sends one widget auto-update through MyWidget and reports success once that
 * call returns, so a completed run is not retried.
 */
package com.lorsalin.Motivator.data

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.lorsalin.Motivator.MyWidget

class WidgetAutoUpdateWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        MyWidget.sendAutoUpdate(applicationContext)
        return Result.success()
    }
}
