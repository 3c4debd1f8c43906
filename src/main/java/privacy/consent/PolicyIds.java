/*
 * Gathers the view ids of the policy screens under one class: the icon, the progress bar and the
 * fragment container, then the widgets of the details page, the circle options page and the
 * privacy policy page. Each field repeats one id from the package's R.id class, so callers can
 * reach them by these names.
 */
package privacy.consent;

public final class PolicyIds {
    public static final int iconView = R.id.policy_icon;
    public static final int progressBar = R.id.policy_progress;
    public static final int fragmentContainer = R.id.policy_container;
    public static final int detailsTitle = R.id.details_title;
    public static final int detailsText = R.id.details_text;
    public static final int detailsRecyclerView = R.id.details_recycler_view;
    public static final int detailsBackButton = R.id.details_back_button;
    public static final int detailsNextButton = R.id.details_next_button;
    public static final int circleRecyclerView = R.id.circle_recycler_view;
    public static final int circleNextButton = R.id.circle_next_button;
    public static final int privacyText = R.id.privacy_text;
    public static final int privacyAcceptButton = R.id.privacy_accept_button;
    public static final int privacyDeclineButton = R.id.privacy_decline_button;
}
