/*
 * Shows a full purchase offer: a header, details, a body, an HTML footer, three PurchaseButtons
 * matched to products by type, and one shared promo label. The base constructor inflates the
 * layout through initViews and then preselects the third button. bindOffer feeds text through
 * setters that hide empty sections. It feeds products through setProducts, which binds each
 * button's content and click handler. For a promoted product, setProducts also shows the promo
 * label and makes it wiggle.
 */
package com.fenlavo.billing.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.billing.SkuRowBuilder;
import app.imagepicker.HtmlUtils;
import res.Ids;
import res.Layouts;
import app.util.Animations;

import java.util.List;

public class PurchaseView extends ProductsView {

    protected TextView
            headerView,
            detailsView,
            bodyView,
            footerView;

    protected PurchaseButton
            firstButton,
            secondButton,
            thirdButton;

    protected TextView
            promoView;

    protected AnimatorSet
            highlightAnimator;

    public PurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PurchaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs once during construction to preselect the third button and give it white text.
     * setProducts does not reset the selection.
     */
    @Override
    protected void resetSelection() {
        thirdButton.setTextColor(Color.WHITE);

        secondButton.setChecked(false);
        thirdButton.setChecked(true);
        firstButton.setChecked(false);
    }

    @Override
    protected void inflateViews() {
        setOrientation(VERTICAL);

        View view = inflate(getContext(), Layouts.purchaseView, this);
        initViews(view);
    }

    /**
     * A null or hidden product collapses the button. Any other product is shown and bound,
     * including the promo handling.
     */
    protected void bindButton(PurchaseButton button, SkuRowBuilder product) {
        if (product != null && !product.isHidden()) {
            button.setVisibility(View.VISIBLE);
            bindProductButton(button, product);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    protected void initViews(View view) {
        headerView = view.findViewById(Ids.header);
        detailsView = view.findViewById(Ids.details);
        bodyView = view.findViewById(Ids.body);
        footerView = view.findViewById(Ids.footer);
        firstButton = view.findViewById(Ids.firstPurchaseButton);
        secondButton = view.findViewById(Ids.secondPurchaseButton);
        thirdButton = view.findViewById(Ids.thirdPurchaseButton);
        promoView = view.findViewById(Ids.promo);
    }

    /**
     * All buttons share a single promo label. Within one setProducts pass, the last bound product
     * decides whether the label stays visible.
     */
    protected void bindProductButton(PurchaseButton button, final SkuRowBuilder product) {
        button.setProduct(product);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onProductClick(view, product);
            }
        });

        if (product.isPromoted()) {
            // Turns off clipping in every ancestor so the wiggle can draw the label outside its
            // parents' bounds.
            WidgetUtils.setParentsClipping(promoView, false);
            promoView.setVisibility(VISIBLE);

            CharSequence promoText = product.getPromoText();
            promoView.setText(promoText);

            // A new 1500 ms wiggle starts after 300 ms only when none is running, so binding
            // several promoted products does not stack animations.
            if (highlightAnimator == null || !highlightAnimator.isRunning()) {
                highlightAnimator = Animations.createWiggle(1500L, promoView);
                highlightAnimator.setStartDelay(300L);
                highlightAnimator.start();
            }
        } else {
            promoView.setVisibility(GONE);
        }
    }

    /**
     * Empty or null text hides the section with GONE instead of leaving a blank gap. The header,
     * details and footer follow the same rule.
     */
    @Override
    public void setBody(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            bodyView.setVisibility(GONE);
        } else {
            bodyView.setVisibility(VISIBLE);
            bodyView.setText(message);
        }
    }

    @Override
    public void setDetails(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            detailsView.setVisibility(GONE);
        } else {
            detailsView.setVisibility(VISIBLE);
            detailsView.setText(message);
        }
    }

    /**
     * The footer is rendered as HTML from the plain string, and LinkMovementMethod makes its links
     * respond to taps.
     */
    @Override
    public void setFooter(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            footerView.setVisibility(GONE);
        } else {
            footerView.setVisibility(VISIBLE);
            footerView.setMovementMethod(LinkMovementMethod.getInstance());
            HtmlUtils.setHtmlText(footerView, message.toString());
        }
    }

    @Override
    public void setHeader(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            headerView.setVisibility(GONE);
        } else {
            headerView.setVisibility(VISIBLE);
            headerView.setText(message);
        }
    }

    /**
     * The list must be non-null. Products of any other type are skipped, and a later product of
     * the same type rebinds that button. A button with no matching product keeps its previous
     * visibility.
     */
    @Override
    public void setProducts(List<SkuRowBuilder> products) {
        // Slots 7, 3 and 6 go to the first, second and third button.
        for (SkuRowBuilder product : products) {
            int slot = product.getType();

            if (slot == 7) {
                bindButton(firstButton, product);
            } else if (slot == 3) {
                bindButton(secondButton, product);
            } else if (slot == 6) {
                bindButton(thirdButton, product);
            }
        }
    }

}
