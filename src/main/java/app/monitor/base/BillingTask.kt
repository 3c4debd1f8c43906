/*
 * Wraps a billing cache task that subclasses build in createTask(), exposing it as the persistence
 * for BillingTextProvider and forwarding listener and registration calls to it. execute() must run
 * before any other member, because task is only assigned there.
 */
package app.monitor.base

import core.App
import callback.ResultCallback
import app.request.BaseBillingCache
import app.request.BillingCache
import app.request.BillingTextProvider

abstract class BillingTask<T : BaseBillingCache> : BillingTextProvider() {
    protected lateinit var task: T
    protected abstract fun prepare()

    interface Callback<T : BaseBillingCache> {
        fun onAttach(task: BillingTask<T>)
    }

    override fun getPersistence() = task

    override fun isDiscountEnabled() = App.getFeatureSettings().isShowPercent

    fun addListener(listener: ResultCallback<BillingCache>) = task.addListener(listener)

    /**
     * Order: prepare(), then createTask() assigns task, then the callback sees the ready task,
     * then the task is unregistered from purchaseController; returns this for chaining.
     */
    fun execute(callback: Callback<T>?): BillingTask<T> {
        prepare()
        task = createTask()
        callback?.onAttach(this)
        unregister()
        return this
    }

    fun removeListener(listener: ResultCallback<BillingCache>) = task.removeListener(listener)

    fun register() = App.controller().purchaseController.register(task)

    fun unregister() = App.controller().purchaseController.unregister(task)

    protected abstract fun createTask(): T
}
