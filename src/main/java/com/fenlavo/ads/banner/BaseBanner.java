/*
 * Common base for the network banners that BannerAds manages. It stores the requested format and
 * margins, supplies layout params that center a wrap-content view horizontally, and converts the
 * parent width to dp for adaptive sizes. Subclasses that are not ready yet call
 * subscribeToAdEvents, which waits on the app-wide event bus for an event naming their network,
 * then either builds the view or reports failure. Failures go through hideAndNotifyFailure, which
 * detaches the view before reporting on the UI thread.
 */
package com.fenlavo.ads.banner;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenlavo.ads.model.AdNetwork;
import com.fenlavo.ads.model.AdsError;
import com.fenlavo.ads.model.BaseAd;
import core.AdEvent;
import core.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import app.imagepicker.ThreadUtils;

abstract class BaseBanner extends BaseAd {

    protected int bottomMargin;
    protected int topMargin;
    /**
     * Format code from BannerAds.setAdOptions, 0 unless set. Each subclass maps it to its own
     * sizes.
     */
    protected int adFormat = 0;

    public BaseAd setAdFormat(int adFormat) {
        this.adFormat = adFormat;
        return this;
    }

    public int getAdFormat() {
        return adFormat;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public String getPlacement() {
        return "banner";
    }

    public abstract void loadAd(ViewGroup adParent);

    public abstract void destroy();


    public void saveState(Bundle bundle) {
    }

    public void restoreState(Bundle bundle) {
    }

    protected void createAdView(final ViewGroup adParent) {
    }

    protected int getAdWidthDp(final ViewGroup adParent) {
        // Pixels divided by density gives dp, using the system display metrics. Before layout the
        // parent width is 0, so the full screen width is used instead. Example: 1080 px at density
        // 2.75 gives 392 dp after truncation.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float density = displayMetrics.density;
        float adWidth = adParent.getWidth();
        if (adWidth == 0) {
            adWidth = displayMetrics.widthPixels;
        }
        return (int) (adWidth / density);
    }

    protected void notifyAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    protected void hideAndNotifyFailure(final View adView, final int code, final String message) {

        // Detaching the view means a failed banner leaves no empty view in the layout before the
        // next network is tried.
        if (adView != null) {

            adView.setVisibility(View.GONE);

            try {
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeView(adView);
                }
            } catch (Throwable ignore) {
            }
        }

        // Listeners that touch views, such as BannerAds, then run on the main thread whatever
        // thread reported the failure.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyFailure(code, message);
            }
        });
    }

    protected FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }

    protected Disposable subscribeToAdEvents(final ViewGroup adParent, final View adView) {

        return EventBus.getInstance().observe(AdEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdEvent>() {
                    @Override
                    public void accept(AdEvent adEvent) {

                        AdNetwork adNetwork = adEvent.getNetwork();
                        // Events for other networks are ignored and leave the subscription live.
                        if (adNetwork == null || adNetwork != getAdType()) {
                            return;
                        }

                        // The first matching event ends the wait and cancels this subscription and
                        // the pending timeout together.
                        clearDisposables();

                        int type = adEvent.getType();
                        AdsError error = adEvent.getError();

                        // Type 1 builds and loads the view. An event carrying an error reports
                        // that error, and type 5 without an error reports a generic failure with
                        // code -1. Any other type is dropped after the subscription has already
                        // been cleared.
                        if (type == 1) {

                            createAdView(adParent);

                        } else if (error != null) {

                            hideAndNotifyFailure(adView, error.getCode(), error.getMessage());

                        } else if (type == 5) {

                            hideAndNotifyFailure(adView, -1, "unknown error");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                        // A stream error also ends the wait and is passed on as an exception.
                        clearDisposables();
                        notifyException(throwable);
                    }
                });
    }
}
