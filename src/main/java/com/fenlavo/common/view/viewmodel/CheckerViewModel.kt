package com.fenlavo.common.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.z_2
import callback.ResultCallback
import config.LaunchCounter
import privacy.consent.ConsentManager
import core.App
import purchase.PurchaseSyncTask
import util.EventLiveData
import java.util.concurrent.Callable

open class CheckerViewModel : LifecycleViewModel() {

    /**
     * Holds every running check so onPause can cancel them together.
     */
    private val disposables = e9.a_2()
    private val resultLiveData = z_2<Int>()

    fun getResult(): z_2<Int> {
        return resultLiveData
    }

    // Returns the code of the first check that applies, -1 when none does
    protected fun computeResultCode(): Int {
        // Order sets priority, and the first true check wins. A licensed app yields 2 even if it
        // is also offline or expired. The prompt check only runs when nothing earlier matched and
        // isEnabled is true.
        return if (App.getInstance().getSettings().isLicensed()) {
            2
        } else if (isOffline()) {
            1
        } else if (App.getInstance().getSettings().isExpired()) {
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
            computeResultFor(true)
        }
    }

    open fun getChecker(): LaunchCounter {
        return App.getInstance().getLaunchCounter()
    }

    /**
     * Maps the launch counter's prompt mode to a result code: 1 gives 5, 2 gives 6, and any other
     * mode gives -1.
     */
    fun computeResultFor(cancelable: Boolean): Int {
        val checkerMode = getChecker().shouldPrompt(cancelable)
        return when (checkerMode) {
            1 -> 5
            2 -> 6
            else -> -1
        }
    }

    open fun setResult(code: Int) {
        resultLiveData.l(code)
    }

    open fun updateState() {
        getChecker().setMode(App.getInstance().getSettings().getCheckerMode())
    }

    protected open fun shouldCheckProduct(): Boolean {
        return App.getInstance().getSettings().hasNewProducts() && (
                App.getInstance().getBilling().isPurchased(9) ||
                        App.getInstance().getBilling().isPurchased(2))
    }

    /**
     * The callable is subscribed on t9.a_2.b() and the result is delivered on d9.a_2.a(). Errors
     * are dropped, so a failing check posts no result at all.
     */
    fun runChecks(callable: Callable<b9.q_2<Int>>) {
        val disposable = b9.m_2.c(
            callable
        )
            .g(t9.a_2.b())
            .e(d9.a_2.a())
            .h(object : r9.b_2<Int>() {
                override fun onSuccess(value: Int) {
                    setResult(value)
                }

                override fun a(e: Throwable) = Unit
            })
        disposables.a(disposable)
    }

    open fun runOnStart() {
        runChecks(Callable {
            val code = if (shouldCheckProduct()) {
                9
            } else {
                -1
            }
            b9.m_2.d(code)
        })
    }

    protected fun runExtendedCheck() {
        runChecks(Callable {
            // A disallowed check still posts -1, so observers always get a value.
            if (!isCheckAllowed()) {
                return@Callable b9.m_2.d(-1)
            }
            val code = computeResultCode()
            b9.m_2.d(code)
        })
    }

    fun checkAsyncFlag(cancelable: Boolean) {
        runChecks(Callable {
            if (!isEnabled()) {
                return@Callable b9.m_2.d(-1)
            }
            b9.m_2.c(Callable {
                val code = computeResultFor(cancelable)
                b9.m_2.d(code)
            })
        })
    }

    open fun checkWithFlagAsync(isOnStart: Boolean) {
        runChecks(Callable {
            val code = if (isTrialExpired(isOnStart)) {
                4
            } else {
                -1
            }
            b9.m_2.d(code)
        })
    }

    /**
     * Both checks post to the same resultLiveData. Observers can see two codes per resume, and the
     * later one overwrites the first.
     */
    override fun onResume() {
        runOnStart()
        runExtendedCheck()
    }

    override fun onPause() {
        // Cancels checks still pending so no result is posted after the screen pauses.
        disposables.d()
    }

    /**
     * The trial counts only when it is enabled and product 2 is not purchased. A missing trial
     * config counts as not expired.
     */
    protected open fun isTrialExpired(cancelable: Boolean): Boolean {
        return if (App.getInstance().getSettings().isTrialEnabled() &&
            !App.getInstance().getBilling().isPurchased(2)
        ) {
            val config = App.getInstance().getSettings().getTrial()
            config?.isExpired(cancelable)
                ?: false
        } else {
            false
        }
    }

    protected open fun isOffline(): Boolean {
        return ConsentManager.getInstance().needsConsent()
    }

    open fun isSubscribed(): Boolean {
        return App.getInstance().getSettings().getSubscription().isActive()
    }

    open fun isEnabled(): Boolean {
        return true
    }

    open fun isLocked(): Boolean {
        return false
    }

    open fun isCheckAllowed(): Boolean {
        return true
    }

    protected open fun isSkipped(): Boolean {
        return false
    }

    /**
     * Never starts purchase sync and never reports a trial or subscription. It flags code 9
     * whenever new products exist, whether or not anything was purchased.
     */
    open class Info : CheckerViewModel.Main() {
        override fun shouldCheckProduct(): Boolean {
            return App.getInstance().getSettings().hasNewProducts()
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
     * Like Info, but it keeps the base product check that also requires product 9 or 2 to be
     * purchased.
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

    /**
     * Adds purchase-sync results. The listener is registered in onCreateView and must be removed
     * in onDestroyView, or the sync keeps a reference to this model.
     */
    open class Main : CheckerViewModel() {

        private val errors = z_2<Throwable>()
        private val responses =
            EventLiveData<PurchaseSyncTask.TaskResult>()

        protected fun getErrors(): z_2<Throwable> {
            return errors
        }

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
                getErrors().j(throwable)
            }

            override fun onResult(response: PurchaseSyncTask.TaskResult) {
                getResponses().j(response)
            }
        }

        private fun checkAfterResume() {
            if (shouldListen()) {
                App.getInstance().getPurchaseSync().start()
            }
        }

        override fun onCreateView() {
            App.getInstance().getPurchaseSync().addListener(responseListener)
        }

        override fun onResume() {
            // The base checks are queued before sync starts, so their results do not wait on the
            // sync.
            super.onResume()
            checkAfterResume()
        }

        override fun onDestroyView() {
            App.getInstance().getPurchaseSync().removeListener(responseListener)
        }

        open fun shouldListen(): Boolean {
            return true
        }

        fun stopService() {
            App.getInstance().getPurchaseSync().stop()
        }

    }

}
