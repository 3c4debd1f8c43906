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
        val h = HtmlUtils.getString(PolicyStrings.policyHtml)
        val p = HtmlUtils.getString(PolicyStrings.privacyPolicy)
        val t = HtmlUtils.getString(PolicyStrings.termsOfUse)
        val pu = getPolicyUrl()
        val tu = getTermsUrl()
        // A null or empty URL leaves plain text instead of a link; the URL is inserted without
        // escaping.
        val pt = if (pu.isNullOrEmpty()) p else "<a href=\"$pu\">$p</a>"
        val tt = if (tu.isNullOrEmpty()) t else "<a href=\"$tu\">$t</a>"

        return h
            .replace("pp_value", pt)
            .replace("tos_value", tt)
    }
}
