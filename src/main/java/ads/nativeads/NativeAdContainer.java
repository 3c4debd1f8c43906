/*
 * A FrameLayout that runs a waterfall of native ad providers. On construction it inflates its
 * layout and finds the loading view. When ads are enabled, it builds one provider per configured
 * network that supports native ads, wires each to a shared dispatcher and queues them in
 * configuration order. showNextAd picks the next provider from a forced network or from the queue,
 * creates its view and loads it when asked; a provider's request for the next ad advances the
 * queue, and an empty queue reports failure. Subclasses implement refreshAdState, which runs after
 * saved state is restored.
 */
package ads.nativeads;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenlavo.ads.model.AdConfig;
import com.fenlavo.ads.model.AdNetwork;
import com.fenlavo.ads.model.AdTypeCallback;
import com.fenlavo.ads.model.AdsError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import app.imagepicker.AdLogger;

import adcore.AdEventDispatcher;
import adcore.AdEventListener;
import adcore.AdManager;
import adcore.LayoutIds;
import adcore.ViewIds;

public abstract class NativeAdContainer extends FrameLayout {

    /**
     * Limits how often a forced network is used. It is decremented before each check and reaches 0
     * on the tenth forced call, so nine forced attempts run and the tenth reports failure.
     */
    private int testForceAttempts = 10;

    // ==============================================
    // Fields
    // ==============================================

    private AdEventListener listener;

    /**
     * Given the current provider in onAdLoaded when non-null; clearAds and an empty queue set it
     * to null.
     */
    private AdTypeCallback adManager;

    /**
     * Loading indicator from the inflated layout; onLoadingChanged shows it during a request and
     * hides it with GONE afterwards.
     */
    private View adView;

    protected BaseNativeAd currentAd;

    /**
     * Networks not yet tried, in configuration order; each is polled once, so the waterfall tries
     * a network at most once unless it is forced.
     */
    private final Queue<AdNetwork> pendingAds = new LinkedList<>();

    /**
     * One provider per network, used for both queued and forced lookups.
     */
    private final Map<AdNetwork, BaseNativeAd> adsByType = new HashMap<>();


