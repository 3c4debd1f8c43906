package app.ui.screens

import app.privacy.MonitorState

/** Told the stored answer when the policy screen returns accepted. */
interface ConsentResultCallback {
    fun onConsentResult(consentData: MonitorState)
}
