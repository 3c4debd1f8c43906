/*
 * Row holder that finds the products view once in its constructor, then on each bind hands it the
 * offer and the purchase callback.
 */
package com.fenlavo.common.view.widget.billing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingItem;

import com.fenlavo.billing.widget.ProductsView;

import common.BillingIds;

public class BillingViewHolder extends RecyclerView.ViewHolder {

    protected ProductsView billingView;

    public BillingViewHolder(View itemView) {
        super(itemView);
        billingView = findBillingView(itemView);
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own fields
     * are initialized.
     */
    protected ProductsView findBillingView(View view) {
        return view.findViewById(BillingIds.productsView);
    }

    void bind(BillingItem item, ProductsView.BuyRequestListener buyRequest) {
        billingView.bindOffer(item);
        billingView.setBuyRequest(buyRequest);
    }

}
