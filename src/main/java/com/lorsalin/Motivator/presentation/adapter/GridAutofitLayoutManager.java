/*
 * Grid layout manager that derives the number of columns, or rows when horizontal, from the
 * available space and a fixed cell size, and recounts the span on layout after either one changes.
 */
package com.lorsalin.Motivator.presentation.adapter;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutofitLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean dirty = true;
    private int lastWidth;
    private int lastHeight;

    public GridAutofitLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    private int resolveColumnWidth(Context context, int value) {
        if (value <= 0) {
            // A zero or negative width falls back to 48dp converted to pixels for the current
            // display.
            value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        }
        return value;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The span is worked out on the first layout after the column or the view's size changes,
        // and not again after that.
        if ((dirty || getWidth() != lastWidth || getHeight() != lastHeight) && columnWidth > 0) {
            int availableSpace;
            int startPadding;
            if (getOrientation() == VERTICAL) {
                availableSpace = getWidth() - getPaddingRight();
                startPadding = getPaddingLeft();
            } else {
                availableSpace = getHeight() - getPaddingBottom();
                startPadding = getPaddingTop();
            }
            // Example: vertical, width 1080 px with 16 px padding on each side and a 200 px column
            // gives (1064 - 16) / 200 = 5 spans; max keeps at least one span when the view is
            // narrower than a column.
            setSpanCount(Math.max(1, (availableSpace - startPadding) / columnWidth));
            dirty = false;
            lastWidth = getWidth();
            lastHeight = getHeight();
        }
        super.onLayoutChildren(recycler, state);
    }

    public void setColumnWidth(int newColumnWidth) {
        // Non-positive or unchanged widths are ignored; a change only marks the span stale, and
        // the new count applies on the next layout pass.
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            dirty = true;
        }
    }
}
