package tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import startup.ContextHelper;

/**
 * Keeps the activity that is currently in front, for code that has no activity of its own
 * (dialogs, navigation, resources). Registers itself with the application on first use.
 */
public class AppTracker implements Application.ActivityLifecycleCallbacks {

  private static AppTracker instance;

  private Activity activity;

  /**
   * Synchronized so only one instance is built and registered; the first call needs ContextHelper
   * installed.
   */
  public static synchronized AppTracker getInstance() {
    if (instance == null) {
      instance = new AppTracker();
      ((Application) ContextHelper.getContext().getApplicationContext())
          .registerActivityLifecycleCallbacks(instance);
    }
    return instance;
  }

  public static boolean isDestroyed(Activity activity) {
    // A null activity counts as destroyed, and so as invalid.
    return activity == null || activity.isDestroyed();
  }

  public static boolean isInvalidActivity(Activity activity) {
    return isDestroyed(activity) || activity.isFinishing();
  }

  public static boolean isValidActivity(Activity activity) {
    return !isInvalidActivity(activity);
  }

  public Activity getActivity() {
    return activity;
  }

  /**
   * The current activity, or the application context when no activity is in front.
   */
  public Context getContext() {
    // The application context is no activity, so it cannot host dialogs.
    return activity != null ? activity : ContextHelper.getContext().getApplicationContext();
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // Created, started and resumed all mark the activity current, so the latest to reach any of
    // them wins.
    this.activity = activity;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Cleared only when the destroyed activity is the current one, so a newer one stays.
    if (this.activity == activity) {
      this.activity = null;
    }
  }
}
