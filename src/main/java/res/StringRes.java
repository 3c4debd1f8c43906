/*
 * Gives the string resource id of the paywall message title.
 */
package res;

import com.lorsalin.Motivator.R;

public final class StringRes {
    public static final int paywall_message_title = R.string.paywall_message_title;
}
