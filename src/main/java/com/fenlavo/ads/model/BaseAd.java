/*
 * Base for one loaded ad unit that holds its unit id and the dispatcher that receives its events.
 * Rx subscriptions are collected in a CompositeDisposable, which is recreated once disposed so
 * that adding after a clear still works. scheduleTimeout starts a timer of AdManager's loading
 * delay that posts a timeout event on the main thread unless it is disposed first. The failure
 * helpers wrap the problem in an AdsError, hand it to the listener, and then ask the listener for
 * the next ad.
 */
package com.fenlavo.ads.model;

import android.text.TextUtils;
import android.view.View;

import core.AdEvent;
import core.AdEventDispatcher;
import core.AdManager;
import core.EventBus;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public abstract class BaseAd implements AdTypeProvider {

    private CompositeDisposable disposables;

    protected String unitId;
    protected AdEventDispatcher listener;

    /**
     * A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
     * created after each clearDisposables.
     */
    private CompositeDisposable getDisposables() {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    protected void addDisposable(Disposable s) {
        getDisposables().add(s);
    }

    /**
     * Disposing also cancels a pending timeout timer if that timer was added here.
     */
    protected void clearDisposables() {
        getDisposables().dispose();
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * The caller must keep or add the returned Disposable and dispose it when loading ends, or the
     * timeout fires anyway; a delay of 10 posts the event after 10 seconds.
     */
    protected Disposable scheduleTimeout() {
        long delay = AdManager.getInstance()
                              .getAdLoadingDelay();
        return Completable.timer(delay, TimeUnit.SECONDS, Schedulers.io())
                          .subscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new Action() {
                                         @Override
                                         public void run() {
                                             AdsError error = AdsError.Companion.createLongDelayError(getAdType(), getPlacement());
                                             // 5 is the event code for a load timeout
                                             EventBus.getInstance()
                                                     .post(new AdEvent(getAdType(),
                                                                       5,
                                                                       error));
                                         }
                                     }
                                    );
    }


    /**
     * Validity depends only on the unit id being non-empty.
     */
    public boolean isValid() {
        return isUnitIdEmpty() == false;
    }

    public boolean isUnitIdEmpty() {
        return TextUtils.isEmpty(getUnitId());
    }

    /**
     * Without a listener nothing is reported and no next ad is requested; with one, the error is
     * delivered before the request.
     */
    protected void notifyFailure(int code, String message) {
        if (listener != null) {
            AdsError error = new AdsError(getAdType(), code, message);
            listener.onAdError(error);
            listener.requestNextAd();
        }
    }

    /**
     * GONE removes the view from layout, so the failed slot takes no space before the failure is
     * reported.
     */
    protected void hideAndNotifyFailure(View nativeAdView, int code, String message) {
        if (nativeAdView != null) {
            nativeAdView.setVisibility(View.GONE);
        }
        notifyFailure(code, message);
    }

    /**
     * Exceptions use code -1 and the exception's toString as the message.
     */
    protected void notifyException(Throwable e) {
        if (listener != null) {
            AdsError error = new AdsError(getAdType(), -1, e.toString());
            listener.onAdError(error);
            listener.requestNextAd();
        }
    }

    public abstract String getPlacement();

    /**
     * Both setters return this so they can be chained while the ad is configured.
     */
    public BaseAd setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public BaseAd setListener(AdEventDispatcher listener) {
        this.listener = listener;
        return this;
    }


}
