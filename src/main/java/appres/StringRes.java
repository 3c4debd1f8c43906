/*
 * Exposes the exit and prompt string resource ids as constants.
 */
package appres;

import com.lorsalin.Motivator.R;

public final class StringRes {
    public static final int EXIT_TEXT = R.string.exit_text;
    public static final int PROMPT_TEXT = R.string.prompt_text;
}
