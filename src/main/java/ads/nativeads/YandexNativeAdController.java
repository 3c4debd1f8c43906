/*
 * Shows a Yandex native ad inside a container the caller supplies. createNativeView must run
 * first: it inflates the model's layout as a NativeAdView, builds a binder from the model's view
 * ids, and creates a loader with a load listener. loadAd then cancels any pending request and
 * starts a new one for the unit id. On success the ad is bound, the view is attached once, made
 * visible, and the listener is told. Failures go to hideAndNotifyFailure. Click and
 * leave-application events reach the inherited listener through posts to the view, and destroy
 * drops every reference.
 */
package ads.nativeads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ads.model.AdModel;

import com.fenlavo.ads.model.AdNetwork;
import com.fenlavo.ads.nativead.YandexRatingView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;

@Deprecated
public class YandexNativeAdController extends BaseNativeAd<AdModel.NativeModel> {

    /**
     * A new loader is made on each createNativeView call. It is null before that and after
     * destroy.
     */
    private NativeAdLoader adLoader;
    /**
     * The inflated ad layout. It is added to the container only on the first successful bind,
     * while it has no parent.
     */
    private NativeAdView adView;
    private NativeAdViewBinder adViewBinder;
    /**
     * Created only once, so it keeps the container from the first createNativeView call even if
     * later calls pass another one.
     */
    private NativeAdLoadListener loadListener;

    /**
     * Runs from onAdLoaded. Any failure here, including a binder mismatch, hides the view and
     * reports code -1.
     */
    private void bindAd(NativeAd ad, ViewGroup adContainer) {
        try {
            ad.setNativeAdEventListener(createEventListener());
            ad.bindNativeAd(adViewBinder);
            // A reload binds into the same view, and adding a view that already has a parent
            // throws, so the view is attached only once.
            if (adView.getParent() == null) {
                adContainer.addView(adView);
            }
            setLoading(false);
            makeVisible();
        } catch (Throwable e) {
            // -1: generic error code for local failures
            hideAndNotifyFailure(adView, -1, e.toString());
        }

    }

    private NativeAdEventListener createEventListener() {
        return new NativeAdEventListener() {
            @Override
            public void onAdClicked() {
                if (adView != null) {
                    // Posting runs the listener call on the view's thread after the current
                    // message, not inside the SDK callback.
                    adView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked inside the runnable because destroy may clear the listener
                            // between the post and its run.
                            if (listener != null) {
                                listener.onAdClicked();
                            }
                        }
                    });
                }
            }

            @Override
            public void onLeftApplication() {
                if (adView != null) {
                    adView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdLeftApplication();
                            }
                        }
                    });
                }
            }

            // Returning to the app and impressions are not forwarded to the listener.
            @Override
            public void onReturnedToApplication() {

            }

            @Override
            public void onImpression(ImpressionData impressionData) {

            }
        };
    }

    /**
     * The container captured here is the one bindAd later adds the view to.
     */
    private NativeAdLoadListener createLoadListener(final ViewGroup adContainer) {
        return new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                bindAd(ad, adContainer);
            }

            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                // The SDK's own error code and description are passed through unchanged, unlike
                // the -1 used for local failures.
                hideAndNotifyFailure(adView, error.getCode(), error.getDescription());
            }
        };
    }

    /**
     * The view becomes visible at once, while onAdLoaded is posted, so the listener sees the view
     * already shown.
     */
    private void makeVisible() {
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

    public void cancelLoading() {
        if (adLoader != null) {
            adLoader.cancelLoading();
        }
    }

    @Override
    public AdNetwork getAdType() {
        return AdNetwork.YANDEX;
    }

    /**
     * The load listener is cleared before cancelling, so the loader no longer refers to this
     * controller's callbacks. The inherited listener is cleared only when a loader exists.
     */
    @Override
    public void destroy() {
        if (adLoader != null) {
            adLoader.setNativeAdLoadListener(null);
            adLoader.cancelLoading();
            adLoader = null;
            listener = null;
        }
        adViewBinder = null;
        loadListener = null;
        adView = null;
        adModel = null;
    }

    @Override
    public void createNativeView(final ViewGroup adContainer) {
        try {
            // Inflating with a null root means the layout's own root layout params are not applied
            // until the view is added.
            View view = LayoutInflater.from(adContainer.getContext()).inflate(adModel.getLayoutId(), null);
            // If the layout root is not a NativeAdView, the cast throws and adView keeps its
            // previous value, which is then passed to hideAndNotifyFailure.
            adView = (NativeAdView) view;
            adViewBinder = new NativeAdViewBinder.Builder(adView)
                    .setAgeView(adView.findViewById(adModel.getAgeViewId()))
                    .setBodyView(adView.findViewById(adModel.getBodyViewId()))
                    .setCallToActionView(adView.findViewById(adModel.getCallToActionViewId()))
                    .setDomainView(adView.findViewById(adModel.getDomainViewId()))
                    .setFaviconView(adView.findViewById(adModel.getFaviconViewId()))
                    .setFeedbackView(adView.findViewById(adModel.getFeedbackViewId()))
                    .setIconView(adView.findViewById(adModel.getIconViewId()))
                    .setMediaView(adView.findViewById(adModel.getMediaViewId()))
                    .setPriceView(adView.findViewById(adModel.getPriceViewId()))
                    .setRatingView((YandexRatingView) adView.findViewById(adModel.getRatingViewId()))
                    .setReviewCountView(adView.findViewById(adModel.getReviewCountViewId()))
                    .setSponsoredView(adView.findViewById(adModel.getSponsoredViewId()))
                    .setTitleView(adView.findViewById(adModel.getTitleViewId()))
                    .setWarningView(adView.findViewById(adModel.getWarningViewId()))
                    .build();

            if (loadListener == null) loadListener = createLoadListener(adContainer);
            adLoader = new NativeAdLoader(adContainer.getContext());
            adLoader.setNativeAdLoadListener(loadListener);
        } catch (Throwable e) {
            hideAndNotifyFailure(adView, -1, e.toString());
        }
    }

    /**
     * Does nothing until createNativeView has set adView, including after destroy.
     */
    @Override
    public void loadAd(ViewGroup adContainer) {
        if (adView == null) return;

        setLoading(true);
        // Loading state and the shown notice are set before the request, so they happen even when
        // no loader exists.
        notifyShown(adView);

        // Drops any earlier request so only one is outstanding on this loader.
        cancelLoading();

        if (adLoader != null) {
            final NativeAdRequestConfiguration adConfig = new NativeAdRequestConfiguration.Builder(getUnitId())
                    .setShouldLoadImagesAutomatically(true).build();

            adLoader.loadAd(adConfig);
        }
    }
}
