/*
 * A checkbox that reads its button tint and a use-theme-colors flag from styled attributes, with a
 * Material theme overlay applied to its context. When the flag is set and no tint came from the
 * attributes, attaching to a window builds a four-state tint from the theme's surface and control
 * colors. That tint is cached after its first build. setUseMaterialThemeColors switches between
 * the cached tint and no tint at all.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import designres.Attrs;
import designres.Styleables;
import designres.Styles;

public class ThemedCheckBox extends AppCompatCheckBox {

  /**
   * Row i pairs with colorList[i] in getMaterialThemeColorsTintList. The rows cover every enabled
   * and checked combination exactly once, so the order decides which color each state gets.
   */
  private static final int[][] stateList = new int[][]{
      new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
  };

  private static final int defaultStyle = Styles.defaultCheckBox;

  private ColorStateList tintList;

  private boolean useMaterialThemeColors;

  public ThemedCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, Attrs.checkboxStyle);
  }

  public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    // The context is wrapped before it reaches super, then taken back from getContext, so the
    // attributes below are resolved against the overlaid theme and not the caller's.
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defaultStyle), attrs, defStyleAttr);
    context = getContext();

    TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, attrs, Styleables.checkBox, defStyleAttr,
        defaultStyle);
    // A tint set in the attributes is applied here. onAttachedToWindow then sees a non-null tint
    // and leaves it in place.
    if (attributes.hasValue(Styleables.checkBoxButtonTint)) {
      CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context, attributes, Styleables.checkBoxButtonTint));
    }
    useMaterialThemeColors = attributes.getBoolean(Styleables.checkBoxUseMaterialThemeColors, false);

    // The TypedArray is returned to its pool after the last read and must not be used after this.
    attributes.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once per view. A later change to the theme's colors does not rebuild the list.
    if (tintList == null) {
      int colorControlActivated = MaterialColors.getColor(
          this, Attrs.colorControlActivated);

      int colorControlOnSurface = MaterialColors.getColor(
          this, Attrs.colorControlOnSurface);

      int colorSurface = MaterialColors.getColor(this,
              Attrs.colorSurface);

      int[][] stateList = ThemedCheckBox.stateList;
      int[] colorList = new int[stateList.length];

      // [Enabled & Checked]
      colorList[0] =
          MaterialColors.layer(colorSurface, colorControlActivated, 1f);

      // [Enabled & Unchecked]
      colorList[1] =
          MaterialColors.layer(colorSurface, colorControlOnSurface, 0.54f);

      // [Disabled & Checked]
      colorList[2] =
          MaterialColors.layer(colorSurface, colorControlOnSurface, 0.38f);

      // [Disabled & Unchecked]
      colorList[3] =
          MaterialColors.layer(colorSurface, colorControlOnSurface, 0.38f);

      tintList = new ColorStateList(stateList, colorList);
    }

    return tintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (useMaterialThemeColors) {
      // The theme tint is applied only if no tint exists yet, so an explicit tint from the
      // attributes takes precedence.
      if (CompoundButtonCompat.getButtonTintList(this) == null) {
        setUseMaterialThemeColors(true);
      }
    }
  }

  /**
   * Whether to use the theme colors, as {@code colorControlActivated} and
   * {@code colorControlOnSurface}, to tint the button. The alpha values are hard coded in this
   * class.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    // Passing false clears the button tint entirely, including any tint that came from the
    // attributes.
    this.useMaterialThemeColors = useMaterialThemeColors;

    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
    } else {
      CompoundButtonCompat.setButtonTintList(this, null);
    }
  }
}
