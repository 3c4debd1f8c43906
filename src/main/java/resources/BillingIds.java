/*
 * Collects view ids from the app's R.id class: a check box, a title and a subtitle, a fragment
 * container and a title view, a video container and a video view, a play button, a progress bar, a
 * progress text and a close button.
 */
package resources;

import com.lorsalin.Motivator.R;

public final class BillingIds {
    public static final int checkBox = R.id.checkBox;
    public static final int title = R.id.title;
    public static final int subtitle = R.id.subtitle;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int titleView = R.id.titleView;
    public static final int videoContainer = R.id.videoContainer;
    public static final int videoView = R.id.videoView;
    public static final int playButton = R.id.playButton;
    public static final int progressBar = R.id.progressBar;
    public static final int progressText = R.id.progressText;
    public static final int closeButton = R.id.closeButton;
}
