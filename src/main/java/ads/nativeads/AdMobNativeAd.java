/*
 * Shows a single native ad from the Google Mobile Ads SDK inside a container view.
 * createNativeView inflates the layout named by adModel and registers each asset view. loadAd then
 * marks loading, reports the view as shown, builds the AdLoader once and sends a request; if
 * createNativeView has not produced a view first, loadAd returns without doing anything. When an
 * ad arrives, the previous ad is released, the new one is bound to the asset views and the view is
 * attached to the container. SDK callbacks reach the shared listener through adView.post, and
 * destroy releases the ad, the view, the listener and the model.
 */
package ads.nativeads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.fenlavo.ads.model.AdNetwork;

import admodel.AdModel;

import adcore.AdManager;

@Deprecated
public class AdMobNativeAd extends BaseNativeAd<AdModel.Data> {

    /**
     * Built on the first loadAd and reused after that; its isLoading state is what keeps a second
     * request from starting while one is in flight.
     */
    private AdLoader adLoader;

    /**
     * Set by createNativeView and nulled by destroy; the SDK callbacks treat null as "destroyed"
     * and skip their work.
     */
    private NativeAdView adView;

    /**
     * The ad currently bound to adView, held so it can be released when a newer ad replaces it or
     * on destroy.
     */
    private NativeAd nativeAd;

    /**
     * SDK callbacks are relayed by posting to adView, so listener calls run later on the view's
     * message queue; each runnable checks listener again because destroy may have cleared it by
     * then.
     */
    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                    adView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The SDK's error code and message go to hideAndNotifyFailure, which in
                // BaseNativeAd also reports loading as finished.
                final int errorCode = loadAdError.getCode();
                final String errorMessage = loadAdError.getMessage();
                hideAndNotifyFailure(adView, errorCode, errorMessage);
            }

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
            public void onAdClosed() {
                if (adView != null) {
                    // Makes the view visible again once the ad's opened content closes, then
                    // notifies.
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

            // Clicks and impressions are not forwarded to the listener from here.
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression() {

            }
        };
    }

    /**
     * The loader captures this container, so containers passed to later loadAd calls are not used
     * for attaching the view.
     */
    private AdLoader createAdLoader(final ViewGroup adContainer) {
        final AdListener adListener = createAdListener();
        final AdLoader.Builder builder = new AdLoader.Builder(adContainer.getContext(), getUnitId());
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // Releases the ad from the previous load before storing the new one, so repeated
                // loads hold only one ad at a time.
                destroyNativeAd();

                AdMobNativeAd.this.nativeAd = nativeAd;

                if (adView == null) {
                    // Destroyed while loading: the late ad is freed at once.
                    destroyNativeAd();
                    hideAndNotifyFailure(adView, -1, "nativeAdView is null");
                } else {

                    populateNativeAdView(nativeAd, adView);

                    // A reload reuses the same adView, which is already a child after the first
                    // load; Android throws if a view that has a parent is added again.
                    if (adView.getParent() == null) {
                        adContainer.addView(adView);
                    }
                }

                // Loading is reported as finished on both branches, whether the ad was shown or
                // dropped.
                setLoading(false);
            }
        });

        // Whether video starts muted comes from the model's video settings.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(adModel.getVideoSettings().isStartMuted())
                .build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build());

        builder.withAdListener(adListener);

        return builder.build();
    }

    /**
     * The headline view is cast and filled without a null check, so the layout must register a
     * TextView for it. Every other asset is skipped when its view was not found, and hidden when
     * the ad lacks it. The icon uses GONE, which frees its space; the rest use INVISIBLE, which
     * keeps their space in the layout.
     */
    private void populateNativeAdView(
            final NativeAd nativeAd,
            final NativeAdView adView
    ) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (adView.getBodyView() != null) {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }

        if (adView.getCallToActionView() != null) {
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }

        if (adView.getIconView() != null) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getPriceView() != null) {
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        if (adView.getStoreView() != null) {
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getAdvertiserView() != null) {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // Registers the ad with the view only after all asset views are filled.
        adView.setNativeAd(nativeAd);
    }

    // ==============================================
    // Methods
    // ==============================================

    public void destroyNativeAd() {
        // Nulling after destroy makes repeated calls harmless, which the load callback and destroy
        // both rely on.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    // ==============================================
    // Overrides
    // ==============================================

    @Override
    public AdNetwork getAdType() {
        return AdNetwork.ADMOB;
    }

    @Override
    public void destroy() {
        // The listener is cleared before the view is destroyed, so runnables already posted find
        // it null and stay silent.
        if (adView != null) {
            destroyNativeAd();
            listener = null;
            adView.destroy();
        }

        // These fields are cleared even when adView was already null; afterwards loadAd returns
        // early until createNativeView runs again.
        adLoader = null;
        adView = null;
        adModel = null;
    }

    @Override
    public void createNativeView(ViewGroup adContainer) {
        try {
            // Inflated with no parent; the view joins the container only when an ad arrives in
            // onNativeAdLoaded.
            adView = (NativeAdView) LayoutInflater
                    .from(adContainer.getContext())
                    .inflate(adModel.getLayoutId(), null);

            MediaView mediaView = adView.findViewById(adModel.getMediaViewId());
            adView.setMediaView(mediaView);

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(adModel.getHeadlineViewId()));
            adView.setBodyView(adView.findViewById(adModel.getBodyViewId()));
            adView.setCallToActionView(adView.findViewById(adModel.getCallToActionViewId()));
            adView.setIconView(adView.findViewById(adModel.getIconViewId()));
            adView.setPriceView(adView.findViewById(adModel.getPriceViewId()));
            adView.setStarRatingView(adView.findViewById(adModel.getStarRatingViewId()));
            adView.setStoreView(adView.findViewById(adModel.getStoreViewId()));
            adView.setAdvertiserView(adView.findViewById(adModel.getAdvertiserViewId()));

        } catch (Throwable t) {
            // Any failure is reported, including a layout whose root is not a NativeAdView; adView
            // may be null here or only partly set up.
            hideAndNotifyFailure(adView, -1, t.toString());
        }
    }

    @Override
    public void loadAd(ViewGroup adContainer) {
        // Ignores the call while the loader still has a request in flight.
        if (adLoader != null && adLoader.isLoading()) {
            return;
        }

        // createNativeView must have succeeded first.
        if (adView == null) {
            return;
        }

        setLoading(true);

        // The view is reported as shown before the request is made, not when the ad arrives.
        notifyShown(adView);

        if (adLoader == null) {
            adLoader = createAdLoader(adContainer);
        }

        // The request settings come from the shared AdMob network configuration in AdManager.
        AdRequest.Builder requestBuilder = AdManager
                .getInstance().getNetworks().getAdMob().createRequestBuilder();

        adLoader.loadAd(requestBuilder.build());
    }
}
