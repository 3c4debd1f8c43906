/*
 * A FrameLayout that hosts one network banner at a time and falls through a queue of networks
 * until one loads. loadAds turns the configured banner order into BaseBanner instances keyed by
 * network, plus a queue of those keys. checkAdsEnabled observes whether ads are on and calls
 * setVisibilityState, which either requests the next ad or destroys every banner. Each banner
 * reports to innerListener, whose requestNextAd runs showNextAd to poll the queue. Margins and
 * per-banner state are kept across recreation in the saved-state bundle.
 */
package com.fenlavo.ads.banner;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import com.fenlavo.ads.model.AdConfig;
import com.fenlavo.ads.model.AdNetwork;
import com.fenlavo.ads.model.AdsError;
import core.AdChecker;
import core.AdEventDispatcher;
import adkit.AdEventListener;
import core.AdManager;
import app.imagepicker.AdLogger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BannerAds extends FrameLayout {

    /**
     * Networks still to try, in order. showNextAd polls it, so each queued network is tried once
     * per loadAds unless a test network is forced.
     */
    private final Queue<AdNetwork> adQueue = new LinkedList<>();
    /**
     * One banner per network, rebuilt by loadAds. destroyAds, state saving and state restoring
     * walk every entry.
     */
    private final HashMap<AdNetwork, BaseBanner> adsByType = new HashMap<>();
    /**
     * Each override calls super first so the dispatcher's own state (such as isAdLoaded) is
     * updated before the outside listener hears of the event.
     */
    private final AdEventDispatcher innerListener = new AdEventDispatcher() {

        @Override
        public void onAdError(AdsError error) {
            super.onAdError(error);
            if (listener != null) {
                listener.onAdError(error);
            }
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
            super.onVisibilityChanged(isVisible);
            if (listener != null) {
                listener.onVisibilityChanged(isVisible);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (listener != null) {
                listener.onAdOpened();
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (listener != null) {
                listener.onAdImpression();
            }
        }

        // Advancing the queue is the only behaviour added here beyond forwarding; the outside
        // listener is not told about it.
        @Override
        public void requestNextAd() {
            super.requestNextAd();
            showNextAd();
        }
    };
    private AdEventListener listener;
    private AdChecker adChecker = null;
    private Disposable adsEnabledCheck;
    /**
     * Caps retries of a forced test network. Starting at 10, showNextAd loads it on nine calls; on
     * the tenth call the counter reaches 0 and "no ads" is reported. The counter is never reset.
     */
    private int testForceAttempts = 10;
    /**
     * Only onRestoreInstanceState assigns these margins; showNextAd applies them as top and bottom
     * padding.
     */
    private int bottomMargin;
    private int topMargin;

    public BannerAds(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private AdConfig getAd() {
        return getAdChecker().getAdConfig();
    }

    /**
     * Falls back lazily to the manager's shared checker. setAdChecker replaces it, and the checker
     * a banner receives is the one in place when loadAds runs.
     */
    private AdChecker getAdChecker() {
        if (adChecker == null) {
            adChecker = AdManager.getInstance().getAdChecker();
        }
        return adChecker;
    }

    /**
     * Does nothing when type is null, the id is empty, or loadAds has not yet built a banner for
     * that network. Call it after loadAds.
     */
    public BannerAds setAdOptions(AdNetwork type, int adSize, String adId) {

        if (type != null && !TextUtils.isEmpty(adId)) {

            BaseBanner adService = adsByType.get(type);
            if (adService != null) {
                adService.setUnitId(adId);
                adService.setAdFormat(adSize);
            }
        }

        return this;
    }

    protected void setVisibilityState(final boolean visible) {

        // The listener hears the change on a later main-loop pass, while the show-or-destroy step
        // runs immediately.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVisibilityChanged(visible);
                }
            }
        });

        try {

            if (visible) {
                // A loaded banner is left on screen rather than replaced. Any exception from
                // either branch is swallowed.
                if (!isShowingAd()) {
                    innerListener.requestNextAd();
                }
            } else {
                destroyAds();
            }

        } catch (Throwable e) {
        }
    }

    public void destroyAds() {

        // Every banner is destroyed, not only the current one. The instances stay in adsByType, so
        // a later showNextAd can load them again.
        for (BaseBanner ads : adsByType.values()) {
            ads.destroy();
        }

        removeAllViews();
    }

    public boolean isShowingAd() {
        return innerListener.isAdLoaded();
    }

    public BannerAds loadAds() {

        final boolean mediationAllowed = AdManager.getInstance().isMediationAllowed();

        // When ads are disabled nothing is rebuilt and the earlier banners and queue are kept.
        if (!AdManager.getInstance().isAdsEnabled()) {
            return this;
        }

        // Clearing both collections restarts the fallback from the head of the configured order.
        adsByType.clear();
        adQueue.clear();

        // Networks without banner support are skipped, and Facebook, Yandex and Unity are added
        // only when mediation is allowed. A network listed twice replaces its map entry but is
        // queued twice.
        for (AdNetwork network : getAd().getBanner().getQueue()) {

            if (network.hasBanner()) {

                BaseBanner adService = null;
                switch (network) {
                    case FACEBOOK: {
                        if (mediationAllowed) {
                            adService = new FacebookBannerAd();
                        }
                        break;
                    }
                    case YANDEX: {
                        if (mediationAllowed) {
                            adService = new YandexBannerAd();
                        }
                        break;
                    }
                    case UNITY: {

                        if (mediationAllowed) {
                            adService = new UnityBannerAd();
                        }

                        break;
                    }
                    case ADMOB: {
                        adService = new AdMobBanner();
                        break;
                    }
                    case APPLOVIN: {
                        adService = new AppLovinBanner();
                        break;
                    }
                    case INMOBI: {
                        adService = new InMobiBannerAd();
                        break;
                    }
                    case FENLAVO: {
                        FenlavoBanner fenlavo = new FenlavoBanner();
                        // The house banner needs the checker to read its config and to record
                        // clicks.
                        fenlavo.setAdChecker(getAdChecker());
                        adService = fenlavo;
                        break;
                    }
                }

                if (adService != null) {
                    // Every banner reports to the same inner listener, which is how a failure
                    // reaches showNextAd.
                    adService.setListener(innerListener);
                    adsByType.put(network, adService);
                    adQueue.add(network);
                }
            }
        }

        return this;
    }

    /**
     * Subscribes once per call; an earlier subscription is disposed, so only the latest call sets
     * visibility.
     */
    public void checkAdsEnabled() {

        Observable<Boolean> observable = getAdChecker().observeAdsEnabled();
        // A null observable leaves the current visibility and any earlier subscription untouched.
        if (observable != null) {

            if (adsEnabledCheck != null) {
                adsEnabledCheck.dispose();
            }
            // The check runs on the io scheduler, and results land on the main thread because
            // setVisibilityState touches views.
            adsEnabledCheck = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean value) {
                            if (value != null) {
                                // When a test network is forced for banners, ads are shown
                                // whatever the enabled flag says. A null value is also treated as
                                // enabled.
                                AdNetwork testNetwork = AdManager.getInstance().getTestNetwork("banner");
                                if (testNetwork == null) {
                                    setVisibilityState(value);
                                } else {
                                    setVisibilityState(true);
                                }
                            } else {
                                setVisibilityState(true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }

    }

    public BannerAds setAdListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Picks a network, destroys every banner, applies the margins as padding, and loads the chosen
     * banner into this layout. Each failure routed to requestNextAd leads back here, so the queue
     * drains by one network per call. When it is empty, an error with code -2 is reported.
     */
    protected void showNextAd() {

        AdNetwork networkType = AdManager.getInstance().getTestNetwork("banner");
        if (networkType == null) {

            // get network type from the queue
            networkType = adQueue.poll();

        } else { // Test ad network

            AdLogger.log("Banner " + networkType + " testForceAttempts: " + testForceAttempts);

            // Pre-decrement: with the counter at 1, this call reaches 0 and gives up.
            if (--testForceAttempts <= 0) { // attempts exhausted
                networkType = null;
            }
        }

        if (networkType != null) {

            // Earlier banners release their views, timers and subscriptions before the next one
            // loads.
            for (BaseBanner ads : adsByType.values()) {
                ads.destroy();
            }

            setPadding(0, topMargin, 0, bottomMargin);

            BaseBanner banner = adsByType.get(networkType);

            // A queued network always has an entry. A forced test network may not, and that case
            // ends in an error rather than a null dereference.
            if (banner == null) {

                // No ad found
                AdsError error = new AdsError(AdNetwork.NONE, -2, "No ads in the queue for showing");
                innerListener.onAdError(error);

            } else if (banner.isValid()) {

                // The listener is set again because AdMobBanner.destroy clears it.
                banner.setListener(innerListener);
                banner.loadAd(this);

            } else {
                // An invalid banner is skipped by recursing through requestNextAd to the next
                // queue entry.
                innerListener.requestNextAd();
            }
        } else {

            // No ad found
            AdsError error = new AdsError(AdNetwork.NONE, -2, "No ads in the queue for showing");
            innerListener.onAdError(error);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ad views and a pending check are released with the window; a later attach shows nothing
        // until visibility is set again.
        if (adsEnabledCheck != null) {
            adsEnabledCheck.dispose();
        }
        destroyAds();
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // Only a Bundle is unpacked; any other state goes straight to the superclass.
        if (state instanceof Bundle) {

            Bundle bundle = (Bundle) state;

            bottomMargin = bundle.getInt("bottomMargin");
            topMargin = bundle.getInt("topMargin");

            // The superclass must receive its own saved state, not the wrapping bundle.
            state = bundle.getParcelable("superState");

            // Only banners already built by loadAds get their state back, so loadAds must run
            // before restoration for unit ids to carry over.
            for (BaseBanner ads : adsByType.values()) {
                ads.restoreState(bundle);
                ads.setBottomMargin(bottomMargin);
                ads.setTopMargin(topMargin);
            }

            // Restoring restarts the enabled check, which may in turn load an ad.
            checkAdsEnabled();
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {

        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());

        bundle.putInt("bottomMargin", bottomMargin);
        bundle.putInt("topMargin", topMargin);

        // Every banner writes into one shared bundle, so each must use its own keys.
        for (BaseBanner ads : adsByType.values()) {
            ads.saveState(bundle);
        }

        return bundle;
    }

    public void setAdChecker(AdChecker adCheck) {
        if (adCheck == null) {
            throw new RuntimeException("AdChecker should not be null");
        }
        this.adChecker = adCheck;
    }

}
