/*
 * A native ad container that reports a successful load result to its base class every time a
 * refresh is requested, and adds nothing of its own on detach.
 */
package com.fenlavo.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;

import ads.nativeads.NativeAdContainer;

public class ItemNativeAdsView extends NativeAdContainer {

    public ItemNativeAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refreshAdState() {
        onAdLoadResult(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
