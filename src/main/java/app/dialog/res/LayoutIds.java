/*
 * Maps both dialog message layout names to one layout resource.
 */
package app.dialog.res;

import com.lorsalin.Motivator.R;

public final class LayoutIds {
    public static final int dialogMessage = R.layout.dialog_message;
    public static final int dialogMessageAsus = R.layout.dialog_message;
}
