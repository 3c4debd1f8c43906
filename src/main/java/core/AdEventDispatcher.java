package core;

import com.fenlavo.ads.model.AdsError;

import adkit.AdEventListener;

/**
 * The listener an ad slot hands its network wrappers: it keeps whether an ad is loaded, and a
 * wrapper that fails or finishes asks it for the next network.
 */
public class AdEventDispatcher implements AdEventListener {

    /**
     * True from a load until an error or a request for the next network.
     */
    private boolean adLoaded;

    @Override
    public void onAdLoaded() {
        adLoaded = true;
    }

    @Override
    public void onAdError(AdsError error) {
        adLoaded = false;
    }

    /**
     * The slot moves on to its next network; the owner overrides this to do so.
     */
    public void requestNextAd() {
        adLoaded = false;
    }

    /**
     * Does nothing here; loading changes are not tracked.
     */
    public void onLoadingChanged(boolean loading) {
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }
}
