package adkit;

import android.view.View;

import com.fenlavo.ads.model.AdNetwork;
import com.fenlavo.ads.model.AdsError;

/**
 * What a banner, interstitial or native ad slot tells its screen. Every method does nothing unless
 * the screen overrides it.
 */
public interface AdEventListener {

    default void onAdError(AdsError error) {
    }

    default void onVisibilityChanged(boolean visible) {
    }

    default void onAdLoaded() {
    }

    default void onAdOpened() {
    }

    default void onAdClosed() {
    }

    default void onAdClicked() {
    }

    default void onAdImpression() {
    }

    default void onAdLeftApplication() {
    }

    default void onShowAllowed(boolean allowed) {
    }

    default void onAdResult(boolean success) {
    }

    /**
     * Passes the shown view together with the network that filled it, so a screen can tell
     * networks apart.
     */
    default void onAdViewShown(View adView, AdNetwork network) {
    }
}
