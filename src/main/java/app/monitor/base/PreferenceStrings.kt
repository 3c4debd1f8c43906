package app.monitor.base

import core.App
import app.privacy.PrivacyPolicyContent

open class PreferenceStrings : PrivacyPolicyContent() {
    override val policyUrl: String
        get() {
            val pp = App.controller().configProvider.getPrivacyPolicy()
            return pp?.ifEmpty { fallbackPolicyUrl() } ?: fallbackPolicyUrl()
        }

    open fun fallbackPolicyUrl(): String = throw NullPointerException()

    override val termsUrl: String?
        get() {
            val tos = App.controller().configProvider.tos
            return tos?.ifEmpty { fallbackTermsUrl() } ?: fallbackTermsUrl()
        }

    open fun fallbackTermsUrl(): String? = null
}
