/*
 * Takes policy and terms URLs from the remote settings, falling back to URLs supplied by a
 * subclass when the remote value is null or empty.
 */
package app.monitor.base

import core.App
import app.privacy.PrivacyPolicyContent

abstract class RemotePolicyContent : PrivacyPolicyContent() {
    override fun getPolicyUrl(): String {
        val pp = App.controller().configProvider.getPrivacyPolicy()
        return pp?.ifEmpty { fallbackPolicyUrl() } ?: fallbackPolicyUrl()
    }

    /**
     * A subclass that does not override this throws whenever no remote policy URL is available.
     */
    open fun fallbackPolicyUrl(): String = throw NullPointerException()

    override fun getTermsUrl(): String? {
        val tos = App.controller().configProvider.tos
        return tos?.ifEmpty { fallbackTermsUrl() } ?: fallbackTermsUrl()
    }

    open fun fallbackTermsUrl(): String? = null
}
