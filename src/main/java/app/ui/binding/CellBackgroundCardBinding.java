/*
 * Binds a layout whose root is itself a single CheckedImageButton, so button and getRoot() refer
 * to the same view and bind needs no child lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsalin.Motivator.R;
import com.lorsalin.Motivator.presentation.widget.CheckedImageButton;

public final class CellBackgroundCardBinding {
  private final CheckedImageButton rootView;

  public final CheckedImageButton button;

  private CellBackgroundCardBinding(CheckedImageButton rootView,
      CheckedImageButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  public CheckedImageButton getRoot() {
    return rootView;
  }

  public static CellBackgroundCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_background_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CellBackgroundCardBinding bind(View rootView) {
    // With no ids to look up, a null root is the only missing-view case, reported under the name
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a CheckedImageButton.
    CheckedImageButton button = (CheckedImageButton) rootView;

    return new CellBackgroundCardBinding((CheckedImageButton) rootView, button);
  }
}
