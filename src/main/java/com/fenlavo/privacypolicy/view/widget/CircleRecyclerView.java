package com.fenlavo.privacypolicy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import viewmode.CircleViewMode;

/**
 * A horizontal carousel: the item at the centre is the current one, the view mode draws the
 * others around it, and a tap on another item turns it to the centre.
 */
public class CircleRecyclerView extends RecyclerView {

    public interface OnCenterItemClickListener {
        void onCenterItemClick(View view);
    }

    private CircleViewMode viewMode;
    private boolean needLoop;
    private boolean centered;
    private OnCenterItemClickListener listener;

    public CircleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewMode(CircleViewMode viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Snaps the item nearest the centre to it when a scroll ends.
     */
    public void setNeedCenterForce(boolean needCenterForce) {
        // False attaches nothing and does not detach a helper from an earlier true. A second true
        // throws, since a RecyclerView takes only one OnFlingListener.
        if (needCenterForce) {
            new LinearSnapHelper().attachToRecyclerView(this);
        }
    }

    /**
     * Starts in the middle of the adapter's (repeated) items, so the list turns both ways.
     */
    public void setNeedLoop(boolean needLoop) {
        this.needLoop = needLoop;
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter position of the item at the centre.
     */
    public int getPosition() {
        View center = findCenterView();
        // NO_POSITION when there is no child, for example before the first layout.
        return center == null ? NO_POSITION : getChildAdapterPosition(center);
    }

    private View findCenterView() {
        View found = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Distance in pixels from the child's centre to the view's: a 200 px child at left 400
            // in a 1000 px view is 0 away.
            int distance = Math.abs(child.getLeft() + child.getWidth() / 2 - getWidth() / 2);
            // Strictly less than, so on a tie the child with the lower index wins.
            if (distance < best) {
                best = distance;
                found = child;
            }
        }
        return found;
    }

    private void applyViewMode() {
        // With no view mode, the children keep their plain look.
        for (int i = 0; viewMode != null && i < getChildCount(); i++) {
            viewMode.apply(getChildAt(i), this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first layout puts the start item at the centre.
        if (!centered && getChildCount() > 0) {
            // Set before posting, so later layouts never scroll back to the start.
            centered = true;
            // The middle of the repeated items: 10 options repeated 100 times start at item 500,
            // option 0.
            final int start = needLoop ? getAdapter().getItemCount() / 2 : 0;
            // Centres the start item, assuming every item is as wide as the first child: 1000 px
            // view, 72 px items gives 464.
            final int offset = (getWidth() - getChildAt(0).getWidth()) / 2;
            // Posted so the scroll runs after this layout pass ends; the cast needs a
            // LinearLayoutManager.
            post(() -> ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(start, offset));
        }
        applyViewMode();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Each scroll step reapplies the view mode to every child.
        applyViewMode();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        // Set on every attach, replacing any click listener the adapter gave the item.
        child.setOnClickListener(v -> {
            // A tap on a side item centres it; only a tap on the centre item reaches the listener.
            if (v != findCenterView()) {
                // Scrolls by the distance from the tapped item's centre to the view's centre.
                smoothScrollBy(v.getLeft() + v.getWidth() / 2 - getWidth() / 2, 0);
            } else if (listener != null) {
                listener.onCenterItemClick(v);
            }
        });
    }
}
