/*
 * Widget configuration screen. It reads the widget id and presets a cancelled result, then waits
 * for the shared DatabaseCopyTask before reporting OK. The listener is attached to the copy task
 * through the database's task runner. If the task has already finished, onComplete is called
 * directly. onComplete sets RESULT_OK, refreshes that widget through MyWidget and closes the
 * screen. onDestroy detaches the listener, so a copy that finishes later no longer calls into the
 * destroyed activity.
 */
package com.lorsalin.Motivator.presentation.activity

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import app.ui.activity.CheckerBaseActivity
import app.settings.DatabaseCopyTask

import com.lorsalin.Motivator.MyWidget
import com.lorsalin.Motivator.R

import core.AppCore

import repository.ItemDatabase

import callback.ResultCallback

import java.util.Locale

class ConfigActivity : CheckerBaseActivity() {
    /**
     * Виджет, вызвавший активность.
     */
    private var appWidgetId = 0

    /**
     * Результирующий интент.
     */
    private var resultIntent: Intent? = null
    private val listener: ResultCallback<Unit> = object : ResultCallback<Unit>() {
        // Success and completion share one path, the OK result and widget refresh in onComplete.
        public override fun onSuccess() {
            onComplete()
        }

        public override fun onError(e: Throwable) {
            errorDialog(e).show()
        }

        public override fun onComplete() {
            setResult(RESULT_OK, resultIntent)
            MyWidget.updateWidget(AppCore.get().context, appWidgetId)
            finish()
        }
    }
    /**
     * The lazy is unsynchronized, so it must only be accessed on the main thread, as onCreate and
     * onDestroy do; both must see the same task instance.
     */
    private val copyTask by lazy(LazyThreadSafetyMode.NONE) {
        val database = AppCore.component(
            ItemDatabase::class.java
        )
        DatabaseCopyTask(
            applicationContext, database.itemDao, database.settings
        )
    }

    protected fun updateLocale() {
        // English setting maps to "en-US", otherwise "ru-RU"; the default locale is replaced
        // process-wide.
        val id: String = if (AppCore.component(
                ItemDatabase::class.java
            ).settings.language.isEnglish
        ) {
            "en-US"
        } else {
            "ru-RU"
        }
        val locale = Locale.forLanguageTag(id)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, null)
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_config)
        appWidgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        // Without a widget id there is nothing to configure: the screen closes cancelled.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        resultIntent = Intent()
        resultIntent!!.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

        // The cancelled result is set first, so leaving before the copy completes makes the widget
        // host discard the new widget.
        setResult(RESULT_CANCELED, resultIntent)
        val database = AppCore.component(
            ItemDatabase::class.java
        )
        database.taskRunner
            .attach(copyTask, listener)
        // If the copy has already run to completion, the result is delivered now instead of
        // waiting for a callback.
        if (copyTask.isFinished) {
            listener.onComplete()
        }
        updateLocale()
    }

    override fun onDestroy() {
        super.onDestroy()
        copyTask.removeCallback(listener)
    }
}
