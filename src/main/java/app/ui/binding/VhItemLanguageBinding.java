/*
 * Binds a language list row: a FrameLayout root holding one CheckedTitleButton. inflate creates
 * the row with the parent's layout params and leaves it unattached unless attachToParent is true.
 * bind then looks up the button and throws a NullPointerException naming checked_title_button when
 * it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorsalin.Motivator.R;
import com.fenlavo.common.view.widget.CheckedTitleButton;

import androidx.viewbinding.ViewBindings;

public final class VhItemLanguageBinding {
  private final FrameLayout rootView;

  public final CheckedTitleButton checkedTitleButton;

  private VhItemLanguageBinding(FrameLayout rootView,
      CheckedTitleButton checkedTitleButton) {
    this.rootView = rootView;
    this.checkedTitleButton = checkedTitleButton;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static VhItemLanguageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vh_item_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VhItemLanguageBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.checked_title_button;
      CheckedTitleButton checkedTitleButton = ViewBindings.findChildViewById(rootView, id);
      if (checkedTitleButton == null) {
        break missingId;
      }

      // The root cast runs after the lookup, so a root that is not a FrameLayout fails with
      // ClassCastException only once the button was found.
      return new VhItemLanguageBinding((FrameLayout) rootView, checkedTitleButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
