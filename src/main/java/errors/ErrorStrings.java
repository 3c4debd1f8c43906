/*
 * The string resource for a billing failure, under a short name.
 */
package errors;

import com.lorsalin.Motivator.R;

public final class ErrorStrings {
    public static final int billingError = R.string.billing_error;
}
