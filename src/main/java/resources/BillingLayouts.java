/*
 * Names four layouts: the checked title and details buttons, plus helpLayout and infoLayout, which
 * point at the activity_help and activity_info layouts.
 */
package resources;

import com.lorsalin.Motivator.R;

public final class BillingLayouts {
    public static final int checkedTitleButton = R.layout.checked_title_button;
    public static final int checkedDetailsButton = R.layout.checked_details_button;
    public static final int helpLayout = R.layout.activity_help;
    public static final int infoLayout = R.layout.activity_info;
}
