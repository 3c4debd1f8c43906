/*
 * Shows billing offers as a horizontal carousel that snaps one page at a time, with a pager
 * indicator. Construction inflates the layout into this LinearLayout and wires up the list, snap
 * helper, adapter and indicator. setData then fills the adapter, shows the widget and scrolls to
 * the requested page. selectedPosition remembers the last page requested, so asking for the same
 * page again does not scroll.
 */
package com.fenlavo.common.view.widget.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.billing.BillingItem;

import app.imagepicker.CollectionUtils;

import com.fenlavo.billing.widget.ProductsView;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

import common.BillingIds;
import common.BillingLayouts;

public class BillingWidget extends LinearLayout {

    protected BillingAdapter adapter;
    /**
     * -1 means no page has been requested yet, so a first call with position 0 still scrolls.
     */
    protected int selectedPosition = -1;

    protected RecyclerView recyclerView;
    protected ScrollingPagerIndicator pagerIndicator;

    public BillingWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BillingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    protected void initialize() {
        inflateViews();
        setupRecyclerView();
    }

    protected void inflateViews() {
        setOrientation(VERTICAL);
        // Passing this as root attaches the inflated layout to the widget and returns the widget
        // itself, so the lookups below search its children.
        View root = LinearLayout.inflate(getContext(), BillingLayouts.billingWidget, this);
        recyclerView = root.findViewById(BillingIds.billingRecyclerView);
        pagerIndicator = root.findViewById(BillingIds.billingPagerIndicator);
    }

    public void setData(SparseArray<BillingItem> items, ProductsView.BuyRequestListener buyRequest, final int position) {
        // adapter is set during construction by setupRecyclerView, so this guard only returns when
        // createAdapter gave null.
        if (adapter == null) {
            return;
        }
        // With empty items nothing changes: the adapter keeps its old rows and visibility stays as
        // it was.
        if (CollectionUtils.isNotEmpty(items)) {
            adapter.setItems(items, buyRequest);
            int size = items.size();

            attachScrollListener();
            setVisibility(VISIBLE);

            // Positions at or past the item count are ignored; with 3 items, position 3 leaves the
            // list and selectedPosition as they are.
            if (position < size) {
                if (position != selectedPosition) {
                    // Posted so the scroll starts after the new data is laid out; selectedPosition
                    // is updated at once, before the scroll runs.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(position);
                        }
                    });
                    selectedPosition = position;
                }

            }
        }
    }

    protected void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        pagerIndicator.attachToRecyclerView(recyclerView);
    }

    protected BillingAdapter createAdapter() {
        return new BillingAdapter();
    }

    /**
     * Turns off change animations so the full refresh does not cross-fade rows, and adds a new
     * one-shot listener on each setData call.
     */
    protected void attachScrollListener() {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Refreshes the items once after scrolling stops, then detaches itself
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        adapter.notifyDataSetChanged();
                        recyclerView.removeOnScrollListener(this);
                        break;
                }
            }
        });
    }
}
