package app.purchase

import privacy.consent.ConsentManager

/**
 * One step of the policy screen's flow, run by the [PolicyNavigator] the screen sets up: a step
 * proceeds to the next one, completes (leaves the flow unanswered) or goes back to the one
 * before. [subscribe] runs when the step becomes current; [unsubscribe] leaves it forward.
 */
abstract class PolicyStep {

    /**
     * Until a navigator's setup sets this, proceed, complete and goBack do nothing.
     */
    var navigator: PolicyNavigator? = null

    abstract fun getId(): Int

    open fun isPurchaseRequired(): Boolean = false

    fun start() = subscribe()

    protected open fun subscribe() {
    }

    /**
     * By default, unsubscribing moves the flow forward.
     */
    open fun unsubscribe() = proceed()

    open fun onPause() {
    }

    open fun proceed() {
        navigator?.next(this)
    }

    open fun complete() {
        navigator?.close()
    }

    open fun goBack() {
        navigator?.back(this)
    }
}

/** Goes on to the policy's screens when consent is needed, else ends the flow as answered. */
open class ConsentStep : PolicyStep() {
    /**
     * The ids 1 to 5 tell the step kinds apart, so keep them distinct.
     */
    override fun getId() = 1

    override fun subscribe() {
        // When no consent is needed, the flow ends as accepted and skips every later step.
        if (ConsentManager.getInstance().needsConsent()) proceed() else navigator?.finish()
    }
}

/** The policy details screen. */
open class AckStep : PolicyStep() {
    override fun getId() = 2
}

/** The age choice: [select] keeps the age in the consent answer. */
open class AgeStep : PolicyStep() {
    override fun getId() = 3

    fun select(age: Int): AgeStep {
        // The age is stored at once, before the step proceeds.
        ConsentManager.getInstance().getConsentData().setAge(age)
        return this
    }
}

/** The policy text: accepting ends the flow answered, declining leaves it. */
open class ExitStep : PolicyStep() {
    override fun getId() = 4
}

/** The policy text of the short consent flow. */
open class ConsentExitStep : PolicyStep() {
    override fun getId() = 5
}
