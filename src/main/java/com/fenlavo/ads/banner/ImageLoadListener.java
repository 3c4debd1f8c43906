/*
 * Receives the Glide result for one house banner. A failure is reported through the banner, which
 * moves on to the next network. Success shows the image view, attaches the click handler and posts
 * the loaded notification.
 */
package com.fenlavo.ads.banner;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.fenlavo.ads.model.Banner;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

class ImageLoadListener implements RequestListener<Drawable> {

    final FenlavoBanner fenlavoBanner;
    final Banner banner;

    ImageLoadListener(FenlavoBanner fenlavoBanner, Banner banner) {
        this.fenlavoBanner = fenlavoBanner;
        this.banner = banner;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        fenlavoBanner.reportError("onLoadFailed GlideException");
        // Returning false lets Glide carry on with its normal handling of the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

        ImageView imageView = fenlavoBanner.imageView;

        if (imageView != null) {
            // show if imageView exists
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new AdClickListener(this));
            // Posting runs the loaded notification from the view's message queue, after the view
            // has been made visible.
            imageView.post(new ShownRunnable(this));
        }

        return false;
    }
}
