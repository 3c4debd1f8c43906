/*
 * Wraps the Facebook ads SDK interstitial, which is marked deprecated. load creates the SDK ad
 * from the application context and sends one request with a listener that forwards SDK callbacks.
 * There is no wait for network initialization, and no disposables are used. release destroys the
 * SDK ad, and show displays it only when the SDK reports it loaded.
 */
package app.ads.interstitial;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenlavo.ads.model.AdNetwork;
import com.fenlavo.ads.model.AdsError;

@Deprecated
class FacebookInterstitial extends InterstitialBase {
    private InterstitialAd ad;

    /**
     * Every callback forwards to the listener when set; onLoggingImpression is ignored. A failed or
     * dismissed ad is released, so the next load sends a new request.
     */
    private InterstitialAdListener createListener() {
        return new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                release();
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The SDK's own error code and message are wrapped under the FACEBOOK network
                // before the ad is released and the listener is told.
                AdsError adsError = new AdsError(AdNetwork.FACEBOOK,
                        adError.getErrorCode(),
                        adError.getErrorMessage());

                release();
                if (listener != null) {
                    listener.onAdError(adsError);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
    }

    @Override
    public AdNetwork getAdType() {
        return AdNetwork.FACEBOOK;
    }

    @Override
    public boolean isReady() {
        // Ready only when an ad exists and the SDK says it has finished loading, so a request
        // still in flight counts as not ready.
        return ad != null && ad.isAdLoaded();
    }

    @Override
    void release() {
        if (ad != null) {
            ad.destroy();
        }
        ad = null;
    }

    @Override
    protected void displayAd(Activity activity) {
        ad.show();
    }

    @Override
    void show(Activity activity) {
        if (isReady()) {
            try {
                displayAd(activity);
            } catch (Throwable e) {
                if (listener != null) {
                    AdsError adsError = new AdsError(getAdType(), -1, e.toString());
                    listener.onAdError(adsError);
                } else {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    void load(Activity activity) {
        if (isUnitIdEmpty() || activity == null) {
            notifyFailure(-3, "adId or placementId is null or empty");
        } else {
            // A request is sent only once per ad, until release destroys and clears it.
            if (ad == null) {
                ad = new InterstitialAd(activity.getApplicationContext(), unitId);
                // send the loading request
                loadAd();
            }
        }
    }

    protected void loadAd() {
        if (ad != null) {
            try {
                // The listener is attached through the load config, so each request gets a new
                // listener object.
                InterstitialAd.InterstitialAdLoadConfigBuilder loadAdConfig = ad.buildLoadAdConfig()
                        .withAdListener(createListener());

                ad.loadAd(loadAdConfig.build());
            } catch (Throwable e) {
                if (listener != null) {
                    AdsError adsError = new AdsError(getAdType(), -1, e.toString());
                    listener.onAdError(adsError);
                } else {
                    e.printStackTrace();
                }
            }
        } else {
            // Without an ad instance there is nothing to load, so this is reported as code -1.
            notifyFailure(-1, "Ad is not loaded");
        }
    }
}
