/*
 * Computes an integer result code from billing, consent, remote config and launch counter state on
 * the io scheduler and posts it to resultLiveData on the main thread, with -1 meaning no action.
 * Every check goes through runChecks, whose disposables are cleared in onPause, so checks still
 * running at pause post nothing. onResume starts two checks, the product check and the full
 * priority chain, and each posts its own code. Main registers a purchase sync listener between
 * onCreateView and onDestroyView, forwards its results and errors into LiveData and starts a sync
 * on resume. Info and Service switch off that sync and the prompt, trial and subscription checks.
 */
package com.fenlavo.common.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import callback.ResultCallback
import config.LaunchCounter
import app.request.BillingStore
import privacy.consent.ConsentManager
import core.App
import purchase.PurchaseSyncTask
import util.EventLiveData
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

open class CheckerViewModel : LifecycleViewModel() {

    private val disposables = CompositeDisposable()
    private val resultLiveData = MutableLiveData<Int>()

    fun getResult(): MutableLiveData<Int> {
        return resultLiveData
    }

    // Returns the code of the first check that applies, -1 when none does
    protected fun computeResultCode(): Int {
        // Order sets priority, and the first true check wins. A build the store limits yields 2
        // even if it is also offline or expired. The prompt check only runs when nothing earlier matched and
        // isEnabled is true.
        return if ("limited" == BillingStore.getInstance().mode) {
            2
        } else if (isOffline()) {
            1
        } else if (App.controller().configProvider.isUpdateRequired) {
            3
        } else if (isTrialExpired(false)) {
            4
        } else if (isSubscribed()) {
            7
        } else if (isLocked()) {
            8
        } else if (isSkipped()) {
            10
        } else if (!isEnabled()) {
            -1
        } else {
            // Always passes cancelable as true; only checkAsyncFlag lets the caller choose.
            computeResultFor(true)
        }
    }

    open fun getChecker(): LaunchCounter {
        return App.controller().reviewCounter
    }

    fun computeResultFor(cancelable: Boolean): Int {
        val checkerMode = getChecker().shouldPrompt(cancelable)
        // Example: shouldPrompt returning 1 yields 5 and returning 2 yields 6; any other value
        // yields -1, so prompt codes never collide with codes 1 to 4 or 7 to 10.
        return when (checkerMode) {
            1 -> 5
            2 -> 6
            else -> -1
        }
    }

    open fun setResult(code: Int) {
        // setValue must run on the main thread, which holds for results from runChecks because
        // they are observed on AndroidSchedulers.mainThread.
        resultLiveData.value = code
    }

    open fun updateState() {
        getChecker().setMode(App.controller().configProvider.ratingType)
    }

    protected open fun shouldCheckProduct(): Boolean {
        // True only when the store has no subscription SKU list and billing reports type 9 or type
        // 2 available; runOnStart maps true to code 9.
        return BillingStore.getInstance().subscriptionSkus == null && (
                App.instance.getBilling().isTypeAvailable(9) ||
                        App.instance.getBilling().isTypeAvailable(2))
    }

    /**
     * The callable is subscribed on the io scheduler and the result is delivered on the main
     * thread. Errors are dropped, so a failing check posts no result at all.
     */
    fun runChecks(callable: Callable<SingleSource<Int>>) {
        val disposable = Single.defer(
            callable
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<Int>() {
                override fun onSuccess(value: Int) {
                    setResult(value)
                }

                override fun onError(e: Throwable) = Unit
            })
        // Keeping the disposable lets onPause cancel checks that have not delivered yet.
        disposables.add(disposable)
    }

    open fun runOnStart() {
        runChecks(Callable {
            val code = if (shouldCheckProduct()) {
                9
            } else {
                -1
            }
            Single.just(code)
        })
    }

    protected fun runExtendedCheck() {
        runChecks(Callable {
            if (!isCheckAllowed()) {
                // When checks are not allowed, the whole chain is skipped, including the consent,
                // config and billing lookups.
                return@Callable Single.just(-1)
            }
            val code = computeResultCode()
            Single.just(code)
        })
    }

    fun checkAsyncFlag(cancelable: Boolean) {
        runChecks(Callable {
            if (!isEnabled()) {
                return@Callable Single.just(-1)
            }
            // The inner defer postpones the launch counter query until this Single is subscribed,
            // which happens on the io thread runChecks already chose.
            Single.defer(Callable {
                val code = computeResultFor(cancelable)
                Single.just(code)
            })
        })
    }

    open fun checkWithFlagAsync(isOnStart: Boolean) {
        runChecks(Callable {
            // isOnStart is passed through as the cancelable flag of the paywall config.
            val code = if (isTrialExpired(isOnStart)) {
                4
            } else {
                -1
            }
            Single.just(code)
        })
    }

