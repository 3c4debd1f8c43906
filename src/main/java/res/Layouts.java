/*
 * Names four layouts from R.layout: a purchase button, a purchase view, and the horizontal and
 * vertical donate layouts.
 */
package res;

import com.lorsalin.Motivator.R;

public final class Layouts {
    public static final int purchaseButton = R.layout.purchase_button;
    public static final int purchaseView = R.layout.purchase_view;
    public static final int donateHorizontal = R.layout.donate_horizontal;
    public static final int donateVertical = R.layout.donate_vertical;
}
