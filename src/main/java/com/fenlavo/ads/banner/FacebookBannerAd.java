/*
 * Wraps the Facebook Audience Network AdView as a banner. setAdFormat picks an AdSize, and loadAd
 * creates the view hidden, adds it to the container and starts a load. The load uses a listener
 * from createLoadConfig, which shows the view and reports success, or passes clicks and errors to
 * the shared listener. destroy releases the view, and the unit id is saved and restored under a
 * fixed Bundle key.
 */
package com.fenlavo.ads.banner;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.fenlavo.ads.model.AdNetwork;
import com.fenlavo.ads.model.BaseAd;

@Deprecated
class FacebookBannerAd extends BaseBanner {

	private AdView adView;
	/**
	 * Default 50dp-high banner, kept when setAdFormat is never called or gets a format not matched
	 * below.
	 */
	private AdSize adSize = AdSize.BANNER_HEIGHT_50;

	public FacebookBannerAd() {}

	@Override
	public BaseAd setAdFormat(@AdFormat int format) {
		//noinspection ConstantConditions
		switch (format) {
			// Formats -1 and 0 both give the 50dp banner; format 2 and any other value keep the
			// previous size, so setAdFormat(1) then setAdFormat(2) leaves BANNER_HEIGHT_90.
			case -1:
			case 0: {
				adSize = AdSize.BANNER_HEIGHT_50;
				break;
			}
			case 1: {
				adSize = AdSize.BANNER_HEIGHT_90;
				break;
			}
			case 3: {
				adSize = AdSize.RECTANGLE_HEIGHT_250;
				break;
			}
		}
		// The size is only read when loadAd first builds the view, so a format change after that
		// does not resize an existing banner.
		return super.setAdFormat(format);
	}

	@Override
	public void loadAd(ViewGroup container) {
		if (isUnitIdEmpty()) {
			// Fails with code -3 before anything is added to the container.
			notifyFailure(-3, "adId or placementId is null or empty");
		} else {
			// The view is created once; later calls only reload an invalidated or failed banner,
			// otherwise nothing is requested.
			if (adView == null) {
				adView = new AdView(container.getContext(), unitId, adSize);
				// Kept hidden until onAdLoaded makes it visible.
				adView.setVisibility(View.GONE);

				container.addView(adView, createLayoutParams());
				container.requestLayout();

				final AdView.AdViewLoadConfigBuilder builder = createLoadConfig(adView);
				adView.loadAd(builder.build());
			} else if (adView.isAdInvalidated() || adView.getParent() == null) {
				// The existing banner expired, or a failed load took it out of the container: put
				// it back and load it again
				if (adView.getParent() == null) {
					container.addView(adView, createLayoutParams());
				}
				container.requestLayout();

				final AdView.AdViewLoadConfigBuilder builder = createLoadConfig(adView);
				adView.loadAd(builder.build());
			}
		}
	}

	public AdView.AdViewLoadConfigBuilder createLoadConfig(AdView adView) {
		return adView.buildLoadAdConfig().withAdListener(new AdListener() {
			@Override
			public void onAdClicked(Ad ad) {
				if (listener != null) {
					listener.onAdClicked();
				}
			}

			@Override
			public void onError(Ad ad, com.facebook.ads.AdError adError) {
				int code = adError.getErrorCode();
				// The SDK's error code and message are passed on unchanged.
				hideAndNotifyFailure(adView, code, adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				adView.setVisibility(View.VISIBLE);
				notifyAdLoaded();
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
	}

	@Override
	public AdNetwork getAdType() {
		return AdNetwork.FACEBOOK;
	}

	@Override
	public void destroy() {
		if (adView != null) {
			adView.destroy();
			adView = null;
			// The listener is only cleared when a view existed, so destroy before any load leaves
			// it attached.
			listener = null;
		}
	}

	/////////////////////////////////////
	// Saving state                    //
	/////////////////////////////////////

	@Override
	public void restoreState(Bundle savedInstanceState) {
		// Bundle.getString gives null when the key saveState writes is absent.
		unitId = savedInstanceState.getString("facebookAdId");
	}

	@Override
	public void saveState(Bundle outState) {
		outState.putString("facebookAdId", unitId);
	}
}
