/*
 * Feeds billing items from a sparse array into a RecyclerView, one row per entry in ascending key
 * order. setItems swaps in the data and the purchase callback together, each item's own view type
 * picks one of two row layouts, and every bound holder gets the same callback.
 */
package com.fenlavo.common.view.widget.billing;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingItem;

import app.imagepicker.CollectionUtils;

import com.fenlavo.billing.widget.ProductsView;

import common.BillingLayouts;

public class BillingAdapter extends RecyclerView.Adapter<BillingViewHolder> {

    /**
     * Once setItems gets a non-empty array, this holds the caller's array itself, not a copy, so a
     * later empty setItems clears that same array.
     */
    protected SparseArray<BillingItem> items = new SparseArray<>();
    protected ProductsView.BuyRequestListener buyRequest;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(SparseArray<BillingItem> items, ProductsView.BuyRequestListener buyRequest) {
        this.buyRequest = buyRequest;
        if (CollectionUtils.isEmpty(items)) {
            this.items.clear();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * Position is an index into the key-sorted array, not a key: with keys 10 and 3, position 0
     * returns the item under key 3.
     */
    private BillingItem getItem(int position) {
        return items.valueAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public void onBindViewHolder(BillingViewHolder holder, int position) {
        holder.bind(getItem(position), buyRequest);
    }

    @Override
    public BillingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View type 6 has its own item layout
        if (viewType == 6) {
            view = LayoutInflater.from(parent.getContext()).inflate(BillingLayouts.productItemAlternate, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(BillingLayouts.productItem, parent, false);
        }
        return new BillingViewHolder(view);
    }

}