    /**
     * Handed to every provider; most events run the base handling and are then relayed to the
     * outer listener when one is set.
     */
    private final AdEventDispatcher eventListener = new AdEventDispatcher() {

        @Override
        public void onRequestNext() {
            super.onRequestNext();
            // A provider asking for the next ad moves the waterfall on and starts that load at
            // once.
            showNextAd(true);
        }

        @Override
        public void onAdFailed(AdsError error) {
            super.onAdFailed(error);
            if (listener != null) {
                listener.onAdFailed(error);
            }
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            final int visibility = loading
                    ? View.VISIBLE
                    : View.GONE;

            adView.setVisibility(visibility);
        }

        @Override
        public void onAdResult(boolean success) {
            super.onAdResult(success);
            if (listener != null) {
                listener.onAdResult(success);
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

            if (adManager != null) {
                adManager.accept(currentAd);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (listener != null) {
                listener.onAdImpression();
            }
        }

        @Override
        public void onAdViewShown(View adView, AdNetwork adNetwork) {
            if (listener != null) {
                listener.onAdViewShown(adView, adNetwork);
            }
        }
    };

    public NativeAdContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Providers are built in the constructor, so the queue is ready before the first
        // showNextAd.
        populateAds();
    }

    // ==============================================
    // Methods
    // ==============================================

    private NativeAdContainer populateAds() {
        // Inflated before the ads-enabled check, so the loading view exists even when ads are off;
        // in that case the map and queue stay empty and showNextAd reports failure straight away.
        LayoutInflater.from(getContext()).inflate(LayoutIds.nativeAdContainer, this);

        adView = findViewById(ViewIds.loadingView);

        AdManager manager = AdManager.getInstance();

        final boolean isYandexEnabled = manager.isYandexEnabled();
        if (!manager.isAdsEnabled()) {
            return this;
        }

        // Cleared so repeated population does not queue a network twice.
        adsByType.clear();
        pendingAds.clear();

        for (AdNetwork adNetwork : getAd().getNative().getNetworks()) {
            if (!adNetwork.hasNative()) {
                continue;
            }
            BaseNativeAd adProvider = null;
            switch (adNetwork) {
                case ADMOB:
                    adProvider = new AdMobNativeAd();
                    break;
                case YANDEX:
                    if (isYandexEnabled) {
                        adProvider = new YandexNativeAdController();
                    }
                    break;
                default:
                    break;
            }

            // Networks with no provider, such as YANDEX while disabled, are neither mapped nor
            // queued.
            if (adProvider != null) {
                adProvider.setListener(eventListener);

                adsByType.put(adNetwork, adProvider);

                pendingAds.add(adNetwork);
            }
        }

        return this;
    }

    private AdConfig getAd() {
        return AdManager.getInstance().getConfigProvider().getConfig();
    }

    /**
     * The result reaches the listener through a posted runnable. Success prepares the next ad
     * without loading it; failure destroys all providers. Exceptions from either path are
     * swallowed.
     */
    protected void onAdLoadResult(boolean success) {

        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdResult(success);
                }
            }
        });

        try {
            if (success) {
                showNextAd(false);
            } else {
                clearAds();
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Destroys every mapped provider and removes all child views, including the inflated loading
     * layout.
     */
    public NativeAdContainer clearAds() {
        adManager = null;

        for (BaseNativeAd ad : adsByType.values()) {
            ad.destroy();
        }

        removeAllViews();
        return this;
    }

    protected void showNextAd(boolean force) {
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }

        // A forced network replaces the queue for this call and leaves the queue untouched.
        AdNetwork nextAdNetwork = AdManager
                .getInstance()
                .getForcedNetwork("native");

        if (nextAdNetwork == null) {
            nextAdNetwork = pendingAds.poll();

        } else {
            AdLogger.log("Native " + nextAdNetwork + " testForceAttempts: " + testForceAttempts);
            if (--testForceAttempts <= 0) {
                nextAdNetwork = null;
            }
        }

        if (nextAdNetwork != null) {
            currentAd = adsByType.get(nextAdNetwork);

            // TextUtils.isEmpty is true for both null and "", so a provider counts only if it is
            // mapped and has a non-empty unit id.
            boolean hasNext = currentAd != null && !TextUtils.isEmpty(currentAd.getUnitId());

            if (hasNext) {
                currentAd.createNativeView(this);

                // Without force, the view is created but loading waits for loadCurrentAd.
                if (force) {
                    loadCurrentAd();
                }
            } else {
                // Skips an unusable entry. For example, a queue of ADMOB with an empty unit id
                // followed by YANDEX shows YANDEX. Each recursion either polls the queue or lowers
                // the forced counter, so it ends.
                showNextAd(force);
            }

        } else {
            adManager = null;

            // Code -2 with network NONE signals that nothing is left to show.
            final AdsError adsError = new AdsError(AdNetwork.NONE, -2, "No ads in the queue for showing");

            eventListener.onAdFailed(adsError);
        }
    }

    public BaseNativeAd getCurrentAd() {
        return currentAd;
    }

    public void loadCurrentAd() {
        if (currentAd != null) {
            currentAd.loadAd(this);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState is unpacked; any other state goes straight
        // to the superclass.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;

            Parcelable superState = bundle.getParcelable("superState");

            for (BaseNativeAd ad : adsByType.values()) {
                ad.restoreState(bundle);
            }

            // Runs after every provider has restored its part of the bundle.
            refreshAdState();

            state = superState;
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {

        final Bundle bundle = new Bundle();

        // Stored under "superState", the same key onRestoreInstanceState reads back.
        bundle.putParcelable("superState", super.onSaveInstanceState());

        for (BaseNativeAd ad : adsByType.values()) {
            ad.saveState(bundle);
        }

        return bundle;
    }

    public abstract void refreshAdState();

}
