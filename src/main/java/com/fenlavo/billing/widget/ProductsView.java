/*
 * Base for offer views. Subclasses inflate the layout, set the initial selection and render the
 * text and products. This class routes a BillingItem into those setters and decides what a product
 * click does. Construction calls inflateViews and then resetSelection.
 */
package com.fenlavo.billing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.billing.BillingItem;
import app.billing.SkuRowBuilder;
import app.util.Animations;

import java.util.List;

public abstract class ProductsView extends LinearLayout {

    protected BuyRequestListener listener;

    public ProductsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Runs inside the base constructor, before any subclass field initializer or constructor body.
     * Subclass fields assigned in inflateViews must therefore have no initializers, or Java would
     * reset them afterwards.
     */
    protected void initialize() {
        inflateViews();
        resetSelection();
    }

    protected abstract void inflateViews();

    protected abstract void resetSelection();

    /**
     * A purchased product pulses and still notifies the listener. An unpurchased product with an
     * empty link shakes and notifies no one. Any other product notifies the listener if one is
     * set.
     */
    protected void onProductClick(View view, SkuRowBuilder product) {
        String link = product.getLink();

        if (product.isPurchased()) {
            Animations.playScalePulse(view);

            if (listener != null) {
                listener.onBuyRequest(product);
            }
        } else if (TextUtils.isEmpty(link)) {
            Animations.shake(view);
        } else if (listener != null) {
            listener.onBuyRequest(product);
        }
    }

    /**
     * A null or empty offer returns false and leaves the views untouched. Otherwise the header,
     * details, body, footer and products are set in that order and true is returned.
     */
    public boolean bindOffer(BillingItem offer) {
        if (offer == null || offer.isEmpty()) return false;

        setHeader(offer.getHeader());
        setDetails(offer.getDetails());
        setBody(offer.getBody());
        setFooter(offer.getFooter());
        setProducts(offer.getRows());

        return true;
    }

    public void setBuyRequest(BuyRequestListener listener) {
        this.listener = listener;
    }

    public abstract void setHeader(CharSequence message);

    public abstract void setDetails(CharSequence message);

    public abstract void setBody(CharSequence message);

    public abstract void setFooter(CharSequence message);

    public abstract void setProducts(List<SkuRowBuilder> products);

    public interface BuyRequestListener {

        void onBuyRequest(SkuRowBuilder item);

    }

}
