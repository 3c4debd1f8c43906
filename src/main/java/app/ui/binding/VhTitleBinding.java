/*
 * Binds a title row: a FrameLayout root with one TextView for the title. bind looks up
 * title_text_view under the given root and returns the binding when it is found. Otherwise it
 * throws a NullPointerException with that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsalin.Motivator.R;

import androidx.viewbinding.ViewBindings;

public final class VhTitleBinding {
  private final FrameLayout rootView;

  public final TextView titleTextView;

  private VhTitleBinding(FrameLayout rootView, TextView titleTextView) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static VhTitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout params only; attachToParent true with a null parent throws from
    // addView.
    View root = inflater.inflate(R.layout.vh_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VhTitleBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new VhTitleBinding((FrameLayout) rootView, titleTextView);
    }
    // Reached only through the break, so id always holds title_text_view here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
