/*
 * Shared base for native ad providers. It fixes the placement name, pairs failure reporting with
 * the end of loading, and relays "view shown" and loading-state events to the listener inherited
 * from BaseAd. Subclasses implement view creation, loading and teardown. State saving is a no-op
 * unless a subclass overrides it.
 */
package ads.nativeads;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fenlavo.ads.model.BaseAd;
import com.fenlavo.ads.model.HasAdType;

import admodel.AdModel;

import adcore.AdEventDispatcher;
import adcore.AdEventListener;

abstract class BaseNativeAd<T extends AdModel> extends BaseAd implements HasAdType {

    /**
     * Per-network settings used by the subclass, such as layout and view ids.
     */
    protected T adModel;

    @Override
    public String getPlacement() {
        return "native";
    }

    @Override
    protected void hideAndNotifyFailure(View adView, int code, String message) {
        // After the base failure handling, loading is reported as finished so the container hides
        // its indicator.
        super.hideAndNotifyFailure(adView, code, message);
        setLoading(false);
    }

    /**
     * Relays only when both the listener and the view are present.
     */
    protected void notifyShown(View view) {
        final AdEventListener eventListener = listener;
        if (eventListener != null && view != null) {
            eventListener.onAdViewShown(view, getAdType());
        }
    }

    protected void setLoading(boolean isLoading) {
        final AdEventDispatcher dispatcher = listener;
        if (dispatcher != null) {
            dispatcher.onLoadingChanged(isLoading);
        }
    }

    public abstract void createNativeView(
            ViewGroup adContainer
    );

    public abstract void loadAd(
            ViewGroup adContainer
    );

    /**
     * No-op by default; NativeAdContainer calls it on every provider when saving state.
     */
    public void saveState(
            Bundle bundle
    ) {

    }

    public void restoreState(
            Bundle bundle
    ) {

    }

    public abstract void destroy();
}
