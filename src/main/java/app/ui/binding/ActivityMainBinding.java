/*
 * Holds typed references to the views of the main activity layout so callers need no per-view
 * lookups. Callers either inflate the layout, which hands the new root to bind, or call bind on a
 * view tree that already exists. bind looks up each required child by id and wraps the bottom
 * container in its own BottomContainerBinding. It fails with a NullPointerException naming the
 * first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;
import com.lorsalin.Motivator.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityMainBinding {
  private final CoordinatorLayout rootView;

  public final AppBarLayout appBar;

  public final BottomContainerBinding bottomContainer;

  public final FrameLayout fragmentContainer;

  /**
   * Same object as rootView, because bind casts the root itself rather than looking up a child.
   */
  public final CoordinatorLayout coordinatorLayout;

  public final FragmentContainerView navHostFragment;

  public final Toolbar toolbar;

  private ActivityMainBinding(CoordinatorLayout rootView, AppBarLayout appBar,
      BottomContainerBinding bottomContainer, FrameLayout fragmentContainer,
      CoordinatorLayout coordinatorLayout, FragmentContainerView navHostFragment,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomContainer = bottomContainer;
    this.fragmentContainer = fragmentContainer;
    this.coordinatorLayout = coordinatorLayout;
    this.navHostFragment = navHostFragment;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a parent and is
   * attached nowhere.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, though a non-null parent still supplies layout params; with
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // If the app bar is found but this view is not, id still holds this id at the break, so the
      // message names bottom_container_layout.
      id = R.id.bottom_container_layout;
      View bottomContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainerLayout == null) {
        break missingId;
      }
      // Can throw its own NullPointerException for a view missing inside the bottom container,
      // before the remaining ids here are checked.
      BottomContainerBinding bottomContainer = BottomContainerBinding.bind(bottomContainerLayout);

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here, only after the
      // first three lookups succeeded.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.nav_host_fragment_activity_main;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMainBinding((CoordinatorLayout) rootView, appBar, bottomContainer,
          fragmentContainer, coordinatorLayout, navHostFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
