/*
 * Collects the view ids of the purchase screens: the header, details, body, footer and promo
 * views, three purchase buttons and three plain buttons, and the title, details, price and divider
 * of a purchase row. Each field repeats one id from the app's R.id class.
 */
package res;

import com.lorsalin.Motivator.R;

public final class Ids {
    public static final int header = R.id.header;
    public static final int details = R.id.details;
    public static final int body = R.id.body;
    public static final int footer = R.id.footer;
    public static final int promo = R.id.promo;
    public static final int firstPurchaseButton = R.id.firstPurchaseButton;
    public static final int secondPurchaseButton = R.id.secondPurchaseButton;
    public static final int thirdPurchaseButton = R.id.thirdPurchaseButton;
    public static final int firstButton = R.id.firstButton;
    public static final int secondButton = R.id.secondButton;
    public static final int thirdButton = R.id.thirdButton;
    public static final int purchaseTitle = R.id.purchaseTitle;
    public static final int purchaseDetails = R.id.purchaseDetails;
    public static final int purchasePrice = R.id.purchasePrice;
    public static final int purchaseDivider = R.id.purchaseDivider;
}
