/*
 * Shared base for the app's screens, built on CheckerBaseActivity. It records the widget id from
 * the launching intent and sets interstitial pacing. Its view model locks according to the review
 * helper. showRateDialog attaches a RatingDialogListener that marks the review as shown on either
 * answer. On a positive answer the listener also calls launchReview, which shows an error dialog
 * if the review flow fails. Purchase sync results get the base handling first and are then passed
 * to a SyncTask.
 */
package com.lorsalin.Motivator.presentation.activity

import android.appwidget.AppWidgetManager
import android.os.Bundle

import com.lorsalin.Motivator.R

import com.fenlavo.common.view.viewmodel.CheckerViewModel
import com.fenlavo.common.view.activity.PayWallActivity

import app.ui.activity.CheckerBaseActivity

import app.settings.SyncTask

import config.AdRequestConfig

import app.ads.interstitial.InterstitialManager

import app.util.ActivityNavigator

import app.imagepicker.HtmlUtils

import repository.ItemDatabase

import app.dialog.MessageDialog

import review.ReviewFlow

import purchase.PurchaseSyncTask

import core.AppCore

import privacy.consent.ConsentManager

abstract class BaseActivity : CheckerBaseActivity() {
    /**
     * Виджет, вызвавший активность.
     */
    var appWidgetId = 0

    override fun setProgressVisible(visible: Boolean) {
        super.setProgressVisible(visible)
    }

    protected fun launchReview() {
        val database = AppCore.component(ItemDatabase::class.java)
        val task = database.reviewHelper.setListener(object : ReviewFlow.Listener {
            override fun onError(e: Throwable) {
                errorDialog(e).show()
            }

            override fun onSuccess() {}
            override fun onComplete() {}
        })
        task.launch(applicationContext)
    }

    override fun initAds(interstitialAds: InterstitialManager, keyStore: AdRequestConfig) {
        // setConfig receives 1000 plus the overridable maxAttempts (4) and showInterval (2), so
        // subclasses change the pacing by overriding those getters.
        interstitialAds.setConfig(
            1000,
            maxAttempts,
            showInterval
        )
        super.initAds(interstitialAds, keyStore)
    }

    open val showInterval: Int
        get() = 2

    open val maxAttempts: Int
        get() = 4

    override fun createViewModel(): CheckerViewModel.Main {
        return object : CheckerViewModel.Main() {
            /**
             * The view model counts as locked once the review prompt has been marked shown.
             */
            override fun isLocked(): Boolean {
                return AppCore.component(ItemDatabase::class.java)
                    .reviewHelper
                    .isShown
            }

            protected override fun shouldCheckProduct(): Boolean {
                return super.shouldCheckProduct()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A missing extras bundle and a missing key both fall back to INVALID_APPWIDGET_ID.
        appWidgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            ?: AppWidgetManager.INVALID_APPWIDGET_ID
    }

    protected override fun showRateDialog() {
        val database = AppCore.component(ItemDatabase::class.java)
        val message = database.reviewHelper.getMessage(HtmlUtils.getString(R.string.app_name))
        MessageDialog.Builder().setTitleRes(R.string.dialog_title)
            .setMessage(message)
            .setPositiveRes(R.string.show)
            .setNegativeRes(R.string.no)
            .setNeutralRes(R.string.later)
            .build()
            .setCallback(RatingDialogListener(database, this))
            .show()
    }

    protected override fun handleMessage(result: PurchaseSyncTask.TaskResult) {
        super.handleMessage(result)
        SyncTask(result.purchases).execute()
    }

    protected override fun openPayWall() {
        ActivityNavigator.startActivity(PayWallActivity::class.java)
    }

    protected override fun openPrivacyPolicy() {
        ConsentManager.getInstance().launchPolicyActivity(this, PrivacyPolicyActivity::class.java)
    }

    private class RatingDialogListener(
        private val database: ItemDatabase,
        private val activity: BaseActivity
    ) : MessageDialog.Callback() {
        /**
         * Only the negative and positive answers are overridden, and both set the shown flag; the
         * neutral button leaves the flag unchanged.
         */
        public override fun onNegative(action: String, o: Any?) {
            database.reviewHelper.setShown(true)
        }

        public override fun onPositive(action: String, o: Any?, input: String) {
            database.reviewHelper.setShown(true)
            activity.launchReview()
        }
    }
}
