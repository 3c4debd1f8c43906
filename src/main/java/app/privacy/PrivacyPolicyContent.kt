package app.privacy

import app.imagepicker.HtmlUtils
import privacy.consent.ConsentManager
import privacy.consent.PolicyStrings
import privacy.consent.R

/**
 * Abstract base class defining the privacy policy content structure.
 */
abstract class PrivacyPolicyContent {

    /**
     * List of policy items, empty when no context is available
     */
    open fun getPolicyItems(): List<String> {
        // Without a context no string array can be read, so callers get an empty list rather than
        // an exception.
        val context = ConsentManager.getInstance().getContext() ?: return emptyList()
        return listOf(*context.resources.getStringArray(R.array.pp_array))
    }

    /**
     * URL to the privacy policy (optional)
     */
    open fun getPolicyUrl(): String? = null

    /**
     * URL to the terms of service (optional)
     */
    open fun getTermsUrl(): String? = null

    /**
     * Every subclass must supply the app name; there is no default.
     */
    abstract fun getAppName(): String

    /**
     * Builds the HTML content for the privacy policy dialog.
     * The links are only added when the matching URL is set.
     */
    open fun buildPrivacyHtml(): String {
        // The template must contain the literal markers "pp_value" and "tos_value"; every
        // occurrence of each is replaced.
        val template = HtmlUtils.getString(PolicyStrings.policyHtml)
        val policyTitle = HtmlUtils.getString(PolicyStrings.privacyPolicy)
        val termsTitle = HtmlUtils.getString(PolicyStrings.termsOfUse)
        val policyUrl = getPolicyUrl()
        val termsUrl = getTermsUrl()
        // A null or empty URL leaves plain text instead of a link; the URL is inserted without
        // escaping.
        val policyLink = if (policyUrl.isNullOrEmpty()) policyTitle else "<a href=\"$policyUrl\">$policyTitle</a>"
        val termsLink = if (termsUrl.isNullOrEmpty()) termsTitle else "<a href=\"$termsUrl\">$termsTitle</a>"

        return template
            .replace("pp_value", policyLink)
            .replace("tos_value", termsLink)
    }
}
