/*
 * Wraps the AdMob interstitial SDK for the manager. load requests an ad at once when the Google
 * network is already initialized. Otherwise it waits on the event bus for that network's result,
 * with a timeout, and then requests. A loaded ad is kept in ad and given a content callback that
 * forwards opened, closed and show-failure events to the listener. Showing clears ad, so isReady
 * turns false, and dismissal starts the next request with the application context saved by load.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import core.AdManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.fenlavo.ads.model.AdNetwork;
import io.reactivex.disposables.Disposable;

class AdMobInterstitial extends InterstitialBase {
    private InterstitialAd ad;

    /**
     * Application context saved by load, so the reload after dismissal can run without an
     * activity; release sets it to null.
     */
    private Context context;

    private InterstitialAdLoadCallback createLoadCallback() {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The ad and its content callback are set before listeners run, so an ad shown
                // from within onAdLoaded still reports opened and closed, and reloads.
                ad = interstitialAd;
                interstitialAd.setFullScreenContentCallback(createContentCallback());
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                int code = loadAdError.getCode();
                String message = loadAdError.getMessage();
                notifyFailure(code, message);
            }
        };
    }

    private FullScreenContentCallback createContentCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (listener != null) {
                    listener.onAdClosed();
                }

                ad = null;
                // reload new ad
                loadAd(context);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                int errorCode = adError.getCode();
                String errorMessage = adError.getMessage();
                notifyFailure(errorCode, errorMessage);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (listener != null) {
                    listener.onAdOpened();
                }

                // Cleared as soon as the ad is on screen, so isReady is false and the same ad
                // cannot be shown twice. The callback stays attached to the shown ad, so its
                // dismissal is still reported.
                ad = null;
            }
        };
    }

    private void loadAd(final Context context) {
        try {
            // A request is sent only while no ad is held. While a request is still loading, ad
            // stays null, so a second call sends another request.
            if (ad == null) {
                AdRequest adRequest = AdManager.getInstance()
                        .getNetworks()
                        .getGoogleAdsNetwork()
                        .createRequestBuilder()
                        .build();

                final InterstitialAdLoadCallback callback = createLoadCallback();
                InterstitialAd.load(context, getUnitId(), adRequest, callback);
            }
        } catch (Throwable e) {
            // Any exception from building the request or starting the load is passed to
            // notifyException instead of reaching the caller.
            notifyException(e);
        }
    }

    @Override
    public AdNetwork getAdType() {
        return AdNetwork.ADMOB;
    }

    @Override
    void release() {
        clearDisposables();
        ad = null;
        context = null;
    }

    @Override
    protected void displayAd(Activity activity) {
        // Reached through show only after isReady, so ad is non-null here; a null activity is
        // reported with code -6.
        if (activity == null) {
            notifyFailure(-6, "activity is null");
        } else {
            ad.show(activity);
        }
    }

    @Override
    public boolean isReady() {
        return ad != null;
    }

    @Override
    void load(final Activity activity) {
        if (isUnitIdEmpty() || activity == null) {
            notifyFailure(-3, "adId or placementId is null or empty");
        } else {
            context = activity.getApplicationContext();

            if (AdManager.getInstance().getNetworks().getGoogleAdsNetwork().isInitialized()) {
                loadAd(context);
            } else {
                // Both subscriptions are stored, so the first matching network event, or release,
                // disposes of them through clearDisposables.
                Disposable timeoutSubscription = scheduleTimeout();

                Disposable adResultSubscription = listenForResult(new Callback() {
                    @Override
                    public void onReady() {
                        loadAd(context);
                    }
                });

                addDisposable(timeoutSubscription);
                addDisposable(adResultSubscription);
            }
        }
    }
}
