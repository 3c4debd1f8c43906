/*
 * Wraps the AppLovin interstitial SDK. load waits, if needed, for the AppLovin network to be
 * initialized. initAndLoad then creates the SDK handle and a dialog once and asks the ad service
 * for the next ad. The received ad is stored and later rendered through the dialog, whose display
 * and click listeners forward opened, closed and clicked to the listener. isReady needs both a
 * dialog and a received ad, and hiding the ad clears it, so each ad is shown only once.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import core.AdManager;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.fenlavo.ads.model.AdNetwork;
import io.reactivex.disposables.Disposable;

class AppLovinInterstitial extends InterstitialBase {
    private AppLovinSdk sdk;
    private AppLovinInterstitialAdDialog dialog;
    private AppLovinAd ad;

    private AppLovinAdLoadListener createLoadListener() {
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                ad = appLovinAd;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // The SDK gives only a numeric code here, so the message is fixed.
                notifyFailure(errorCode, "Ad is not loaded");
            }
        };
    }

    private void initAndLoad(final Context context) {
        // The sdk and dialog are built only once. After release drops the dialog, the next call
        // builds both again and reattaches the listeners. Every call ends in a fresh request.
        if (sdk == null || dialog == null) {
            sdk = AppLovinSdk.getInstance(context);

            //set callbacks
            dialog = AppLovinInterstitialAd.create(sdk, context);
            dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    if (listener != null) {
                        listener.onAdOpened();
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // Clearing the ad makes isReady false once the ad is hidden; no new request is
                    // made here.
                    ad = null;
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });

            dialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
        }
        loadAd();
    }

    @Override
    public AdNetwork getAdType() {
        return AdNetwork.APPLOVIN;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    void release() {
        clearDisposables();
        ad = null;

        // Listeners are detached before the dialog reference is dropped. sdk itself is kept and
        // reused by the next initAndLoad.
        if (dialog != null) {
            dialog.setAdClickListener(null);
            dialog.setAdDisplayListener(null);
            dialog.setAdLoadListener(null);
            dialog.setAdVideoPlaybackListener(null);
        }
        dialog = null;
    }

    @Override
    protected void displayAd(Activity activity) {
        // Called through show only when isReady, so dialog and ad are both set.
        dialog.showAndRender(ad);
    }

    @Override
    public boolean isReady() {
        return dialog != null && ad != null;
    }

    @Override
    void load(Activity activity) {
        if (isUnitIdEmpty() || activity == null) {
            notifyFailure(-3, "adId or placementId is null or empty");
        } else {
            final Context context = activity.getApplicationContext();

            if (AdManager.getInstance().getNetworks().getAppLovinNetwork().isInitialized()) {
                initAndLoad(context);
            } else {
                Disposable timeoutSubscription = scheduleTimeout();

                Disposable adResultSubscription = listenForResult(new Callback() {
                    @Override
                    public void onReady() {
                        initAndLoad(context);
                    }
                });

                addDisposable(timeoutSubscription);
                addDisposable(adResultSubscription);
            }
        }
    }

    protected void loadAd() {
        if (sdk != null) {
            AppLovinAdLoadListener adLoadListener = createLoadListener();
            // An empty unit id asks for any interstitial-sized ad; otherwise the unit id is used
            // as the zone id.
            if (TextUtils.isEmpty(getUnitId())) {
                sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, adLoadListener);
            } else {
                sdk.getAdService().loadNextAdForZoneId(getUnitId(), adLoadListener);
            }
        } else {
            // Reached when no sdk has been created yet, and reported with code -1.
            notifyFailure(-1, "Ad is not loaded");
        }
    }
}
