package app.ui.screens

import app.privacy.ConsentState

/** Told the stored answer when the policy screen returns accepted. */
interface ConsentResultCallback {
    /**
     * Called with the stored consent once the screen is accepted.
     */
    fun onConsentResult(consentData: ConsentState)
}
