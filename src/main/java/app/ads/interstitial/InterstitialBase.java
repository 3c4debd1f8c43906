/*
 * Holds the steps shared by the interstitial adapters. These are waiting on the event bus for a
 * network's initialization result, and a show that checks readiness before calling the adapter's
 * displayAd. Subclasses supply load, release and displayAd, and override isReady to report a
 * loaded ad.
 */
package app.ads.interstitial;

import android.app.Activity;

import core.AdEvent;
import core.EventBus;
import com.fenlavo.ads.model.AdNetwork;
import com.fenlavo.ads.model.AdsError;
import com.fenlavo.ads.model.BaseAd;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

abstract class InterstitialBase extends BaseAd {
    protected interface Callback {
        void onReady();
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread. Only events whose network
     * equals this adapter's type count, and the first one clears the stored disposables. Then code
     * 1 runs the callback, an attached error is reported with its own code and message, and code 5
     * without an error becomes -1.
     */
    protected Disposable listenForResult(final Callback callback) {
        return EventBus.getInstance()
                .observe(AdEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdEvent>() {
                    @Override
                    public void accept(AdEvent adEvent) {
                        AdNetwork adNetwork = adEvent.getNetwork();
                        if (adNetwork != null && adNetwork == getAdType()) {
                            clearDisposables();
                            int code = adEvent.getType();
                            AdsError adsError = adEvent.getError();
                            if (code == 1) {
                                callback.onReady();
                            } else if (adsError != null) {
                                notifyFailure(adsError.getCode(), adsError.getMessage());
                            } else if (code == 5) {
                                notifyFailure(-1, "unknown error");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A stream error also ends the wait and goes to notifyException.
                        clearDisposables();
                        notifyException(throwable);
                    }
                });
    }

    @Override
    public String getPlacement() {
        // The same string the manager passes to getTestNetwork for interstitials.
        return "interstitial";
    }

    abstract void load(Activity activity);

    void show(Activity activity) {
        try {
            if (isReady()) {
                displayAd(activity);
            } else {
                // Not being ready is reported as -1 only when a listener is set; otherwise the
                // call is silent.
                if (listener != null) {
                    AdsError adsError = new AdsError(getAdType(), -1, "Ad is not loaded");
                    listener.onAdError(adsError);
                }
            }
        } catch (Throwable ex) {
            // Exceptions from isReady or displayAd are passed to notifyException.
            notifyException(ex);
        }
    }

    abstract void release();

    protected abstract void displayAd(Activity activity);

    public boolean isReady() {
        // Default false, so an adapter that does not override this is never shown through this
        // show.
        return false;
    }
}
