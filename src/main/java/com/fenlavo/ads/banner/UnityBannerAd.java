/*
 * Loads a Unity Ads banner for unitId through the static UnityBanners API. If the placement is
 * ready, the banner is created at once. Otherwise it waits on the EventBus for a matching AdEvent,
 * while a timer posts a timeout error event after AdManager's loading delay. On the main thread,
 * the event consumer creates the view on a ready event or hides the banner and reports errors
 * through postError, then cancels both waits. createAdView registers one banner listener that
 * filters callbacks by placement id, moves the loaded view into the container and reports load and
 * click. destroy clears the waits and the listener and destroys the Unity banners.
 */
package com.fenlavo.ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenlavo.ads.model.AdNetwork;
import io.reactivex.disposables.Disposable;
import com.fenlavo.ads.model.AdsError;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import core.AdEvent;
import core.EventBus;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import core.AdManager;
import app.imagepicker.ThreadUtils;

import java.util.concurrent.TimeUnit;

@Deprecated
class UnityBannerAd extends BaseBanner {

	private View bannerView;

	public UnityBannerAd() {
	}

	/**
	 * Reports the error and then asks for the next ad; the listener is checked inside the
	 * runnable, so a destroy that cleared it first drops both calls.
	 */
	private void postError(final AdsError error) {
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdError(error);
					listener.requestNextAd();
				}
			}
		});
	}

	@Override
	public void loadAd(final ViewGroup container) {
		if (isUnitIdEmpty()) {
			notifyFailure(-3, "adId or placementId is null or empty");
		} else if (UnityAds.isReady(unitId)) {
			createAdView(container);
		} else {
			// Placement is not ready yet: wait for its event, or fail after the timeout
			Disposable timeoutDisposable = Completable
					.timer(AdManager.getInstance().getAdLoadingDelay(), TimeUnit.SECONDS, Schedulers.io())
					.subscribe(new Action() {
						@Override
						public void run() {
							// The timer fires on Schedulers.io(); instead of calling the listener
							// it posts an AdEvent of type 5 carrying the error, which reaches the
							// consumer below on the main thread.
							AdsError error = new AdsError(getAdType(), -1, "very long delay, skip unity banner");
							EventBus.getInstance().post(new AdEvent(getAdType(), 5, error));
						}
					});

			// observeOn the main thread means createAdView, hideBanner and postError below run
			// there.
			Disposable eventsDisposable = EventBus.getInstance()
					.observe(AdEvent.class)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<AdEvent>() {
						   @Override
						   public void accept(AdEvent event) {
							   int eventType = event.getType();
							   String adUnitId = event.getAdId();
							   AdsError error = event.getError();

							   // Events for this placement are matched case-insensitively; type 3
							   // means ready. Besides its own errors, only Unity's errors without a
							   // placement, such as the timeout above, hide and fail this banner.
							   if (!TextUtils.isEmpty(unitId) && !TextUtils.isEmpty(adUnitId)
									   && adUnitId.equalsIgnoreCase(unitId)) {
								   if (eventType == 3) {
									   createAdView(container);
								   } else if (error != null) {
									   hideBanner();
									   postError(error);
								   } else {
									   // Events for this placement that are neither ready nor
									   // errors are ignored and the wait goes on.
									   return;
								   }
							   } else if (error != null && event.getNetwork() == getAdType() && TextUtils.isEmpty(adUnitId)) {
								   hideBanner();
								   postError(error);
							   } else {
								   return;
							   }
							   // An outcome ends the wait, cancelling both the timeout and the
							   // subscription; other events leave both in place.
							   clearDisposables();
						   }
					   },
							new Consumer<Throwable>() {
								@Override
								public void accept(Throwable throwable) {
									// A failure in the event stream ends both waits without
									// telling the listener.
									clearDisposables();
								}
							});

			// Tracked so that destroy cancels a pending wait.
			addDisposable(timeoutDisposable);
			addDisposable(eventsDisposable);
		}
	}

	/**
	 * Only hides the view; it stays attached to its container.
	 */
	public void hideBanner() {
		if (bannerView != null) {
			bannerView.setVisibility(View.GONE);
		}
	}

	@Override
	public AdNetwork getAdType() {
		return AdNetwork.UNITY;
	}

	@Override
	public void destroy() {
		clearDisposables();

		bannerView = null;
		// The banner listener is registered on UnityBanners itself, so it is cleared before
		// destroy to stop callbacks reaching this instance.
		UnityBanners.setBannerListener(null);
		UnityBanners.destroy();
		listener = null;
	}

	@Override
	protected void createAdView(final ViewGroup container) {
		if (TextUtils.isEmpty(unitId)) {
			return;
		}
		// loadBanner needs an Activity, which AdManager resolves from the container.
		Activity activity = AdManager.getInstance().getActivity(container);
		IUnityBannerListener bannerListener = new IUnityBannerListener() {
			@Override
			public void onUnityBannerLoaded(String placementId, View view) {
				// Each callback first ignores other placements, comparing ids case-insensitively.
				if (TextUtils.isEmpty(unitId) || !unitId.equalsIgnoreCase(placementId)) {
					return;
				}
				bannerView = view;
				bannerView.setVisibility(View.GONE);

				// A View can have only one parent and addView throws IllegalStateException
				// otherwise, so the SDK's view is detached from any earlier parent first.
				View parent = (View) bannerView.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(bannerView);
				}
				// Added with the container's default layout parameters, not createLayoutParams.
				container.addView(bannerView);

				bannerView.setVisibility(View.VISIBLE);
				container.requestLayout();

				notifyAdLoaded();
			}

			@Override
			public void onUnityBannerUnloaded(String placementId) {
				if (TextUtils.isEmpty(unitId) || !unitId.equalsIgnoreCase(placementId)) {
					return;
				}
				hideBanner();
			}

			@Override
			public void onUnityBannerShow(String placementId) {
			}

			@Override
			public void onUnityBannerHide(String placementId) {
			}

			@Override
			public void onUnityBannerClick(String placementId) {
				if (TextUtils.isEmpty(unitId) || !unitId.equalsIgnoreCase(placementId)) {
					return;
				}
				if (UnityBannerAd.this.listener != null) {
					UnityBannerAd.this.listener.onAdClicked();
				}
			}

			@Override
			public void onUnityBannerError(String message) {
			}
		};
		// Registered before loadBanner so the load callbacks have a receiver.
		UnityBanners.setBannerListener(bannerListener);
		UnityBanners.loadBanner(activity, unitId);
	}
}
