package core;

import com.fenlavo.ads.model.AdConfig;
import com.fenlavo.ads.model.AdNetwork;

import app.imagepicker.AdLogger;
import io.reactivex.Observable;

/**
 * Whether ads are shown: the purchase state turns them off, the ad config names the networks.
 */
public class AdChecker {

    private final core.AdConfig configProvider;

    /**
     * Package-private, so only code in core can create one; AdManager creates the one it hands
     * out.
     */
    AdChecker(core.AdConfig configProvider) {
        this.configProvider = configProvider;
    }

    public AdConfig getAdConfig() {
        return configProvider.getConfig();
    }

    /**
     * A purchase that makes the app ad-free (billing's type 2) blocks every network.
     */
    public boolean isBlocked() {
        return App.controller().getBilling().isTypeAvailable(2);
    }

    /**
     * A network is allowed to start when an enabled section of the ad config queues it.
     */
    public boolean isAllowed(AdNetwork network) {
        return getAdConfig().isNetworkQueued(network);
    }

    public Observable<Boolean> observeAdsEnabled() {
        // fromCallable reads the purchase state at each subscription, not when the observable is
        // made.
        return Observable.fromCallable(() -> !isBlocked());
    }

    public void registerClick(String bannerType) {
        AdLogger.log("House banner clicked: " + bannerType);
    }
}
