/*
 * Shows an InMobi banner, either at once when AdManager reports the InMobi network initialized, or
 * after the base class's timeout and ad-event wait otherwise. createAdView builds the banner once,
 * sized in pixels from the ad format, adds it hidden and centred to the container and loads it.
 * Later calls only resume that banner. The listener maps InMobi callbacks onto the shared
 * listener: success shows the view, failure goes to hideAndNotifyFailure, and display, dismiss and
 * leaving the app become opened, closed and left-application. destroy cancels pending waits and
 * releases the banner.
 */
package com.fenlavo.ads.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.fenlavo.ads.model.AdNetwork;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import core.AdManager;

class InMobiBannerAd extends BaseBanner {

	/**
	 * Holds the banner's width and height, converted from dp to pixels once at construction.
	 */
	private static final class BannerSize {

		private int width;
		private int height;

		BannerSize(Context context, int widthDp, int heightDp) {
			width = toPixels(context, widthDp);
			height = toPixels(context, heightDp);
		}

		private int toPixels(Context context, int dp) {
			// Scales dp by screen density and rounds; for example 50dp at density 2.75 gives
			// 137.5, rounded to 138 pixels.
			return Math.round(dp * context.getResources().getDisplayMetrics().density);
		}

		public int getHeight() {
			return height;
		}

		public int getWidth() {
			return width;
		}
	}

	private InMobiBanner inMobiBanner;
	private BannerSize bannerSize;

	public InMobiBannerAd() {}

	private BannerSize createAdSize(Context context) {
		int format = getAdFormat();
		// Only format 3 gets the 300x250dp rectangle; every other format, including -1, 0 and 1,
		// falls back to 320x50dp.
		if (format == 3) {
			return new BannerSize(context, 300, 250);
		} else {
			return new BannerSize(context, 320, 50);
		}
	}

	private BannerAdEventListener createListener() {
		return new BannerAdEventListener() {
			@Override
			public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> params) {
				if (listener != null) {
					listener.onAdClicked();
				}
			}

			@Override
			public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
				// The code is the ordinal of the status enum, so it follows that enum's
				// declaration order.
				int code = status.getStatusCode().ordinal();
				String message = status.getMessage();
				hideAndNotifyFailure(inMobiBanner, code, message);
			}

			@Override
			public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
				inMobiBanner.setVisibility(View.VISIBLE);
				notifyAdLoaded();
			}

			@Override
			public void onAdDismissed(InMobiBanner inMobiBanner) {
				if (listener != null) {
					listener.onAdClosed();
				}
			}

			@Override
			public void onAdDisplayed(InMobiBanner inMobiBanner) {
				if (listener != null) {
					listener.onAdOpened();
				}
			}

			@Override
			public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> params) {
			}

			@Override
			public void onUserLeftApplication(InMobiBanner inMobiBanner) {
				if (listener != null) {
					listener.onAdLeftApplication();
				}
			}
		};
	}

	@Override
	public void loadAd(ViewGroup container) {
		if (isUnitIdEmpty()) {
			notifyFailure(-3, "adId or placementId is null or empty");
		} else if (AdManager.getInstance().getNetworks().getInMobiNetwork().isInitialized()) {
			createAdView(container);
		} else {
			// Otherwise wait for the ad events or the timeout
			Disposable timeoutDisposable = scheduleTimeout();
			// Before the first createAdView, inMobiBanner is still null when passed here.
			Disposable eventsDisposable = subscribeToAdEvents(container, inMobiBanner);

			addDisposable(timeoutDisposable);
			// Both are tracked so that destroy's clearDisposables cancels the wait.
			addDisposable(eventsDisposable);
		}
	}

	@Override
	public AdNetwork getAdType() {
		return AdNetwork.INMOBI;
	}

	@Override
	public void destroy() {
		clearDisposables();

		if (inMobiBanner != null) {
			inMobiBanner.destroy();
			inMobiBanner = null;
			listener = null;
		}
	}

	@Override
	protected FrameLayout.LayoutParams createLayoutParams() {
		// Needs bannerSize, which createAdView assigns just before calling this.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bannerSize.getWidth(), bannerSize.getHeight());
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		return layoutParams;
	}

	@Override
	protected void createAdView(ViewGroup container) {
		try {
			// The unit id must parse as a long and is parsed on every call, resume included; a
			// non-numeric id throws NumberFormatException, which the catch below reports.
			long placementId = Long.valueOf(getUnitId());
			if (inMobiBanner == null) {
				Context context = container.getContext();
				bannerSize = createAdSize(context);

				inMobiBanner = new InMobiBanner(context, placementId);
				inMobiBanner.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
				inMobiBanner.setListener(createListener());
				// Stays hidden until onAdLoadSucceeded shows it.
				inMobiBanner.setVisibility(View.GONE);

				container.addView(inMobiBanner, createLayoutParams());
				container.requestLayout();
				inMobiBanner.load();
			} else {
				// A repeat call does not load a new ad; it only resumes the existing banner.
				inMobiBanner.resume();
			}
		} catch (Throwable throwable) {
			// Catching Throwable reports SDK failures from construction or loading through
			// notifyException instead of throwing them to the caller.
			notifyException(throwable);
		}
	}

}
