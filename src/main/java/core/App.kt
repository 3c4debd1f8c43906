package core

import android.content.Context
import app.imagepicker.DataUtils
import app.monitor.base.BaseController
import app.monitor.base.BillingTask
import appdata.AppKeys
import config.AdRequestConfig
import config.FeatureSettings
import config.FileListConfig
import purchase.PurchaseController
import repository.ItemDatabase
import textbitmap.MotivatorConfig

/**
 * The app facade: the application context and the components the start registered in [AppCore],
 * under the names the screens and tasks use.
 */
object App {

    @JvmStatic
    val instance: App
        get() = this

    /**
     * The context ContextHelper holds, by way of AppCore.
     */
    val context: Context
        get() = AppCore.get().context

    @JvmStatic
    fun instance(): App = this

    /** The keys of the remote settings documents. */
    fun getRemoteKeys(): AppKeys = AppCore.get().keys as AppKeys

    /** The app's build facts (package, version), as the start states them. */
    @JvmStatic
    val appInfo: AppCore.Builder
        get() = AppCore.get().config

    /**
     * The controller handed out last, with the context it was made for.
     */
    private var controller: BaseController? = null

    /**
     * The app's controller (its settings, review counter, purchases, device checks, analytics),
     * one for the application's context.
     */
    @JvmStatic
    fun controller(): BaseController {
        val context = AppCore.get().context
        // Compared by identity: when AppCore's context is another object, a new controller is
        // built with that context and DataUtils and replaces the kept one.
        return controller?.takeIf { it.context === context } ?: object : BaseController() {}.also {
            it.context = context
            it.dataUtil = DataUtils.getInstance()
            controller = it
        }
    }

    /** The intervals of the app's remote parts (AppKeys) in the ad request config. */
    fun getAdRequestConfig(): AdRequestConfig = getRemoteKeys().let { keys ->
        MotivatorConfig().setStartTime(keys.refreshInterval).setUpdateTime(keys.updateInterval)
            .setTimeoutTime(keys.retryInterval).setStopTime(keys.expiryInterval)
    }

    /** The feature flags of the remote settings, in the app's values class. */
    fun getFeatureSettings(): FeatureSettings = controller().configProvider.getFeatureSettings(appInfo.appValuesClass)

    /** Debug overrides; this build has none. */
    fun getDebugSettings() = DebugSettings

    object DebugSettings {
        /**
         * Null means no override.
         */
        fun getCampaignOverride(): Boolean? = null
    }

    fun getVideoConfig(): FileListConfig = controller().createFileListConfig()

    /** The purchase and settings sync. */
    fun getPurchaseSync(): PurchaseController = controller().purchaseController

    /** What the purchases unlock, by type (BillingCache.isTypeAvailable). */
    fun getBilling(): BillingTask<*> = controller().billing

    /** The app's component. */
    @JvmStatic
    fun getComponent(): ItemDatabase = AppCore.component(ItemDatabase::class.java)

    @JvmStatic
    fun get(): App = this

    /**
     * Like getService, resolve and getComponent, this looks up AppCore's components and throws
     * IllegalStateException for a class that is not registered.
     */
    @JvmStatic
    operator fun <T> get(type: Class<T>): T = AppCore.component(type)

    @JvmStatic
    fun <T> getService(type: Class<T>): T = AppCore.component(type)

    @JvmStatic
    fun <T> resolve(type: Class<T>): T = AppCore.component(type)

}
