/*
 * Runs a Task's work as a coroutine on a configurable dispatcher under one shared job, so cancel()
 * stops that job before the base Task cancels. Subclasses supply doInBackground() and may skip the
 * work by overriding shouldRun().
 */
package app.settings

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import task.Task

abstract class CoroutineTask<DATA> : Task<DATA>() {

    /**
     * Every launch uses this same job, so once cancel() has cancelled it, any coroutine launched
     * on it later is cancelled at once.
     */
    protected open val job: CompletableJob = Job()
    open val dispatcher: CoroutineDispatcher = Dispatchers.IO

    protected abstract suspend fun doInBackground(): DATA
    protected open fun shouldRun(): Boolean = true

    override fun getName(): String = "CoroutineTask"
    override fun isBackground(): Boolean = true
    override fun isCancelable(): Boolean = true

    override fun cancel() {
        job.cancel(null)
        super.cancel()
    }

    // Works on the dispatcher, then reports skip, result or error on the main thread.
    override fun launch() {
        CoroutineScope(dispatcher + job).launch {
            try {
                // shouldRun() is called on the dispatcher, before any main-thread callback.
                if (!shouldRun()) {
                    withContext(Dispatchers.Main.immediate) { onSkipped() }
                    return@launch
                }

                val data = doInBackground()

                // In this method onFinish() is reached only after onSuccess(); a skip or a thrown
                // error never calls it.
                withContext(Dispatchers.Main.immediate) {
                    onSuccess(data)
                    onFinish()
                }

            } catch (throwable: Throwable) {
                // Any throwable from shouldRun(), onSkipped(), doInBackground(), onSuccess() or
                // onFinish() ends up here.
                withContext(Dispatchers.Main.immediate) { onError(throwable) }
            }
        }
    }
}
