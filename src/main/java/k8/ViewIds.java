/*
 * The id of the text view inside the checked button layout.
 */
package k8;

import com.lorsalin.Motivator.R;

public final class ViewIds {
    public static final int TEXT = R.id.checked_button_text;
}
