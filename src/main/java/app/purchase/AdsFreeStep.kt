/*
 * A purchase-required policy step that stays subscribed to the purchase controller's sync results
 * only while a sync task is pending. A completion, error or cancel each call unsubscribe, which
 * removes the listener and then calls the base step's unsubscribe.
 */
package app.purchase

import callback.ResultCallback
import core.App
import purchase.PurchaseSyncTask

/**
 * AdsFreeStep is a PolicyStep that requires a purchase.
 * It listens to the purchase sync results and leaves the step when they arrive.
 */
class AdsFreeStep : PolicyStep() {

    private val listener = object : ResultCallback<PurchaseSyncTask.TaskResult>() {
        override fun onComplete() = unsubscribe()
        override fun onError(error: Throwable) = unsubscribe()
        override fun onCancel() = unsubscribe()
    }

    override fun onPause() {
        App.controller()
            .purchaseController
            .removeResultListener(listener)
        super.onPause()
    }

    override fun unsubscribe() {
        App.controller()
            .purchaseController
            .removeResultListener(listener)
        super.unsubscribe()
    }

    protected override fun subscribe() {
        super.subscribe()
        val controller = App.controller()
        controller
            .purchaseController
            .addResultListener(listener)
        // The listener is added before this check. If no task is pending, the step unsubscribes at
        // once rather than waiting for a result.
        if (!controller.purchaseController.task.isPending) {
            unsubscribe()
        }
    }

    override fun isPurchaseRequired(): Boolean = true
    override fun getId(): Int = 0

    companion object
}
