/*
 * Handles a tap on a shown house banner. It records the click with the banner's checker when one
 * is set, then opens the banner's link through FenlavoBanner.
 */
package com.fenlavo.ads.banner;

import android.view.View;

class AdClickListener implements View.OnClickListener {

    final ImageLoadListener imageListener;

    AdClickListener(ImageLoadListener imageListener) {
        this.imageListener = imageListener;
    }

    @Override
    public void onClick(View v) {

        if (imageListener.fenlavoBanner.adChecker != null) {
            imageListener.fenlavoBanner.adChecker.registerClick(imageListener.banner.type);
        }

        imageListener.fenlavoBanner.openUrl(imageListener.banner.link);
    }
}
