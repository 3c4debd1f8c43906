/*
 * Binds the bottom container layout, a LinearLayout holding a banner ad view and a
 * BottomNavigationView. It offers no inflate method, so it is built by passing an existing view to
 * bind, as ActivityMainBinding does. A missing child makes bind throw a NullPointerException
 * naming the first absent id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorsalin.Motivator.R;
import com.fenlavo.ads.banner.BannerAds;

import androidx.viewbinding.ViewBindings;

public final class BottomContainerBinding {
  private final LinearLayout rootView;

  public final BannerAds bannerAds;

  public final LinearLayout container;

  public final BottomNavigationView bottomNavigation;

  private BottomContainerBinding(LinearLayout rootView, BannerAds bannerAds,
      LinearLayout container, BottomNavigationView bottomNavigation) {
    this.rootView = rootView;
    this.bannerAds = bannerAds;
    this.container = container;
    this.bottomNavigation = bottomNavigation;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static BottomContainerBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.activity_banner_ads_view;
      BannerAds bannerAds = ViewBindings.findChildViewById(rootView, id);
      if (bannerAds == null) {
        break missingId;
      }

      // container is the root itself, so it and getRoot() return the same object; a root that is
      // not a LinearLayout throws ClassCastException here.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      return new BottomContainerBinding((LinearLayout) rootView, bannerAds, container,
          bottomNavigation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
