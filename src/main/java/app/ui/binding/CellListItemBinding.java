/*
 * Binds a list cell whose root is a CheckedContainer holding a heart check box, a text view, a
 * menu icon and a ripple view. inflate creates the cell and hands it to bind. bind casts the root,
 * then looks up the four children in a fixed order. The first child that cannot be found ends the
 * lookup, and its id name goes into the thrown NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsalin.Motivator.R;
import com.fenlavo.common.view.widget.CircleCheckBox;
import com.fenlavo.common.view.widget.FontIconView;
import com.fenlavo.view.widget.shaper.CheckedContainer;

import androidx.viewbinding.ViewBindings;

public final class CellListItemBinding {
  private final CheckedContainer rootView;

  /**
   * Same object as rootView, because the root is cast, not looked up.
   */
  public final CheckedContainer container;

  public final CircleCheckBox heartCheckbox;

  public final TextView itemTextview;

  public final FontIconView menuButton;

  public final RelativeLayout rippleView;

  private CellListItemBinding(CheckedContainer rootView,
      CheckedContainer container, CircleCheckBox heartCheckbox,
      TextView itemTextview, FontIconView menuButton,
      RelativeLayout rippleView) {
    this.rootView = rootView;
    this.container = container;
    this.heartCheckbox = heartCheckbox;
    this.itemTextview = itemTextview;
    this.menuButton = menuButton;
    this.rippleView = rippleView;
  }

  public CheckedContainer getRoot() {
    return rootView;
  }

  public static CellListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachToParent true needs a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.cell_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CellListItemBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // before any missing child is reported.
      CheckedContainer container = (CheckedContainer) rootView;

      id = R.id.heart_checkbox;
      CircleCheckBox heartCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (heartCheckbox == null) {
        break missingId;
      }

      id = R.id.item_textview;
      TextView itemTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemTextview == null) {
        break missingId;
      }

      id = R.id.menu_button;
      FontIconView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.ripple_view;
      RelativeLayout rippleView = ViewBindings.findChildViewById(rootView, id);
      if (rippleView == null) {
        break missingId;
      }

      return new CellListItemBinding((CheckedContainer) rootView, container, heartCheckbox,
          itemTextview, menuButton, rippleView);
    }
    // For example, if heart_checkbox and item_textview are found but menu_button is not, id still
    // holds menu_button's id here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
