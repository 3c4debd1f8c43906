/*
 * Starts an activity with a custom enter and exit animation, either from a given activity or from
 * the one AppTracker reports as current. If that activity is unusable, nothing starts. An optional
 * IntentConfigurer can add extras or flags to the intent before launch.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import tracking.AppTracker;

import uires.Transitions;

public class ActivityNavigator {

  public interface IntentConfigurer {

    void configure(Intent intent);
  }

  public static void startActivity(Activity context,
                                   Class<? extends Activity> cls,
                                   IntentConfigurer configurer,
                                   boolean transition) {
    if (AppTracker.isInvalidActivity(context)) {
      return;
    }
    Intent intent = new Intent(context, cls);
    // A null configurer launches the bare intent.
    if (configurer != null) {
      configurer.configure(intent);
    }
    Bundle options;
    // true selects the alternate animation pair and false the standard pair. A custom animation is
    // applied in both cases.
    if (transition) {
      options = ActivityOptionsCompat.makeCustomAnimation(
          context,
          Transitions.ENTER_ANIM_ALT,
          Transitions.EXIT_ANIM_ALT
      ).toBundle();
    } else {
      options = ActivityOptionsCompat.makeCustomAnimation(
          context,
          Transitions.ENTER_ANIM,
          Transitions.EXIT_ANIM
      ).toBundle();
    }
    ContextCompat.startActivity(context, intent, options);
  }

  /**
   * This overload and the next always use the alternate animation pair.
   */
  public static void startActivity(Class<? extends Activity> cls) {
    startActivityFromCurrent(cls, null, true);
  }

  public static void startActivity(Class<? extends Activity> cls, IntentConfigurer configurer) {
    startActivityFromCurrent(cls, configurer, true);
  }

  public static void startActivityFromCurrent(Class<? extends Activity> cls,
                                              final IntentConfigurer configurer,
                                              final boolean transition) {
    Activity context = AppTracker.getInstance().getActivity();
    // Returns early when there is no usable current activity. startActivity repeats the same
    // check.
    if (AppTracker.isInvalidActivity(context)) {
      return;
    }
    startActivity(context, cls, configurer, transition);
  }
}
