/*
 * Static view helpers for tinting backgrounds, ripples, drawable lookup, keyboard control, screen
 * size and status bar height. Helpers without a Context parameter take their context from
 * AppTracker. Screen size is cached once in a static field. Display metrics are cached separately
 * in each instance.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import tracking.AppTracker;

import uires.Drawables;

public final class ViewUtils {

  /**
   * Filled by the first caller and then reused. A later rotation or display change is not
   * reflected.
   */
  private static int[] screenSize;

  private static final AtomicInteger idCounter = new AtomicInteger(1);

  private DisplayMetrics displayMetrics;

  public static void tintBackground(View view, int color) {
    // Mutating before tinting keeps the tint off other views that share this drawable's state. The
    // drawable is then set back on the view because wrap may return a different object.
    Drawable drawable = DrawableCompat.wrap(view.getBackground());
    if (drawable != null) {
      DrawableCompat.setTint(drawable.mutate(), color);
      setBackgroundCompat(view, drawable);
    }
  }

  /**
   * The context is only used on the first call. Later calls return the cached array of width and
   * height in pixels.
   */
  public static int[] getScreenSize(Context context) {
    if (screenSize == null) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      screenSize = new int[]{
          metrics.widthPixels,
          metrics.heightPixels
      };
    }
    return screenSize;
  }

  public static Drawable createRipple(int color, boolean bounded) {
    // On Lollipop and later, a bounded ripple gets a rounded mask that keeps it inside the view.
    // With a null mask the ripple can spread past the view's bounds. Older versions get the
    // fallback drawable tinted with the color.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      final Drawable mask = bounded ? ViewUtils.createRoundedDrawable(color) : null;
      final ColorStateList pressed = ColorStateList.valueOf(color);
      return new RippleDrawable(pressed, null, mask);
    }
    return getTintedDrawable(Drawables.FALLBACK_DRAWABLE, color);
  }

  public static Drawable getDrawable(int id) {
    AppTracker tracker = AppTracker.getInstance();
    return ContextCompat.getDrawable(tracker.getContext(), id);
  }

  public static Drawable getTintedDrawable(int id, int color) {
    Drawable drawable = getDrawable(id);
    if (drawable != null) {
      // SRC_IN keeps the drawable's alpha shape but replaces its colors with the given one.
      drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
    return drawable;
  }

  private static Drawable createRoundedDrawable(int color) {
    // Eight radii, an x and a y value for each of the four corners, all set to 3 pixels.
    float[] outerRadii = new float[8];
    Arrays.fill(outerRadii, 3);
    RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
    ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
    shapeDrawable.getPaint().setColor(color);
    return shapeDrawable;
  }

  public static int getStatusBarHeight() {
    AppTracker tracker = AppTracker.getInstance();
    // Looked up by name in the platform's resources. If the id is not found, the method returns 0.
    int resourceId = tracker
        .getContext()
        .getResources()
        .getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      return tracker
          .getContext()
          .getResources()
          .getDimensionPixelSize(resourceId);
    }
    return 0;
  }

  public static void hideKeyboard(View view) {
    AppTracker tracker = AppTracker.getInstance();
    InputMethodManager imm =
        (InputMethodManager) tracker.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses the view's application window token, so the view only needs to be attached to the
    // window that shows the keyboard.
    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
  }

  public static EditText focusEditText(EditText editText) {
    editText.requestFocusFromTouch();
    // Places the cursor at the end of the current text, with no text selected.
    int pos = editText.getText().length();
    editText.setSelection(pos, pos);
    return editText;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public static void setBackgroundCompat(View view, Drawable drawable) {
    // setBackgroundDrawable is the only option before API 16. setBackground replaces it from API
    // 16 on.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackgroundDrawable(drawable);
    } else {
      view.setBackground(drawable);
    }
  }

  public static void setVisible(View view, boolean visible) {
    view.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public static void showKeyboard(View view) {
    view.requestFocus();
    AppTracker tracker = AppTracker.getInstance();
    InputMethodManager imm =
        (InputMethodManager) tracker.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Focus is requested first so the keyboard targets this view. SHOW_FORCED asks for the
    // keyboard even if the user did not explicitly request it.
    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
  }

  public float getDensity() {
    return getDisplayMetrics().density;
  }

  public DisplayMetrics getDisplayMetrics() {
    // Cached per instance on first use. getDensity reads the same cached metrics.
    if (displayMetrics == null) {
      AppTracker tracker = AppTracker.getInstance();
      displayMetrics = tracker.getContext().getResources().getDisplayMetrics();
    }
    return displayMetrics;
  }
}
