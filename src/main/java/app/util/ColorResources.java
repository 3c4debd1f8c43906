/*
 * Resolves color resource ids through ContextCompat, using AppTracker's context when the caller
 * does not supply one.
 */
package app.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import tracking.AppTracker;

public class ColorResources {

  public static int getColor(int id) {
    AppTracker tracker = AppTracker.getInstance();
    return getColor(tracker.getContext(), id);
  }

  public static int getColor(Context context, int id) {
    return ContextCompat.getColor(context, id);
  }
}
