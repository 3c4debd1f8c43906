package repository

import app.data.motiv.MotivationRepository
import app.request.BillingStore
import background.BackgroundSettings
import core.App
import core.AppCore
import executor.TaskExecutor
import platform.Permissions
import review.ReviewFlow
import storage.ItemDao
import task.TaskRunner
import textbitmap.TextBitmapInfo
import textbitmap.WidgetPrefs
import util.Dimens

/**
 * The app's component, which the start registers in AppCore: the services the start, the widget
 * and the screens share.
 */
class ItemDatabase {

    /**
     * Properties initialise top to bottom. itemDao reads settings.language, so settings must stay
     * declared first.
     */
    val settings = WidgetPrefs(AppCore.get().context)

    /**
     * The language is the value settings holds at construction.
     */
    val itemDao: ItemDao = MotivationRepository(AppCore.get().context, settings.language)

    val taskRunner = TaskRunner()

    /** The app's task executor (the one the purchase sync runs on). */
    val taskExecutor: TaskExecutor
        get() = App.controller().purchaseController

    @Suppress("DEPRECATION")
    val billingStore: BillingStore = BillingStore.getInstance()

    /**
     * Built on first use, not with the component.
     */
    val textBitmapInfo by lazy { TextBitmapInfo() }

    private val backgroundSettings by lazy { BackgroundSettings() }

    fun backgroundSettings() = backgroundSettings

    /**
     * Every service here is built from AppCore's context, so AppCore must have its context before
     * this class is created.
     */
    val reviewHelper = ReviewFlow(AppCore.get().context)

    val display = Dimens.Store(AppCore.get().context)

    fun edit() = display.edit()

    val permissions = Permissions(AppCore.get().context)

}
