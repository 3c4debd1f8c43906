/*
 * Exposes the fade-in and fade-out animation resource ids as constants.
 */
package appres;

import com.lorsalin.Motivator.R;

public final class Transitions {
    public static final int ENTER_ANIM = R.anim.fade_in;
    public static final int EXIT_ANIM = R.anim.fade_out;
}
