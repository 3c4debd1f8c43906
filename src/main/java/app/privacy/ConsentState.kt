package app.privacy

/**
 * The user's answer to the privacy policy: the age chosen, whether the policy was accepted, the
 * policy status (version) it was given for, and the ads consent status.
 */
interface ConsentState {
    fun getAge(): Int
    fun getAcceptance(): Boolean
    fun getStatus(): Int
    fun getConsentStatus(): AdConsentSettings.ConsentStatus
    /**
     * The setters return the state itself, so calls can be chained.
     */
    fun setAge(age: Int): ConsentState
    fun setAcceptance(acceptance: Boolean): ConsentState
    fun setStatus(status: Int): ConsentState
}

/**
 * Only the mutable form can change the consent status or reset the answer.
 */
interface MutableConsentState : ConsentState {
    fun setConsentStatus(consentStatus: AdConsentSettings.ConsentStatus): MutableConsentState
    fun reset()
}

/** Starts, and resets to, no answer: age and status unset (-1), not accepted, status unknown. */
class DefaultConsentState : MutableConsentState {
    private var age = -1
    private var acceptance = false
    private var status = -1
    private var consentStatus = AdConsentSettings.ConsentStatus.UNKNOWN

    override fun getAge() = age
    override fun getAcceptance() = acceptance
    override fun getStatus() = status
    override fun getConsentStatus() = consentStatus
    /**
     * apply returns this same object, not a copy.
     */
    override fun setAge(age: Int) = apply { this.age = age }
    override fun setAcceptance(acceptance: Boolean) = apply { this.acceptance = acceptance }
    override fun setStatus(status: Int) = apply { this.status = status }
    override fun setConsentStatus(consentStatus: AdConsentSettings.ConsentStatus) = apply { this.consentStatus = consentStatus }

    /**
     * These must match the field initializers, so that a reset state equals a fresh one.
     */
    override fun reset() {
        age = -1
        acceptance = false
        status = -1
        consentStatus = AdConsentSettings.ConsentStatus.UNKNOWN
    }
}
