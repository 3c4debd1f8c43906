/*
 * Holds the string resource ids of the policy screens: the app name, the consent status label with
 * its three values, and the policy and terms texts.
 */
package privacy.consent;

public final class PolicyStrings {
    public static final int appName = R.string.app_name;
    public static final int consentStatus = R.string.consent_status;
    public static final int statusUnknown = R.string.consent_status_unknown;
    public static final int statusNonPersonalized = R.string.consent_status_non_personalized;
    public static final int statusPersonalized = R.string.consent_status_personalized;
    /**
     * ConsentView fills this text by replacing pp_value in it with the policy url.
     */
    public static final int privacyPolicyText = R.string.privacy_policy_text;
    public static final int policyHtml = R.string.policy_html;
    public static final int privacyPolicy = R.string.privacy_policy;
    public static final int termsOfUse = R.string.terms_of_use;
}
