/*
 * A message dialog with OK and Cancel buttons whose answers reach a Listener. createDialog builds
 * the message, with the rating question as the default; setListener adapts the dialog's positive
 * and negative callbacks to onConfirm and onCancel; show refuses an activity the tracker finds
 * invalid and reports onError instead.
 */
package dialogs;

import android.app.Activity;

import com.lorsalin.Motivator.R;

import app.dialog.MessageDialog;
import app.imagepicker.HtmlUtils;
import tracking.AppTracker;

/**
 * The checks' dialogs: a message with OK and Cancel, whose answer goes to a {@link Listener}.
 */
public class Dialogs extends MessageDialog {

    /** Each answer does nothing unless overridden; onError is told when the dialog can't show. */
    public abstract static class Listener {
        public void onConfirm(String id, Object extra) {
        }

        public void onCancel(String id, Object extra) {
        }

        public void onError(String id, Object extra) {
        }
    }

    /**
     * An empty listener, so show can call onError before setListener has run, with no null check.
     */
    private Listener answers = new Listener() {
    };

    /** The rating question. */
    public static Dialogs createDialog() {
        // Fills the app's name into the rating text.
        return createDialog(HtmlUtils.getFormatted(R.string.rate_text, HtmlUtils.getString(R.string.app_name)));
    }

    public static Dialogs createDialog(String message) {
        final Dialogs dialog = new Dialogs();
        dialog.builder = new Builder().setMessage(message)
                .setPositiveRes(android.R.string.ok).setNegativeRes(android.R.string.cancel);
        return dialog;
    }

    public Dialogs setListener(final Listener listener) {
        answers = listener;
        setCallback(new Callback() {
            @Override
            public void onPositive(String action, Object extra, String input) {
                listener.onConfirm(action, extra);
            }

            @Override
            public void onNegative(String action, Object extra) {
                listener.onCancel(action, extra);
            }
        });
        return this;
    }

    @Override
    public void show(Activity activity) {
        if (AppTracker.isInvalidActivity(activity)) {
            // The dialog's action serves as the id; no extra is passed.
            answers.onError(getAction(), null);
        } else {
            super.show(activity);
        }
    }
}
