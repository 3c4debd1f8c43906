/*
 * Shows the app's own banners as images and rotates among them. loadAd reads the checker's config
 * and fetches the available banners on an io thread. Back on the main thread it adds a hidden
 * ImageView to the parent and starts a repeating timer. Each tick picks a random banner, sizes the
 * view from the banner's dp size and loads the image with Glide; ImageLoadListener then shows the
 * view, installs AdClickListener and posts ShownRunnable to report the load. reportError both
 * reports a failure and asks for the next network.
 */
package com.fenlavo.ads.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenlavo.ads.model.AdConfig;
import com.fenlavo.ads.model.AdNetwork;
import com.fenlavo.ads.model.AdsError;
import com.fenlavo.ads.model.Banner;
import app.crypto.JsonList;
import core.AdChecker;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import app.imagepicker.CollectionUtils;
import utils.RepeatingTimer;

import java.util.Random;
import java.util.concurrent.TimeUnit;

class FenlavoBanner extends BaseBanner {

    /**
     * Package-visible so that AdClickListener can record clicks through it.
     */
    AdChecker adChecker;
    /**
     * Read by ImageLoadListener and openUrl. It is null before a load succeeds and again after
     * destroy.
     */
    ImageView imageView;

    private final long refreshSeconds = 30;
    private float density;
    private RepeatingTimer refreshTimer;
    private Disposable loadDisposable;
    /**
     * Banners for the current rotation. The list starts empty and is replaced by each successful
     * load.
     */
    private JsonList<Banner> ads = new JsonList<>();

    public FenlavoBanner() {
        setUnitId("custom_key");
    }

    private RepeatingTimer.TickListener timerListener = new RepeatingTimer.TickListener() {
        @Override
        public void onTick(long millis) {
            // Any exception while picking or showing stops the rotation and hands over to the next
            // network through reportError.
            try {

                if (CollectionUtils.isEmpty(ads)) {
                    stopTimer();
                    reportError("No ad for showing");
                } else {
                    Random random = new Random();
                    // nextInt(size) returns 0 to size-1, so with 3 banners a tick picks index 0, 1
                    // or 2, possibly the same banner again.
                    int index = random.nextInt(ads.size());
                    Banner banner = ads.get(index);
                    showAd(banner);
                }

            } catch (Throwable e) {
                reportError(e.toString());
                stopTimer();
            }
        }
    };

    /**
     * The list is read only when the Single is subscribed. A result that CollectionUtils reports
     * as empty is replaced by a new empty list.
     */
    private Single<JsonList<Banner>> loadAvailableAds(final Context context, final AdConfig config) {
        return Single.create(new SingleOnSubscribe<JsonList<Banner>>() {
            @Override
            public void subscribe(SingleEmitter<JsonList<Banner>> emitter) {

                try {

                    // The config read is skipped if the subscriber has already disposed.
                    if (!emitter.isDisposed()) {

                        JsonList<Banner> ads = config.getAvailableBanners(context);
                        emitter.onSuccess(CollectionUtils.isEmpty(ads) ? new JsonList<Banner>() : ads);
                    }
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public void loadAd(final ViewGroup adParent) {

        // Without a checker or a config the banner fails at once, and the next network is
        // requested.
        if (adChecker == null) {
            reportError("adCheck is null");
            return;
        }

        AdConfig config = adChecker.getAdConfig();

        if (config == null) {
            reportError("Ad is null");
            return;
        }

        // The application context is used for the background read and for the ImageView. Because
        // it is not an activity, openUrl needs the NEW_TASK flag.
        final Context context = adParent.getContext().getApplicationContext();

        loadDisposable = loadAvailableAds(context, config)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonList<Banner>>() {
                    @Override
                    public void onError(Throwable t) {
                        reportError(t.toString());
                    }

                    @Override
                    public void onSuccess(JsonList<Banner> availableAds) {

                        ads = availableAds;

                        if (CollectionUtils.isEmpty(ads)) {

                            reportError("No ad for showing");

                        } else {

                            // Each successful load adds a new ImageView to the parent.
                            imageView = new ImageView(context);
                            imageView.setAdjustViewBounds(true);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imageView.setVisibility(View.GONE);

                            adParent.addView(imageView, createLayoutParams());

                            // show a random ad every period for up to one day
                            final long period = TimeUnit.SECONDS.toMillis(refreshSeconds);
                            // The period is 30 × 1000 = 30 000 ms.
                            refreshTimer = new RepeatingTimer(TimeUnit.DAYS.toMillis(1), period);
                            refreshTimer.setListener(timerListener);
                            refreshTimer.start();

                            // Density converts each banner's dp size to pixels in showAd.
                            density = context.getResources().getDisplayMetrics().density;
                        }
                    }
                });
    }

    /**
     * Does nothing without a listener. Otherwise it reports the error with code -1 and asks
     * BannerAds for the next network, so each call advances the queue once.
     */
    void reportError(String error) {

        if (listener != null) {

            AdsError adsError = new AdsError(getAdType(), -1, error);

            listener.onAdError(adsError);
            listener.requestNextAd();
        }
    }

    public void hideImage() {
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    final void openUrl(String adLink) {

        // An empty link opens nothing, and any failure to start an activity is swallowed.
        if (!TextUtils.isEmpty(adLink)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    intent.setData(Uri.parse(adLink));
                    imageView.getContext().startActivity(intent);
                } catch (Exception e) {
                    intent.setData(Uri.parse(adLink));
                    imageView.getContext().startActivity(intent);
                }
            } catch (Throwable e) {
            }
        }
    }

    private void showAd(Banner ad) {

        if (ad != null) {

            // The params exist because loadAd added the view with params. Example: a 320×50 banner
            // at density 2.0 becomes 640×100 px.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = (int) (ad.width * this.density);
            lp.height = (int) (ad.height * this.density);
            imageView.requestLayout();

            String url = ad.image;
            // Glide loads into the view, and ImageLoadListener decides whether to show the result.
            Glide.with(imageView.getContext())
                    .load(url)
                    .listener(new ImageLoadListener(this, ad))
                    .into(imageView);
        }
    }

    void setAdChecker(AdChecker adCheck) {
        adChecker = adCheck;
    }

    private void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    public AdNetwork getAdType() {
        return AdNetwork.FENLAVO;
    }

    @Override
    public void destroy() {

        // Disposing the pending load stops a late onSuccess from adding a view and starting a
        // timer after destroy.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }

        hideImage();
        stopTimer();

        // With the reference dropped, ImageLoadListener skips showing an image that arrives late.
        // The view itself stays in the parent, hidden.
        imageView = null;
    }
}
