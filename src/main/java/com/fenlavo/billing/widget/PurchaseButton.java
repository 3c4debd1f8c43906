/*
 * A checkable container that shows one product as title, details and price text, plus a divider
 * text view. inflateLayout inflates the layout into the button itself and fills the four text
 * fields. setProduct, setTextColor and the getters all use those fields.
 */
package com.fenlavo.billing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.billing.SkuRowBuilder;
import app.imagepicker.HtmlUtils;
import app.request.ResourceIds;
import res.Ids;
import res.Layouts;

import com.fenlavo.view.widget.shaper.CheckedContainer;

public class PurchaseButton extends CheckedContainer {

    protected TextView
            titleTextView,
            detailsTextView,
            priceTextView,
            dividerTextView;

    public PurchaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setProduct and setTextColor rely on the four fields assigned here, so they must run after
     * this inflation.
     */
    @Override
    protected void inflateLayout(Context context) {
        View view = inflate(context, Layouts.purchaseButton, this);
        titleTextView = view.findViewById(Ids.purchaseTitle);
        detailsTextView = view.findViewById(Ids.purchaseDetails);
        priceTextView = view.findViewById(Ids.purchasePrice);
        dividerTextView = view.findViewById(Ids.purchaseDivider);
    }

    public TextView getDetailsTextView() {
        return detailsTextView;
    }

    public TextView getDividerTextView() {
        return dividerTextView;
    }

    public TextView getPriceTextView() {
        return priceTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * A blank price switches the price view to a separate blank-price size. getDimension yields
     * pixels, so the size is set with COMPLEX_UNIT_PX to avoid scaling it again.
     */
    public void setProduct(SkuRowBuilder product) {
        titleTextView.setText(product.getTitle());
        detailsTextView.setText(product.getDetails());

        CharSequence price = product.getPrice();
        float textSize = !HtmlUtils.isBlank(price) ?
                getResources().getDimension(ResourceIds.priceTextSize) :
                getResources().getDimension(ResourceIds.blankPriceTextSize);

        priceTextView.setText(price);
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Colours the divider along with the three product texts, so the whole button changes
     * together.
     */
    public void setTextColor(int color) {
        titleTextView.setTextColor(color);
        detailsTextView.setTextColor(color);
        priceTextView.setTextColor(color);
        dividerTextView.setTextColor(color);
    }

}
