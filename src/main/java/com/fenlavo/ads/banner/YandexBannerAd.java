/*
 * Shows a Yandex banner, created at once when AdManager reports the Yandex network initialized, or
 * otherwise after the base class's timeout and event wait. createAdView builds the BannerAdView
 * once, adds it hidden to the container and attaches a listener. It then loads a request from the
 * Yandex network using the unit id and either the size from setAdFormat or a sticky size from the
 * container width. Listener callbacks change visibility at once and post listener calls through
 * the view. destroy cancels waits, detaches the listener and releases the view, and the unit id is
 * saved under a fixed Bundle key.
 */
package com.fenlavo.ads.banner;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fenlavo.ads.model.AdNetwork;
import io.reactivex.disposables.Disposable;
import com.fenlavo.ads.model.AdsError;
import com.fenlavo.ads.model.BaseAd;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import core.AdManager;

class YandexBannerAd extends BaseBanner {

	private BannerAdView bannerView;
	/**
	 * Null means an adaptive sticky size, chosen lazily by getAdSize.
	 */
	private AdSize adSize;

	public YandexBannerAd() {}

	private AdSize getAdSize(ViewGroup container) {
		if (adSize == null) {
			// Computed once from the container's width in dp and then cached until setAdFormat(-1)
			// clears it.
			adSize = AdSize.stickySize(getAdWidthDp(container));
		}
		return adSize;
	}

	@Override
	public BaseAd setAdFormat(@AdFormat int format) {
		//noinspection ConstantConditions
		switch (format) {
			// Format 2 or any unmatched value keeps the previous size.
			case 0: {
				adSize = AdSize.BANNER_320x50;
				break;
			}
			case 1: {
				adSize = AdSize.BANNER_320x100;
				break;
			}
			case 3: {
				adSize = AdSize.BANNER_300x250;
				break;
			}
			case -1: {
				// Clearing the fixed size makes the next load use the sticky size.
				adSize = null;
				break;
			}
		}
		return super.setAdFormat(format);
	}

	@Override
	public void loadAd(ViewGroup container) {
		if (isUnitIdEmpty()) {
			notifyFailure(-3, "adId or placementId is null or empty");
		} else {
			if (AdManager.getInstance().getNetworks().getYandexNetwork().isInitialized()) {
				createAdView(container);
			} else {
				// Otherwise wait for the ad events or the timeout
				Disposable timeoutDisposable = scheduleTimeout();
				// Before the first createAdView, bannerView is still null when passed here.
				Disposable eventsDisposable = subscribeToAdEvents(container, bannerView);

				addDisposable(timeoutDisposable);
				addDisposable(eventsDisposable);
			}
		}
	}

	@Override
	public AdNetwork getAdType() {
		return AdNetwork.YANDEX;
	}

	@Override
	public void destroy() {
		// A pending timeout or event wait ends with the banner.
		clearDisposables();
		if (bannerView != null) {
			bannerView.setBannerAdEventListener(null);
			bannerView.destroy();
			bannerView = null;
			listener = null;
		}
	}

	@Override
	protected void createAdView(final ViewGroup container) {
		try {
			// Only the first call builds and loads; later calls do nothing, even after a failed
			// load, since the view is kept.
			if (bannerView == null) {
				Context context = container.getContext();
				bannerView = new BannerAdView(context);
				bannerView.setVisibility(View.GONE);
				container.addView(bannerView, createLayoutParams());
				container.requestLayout();
				bannerView.setBannerAdEventListener(new BannerAdEventListener() {
					@Override
					public void onAdClicked() {
						if (bannerView != null) {
							// View.post runs the runnable on the UI thread, so listener calls
							// happen there whatever thread the SDK calls back on.
							bannerView.post(new Runnable() {
								@Override
								public void run() {
									if (listener != null) {
										listener.onAdClicked();
									}
								}
							});
						}
					}

					@Override
					public void onAdFailedToLoad(final AdRequestError adRequestError) {
						if (bannerView != null) {
							// Hidden at once; the error is built inside the runnable and followed
							// by requestNextAd.
							bannerView.setVisibility(View.GONE);
							bannerView.post(new Runnable() {
								@Override
								public void run() {
									if (listener != null) {
										AdsError error = new AdsError(getAdType(), adRequestError.getCode(),
												adRequestError.getDescription());
										listener.onAdError(error);
										listener.requestNextAd();
									}
								}
							});
						}
					}

					@Override
					public void onImpression(ImpressionData data) {
						// do nothing
					}

					@Override
					public void onAdLoaded() {
						if (bannerView != null) {
							bannerView.setVisibility(View.VISIBLE);
							bannerView.post(new Runnable() {
								@Override
								public void run() {
									notifyAdLoaded();
								}
							});
						}
					}

					@Override
					public void onLeftApplication() {
						if (bannerView != null) {
							// Made visible again when the user leaves through the ad.
							bannerView.setVisibility(View.VISIBLE);
							bannerView.post(new Runnable() {
								@Override
								public void run() {
									if (listener != null) {
										listener.onAdLeftApplication();
									}
								}
							});
						}
					}

					@Override
					public void onReturnedToApplication() {
						// do nothing
					}
				});
				AdRequest adRequest = AdManager.getInstance()
						.getNetworks()
						.getYandexNetwork()
						.createRequest();
				bannerView.setAdUnitId(unitId);
				AdSize size = getAdSize(container);
				// Unit id and size are set on the view before loadAd starts the request.
				bannerView.setAdSize(size);
				bannerView.loadAd(adRequest);
			}
		} catch (final Throwable throwable) {
			// The exception is posted through the container, so notifyException runs later on the
			// UI thread instead of inside loadAd.
			container.post(new Runnable() {
				@Override
				public void run() {
					notifyException(throwable);
				}
			});
		}
	}

	/////////////////////////////////////
	// Saving state                    //
	/////////////////////////////////////

	@Override
	public void restoreState(Bundle savedInstanceState) {
		// Reads the key that saveState writes; Bundle.getString gives null when it is absent.
		unitId = savedInstanceState.getString("yandexAdId");
	}

	@Override
	public void saveState(Bundle outState) {
		outState.putString("yandexAdId", unitId);
	}
}
