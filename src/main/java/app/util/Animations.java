/*
 * Static helpers for view animations: alpha fades that also set visibility, a squash-and-stretch
 * pulse, a horizontal shake and a wiggle. fadeIn(View), fadeOut(View), playScalePulse and shake
 * start their animation immediately. The create methods and the fade overloads with a duration
 * return an animation that has not been started.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public final class Animations {

  private static final int DEFAULT_FADE_IN_DURATION = 500;
  private static final int DEFAULT_FADE_OUT_DURATION = 500;

  /**
   * A null view is ignored. The fade lasts 500 ms.
   */
  public static void fadeIn(View view) {
    if (view == null) {
      return;
    }
    view.startAnimation(fadeIn(DEFAULT_FADE_IN_DURATION, view));
  }

  /**
   * The offset delays the start. The decelerate curve makes the fade fast at first and slow at the
   * end.
   */
  public static Animation createFadeIn(long duration, long offset) {
    AlphaAnimation animation = new AlphaAnimation(0, 1);
    animation.setInterpolator(new DecelerateInterpolator());
    animation.setDuration(duration);
    animation.setStartOffset(offset);
    return animation;
  }

  /**
   * The view is shown when the fade starts and stays VISIBLE at the end.
   */
  public static Animation fadeIn(long duration, final View view) {
    // The view must not be null, because the listener dereferences it in both callbacks.
    Animation animation = createFadeIn(duration, 0);
    animation.setAnimationListener(
        new Animation.AnimationListener() {
          @Override
          public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.VISIBLE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationStart(Animation animation) {
            // Making the view visible at the start means a hidden view can be seen during the
            // fade, not only after it.
            view.setVisibility(View.VISIBLE);
          }
        }
    );
    return animation;
  }

  public static void fadeOut(View view) {
    if (view == null) {
      return;
    }
    view.startAnimation(fadeOut(DEFAULT_FADE_OUT_DURATION, view));
  }

  public static Animation createFadeOut(long duration, long offset) {
    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
    animation.setInterpolator(new DecelerateInterpolator());
    animation.setStartOffset(offset);
    animation.setDuration(duration);
    return animation;
  }

  /**
   * Visible at the start so a hidden view still shows its fade-out. GONE at the end because the
   * alpha change does not persist, so without that the view would jump back to full opacity.
   */
  public static Animation fadeOut(long duration, final View view) {
    Animation animation = createFadeOut(duration, 0);
    animation.setAnimationListener(
        new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
            view.setVisibility(View.VISIBLE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.GONE);
          }
        }
    );
    return animation;
  }

  /**
   * Adds two animators per view, both played together over the one duration. X grows while Y
   * shrinks and then the reverse, giving a squash and stretch that settles at 1. Passing no views
   * returns an empty set.
   */
  public static AnimatorSet createScalePulse(int duration, View... views) {
    List<Animator> animators = new ArrayList();
    for (View view : views) {
      animators.add(
          ObjectAnimator.ofFloat(
              view,
              View.SCALE_X,
              1f,
              1.15f,
              0.85f,
              1.05f,
              1f
          )
      );
      animators.add(
          ObjectAnimator.ofFloat(
              view,
              View.SCALE_Y,
              1f,
              .85f,
              1.15f,
              .95f,
              1f
          )
      );
    }
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(animators);
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.setDuration(duration);
    return animatorSet;
  }

  public static AnimatorSet playScalePulse(View... views) {
    // The pulse lasts 1000 ms and starts right away. The set is returned so the caller can cancel
    // it.
    AnimatorSet animatorSet = createScalePulse(1000, views);
    animatorSet.start();
    return animatorSet;
  }

  public static ObjectAnimator shake(View view) {
    return shake(view, 1000);
  }

  public static ObjectAnimator shake(View view, long duration) {
    // Offsets are in pixels. The swing shrinks from 25 through 15 and 6 back to 0, so the shake
    // dies out.
    ObjectAnimator animator = ObjectAnimator.ofFloat(
        view, "translationX",
        0, 25, -25, 25, -25, 15, -15, 6, -6, 0
    );
    animator.setDuration(duration);
    animator.start();
    return animator;
  }

  /**
   * Each view grows 25 percent and back while rotating between -7 and 7 degrees. The returned set
   * is not started.
   */
  public static AnimatorSet createWiggle(long duration, View... views) {
    List<Animator> list = new ArrayList<>();
    for (View view : views) {
      list.add(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.25f, 1f));
      list.add(ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.25f, 1f));
      list.add(ObjectAnimator.ofFloat(view, "rotation", 0, -7, 7, -7, 7, -7, 0));
    }
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(list);
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.setDuration(duration);
    return animatorSet;
  }
}
