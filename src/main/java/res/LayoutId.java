/*
 * Names the paywall activity's layout, taken from the app's R.layout.
 */
package res;

import com.lorsalin.Motivator.R;

public final class LayoutId {
    public static final int activity_paywall = R.layout.activity_paywall;
}
