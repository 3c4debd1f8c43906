package app.ui.screens

import app.purchase.PolicyStep

/** What the policy navigator asks of the policy screen. */
interface PolicyViewContract {
    fun initViews()
    fun showProgress()
    fun showContent()
    /**
     * Called with the step that is now current.
     */
    fun onStepSelected(current: PolicyStep)
    fun onClose()
    fun onComplete()
}
