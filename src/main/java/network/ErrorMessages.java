/*
 * The string resource for the no-network error, under a short name.
 */
package network;

import com.lorsalin.Motivator.R;

public final class ErrorMessages {
    public static final int NO_NETWORK = R.string.no_network;
}
