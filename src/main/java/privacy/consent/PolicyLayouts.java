/*
 * Names the layout resources of the policy screens, each taken from R.layout: the activity and its
 * three pages (details, circle options, privacy policy).
 */
package privacy.consent;

public final class PolicyLayouts {
    public static final int activityPolicy = R.layout.activity_policy;
    public static final int fragmentPolicyDetails = R.layout.fragment_policy_details;
    public static final int fragmentCircleOptions = R.layout.fragment_circle_options;
    public static final int fragmentPrivacyPolicy = R.layout.fragment_privacy_policy;
}
