/*
 * Drives interstitials over the networks listed in the config. The constructor builds one adapter
 * per usable network and queues them in config order. setActivity stores the activity weakly and
 * asks for consent, and a positive result loads the head of the queue. Every adapter reports to
 * one dispatcher, which forwards to listener, notes when an ad opened, and on requestNextAd drops
 * the head and loads the next network. showAdNow shows the head adapter, or a forced test network,
 * when the show mode allows, and shouldShowOnEvent decides on a fixed schedule whether an event
 * triggers that.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import core.AdEventDispatcher;
import adkit.AdEventListener;
import core.AdManager;
import app.imagepicker.AdLogger;
import com.fenlavo.ads.model.AdConfig;
import com.fenlavo.ads.model.AdNetwork;
import com.fenlavo.ads.model.AdsError;
import com.fenlavo.ads.model.BaseAd;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public final class InterstitialManager {
    /**
     * Held weakly, so the manager does not keep a finished activity reachable.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Loads allowed while a test network is forced. showNext counts it down, so the start value 10
     * allows nine loads and the tenth call reports an empty queue.
     */
    private int testForceAttempts = 10;

    /**
     * maxAttempts, showStep, countdown and skipCount form the schedule in shouldShowOnEvent.
     * countdown stays -1 until setConfig, so no event triggers a show before then.
     */
    private int maxAttempts = 8;
    private int showStep = 5; // means every few times, iteration from end
    private int countdown = -1;
    private int skipCount = 2; // means skip x number from start

    private boolean displayed = false;
    /**
     * 2 allows a show at any time, 1 only until the first ad has opened, and any other value
     * never.
     */
    private int showMode = 2;

    /**
     * Networks that have an adapter, in config order; the head is the network currently loaded or
     * shown.
     */
    private final Queue<AdNetwork> pendingQueue = new LinkedList<>();
    private final Map<AdNetwork, InterstitialBase> adsByType = new HashMap<>();

    private AdEventListener listener;

    private final AdEventDispatcher adsCallback = new AdEventDispatcher() {
        @Override
        public void onAdError(AdsError adsError) {
            // Each override first runs the dispatcher's own handling, then forwards to listener if
            // one is set.
            super.onAdError(adsError);
            if (listener != null) {
                listener.onAdError(adsError);
            }
        }

        @Override
        public void onShowAllowed(boolean isValidToShow) {
            super.onShowAllowed(isValidToShow);
            if (listener != null) {
                listener.onShowAllowed(isValidToShow);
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
        public void onAdClosed() {
            super.onAdClosed();
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            if (listener != null) {
                listener.onAdLeftApplication();
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // Recorded so that canShow refuses further shows when showMode is 1.
            displayed = true;

            if (listener != null) {
                listener.onAdOpened();
            }
        }

        @Override
        public void requestNextAd() {
            super.requestNextAd();

            // The current network failed or is unusable, so the head of the queue is dropped and
            // the next one is loaded.
            showNext(true);
        }
    };

    public InterstitialManager() {
        // create ad instances for each configured network
        registerAdapters();
    }

    private AdConfig getConfig() {
        return AdManager.getInstance().getConfigProvider()
                .getConfig();
    }

    private void registerAdapters() {
        boolean mediationAllowed = AdManager.getInstance().isMediationAllowed();
        // With ads disabled no adapter is built, so the queue stays empty and later loads report
        // an empty queue.
        if (!AdManager.getInstance().isAdsEnabled()) return;

        List<AdNetwork> adNetworks = getConfig().getInterstitial()
                .getQueue();

        InterstitialBase adwrapper;
        for (AdNetwork network : adNetworks) {
            // Networks without interstitial support, and those missing from the switch, get no
            // adapter. YANDEX, UNITY and FACEBOOK also need mediation to be allowed.
            if (!network.hasInterstitial()) continue;

            adwrapper = null;
            switch (network) {
                case ADMOB:
                    adwrapper = new AdMobInterstitial();
                    break;

                case YANDEX:
                    if (mediationAllowed) {
                        adwrapper = new YandexInterstitial();
                    }
                    break;

                case INMOBI:
                    adwrapper = new InMobiInterstitialAd();
                    break;

                case UNITY:
                    if (mediationAllowed) {
                        adwrapper = new UnityInterstitial();
                    }
                    break;

                case FACEBOOK:
                    if (mediationAllowed) {
                        adwrapper = new FacebookInterstitial();
                    }
                    break;

                case APPLOVIN:
                    adwrapper = new AppLovinInterstitial();
                    break;
            }

            if (adwrapper != null) {
                adwrapper.setListener(adsCallback);
                // A network listed twice in the config gets a new adapter that replaces the first
                // in the map, but it is queued twice.
                adsByType.put(network, adwrapper);
                pendingQueue.add(network);
            }
        }
    }

    public InterstitialManager setAdId(AdNetwork type, String adId) {
        // The id is ignored for a network with no adapter or when it is empty.
        if (!adsByType.isEmpty()
                && adsByType.containsKey(type)
                && !TextUtils.isEmpty(adId)) {

            BaseAd base = adsByType.get(type);
            base.setUnitId(adId);
        }

        return this;
    }

    protected void onConsentResult(boolean isResultNonPersonalized) {
        // Showing is allowed only for a true result that the show mode also permits; otherwise
        // every adapter is released.
        boolean isValidToShow = isResultNonPersonalized && canShow();

        if (listener != null) {
            listener.onShowAllowed(isValidToShow);
        }

        if (isValidToShow) {
            // load only if nothing is loaded yet
            if (!isLoaded()) {
                showNext(false);
            }
        } else {
            resetAll();
        }
    }

    /**
     * Releases every adapter without removing it from the map or the queue, so a later load can
     * reuse it.
     */
    public void resetAll() {
        // release & clear memory
        for (InterstitialBase adapter : adsByType.values()) {
            adapter.release();
        }
    }

    public boolean isLoaded() {
        return adsCallback.isAdLoaded();
    }

    protected void requestConsent() {
        // With no consent source nothing is requested, and no ad gets loaded through this path.
        Observable<Boolean> consent = AdManager.getInstance().getConfigProvider().getConsent();

        if (consent != null) {
            consent.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean isResultNonPersonalized) {
                            // A null value, or any forced test network, is treated as a true
                            // result.
                            if (isResultNonPersonalized != null
                                    && AdManager.getInstance().getTestNetwork("interstitial") == null) {

                                onConsentResult(isResultNonPersonalized);
                            } else {
                                onConsentResult(true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // do nothing
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    public boolean canShow() {
        return showMode == 2
                || (!displayed && showMode == 1);
    }

    public InterstitialManager setActivity(Activity activity) {
        // An invalid activity is reported through the dispatcher, which forwards it to listener;
        // the stored activity stays as it was.
        if (AdManager.getInstance().isActivityInvalid(activity)) {
            AdsError adsError = new AdsError(AdNetwork.NONE,
                    -1,
                    "Activity should be active and not null");
            adsCallback.onAdError(adsError);
        } else {
            activityRef = new WeakReference<>(activity);

            requestConsent();
        }

        return this;
    }

    protected void showNext(boolean fromFailed) {
        AdNetwork currentNetwork = AdManager.getInstance().getTestNetwork("interstitial");
        AdNetwork nextNetwork;

        if (currentNetwork == null) {
            // Without a test network, a failure removes the head and the new head is tried;
            // otherwise the head is only peeked.
            if (fromFailed) pendingQueue.poll();
            nextNetwork = pendingQueue.peek();
        } else {
            // A forced test network is retried on each call, whatever the queue holds.
            nextNetwork = currentNetwork;
            AdLogger.log("Interstitial " + nextNetwork + " testForceAttempts: " + testForceAttempts);
            testForceAttempts -= 1;
            if (testForceAttempts <= 0) {
                nextNetwork = null;
            }
        }

        if (nextNetwork != null) {
            // All adapters are released first, so every one, including the one about to load,
            // starts from a cleared state.
            resetAll();

            InterstitialBase ad = adsByType.get(nextNetwork);
            if (ad == null) {
                // A forced test network without an adapter ends here with code -2.
                AdsError adsError = new AdsError(AdNetwork.NONE,
                        -2,
                        "No ads in the queue for showing");
                adsCallback.onAdError(adsError);
            } else if (ad.isValid()) {
                ad.load(activityRef.get());
            } else {
                // An invalid adapter is skipped by treating it as a failure, which moves on to the
                // next network.
                adsCallback.requestNextAd();
            }
        } else {
            AdsError adsError = new AdsError(AdNetwork.NONE,
                    -2,
                    "No ads in the queue for showing");
            adsCallback.onAdError(adsError);
        }
    }

    public InterstitialManager setMode(int mode) {
        showMode = mode;
        return this;
    }

    /**
     * A non-positive maxAttempt or step keeps the previous value, and a negative skip becomes 2.
     * The countdown restarts at maxAttempts times showStep, so setConfig(8, 5, 2) gives 40. Show
     * mode is also reset to 2.
     */
    public InterstitialManager setConfig(int maxAttempt, int step, int skip) {
        if (maxAttempt > 0) {
            maxAttempts = maxAttempt;
        }

        if (step > 0) {
            showStep = step;
        }

        skipCount = skip < 0 ? 2 : skip;
        // reset counter
        countdown = maxAttempts * showStep;
        showMode = 2;

        return this;
    }

    public InterstitialManager showAdNow() {
        // Before setActivity stored an activity there is none, which is reported as an error.
        Activity activity = activityRef == null ? null : activityRef.get();
        if (AdManager.getInstance().isActivityInvalid(activity)) {
            AdsError adsError = new AdsError(AdNetwork.NONE,
                    -1,
                    "Activity should be active and not null");
            adsCallback.onAdError(adsError);
        } else {
            // A forced test network takes priority; otherwise the head of the queue is used
            // without removing it.
            AdNetwork adType = AdManager.getInstance().getTestNetwork("interstitial");
            if (adType == null) {
                adType = pendingQueue.peek();
            }

            boolean isValidToShow = canShow();
            if (adType != null && isValidToShow) {
                InterstitialBase ad = adsByType.get(adType);
                if (ad == null) {
                    AdsError adsError = new AdsError(adType,
                            -1,
                            "Interstitial is null");
                    adsCallback.onAdError(adsError);
                } else {
                    // What happens when the ad is not ready yet is decided by the adapter's own
                    // show.
                    ad.show(activity);
                }
            } else {
                if (listener != null) {
                    // A refused show is reported as onShowAllowed(false) directly to listener, not
                    // through the dispatcher.
                    listener.onShowAllowed(false);
                }
            }
        }

        return this;
    }

    /**
     * The first skipCount calls are skipped. After that a show happens whenever the countdown is
     * positive and divisible by showStep. With setConfig(8, 5, 2) the third call shows at
     * countdown 40, then every fifth call at 35, 30 and so on down to 5, eight shows in all, and
     * none after that. The result is true whenever showAdNow was called, even if it then reported
     * an error.
     */
    public boolean shouldShowOnEvent() {
        boolean isShowed = false;
        if (skipCount > 0) {
            skipCount -= 1;
        } else {
            if (countdown > 0 && countdown % showStep == 0) {
                showAdNow();

                isShowed = true;
            }
            countdown -= 1;
        }

        return isShowed;
    }
}