    override fun onResume() {
        // Both checks run as separate io tasks and each posts a code, so observers may see two
        // values per resume, and their arrival order is not fixed.
        runOnStart()
        runExtendedCheck()
    }

    override fun onPause() {
        // clear disposes pending checks but keeps the container usable, so the next onResume can
        // add new ones.
        disposables.clear()
    }

    /**
     * The trial (the paywall's launch config) counts only when payment is enabled and product 2
     * is not purchased. A missing paywall config counts as not expired.
     */
    protected open fun isTrialExpired(cancelable: Boolean): Boolean {
        return if (App.controller().configProvider.isPayment &&
            !App.instance.getBilling().isTypeAvailable(2)
        ) {
            val config = App.controller().configProvider.payWall
            // Example: payment on, type 2 not available and isAllowed(false) returning true makes
            // computeResultCode yield 4, unless the limited store mode or the consent check
            // matched first.
            config?.isAllowed(cancelable)
                ?: false
        } else {
            false
        }
    }

    protected open fun isOffline(): Boolean {
        // Returns the consent manager's needsConsent flag; true makes computeResultCode yield 1.
        return ConsentManager.getInstance().needsConsent()
    }

    open fun isSubscribed(): Boolean {
        return App.instance.getBilling().isTypeAvailable(4)
    }

    /**
     * Returning false makes computeResultCode and checkAsyncFlag end with -1 instead of asking the
     * launch counter.
     */
    open fun isEnabled(): Boolean {
        return true
    }

    /**
     * Neither this class nor its nested subclasses override this, so computeResultCode never
     * yields 8 here.
     */
    open fun isLocked(): Boolean {
        return false
    }

    open fun isCheckAllowed(): Boolean {
        return true
    }

    /**
     * Also left false by every nested subclass, so code 10 is never produced here.
     */
    protected open fun isSkipped(): Boolean {
        return false
    }

    /**
     * Drops the billing type condition from the product check, so code 9 depends only on the
     * missing SKU list; with isEnabled, isTrialExpired and isSubscribed all false, none of its run
     * methods posts codes 4 to 7.
     */
    open class Info : CheckerViewModel.Main() {
        override fun shouldCheckProduct(): Boolean {
            return BillingStore.getInstance().subscriptionSkus == null
        }

        override fun shouldListen(): Boolean {
            return false
        }

        override fun isEnabled(): Boolean {
            return false
        }

        override fun isTrialExpired(cancelable: Boolean): Boolean {
            return false
        }

        override fun isSubscribed(): Boolean {
            return false
        }
    }

    /**
     * Same switches as Info, but keeps the base product check with its billing type condition.
     */
    open class Service : CheckerViewModel.Main() {
        override fun shouldListen(): Boolean {
            return false
        }

        override fun isEnabled(): Boolean {
            return false
        }

        override fun isTrialExpired(cancelable: Boolean): Boolean {
            return false
        }

        override fun isSubscribed(): Boolean {
            return false
        }
    }

    open class Main : CheckerViewModel() {

        private val errors = MutableLiveData<Throwable>()
        private val responses =
            EventLiveData<PurchaseSyncTask.TaskResult>()

        protected fun getErrors(): MutableLiveData<Throwable> {
            return errors
        }

        /**
         * A read-only view of the same LiveData that responseListener writes to.
         */
        fun getErrorsLiveData(): LiveData<Throwable> {
            return errors
        }

        protected fun getResponses():
                EventLiveData<PurchaseSyncTask.TaskResult> {
            return responses
        }

        fun getResponsesLiveData(): LiveData<PurchaseSyncTask.TaskResult> {
            return responses
        }

        private val responseListener = object :
            ResultCallback<PurchaseSyncTask.TaskResult>() {
            override fun onError(throwable: Throwable) {
                getErrors().postValue(throwable)
            }

            override fun onResult(response: PurchaseSyncTask.TaskResult) {
                getResponses().postValue(response)
            }
        }

        private fun checkAfterResume() {
            // With shouldListen false, the listener stays registered but no sync is started from
            // here.
            if (shouldListen()) {
                App.instance.getPurchaseSync().startAsyncTask()
            }
        }

        override fun onCreateView() {
            // Paired with the removal in onDestroyView; both use the same listener instance, so
            // the removal matches.
            App.instance.getPurchaseSync().addResultListener(responseListener)
        }

        override fun onResume() {
            // super runs the base checks first, then a purchase sync starts if shouldListen allows
            // it.
            super.onResume()
            checkAfterResume()
        }

        override fun onDestroyView() {
            App.instance.getPurchaseSync().removeResultListener(responseListener)
        }

        open fun shouldListen(): Boolean {
            return true
        }

        fun stopService() {
            App.instance.getPurchaseSync().getTask().cancel()
        }

    }

}
