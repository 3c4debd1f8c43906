/*
 * Binds the quotes screen: a LinearLayout root with a banner ad view, a ViewPager and a toolbar.
 * Callers can inflate with or without a parent, and both paths end in bind. bind looks up the
 * three children and throws a NullPointerException naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.lorsalin.Motivator.R;
import com.fenlavo.ads.banner.BannerAds;

import androidx.viewbinding.ViewBindings;

public final class FragmentQuotesViewBinding {
  private final LinearLayout rootView;

  public final BannerAds activityBannerAdsView;

  public final ViewPager reviewContainer;

  public final Toolbar toolbar;

  private FragmentQuotesViewBinding(LinearLayout rootView,
      BannerAds activityBannerAdsView, ViewPager reviewContainer,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.activityBannerAdsView = activityBannerAdsView;
    this.reviewContainer = reviewContainer;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so no layout params come from a parent and nothing is
   * attached.
   */
  public static FragmentQuotesViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentQuotesViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches, so attachToParent true with a null parent throws from
    // addView.
    View root = inflater.inflate(R.layout.fragment_quotes_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentQuotesViewBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.activity_banner_ads_view;
      BannerAds activityBannerAdsView = ViewBindings.findChildViewById(rootView, id);
      if (activityBannerAdsView == null) {
        break missingId;
      }

      // Reached only if the banner view was found; if this ViewPager is absent, the message names
      // review_container and toolbar is not checked.
      id = R.id.review_container;
      ViewPager reviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all three lookups succeeded, so a root of another
      // type throws ClassCastException here.
      return new FragmentQuotesViewBinding((LinearLayout) rootView, activityBannerAdsView,
          reviewContainer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
