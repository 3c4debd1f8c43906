/*
 * Sets how the home-screen widget's RemoteViews look, through one shared binder. setVisible shows
 * or removes a view. setBackground chooses by the resource's class between a one-pixel colour
 * bitmap, a drawable id, or an imported image that decode shrinks before it is sent.
 */
package styling;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import background.ColorRes;
import background.DrawableRes;
import background.ImageRes;
import background.Res;
import core.App;

/**
 * Styles the widget's views: which buttons show, and the background resource.
 */
public final class WidgetStyler {

    public static final Binder binder = new Binder();

    public static final class Binder {

        public void setVisible(RemoteViews views, boolean visible, int viewId) {
            // GONE rather than INVISIBLE, so a hidden view takes no space.
            views.setViewVisibility(viewId, visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Shows a colour, a drawable, or an imported image scaled down to the widget's size; no
         * resource leaves the view as it is.
         */
        public void setBackground(Res res, RemoteViews views, int viewId, int appWidgetId) {
            if (res instanceof ColorRes) {
                // The colour goes into a one-pixel ARGB_8888 bitmap, so a colour is set through
                // the same image call as an imported picture.
                final int[] pixel = {((ColorRes) res).getColor()};
                views.setImageViewBitmap(viewId, Bitmap.createBitmap(pixel, 1, 1, Bitmap.Config.ARGB_8888));
            } else if (res instanceof DrawableRes) {
                views.setImageViewResource(viewId, ((DrawableRes) res).getResId());
            } else if (res instanceof ImageRes) {
                final Bitmap image = decode(((ImageRes) res).getPath(), appWidgetId);
                // A file that fails to decode gives null, and the view keeps its previous image.
                if (image != null) {
                    views.setImageViewBitmap(viewId, image);
                }
            }
        }

        /**
         * Decodes the image at a power-of-two scale no smaller than the widget's largest size.
         */
        private Bitmap decode(String path, int appWidgetId) {
            final Context context = App.getInstance().getContext();
            final Bundle size = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
            final float density = context.getResources().getDisplayMetrics().density;
            // Widget sizes are in dp and are multiplied by density to get pixels; a missing value
            // reads 0, and any value below 320 by 160 dp is raised to that.
            final int width = (int) (Math.max(size.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH), 320) * density);
            final int height = (int) (Math.max(size.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT), 160) * density);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image's size into outWidth and outHeight and allocates
            // no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while the halved image still covers the target. A 4000 by 3000
            // image with a 960 by 480 target stops at 4 (1000 by 750), because 8 would give 500
            // wide, under 960. An unreadable file reports sizes of -1, so the sample stays 1.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
