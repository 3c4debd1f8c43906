/*
 * Drives a policy screen through two ordered lists of steps. The enter steps run while the screen
 * shows progress. After showContent, each exit step is handed to the screen to display. The
 * navigator registers itself on every step and on the screen's lifecycle, and the steps call back
 * into it through next, back, close and finish.
 */
package app.purchase

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fenlavo.privacypolicy.view.PolicyBaseActivity
import privacy.consent.ConsentManager

/**
 * Runs the policy screen's steps: the enter steps first (the screen shows progress), then the exit
 * steps, one screen each. Passing the last step stores the accepted answer.
 */
interface PolicyNavigator {
    fun setup(view: PolicyBaseActivity, enterSteps: Array<PolicyStep>, exitSteps: Array<PolicyStep>)
    fun setupConsent(view: PolicyBaseActivity, enterSteps: Array<PolicyStep>, exitSteps: Array<PolicyStep>)
    fun current(): PolicyStep?
    fun next(step: PolicyStep)
    fun back(step: PolicyStep)
    fun close()
    fun finish()
}

open class DefaultPolicyNavigator : PolicyNavigator, DefaultLifecycleObserver {

    private lateinit var view: PolicyBaseActivity
    private var enterSteps = emptyList<PolicyStep>()
    private var exitSteps = emptyList<PolicyStep>()
    private var current: PolicyStep? = null

    /** The first enter step starts when the screen resumes, and pauses with it. */
    override fun setup(view: PolicyBaseActivity, enterSteps: Array<PolicyStep>, exitSteps: Array<PolicyStep>) {
        this.view = view
        this.enterSteps = enterSteps.toList()
        this.exitSteps = exitSteps.toList()
        (enterSteps + exitSteps).forEach { it.navigator = this }
        view.initViews()
        view.showProgress()
        current = this.enterSteps.firstOrNull()
        view.lifecycle.addObserver(this)
    }

    override fun setupConsent(view: PolicyBaseActivity, enterSteps: Array<PolicyStep>, exitSteps: Array<PolicyStep>) =
        setup(view, enterSteps, exitSteps)

    override fun current() = current

    override fun onResume(owner: LifecycleOwner) {
        // Only enter steps are started here, so every resume runs the current enter step's
        // subscribe again; an exit step is left as the screen shows it.
        current?.takeIf { it in enterSteps }?.start()
    }

    override fun onPause(owner: LifecycleOwner) {
        current?.onPause()
    }

    override fun next(step: PolicyStep) {
        // Calls from a step that is not the current one are ignored, so a late or repeated proceed
        // cannot skip a step.
        if (step !== current) return
        val enter = enterSteps.indexOf(step)
        val exit = exitSteps.indexOf(step)
        // With enter steps A, B and exit steps C, D: A leads to B, B shows the content and selects
        // C, C leads to D, and D finishes. With no exit steps, B finishes directly.
        when {
            enter >= 0 && enter + 1 < enterSteps.size -> select(enterSteps[enter + 1])
            enter >= 0 && exitSteps.isNotEmpty() -> {
                view.showContent()
                select(exitSteps[0])
            }
            exit >= 0 && exit + 1 < exitSteps.size -> select(exitSteps[exit + 1])
            else -> finish()
        }
    }

    override fun back(step: PolicyStep) {
        val exit = exitSteps.indexOf(step)
        // Any enter step, the first exit step, or a step in neither list closes the screen
        // unanswered.
        if (exit > 0) select(exitSteps[exit - 1]) else close()
    }

    override fun close() {
        current = null
        view.onClose()
    }

    /** Stores the answer as accepted for the current policy status. */
    override fun finish() {
        current = null
        val manager = ConsentManager.getInstance()
        manager.getConsentData().setAcceptance(true)
        manager.refreshStatus().activate()
        view.onComplete()
    }

    private fun select(step: PolicyStep) {
        current = step
        if (step in enterSteps) step.start() else view.onStepSelected(step)
    }
}
