package playstore;

import android.content.Context;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.testing.FakeReviewManager;

/**
 * Stands in for the Play Store's in-app review service, which this machine lacks: the review
 * library's own FakeReviewManager, which answers the review requests as the store does without
 * showing a review card.
 */
public final class ReviewService {

    private ReviewService() {
    }

    public static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}
