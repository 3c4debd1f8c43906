/*
 * Loads and shows a Yandex interstitial and forwards its events to the slot listener. load rejects
 * a missing unit id or activity, then loads at once if the Yandex network is initialized.
 * Otherwise it waits for onReady, with a timeout subscription beside it. loadAd builds the SDK ad
 * once and requests a new ad on every call. release cancels both subscriptions and destroys the
 * ad, so the next load starts a fresh one.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.fenlavo.ads.model.AdNetwork;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import core.AdManager;
import io.reactivex.disposables.Disposable;

class YandexInterstitial extends InterstitialBase {
    private InterstitialAd ad;

    private InterstitialAdEventListener createListener() {
        return new InterstitialAdEventListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                // Load errors go through notifyFailure with the SDK's code and text.
                notifyFailure(error.getCode(), error.getDescription());
            }

            @Override
            public void onAdShown() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdDismissed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        };
    }

    private void loadAd(Context context) {
        try {
            if (ad == null) {
                ad = new InterstitialAd(context);
                ad.setAdUnitId(getUnitId());
                ad.setInterstitialAdEventListener(createListener());
            }
            ad.loadAd(AdManager.getInstance().getNetworks().getYandexNetwork().createRequest());
        } catch (Throwable e) {
            notifyException(e);
        }
    }

    @Override
    public AdNetwork getAdType() {
        return AdNetwork.YANDEX;
    }

    @Override
    void release() {
        clearDisposables();
        if (ad != null) {
            // The listener is detached first, so the destroyed ad's events no longer reach this
            // slot.
            ad.setInterstitialAdEventListener(null);
            ad.destroy();
            ad = null;
        }
    }

    @Override
    protected void displayAd(Activity activity) {
        // Needs a prior load; before one, or after release, ad is null and this call throws.
        ad.show();
    }

    @Override
    public boolean isReady() {
        return ad != null && ad.isLoaded();
    }

    @Override
    void load(Activity activity) {
        if (isUnitIdEmpty() || activity == null) {
            notifyFailure(-3, "adId or placementId is null or empty");
        } else {
            // Uses the application context, so the SDK ad holds no reference to the activity.
            final Context context = activity.getApplicationContext();

            if (AdManager.getInstance().getNetworks().getYandexNetwork().isInitialized()) {
                loadAd(context);
            } else {
                Disposable timeoutSubscription = scheduleTimeout();
                Disposable adResultSubscription = listenForResult(new Callback() {
                    @Override
                    public void onReady() {
                        loadAd(context);
                    }
                });

                // Both subscriptions are kept so that release's clearDisposables cancels a wait
                // that is still pending.
                addDisposable(timeoutSubscription);
                addDisposable(adResultSubscription);
            }
        }
    }
}
