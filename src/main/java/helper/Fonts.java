/*
 * Loads the icon font lazily, once, and sets it together with a glyph on text views.
 */
package helper;

import android.graphics.Typeface;
import android.widget.TextView;

import startup.ContextHelper;

/**
 * The app's icon font (assets/fonts/icons.ttf), loaded once.
 */
public final class Fonts {

    private static Typeface typeface;

    /**
     * Synchronized so two threads can't both create the typeface; the first call needs
     * ContextHelper to hold a context already.
     */
    public static synchronized Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(ContextHelper.getContext().getAssets(), "fonts/icons.ttf");
        }
        return typeface;
    }

    public static void setIcon(TextView view, String icon) {
        view.setTypeface(getTypeface());
        view.setText(icon);
    }
}
