/*
 * Holds app-wide services as lazily created properties, several of which read the context and
 * dataUtil fields, so callers must assign those first. init() reads several properties so they are
 * built up front, and initInBackground() runs that same work on a BackgroundJob.
 */
package app.monitor.base

import android.annotation.SuppressLint
import android.content.Context
import app.analytics.Analytics
import app.imagepicker.DataUtils
import app.request.BaseBillingCache
import app.request.BillingManager
import app.root.detection.RootDetector
import config.AppSettings
import config.FileListConfig
import config.LaunchCounter
import executor.TaskExecutor
import purchase.PurchaseController
import tasks.BackgroundJob

@SuppressLint("StaticFieldLeak")
abstract class BaseController {
    lateinit var context: Context

    lateinit var dataUtil: DataUtils

    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var billing: BillingTask<out BaseBillingCache>

    val analytics: Analytics by lazy {
        Analytics()
    }

    val billingManager: BillingManager by lazy {
        // Reads context on first access, so context must be assigned before billingManager or
        // purchaseController is touched.
        BillingManager(context, TaskExecutor())
    }

    val purchaseController: PurchaseController by lazy {
        PurchaseController()
            .setInventoryConfig(billingManager)
    }

    /**
     * Needs both context and dataUtil at first access.
     */
    val storeHolder: RootDetector by lazy {
        RootDetector(context, dataUtil.encryption.deviceCipher)
    }

    val configProvider: AppSettings by lazy {
        AppSettings.create()
    }

    val reviewCounter: LaunchCounter by lazy {
        LaunchCounter()
            .apply { setMode(configProvider.ratingType) }
    }

    /**
     * Reading purchaseController also builds billingManager, so context must be set, and
     * dataUtil.preferences and storeHolder need dataUtil as well. Subclasses can override this to
     * build more properties up front.
     */
    open fun init() {
        purchaseController
        dataUtil.preferences
        storeHolder
        configProvider
    }

    /**
     * Kotlin lazy blocks synchronize by default, so a property reached from this job and another
     * thread at the same moment is still built only once.
     */
    fun initInBackground() {
        object : BackgroundJob<Unit>() {
            override fun doInBackground() {
                runInit()
            }

            protected fun runInit() {
                this@BaseController.init()
            }
        }.execute()
    }

    open fun createFileListConfig(): FileListConfig = FileListConfig()
}
