/*
 * Wraps the InMobi interstitial SDK. load waits, if needed, for the InMobi network to be
 * initialized, then loadAd builds one SDK ad from the numeric unit id and asks it to load. An
 * event listener maps SDK callbacks to the listener and to failure reports. The SDK ad is kept
 * across shows: after dismissal it is asked to load again unless already ready, and readiness is
 * read from the SDK itself. release detaches the listener and drops the instance, so the next load
 * builds a new one.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import core.AdManager;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.fenlavo.ads.model.AdNetwork;
import io.reactivex.disposables.Disposable;

import java.util.Map;

class InMobiInterstitialAd extends InterstitialBase {
    private InMobiInterstitial ad;

    private InterstitialAdEventListener createEventListener() {
        return new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                // The error code is the ordinal position of the SDK status enum value, so it
                // follows that enum's declaration order.
                int errorCode = inMobiAdRequestStatus.getStatusCode().ordinal();
                String errorMessage = inMobiAdRequestStatus.getMessage();
                notifyFailure(errorCode, errorMessage);
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                // noop
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                // Display failures carry no detail from the SDK, so a fixed -1 is reported.
                notifyFailure(-1, "Ad is not loaded");
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                super.onAdWillDisplay(inMobiInterstitial);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                if (listener != null) {
                    listener.onAdClosed();
                }

                // reload new ad
                reloadIfNotReady();
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                // noop
            }
        };
    }

    protected void reloadIfNotReady() {
        // Skips the request when no ad exists, as after release, or when the SDK already holds a
        // ready ad.
        if (ad != null && !ad.isReady()) {
            ad.load();
        }
    }

    @Override
    public AdNetwork getAdType() {
        return AdNetwork.INMOBI;
    }

    @Override
    void release() {
        clearDisposables();

        if (ad != null) {
            try {
                // Errors while detaching the listener are ignored, so release always goes on to
                // clear ad.
                ad.setListener(null);
            } catch (Throwable ignore) {
            }
            ad = null;
        }
    }

    @Override
    protected void displayAd(Activity activity) {
        ad.show();
    }

    @Override
    public boolean isReady() {
        return ad != null && ad.isReady();
    }

    protected void loadAd(final Context context) {
        try {
            // The instance is built once with this context and reused; later calls only load
            // again.
            if (ad == null) {
                // The unit id must be a decimal number, for example "1234" becomes 1234L. A
                // non-numeric id throws and is reported through notifyException.
                long adUnit = Long.valueOf(getUnitId());
                ad = new InMobiInterstitial(context, adUnit, createEventListener());
            }
            ad.load();
        } catch (Throwable ex) {
            notifyException(ex);
        }
    }

    @Override
    void load(Activity activity) {
        if (isUnitIdEmpty() || activity == null) {
            // Code -3 covers both an empty unit id and a missing activity.
            notifyFailure(-3, "adId or placementId is null or empty");
        } else {
            boolean isInitialized = AdManager.getInstance().getNetworks().getInMobiNetwork().isInitialized();
            final Context context = activity.getApplicationContext();

            if (isInitialized) {
                loadAd(context);
            } else {
                // The timeout and the event subscription are both stored, so clearDisposables ends
                // them together.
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
