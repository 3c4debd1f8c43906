/*
 * Declares one source of an advertising id, delivered later as a Play services Task that yields a
 * String.
 */
package app.ads.identity;

import com.google.android.gms.tasks.Task;

public interface AdIdProvider {
    Task<String> getId();
}
