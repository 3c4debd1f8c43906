/*
 * Shows a donation offer as a header, a details line and up to three PurchaseButton rows, each
 * with a title, details and a price. The base constructor inflates the layout and unchecks the
 * buttons. bindOffer then supplies the header, details and products, and ignores the body and
 * footer text. Clicks pass the bound product back to onProductClick.
 */
package com.fenlavo.billing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.billing.SkuRowBuilder;
import app.imagepicker.CollectionUtils;
import res.Ids;
import res.Layouts;

import java.util.List;

public class DonateVerticalView extends ProductsView {

    protected TextView
            headerView,
            detailsView;

    protected PurchaseButton
            firstButton,
            secondButton,
            thirdButton;

    public DonateVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the base constructor after inflateViews, leaving no button checked.
     */
    @Override
    protected void resetSelection() {
        firstButton.setChecked(false);
        secondButton.setChecked(false);
        thirdButton.setChecked(false);
    }

    @Override
    protected void inflateViews() {
        setOrientation(VERTICAL);

        View view = inflate(getContext(), Layouts.donateVertical, this);
        headerView = view.findViewById(Ids.header);
        detailsView = view.findViewById(Ids.details);

        // The layout's button ids must be PurchaseButton instances for these fields.
        firstButton = view.findViewById(Ids.firstButton);
        secondButton = view.findViewById(Ids.secondButton);
        thirdButton = view.findViewById(Ids.thirdButton);
    }

    /**
     * A null or hidden product collapses the button to GONE. Any other product makes it visible
     * and rebinds its content and click handler.
     */
    protected void showButton(PurchaseButton button, final SkuRowBuilder product) {
        if (product != null && !product.isHidden()) {
            button.setVisibility(VISIBLE);
            bindButtonAction(button, product);
        } else {
            button.setVisibility(GONE);
        }
    }

    /**
     * setProduct fills the button's title, details and price. The listener keeps a reference to
     * this product until the next bind replaces it.
     */
    protected void bindButtonAction(PurchaseButton button, final SkuRowBuilder product) {
        button.setProduct(product);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onProductClick(view, product);
            }
        });
    }

    @Override
    public void setDetails(CharSequence message) {
        detailsView.setText(message);
    }

    @Override
    public void setHeader(CharSequence message) {
        headerView.setText(message);
    }

    /**
     * Products past index 2 are ignored. A missing position hides its button when getOrNull gives
     * null, so a one-item list shows only the first button.
     */
    @Override
    public void setProducts(List<SkuRowBuilder> products) {
        SkuRowBuilder firstProduct = CollectionUtils.getOrNull(products, 0);
        SkuRowBuilder secondProduct = CollectionUtils.getOrNull(products, 1);
        SkuRowBuilder thirdProduct = CollectionUtils.getOrNull(products, 2);

        showButton(firstButton, firstProduct);
        showButton(secondButton, secondProduct);
        showButton(thirdButton, thirdProduct);
    }

    @Override
    public void setBody(CharSequence message) {
    }

    @Override
    public void setFooter(CharSequence message) {
    }

}
