/*
 * Base for fragment dialogs that show themselves on the activity the AppTracker currently reports,
 * skip destroyed activities and swallow any failure while showing.
 */
package app.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;

import tracking.AppTracker;

public abstract class BaseDialog<D extends BaseDialog> extends DialogFragment {
    protected View contentView;

    public void cancel() {
        getDialog().cancel();
    }

    public void show() {
        AppTracker tracker = AppTracker.getInstance();
        Activity activity = tracker.getActivity();
        show(activity);
    }

    public void show(Activity activity) {
        try {
            // A destroyed activity gets no dialog, and no error is raised in either case.
            if (!AppTracker.isDestroyed(activity)) {
                show(activity.getFragmentManager(), getTag());
            }
        } catch (Throwable e) {
        }
    }
}
