/*
 * Draws a gray rounded thumb whose place down the view mirrors the list's scroll offset, and turns
 * touches into jumps to an item. Nothing is drawn or handled until setRecyclerView supplies the
 * list, which then redraws the thumb on each scroll.
 */
package com.lorsalin.Motivator.presentation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thumb along the list's edge: it follows the list's scroll position, and dragging it scrolls the
 * list to the matching item.
 */
public class RecyclerViewFastScroller extends View {

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbHeight;
    private RecyclerView recyclerView;

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.GRAY);
        // 48dp, in pixels.
        thumbHeight = 48 * getResources().getDisplayMetrics().density;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (recyclerView == null) {
            return;
        }
        // How far the list can scroll; with everything visible it is 0 and no thumb is drawn.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range <= 0) {
            return;
        }
        // Maps offset 0..range onto 0..(height - thumbHeight), so the thumb stays inside: a 548px
        // view, a 48px thumb and offset 300 of 600 give top 250.
        float top = (getHeight() - thumbHeight) * recyclerView.computeVerticalScrollOffset() / range;
        // Half the width as corner radius gives the thumb round ends.
        float radius = getWidth() / 2f;
        canvas.drawRoundRect(0, top, getWidth(), top + thumbHeight, radius, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView.Adapter<?> adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Clamped so drags past either end pick the first or last item: y 150 in a 600px view
            // with 41 items gives 0.25 × 40 = position 10.
            float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
            recyclerView.scrollToPosition(Math.round(fraction * (adapter.getItemCount() - 1)));
            invalidate();
        }
        // Claims the gesture so the following move events arrive.
        return true;
    }
}
