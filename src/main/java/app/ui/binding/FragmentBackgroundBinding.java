/*
 * Binds the background picker screen: a FrameLayout root with a title TextView and its
 * LinearLayout container, four RadioButtons, a CustomSegmentedGroup, two CheckedButtons for
 * importing and clearing an image, and a RecyclerView. inflate hands the new root to bind, which
 * looks up all ten children by id. The binding is built only once every lookup has succeeded. Any
 * missing child stops the lookups and becomes a NullPointerException naming that child's id. A
 * root that is not a FrameLayout fails with ClassCastException only after all ten lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsalin.Motivator.R;
import com.lorsalin.Motivator.presentation.widget.CustomSegmentedGroup;
import com.fenlavo.view.widget.shaper.CheckedButton;

import androidx.viewbinding.ViewBindings;

public final class FragmentBackgroundBinding {
  private final FrameLayout rootView;

  public final RadioButton allResButton;

  public final TextView backgroundTitle;

  public final LinearLayout backgroundTitleContainer;

  public final CheckedButton clearImageButton;

  public final RadioButton colorsResButton;

  public final RadioButton drawableResButton;

  public final RadioButton imagesResButton;

  public final CheckedButton importImageButton;

  public final RecyclerView recyclerView;

  public final CustomSegmentedGroup segmentedGroup;

  private FragmentBackgroundBinding(FrameLayout rootView,
      RadioButton allResButton, TextView backgroundTitle,
      LinearLayout backgroundTitleContainer, CheckedButton clearImageButton,
      RadioButton colorsResButton, RadioButton drawableResButton,
      RadioButton imagesResButton, CheckedButton importImageButton,
      RecyclerView recyclerView, CustomSegmentedGroup segmentedGroup) {
    this.rootView = rootView;
    this.allResButton = allResButton;
    this.backgroundTitle = backgroundTitle;
    this.backgroundTitleContainer = backgroundTitleContainer;
    this.clearImageButton = clearImageButton;
    this.colorsResButton = colorsResButton;
    this.drawableResButton = drawableResButton;
    this.imagesResButton = imagesResButton;
    this.importImageButton = importImageButton;
    this.recyclerView = recyclerView;
    this.segmentedGroup = segmentedGroup;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentBackgroundBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, and parent only supplies layout params; attachToParent true
    // with a null parent throws from addView.
    View root = inflater.inflate(R.layout.fragment_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentBackgroundBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The ten lookups run in alphabetical order of id, so when several views are missing the
    // message names the first in that order. For example, clear_image_button is reported before
    // recycler_view.
    missingId: {
      id = R.id.all_res_button;
      RadioButton allResButton = ViewBindings.findChildViewById(rootView, id);
      if (allResButton == null) {
        break missingId;
      }

      id = R.id.background_title;
      TextView backgroundTitle = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTitle == null) {
        break missingId;
      }

      id = R.id.background_title_container;
      LinearLayout backgroundTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTitleContainer == null) {
        break missingId;
      }

      id = R.id.clear_image_button;
      CheckedButton clearImageButton = ViewBindings.findChildViewById(rootView, id);
      if (clearImageButton == null) {
        break missingId;
      }

      id = R.id.colors_res_button;
      RadioButton colorsResButton = ViewBindings.findChildViewById(rootView, id);
      if (colorsResButton == null) {
        break missingId;
      }

      id = R.id.drawable_res_button;
      RadioButton drawableResButton = ViewBindings.findChildViewById(rootView, id);
      if (drawableResButton == null) {
        break missingId;
      }

      id = R.id.images_res_button;
      RadioButton imagesResButton = ViewBindings.findChildViewById(rootView, id);
      if (imagesResButton == null) {
        break missingId;
      }

      id = R.id.import_image_button;
      CheckedButton importImageButton = ViewBindings.findChildViewById(rootView, id);
      if (importImageButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This is the last lookup, so getting past it means none of the ten views was null.
      id = R.id.segmented_group;
      CustomSegmentedGroup segmentedGroup = ViewBindings.findChildViewById(rootView, id);
      if (segmentedGroup == null) {
        break missingId;
      }

      // The root is cast only here, after every child was found.
      return new FragmentBackgroundBinding((FrameLayout) rootView, allResButton, backgroundTitle,
          backgroundTitleContainer, clearImageButton, colorsResButton, drawableResButton,
          imagesResButton, importImageButton, recyclerView, segmentedGroup);
    }
    // id still holds the value set just before the failing lookup, and getResourceName turns it
    // into the package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
