/*
 * Binds a settings list row: a FrameLayout root holding one CheckedDetailsButton. inflate passes
 * the new row to bind. bind returns the binding only when the button is found; otherwise it throws
 * a NullPointerException whose message carries the checked_details_button resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorsalin.Motivator.R;
import com.fenlavo.common.view.widget.CheckedDetailsButton;

import androidx.viewbinding.ViewBindings;

public final class VhItemSettingsBinding {
  private final FrameLayout rootView;

  public final CheckedDetailsButton checkedDetailsButton;

  private VhItemSettingsBinding(FrameLayout rootView,
      CheckedDetailsButton checkedDetailsButton) {
    this.rootView = rootView;
    this.checkedDetailsButton = checkedDetailsButton;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static VhItemSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with attachToParent true the row is added by hand, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.vh_item_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VhItemSettingsBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.checked_details_button;
      CheckedDetailsButton checkedDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (checkedDetailsButton == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after the button lookup
      // succeeded.
      return new VhItemSettingsBinding((FrameLayout) rootView, checkedDetailsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
