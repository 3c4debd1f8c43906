/*
 * Shows the consent screen by replacing the activity content with a ConsentView, and opens the
 * consent helper with one default ConsentOption when consent is requested.
 */
package com.fenlavo.onboarding.view

import consent.ConsentOption
import screens.ConsentView

/**
 * Экран для согласия
 */

class ConsentActivity : BaseOnboardingActivity() {
    override fun showContent() {
        clearContent()
        ConsentView(this)
                .also { addContent(it) }
                .show()

    }

    override fun requestConsent() {
        val consentSelection = listOf(ConsentOption())
        consentHelper().show(this, null, consentSelection)
    }

}
