/*
 * Gives the ids of the billing-unavailable and inactive-subscription messages.
 */
package resources;

import com.lorsalin.Motivator.R;

public final class StringRes {
    public static final int billingUnavailable = R.string.billing_unavailable;
    public static final int subscriptionNotActive = R.string.subscription_not_active;
}
