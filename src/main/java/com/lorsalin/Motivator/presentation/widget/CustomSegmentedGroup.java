/*
 * Checks only the child at newIndex and unchecks the rest; an index outside the range unchecks all
 * of them, and each child must be a RadioButton or the cast fails.
 */
package com.lorsalin.Motivator.presentation.widget;

import info.hoang8f.android.segmented.SegmentedGroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class CustomSegmentedGroup extends SegmentedGroup {

    public CustomSegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChekedPosition(int newIndex) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ((RadioButton) getChildAt(i)).setChecked(i == newIndex);
        }
    }
}
