/*
 * Bootstraps the app through AppCore. onCreate prepares utilities, WorkManager and a VM policy,
 * then registers this object as the AppCore.Initializer. Its overrides supply a fixed build
 * config, timing keys, the ItemDatabase component and a billing module. createComponent loads the
 * billing store and starts Firebase in the background. initialize then sets up the Rx error
 * handler, the consent manager, ads, a database copy task and periodic widget updates. Each of
 * these steps fetches the ItemDatabase through AppCore.component, so they depend on the component
 * already existing.
 */
package com.lorsalin.Motivator.helper

import android.annotation.SuppressLint
import android.app.Application
import android.os.StrictMode
import android.util.Log

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.ExistingPeriodicWorkPolicy

import com.lorsalin.Motivator.R

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

import io.reactivex.plugins.RxJavaPlugins

import config.SdkConfig

import app.monitor.base.BillingTask

import purchase.PurchaseStatus

import app.settings.CoroutineTask
import app.settings.DatabaseCopyTask
import app.settings.WidgetAutoRefreshUseCase

import java.util.concurrent.TimeUnit

import repository.ItemDatabase
import repository.ServicePayment
import repository.CleanupListener

import appdata.AppKeys
import textbitmap.DefaultSettings

import app.imagepicker.AdLogger

import bootstrap.BaseInitializer

import adkit.AdsConfig

import common.AppUtils

import privacy.consent.ConsentManager

import keys.PrimaryKey

import core.AdManager
import core.AppCore

class AppInitializer : BaseInitializer(), AppCore.Initializer<AppKeys, ItemDatabase> {

    companion object {

        /**
         * Builds FirebaseOptions from the SdkConfig loaded with keys.configKey and initializes the
         * default FirebaseApp inside doInBackground.
         */
        private class FirebaseStartTask(private val keys: AppKeys) :
            CoroutineTask<Unit>() {

            override suspend fun doInBackground() {
                val sdkConfig = SdkConfig().load(keys.configKey)
                val options = FirebaseOptions.Builder()
                    .setApplicationId(sdkConfig.appId)
                    .setApiKey(sdkConfig.apiKey)
                    .setProjectId(sdkConfig.projectId)
                    .setDatabaseUrl(sdkConfig.databaseUrl)
                    .setGcmSenderId(sdkConfig.senderId)
                    .setStorageBucket(sdkConfig.storageBucket)
                    .build()
                FirebaseApp.initializeApp(AppCore.get().context, options)
            }

        }

        /**
         * Consent-manager listener whose cleanup persists the billing store of the registered
         * ItemDatabase.
         */
        private class CleanupTask : CleanupListener() {
            override fun cleanup() {
                AppCore.component(ItemDatabase::class.java).billingStore.save()
            }
        }

    }

    private fun setupErrorHandler() {
        // Without a handler, RxJava passes undeliverable errors to the thread's uncaught-exception
        // handler and the app crashes; here they are only logged through AdLogger.
        RxJavaPlugins.setErrorHandler { e -> reportError(e) }
    }

    private fun reportError(e: Throwable) {
        AdLogger.error(e)
    }

    @SuppressLint("WrongConstant")
    private fun initConsentManager() {
        ConsentManager.getInstance()
            .setListener(CleanupTask())
            .init(AppCore.get().context)
    }

    private fun startFirebase(keys: AppKeys) {
        FirebaseStartTask(keys).execute()
    }

    override fun onCreate(): Boolean {
        // The cast requires this initializer's context to be the Application itself; any other
        // Context throws ClassCastException.
        val application: Application = context as Application
        AppUtils.init(application)
        // Manual initialization with a default configuration must happen before
        // scheduleWidgetUpdates enqueues work; a second initialize call throws
        // IllegalStateException.
        WorkManager.initialize(
            application,
            Configuration.Builder()
                .build()
        )
        // A builder with no detections enabled yields a VM policy that turns off every StrictMode
        // VM check.
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                .build()
        )
        // The other methods read AppCore.get().context, so they rely on this call having been
        // made.
        AppCore.get().initialize(application, this)
        return true
    }

    /**
     * The app name is read from resources through AppCore's context, so this needs that context to
     * be set already.
     */
    override fun createConfig(): AppCore.Builder {
        return AppCore.Builder.create()
            .setLogLevel(Log.DEBUG)
            .setPackageName("com.lorsalin.Motivator")
            .setAppName(AppCore.get().context.getString(R.string.app_name))
            .setBuildType("release")
            .setVersionCode(39)
            .setVersionName("1.2.16-39")
            .setDebug(false)
            .setFlavor("Motivation", false, false)
            .setAppValuesClass(DefaultSettings::class.java)
    }

    override fun getAdsConfig(): AdsConfig? {
        return null
    }

    override fun createKeys(primaryKey: PrimaryKey): AppKeys {
        val keys = AppKeys.create(primaryKey)
        // All intervals are in milliseconds: 10 minutes is 600000, 16 hours is 57600000, 6 hours
        // is 21600000 and 12 hours is 43200000.
        keys.setUpdateInterval(TimeUnit.MINUTES.toMillis(10))
            .setRefreshInterval(TimeUnit.HOURS.toMillis(16))
            .setRetryInterval(TimeUnit.HOURS.toMillis(6))
            .setExpiryInterval(TimeUnit.HOURS.toMillis(12))
            .setEnabled(true)
        return keys
    }

    /**
     * The billing store is loaded before Firebase starts, and the returned database is the
     * instance the other methods fetch through AppCore.component.
     */
    override fun createComponent(keys: AppKeys): ItemDatabase {
        val repo = ItemDatabase()
        repo.billingStore
            .load()
        startFirebase(keys)
        return repo
    }

    /**
     * The new ServicePayment is attached to the component's own billing store, so purchase state
     * stays in one place.
     */
    override fun createModule(key: AppKeys): BillingTask<out PurchaseStatus> {
        val repo = AppCore.component(ItemDatabase::class.java)
        return ServicePayment().attach(repo.billingStore)
    }

    override fun initialize(keys: AppKeys) {
        // The error handler is set first, so Rx errors raised by the later startup steps are
        // logged rather than crashing the app.
        setupErrorHandler()
        initConsentManager()
        startAds()
        startDatabaseCopy()
        scheduleWidgetUpdates()
    }

    /**
     * Creates the ad networks; their SDKs start when the first ad asks (AdManager.getNetworks).
     */
    private fun startAds() {
        AdManager.getInstance().init(AppCore.get().context)
    }

    /**
     * The copy runs on the database's taskRunner, the same runner ConfigActivity attaches to, so
     * the widget setup screen can wait for this copy to finish.
     */
    private fun startDatabaseCopy() {
        val repo = AppCore.component(
            ItemDatabase::class.java
        )
        val copyTask = DatabaseCopyTask(
            AppCore.get().context,
            repo.itemDao,
            repo.settings
        )
        AppCore.component(ItemDatabase::class.java)
            .taskRunner
            .run(copyTask)
    }

    private fun scheduleWidgetUpdates() {
        val refreshUseCase = WidgetAutoRefreshUseCase(
            AppCore.component(ItemDatabase::class.java)
                .settings
        )
        // KEEP leaves an already scheduled periodic job in place, so running this on every launch
        // does not reset its schedule.
        refreshUseCase.scheduleAutoUpdate(
            AppCore.get().context,
            ExistingPeriodicWorkPolicy.KEEP
        )
    }

}
