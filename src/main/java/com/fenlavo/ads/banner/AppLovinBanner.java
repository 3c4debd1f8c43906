/*
 * Shows an AppLovin banner in a parent view group, following the same path as the other network
 * banners. It loads directly once the AppLovin network reports itself initialized, and otherwise
 * waits on BaseBanner's event-bus subscription with a timeout. createAdView builds the view
 * hidden, attaches load, display and view-event listeners, and calls loadNextAd. The banner
 * becomes visible and is reported loaded only when the SDK says the ad was displayed, and both
 * load and display failures go through hideAndNotifyFailure.
 */
package com.fenlavo.ads.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdkUtils;
import com.fenlavo.ads.model.AdNetwork;
import io.reactivex.disposables.Disposable;
import core.AdManager;

class AppLovinBanner extends BaseBanner {

    private AppLovinAdView adView;

    /**
     * Format 3 asks for a medium rectangle. Every other value, including the default 0, picks a
     * leaderboard on tablets and the standard banner elsewhere.
     */
    private AppLovinAdSize getAdSize(final Context context) {

        switch (adFormat) {

            case 3:
                return AppLovinAdSize.MREC;

            default: {
                return AppLovinSdkUtils.isTablet(context) ? AppLovinAdSize.LEADER : AppLovinAdSize.BANNER;
            }
        }
    }

    //--------------------------------------------------------------------------------------
    // Load Ad
    //--------------------------------------------------------------------------------------
    @Override
    public void loadAd(final ViewGroup adParent) {

        if (AdManager.getInstance().getNetworks().getAppLovinNetwork().isInitialized()) {

            createAdView(adParent);

        } else {

            Disposable timeoutSubscription = scheduleTimeout();

            Disposable disposable = subscribeToAdEvents(adParent, adView);

            // Both disposables are held, so clearDisposables releases them together. The bus
            // handler runs it on a matching event, and destroy runs it too.
            addDisposable(timeoutSubscription);
            addDisposable(disposable);
        }
    }

    @Override
    public AdNetwork getAdType() {
        return AdNetwork.APPLOVIN;
    }

    /**
     * The view reference is dropped, so a later load builds a new view rather than resuming the
     * destroyed one.
     */
    @Override
    public void destroy() {

        clearDisposables();

        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Always true, so BannerAds.showNextAd loads this network whenever it is picked, instead of
     * skipping to the next one.
     */
    @Override
    public boolean isValid() {

        return true;
    }

    @Override
    protected void createAdView(final ViewGroup adParent) {

        if (adView == null) {

            Context context = adParent.getContext();

            AppLovinAdSize adSize = getAdSize(context);

            // The size is fixed when the view is built, so a later setAdFormat only takes effect
            // after destroy has dropped this view.
            adView = new AppLovinAdView(adSize, getUnitId(), context);
            adView.setId(ViewCompat.generateViewId());

            adView.setAdLoadListener(new AppLovinAdLoadListener() {
                // Receiving an ad does nothing here; success is signalled from adDisplayed
                // instead.
                @Override
                public void adReceived(AppLovinAd ad) {
                }

                @Override
                public void failedToReceiveAd(int code) {

                    String error = "AppLovin error code " + code;

                    // The SDK's numeric code is passed through as the error code, with a message
                    // built from it.
                    hideAndNotifyFailure(adView, code, error);
                }
            });

            adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {

                    adView.setVisibility(View.VISIBLE);
                    notifyAdLoaded();
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                }
            });

            adView.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                }
            });

            adView.setAdViewEventListener(new AppLovinAdViewEventListener() {

                @Override
                public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView view) {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }

                @Override
                public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView view, AppLovinAdViewDisplayErrorCode code) {
                    String error = "AppLovin error code " + code;
                    // The display error is an enum, so it appears only in the message and the
                    // numeric code is -1.
                    hideAndNotifyFailure(adView, -1, error);
                }

                @Override
                public void adLeftApplication(AppLovinAd ad, AppLovinAdView view) {
                }

                @Override
                public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView view) {
                    if (listener != null) {
                        listener.onAdOpened();
                    }
                }
            });

            // The view stays hidden until adDisplayed runs, so an empty banner frame takes no
            // layout space.
            adView.setVisibility(View.GONE);

            FrameLayout.LayoutParams params = createLayoutParams();
            adParent.addView(adView, params);
            adParent.requestLayout();
            adView.loadNextAd();
        } else {
            // The view already exists, so it is laid out again and resumed without calling
            // loadNextAd.
            adParent.requestLayout();
            adView.resume();
        }
    }
}
