/*
 * Shows a Google Mobile Ads banner inside a parent view group. loadAd builds the view at once when
 * the ads network reports itself initialized. Otherwise it waits on BaseBanner's event-bus
 * subscription, with a timeout scheduled alongside. createAdView adds a hidden AdView and wires
 * its listener so that load, open, close and failure reach the banner's listener through the
 * view's message queue; a later call reloads the same view instead of building another. The unit
 * id survives recreation through saveState and restoreState.
 */
package com.fenlavo.ads.banner;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.fenlavo.ads.model.AdNetwork;
import io.reactivex.disposables.Disposable;
import com.fenlavo.ads.model.BaseAd;
import core.AdManager;

class AdMobBanner extends BaseBanner {

    private AdView adView;
    private AdSize adSize;

    /**
     * The adaptive size is computed from the parent's width in dp only when no fixed format has
     * set a size. The result is cached, so a later width change has no effect until
     * setAdFormat(-1) clears it.
     */
    private AdSize getAdSize(final ViewGroup adParent) {

        if (adSize == null) {
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(adParent.getContext(), getAdWidthDp(adParent));
        }

        return adSize;
    }

    private AdRequest buildAdRequest() {
        return AdManager.getInstance().getNetworks().getGoogleAdsNetwork().createRequestBuilder().build();
    }

    @Override
    public BaseAd setAdFormat(int adFormat) {

        // Formats 0, 1 and 3 pick fixed sizes, and -1 resets to adaptive. Any other value leaves
        // the previous size in place, although the superclass still stores the new format.
        switch (adFormat) {

            case -1: {
                adSize = null;
                break;
            }

            case 0: {
                adSize = AdSize.BANNER;
                break;
            }

            case 1: {
                adSize = AdSize.LARGE_BANNER;
                break;
            }

            case 3: {
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            }
        }

        return super.setAdFormat(adFormat);
    }

    //--------------------------------------------------------------------------------------
    // Load Ad
    //--------------------------------------------------------------------------------------
    @Override
    public void loadAd(final ViewGroup adParent) {

        // Fails before any view is created, so no AdView is ever built with an empty unit id.
        if (isUnitIdEmpty()) {
            notifyFailure(-3, "adId or placementId is null or empty");
            return;
        }

        if (AdManager.getInstance().getNetworks().getGoogleAdsNetwork().isInitialized()) {

            createAdView(adParent);

        } else {

            // Both disposables are registered, so one clearDisposables call releases them
            // together. That call comes from the bus handler on a matching event, or from destroy.
            Disposable timeoutSubscription = scheduleTimeout();
            Disposable disposable = subscribeToAdEvents(adParent, adView);

            addDisposable(timeoutSubscription);
            addDisposable(disposable);
        }
    }

    @Override
    public AdNetwork getAdType() {
        return AdNetwork.ADMOB;
    }

    @Override
    public void destroy() {

        // Pending subscriptions are dropped first, so a late bus event can no longer call
        // createAdView on a destroyed banner.
        clearDisposables();

        if (adView != null) {

            try {
                // Detaching the listener means the AdListener from createAdView no longer refers
                // back here; any error thrown while detaching is ignored.
                adView.setAdListener(null);
            } catch (Throwable e) {
            }

            adView.destroy();
            adView = null;
            // The listener is cleared, so a banner reloaded after destroy needs setListener again,
            // which BannerAds.showNextAd does before each loadAd.
            listener = null;
        }
    }

    @Override
    public void restoreState(Bundle state) {
        // Reads the same key that saveState writes.
        this.unitId = state.getString("admobAdId");
    }

    @Override
    public void saveState(Bundle state) {
        state.putString("admobAdId", this.unitId);
    }

    @Override
    protected void createAdView(final ViewGroup adParent) {

        if (adView == null) {

            adView = new AdView(adParent.getContext());
            // Hide the banner initially. The banner will be explicitly displayed when the ad is loaded.
            adView.setVisibility(View.GONE);

            // Set the adSize (width x height)
            AdSize adSize = getAdSize(adParent);
            adView.setAdSize(adSize);

            // Set its ad unit id.
            adView.setAdUnitId(unitId);

            // Add the banner view to the view hierarchy.
            adParent.addView(adView, createLayoutParams());
            adParent.requestLayout();

            // Each callback checks adView because destroy may have nulled it before the SDK calls
            // back. The posted runnables run the listener calls from the view's message queue.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdOpened() {

                    if (adView != null) {

                        adView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onAdOpened();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAdLoaded() {

                    if (adView != null) {

                        // The view was added hidden, so it only takes space once content has
                        // arrived.
                        adView.setVisibility(View.VISIBLE);

                        adView.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyAdLoaded();
                            }
                        });
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {

                    int code = error.getCode();
                    String message = error.getMessage();

                    // hideAndNotifyFailure detaches the view and reports on the UI thread. The
                    // code and message come straight from the SDK error.
                    hideAndNotifyFailure(adView, code, message);
                }

                @Override
                public void onAdClosed() {

                    if (adView != null) {

                        // The banner is made visible again after the opened ad is closed.
                        adView.setVisibility(View.VISIBLE);

                        adView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onAdClosed();
                                }
                            }
                        });
                    }
                }
            });

            AdRequest adRequest = buildAdRequest();

            adView.loadAd(adRequest);

        } else if (!adView.isLoading()) {

            AdRequest adRequest = buildAdRequest();
            adParent.requestLayout();
            adView.loadAd(adRequest);
            adView.resume();
        }
    }
}
