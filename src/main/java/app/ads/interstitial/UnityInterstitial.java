/*
 * Drives the Unity Ads interstitial through the event bus; the class is marked deprecated. load
 * starts a timer that posts a code 5 error event for UNITY after the configured loading delay, and
 * it subscribes to ad events. Events whose ad id matches the unit id report loaded, opened or
 * closed. A UNITY error event without an ad id ends the wait and asks for the next network.
 * Readiness and showing go straight to the static UnityAds calls with the unit id.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import core.AdManager;
import core.AdEvent;
import core.EventBus;
import com.fenlavo.ads.model.AdNetwork;
import com.fenlavo.ads.model.AdsError;
import com.unity3d.ads.UnityAds;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Deprecated
class UnityInterstitial extends InterstitialBase {
    @Override
    public AdNetwork getAdType() {
        return AdNetwork.UNITY;
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK by placement, so no ad is stored in this adapter.
        return UnityAds.isReady(getUnitId());
    }

    @Override
    void release() {
        // Only the timer and the event subscription are held here, so clearing the disposables is
        // all release does.
        clearDisposables();
    }

    @Override
    protected void displayAd(Activity activity) {
        UnityAds.show(activity, getUnitId());
    }

    @Override
    void show(Activity activity) {
        if (isUnitIdEmpty() || activity == null) {
            notifyFailure(-3, "adId or placementId is null or empty");
        } else {
            try {
                displayAd(activity);
            } catch (Throwable e) {
                notifyException(e);
            }
        }
    }

    @Override
    void load(Activity activity) {
        // Unlike the other adapters, a null activity is not refused, since loading here never uses
        // the activity.
        if (isUnitIdEmpty()) {
            notifyFailure(-3, "adId or placementId is null or empty");
        } else {
            // After the load timeout a code 5 event with an error is posted; it has no ad id, so
            // it lands in the error branch below.
            Disposable waitingSubscription = Completable.timer(AdManager.getInstance().getAdLoadingDelay(),
                    TimeUnit.SECONDS,
                    Schedulers.io())
                    .subscribe(new Action() {
                        @Override
                        public void run() {
                            // Runs on the io scheduler after getAdLoadingDelay seconds unless
                            // disposed first. The event comes back through the subscription below.
                            AdsError adsError = new AdsError(getAdType(), -1, "very long delay, skip unity Interstitial");
                            EventBus.getInstance().post(new AdEvent(getAdType(), 5, adsError));
                        }
                    });

            Disposable adResultSubscription = EventBus.getInstance()
                    .observe(AdEvent.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AdEvent>() {
                        @Override
                        public void accept(AdEvent adEvent) {
                            // Codes 2, 3 and 4 mean loaded, opened and closed; other codes for
                            // this placement are ignored.
                            int code = adEvent.getType();
                            String adId = adEvent.getAdId();
                            AdsError adsError = adEvent.getError();
                            // The ad id is compared with the unit id ignoring case, and both must
                            // be non-empty.
                            if (!TextUtils.isEmpty(unitId) && !TextUtils.isEmpty(adId) && adId.equalsIgnoreCase(unitId)) {
                                switch (code) {
                                    case 2:
                                        // Loaded in time: the timeout no longer applies.
                                        waitingSubscription.dispose();
                                        if (listener != null) {
                                            listener.onAdLoaded();
                                        }
                                        break;

                                    case 3:
                                        if (listener != null) {
                                            listener.onAdOpened();
                                        }
                                        break;

                                    case 4:
                                        if (listener != null) {
                                            listener.onAdClosed();
                                        }
                                        break;
                                }
                            } else if (adsError != null && adEvent.getNetwork() == getAdType() && TextUtils.isEmpty(adId)) {
                                // Errors of other networks and placements leave this load waiting.
                                clearDisposables();
                                // The error and requestNextAd go out only when a listener is set;
                                // in the manager, requestNextAd moves on to the next network.
                                if (listener != null) {
                                    listener.onAdError(adsError);
                                    listener.requestNextAd();
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // A stream error only ends the wait; nothing is reported.
                            clearDisposables();
                        }
                    });

            // Stored so that release, or an error event, disposes of both. A code 2 event disposes
            // only the timer, so the subscription stays for opened and closed.
            addDisposable(waitingSubscription);
            addDisposable(adResultSubscription);
        }
    }
}
