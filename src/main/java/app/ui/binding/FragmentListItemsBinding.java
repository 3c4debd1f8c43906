/*
 * Binds a list screen made of a FrameLayout root holding an add button, a RecyclerView and a fast
 * scroller. inflate creates the layout without attaching it through the inflater and passes it to
 * bind. bind looks up the three children by id in a fixed order: add button, fast scroller,
 * recycler view. The binding is built only when all three exist; otherwise a NullPointerException
 * names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsalin.Motivator.R;
import com.lorsalin.Motivator.presentation.widget.RecyclerViewFastScroller;
import com.fenlavo.view.widget.shaper.CheckedButton;

import androidx.viewbinding.ViewBindings;

public final class FragmentListItemsBinding {
  private final FrameLayout rootView;

  public final CheckedButton addItemButton;

  public final RecyclerViewFastScroller fastScroller;

  public final RecyclerView recyclerView;

  private FragmentListItemsBinding(FrameLayout rootView,
      CheckedButton addItemButton, RecyclerViewFastScroller fastScroller,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.addItemButton = addItemButton;
    this.fastScroller = fastScroller;
    this.recyclerView = recyclerView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentListItemsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachToParent true with a null parent throws from
    // addView.
    View root = inflater.inflate(R.layout.fragment_list_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentListItemsBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If add_item_button is present but fast_scroller is absent, the break leaves id at
    // fast_scroller's id and recycler_view is never looked up.
    missingId: {
      id = R.id.add_item_button;
      CheckedButton addItemButton = ViewBindings.findChildViewById(rootView, id);
      if (addItemButton == null) {
        break missingId;
      }

      id = R.id.fast_scroller;
      RecyclerViewFastScroller fastScroller = ViewBindings.findChildViewById(rootView, id);
      if (fastScroller == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a FrameLayout throws ClassCastException
      // only after all children were found.
      return new FragmentListItemsBinding((FrameLayout) rootView, addItemButton, fastScroller,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
