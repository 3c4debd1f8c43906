/*
 * Reports a house banner as loaded when it runs from the image view's queue after the image is
 * shown.
 */
package com.fenlavo.ads.banner;

class ShownRunnable implements Runnable {

    final ImageLoadListener imageListener;

    ShownRunnable(ImageLoadListener imageListener) {
        this.imageListener = imageListener;
    }

    @Override
    public void run() {
        imageListener.fenlavoBanner.notifyAdLoaded();
    }
}
