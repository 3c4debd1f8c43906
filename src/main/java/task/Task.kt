package task

import callback.ResultCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A unit of work that [launch] starts and that reports through the hooks: its callbacks get
 * onSuccess() after a result, onComplete() when it was skipped and onError() when it failed.
 */
abstract class Task<DATA> {

    private val callbacks = CopyOnWriteArrayList<ResultCallback<DATA>>()

    @Volatile
    var isFinished = false
        private set

    open fun getName(): String = javaClass.name

    open fun isBackground(): Boolean = false

    open fun isCancelable(): Boolean = false

    open fun cancel() {
        // Only the callbacks are dropped; an outcome that comes later reaches no one.
        callbacks.clear()
    }

    protected abstract fun launch()

    fun execute() {
        // Reset before launch(), so a task run again reads unfinished until it reports.
        isFinished = false
        launch()
    }

    fun addCallback(callback: ResultCallback<DATA>) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: ResultCallback<DATA>) {
        callbacks.remove(callback)
    }

    open fun onSkipped() = finish { it.onComplete() }

    /**
     * Callbacks hear onSuccess() without the data itself.
     */
    open fun onSuccess(data: DATA) = finish { it.onSuccess() }

    open fun onFinish() {
    }

    open fun onError(throwable: Throwable) = finish { it.onError(throwable) }

    private fun finish(report: (ResultCallback<DATA>) -> Unit) {
        // Set before the callbacks run, so they already see isFinished true.
        isFinished = true
        callbacks.forEach(report)
    }

}
