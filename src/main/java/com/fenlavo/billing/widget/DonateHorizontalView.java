/*
 * Shows a donation offer as a header, a details line and up to three price buttons. The base
 * constructor inflates the views and unchecks the buttons. bindOffer then supplies the header,
 * details and products, and drops the body and footer text. Each visible button passes its bound
 * product to the base class's onProductClick.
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

import com.fenlavo.view.widget.shaper.CheckedButton;

import java.util.List;

public class DonateHorizontalView extends ProductsView {

    protected TextView
            headerView,
            detailsView;

    protected CheckedButton
            firstButton,
            secondButton,
            thirdButton;

    public DonateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once by the base constructor right after inflateViews, so all three buttons start
     * unchecked.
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

        View view = inflate(getContext(), Layouts.donateHorizontal, this);
        headerView = view.findViewById(Ids.header);
        detailsView = view.findViewById(Ids.details);

        firstButton = view.findViewById(Ids.firstButton);
        secondButton = view.findViewById(Ids.secondButton);
        thirdButton = view.findViewById(Ids.thirdButton);
    }

    /**
     * A null or hidden product collapses the button with GONE so it takes no space. Any other
     * product makes the button visible and rebinds it.
     */
    protected void showButton(CheckedButton button, final SkuRowBuilder product) {
        if (product != null && !product.isHidden()) {
            button.setVisibility(VISIBLE);
            bindButtonAction(button, product);
        } else {
            button.setVisibility(GONE);
        }
    }

    /**
     * The button shows only the price. The listener captures this product, and a later bind
     * replaces that listener.
     */
    protected void bindButtonAction(CheckedButton button, final SkuRowBuilder product) {
        button.setText(product.getPrice());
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
     * Entries past index 2 are ignored. A missing position hides its button when getOrNull gives
     * null, so a one-item list leaves only the first button showing.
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
