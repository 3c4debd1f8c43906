package rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import config.AppSettings;
import core.App;
import tracking.AppTracker;

/**
 * Once the rating is due, opens the app's page in the store app so the user can rate it (the
 * store's web page when no store app is installed), and marks the app rated.
 */
public final class RatingHelper {

    private RatingHelper() {
    }

    public static void start() {
        final AppSettings settings = App.controller().getConfigProvider();
        if (!settings.shouldShowRating()) {
            return;
        }
        // Marked before the store opens, so the prompt counts as done even if no store page can be
        // shown.
        settings.markRated();
        final Context context = AppTracker.getInstance().getContext();
        final String id = context.getPackageName();
        try {
            context.startActivity(view("market://details?id=" + id));
        } catch (ActivityNotFoundException e) {
            context.startActivity(view("https://play.google.com/store/apps/details?id=" + id));
        }
    }

    private static Intent view(String uri) {
        // The new-task flag is needed because the context may not be an activity.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
