/*
 * Stores whether the rating prompt was shown and runs the Play in-app review. launch requests a
 * review flow and, once that completes, launches it on the activity the app tracker reports. Every
 * outcome goes through finish to the one listener, which hears onSuccess or onError and then
 * onComplete. With no listener set, outcomes are dropped.
 */
package review;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.play.core.review.ReviewManager;
import com.lorsalin.Motivator.R;

import app.imagepicker.HtmlUtils;
import playstore.ReviewService;
import tracking.AppTracker;

/**
 * The rating prompt's stored state and the Play in-app review it leads to: {@link #launch} asks
 * the review service for a review, then shows it on the screen in front.
 */
public class ReviewFlow {

    public interface Listener {
        void onError(Throwable e);

        void onSuccess();

        void onComplete();
    }

    private final SharedPreferences preferences;
    private Listener listener;

    public ReviewFlow(Context context) {
        preferences = context.getSharedPreferences("review", Context.MODE_PRIVATE);
    }

    /**
     * The flag lives in the private "review" preferences file and reads false until setShown
     * writes it.
     */
    public boolean isShown() {
        return preferences.getBoolean("shown", false);
    }

    public void setShown(boolean shown) {
        preferences.edit().putBoolean("shown", shown).apply();
    }

    public String getMessage(String appName) {
        return HtmlUtils.getFormatted(R.string.review_message, appName);
    }

    public ReviewFlow setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void launch(Context context) {
        final ReviewManager manager = ReviewService.create(context);
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            final Activity activity = AppTracker.getInstance().getActivity();
            // A failed request ends here with its exception, and no review is launched.
            if (!request.isSuccessful()) {
                finish(request.getException());
            } else if (AppTracker.isInvalidActivity(activity)) {
                finish(new IllegalStateException("No screen to show the review on"));
            } else {
                // finish gets the flow's exception, which is null when the flow ran; a null
                // exception counts as success.
                manager.launchReviewFlow(activity, request.getResult())
                        .addOnCompleteListener(flow -> finish(flow.getException()));
            }
        });
    }

    /**
     * Reports exactly one of onSuccess and onError, always followed by onComplete.
     */
    private void finish(Exception error) {
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onSuccess();
        } else {
            listener.onError(error);
        }
        listener.onComplete();
    }
}
