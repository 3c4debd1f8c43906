/*
 * Combines a CircleCheckBox, a title and a subtitle into one pressable row. init inflates the
 * layout, finds the three children and gives the row a ripple background in the pressed color.
 * setCheckedChangeListener passes the listener to the check box and installs a touch listener.
 * That listener forwards every touch event to the box and sets the row's pressed state by hand.
 * setOnClickListener sends clicks to both the row and the box.
 */
package com.fenlavo.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.ViewUtils;

import resources.BillingIds;
import resources.BillingLayouts;
import resources.Colors;

public class CheckedDetailsButton extends RelativeLayout {

    protected CircleCheckBox checkBox;
    protected TextView titleView, subtitleView;

    public CheckedDetailsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedDetailsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(BillingLayouts.checkedDetailsButton, this);
        checkBox = findViewById(BillingIds.checkBox);
        titleView = findViewById(BillingIds.title);
        subtitleView = findViewById(BillingIds.subtitle);
        final int pressColor = ContextCompat.getColor(context, Colors.buttonPressed);
        // The ripple responds to the setPressed calls made by the touch listener below.
        ViewUtils.setBackgroundCompat(this, ViewUtils.createRipple(pressColor, true));
        invalidate();
    }

    public CheckedDetailsButton setCheckedChangeListener(final CircleCheckBox.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
        // The touch listener is installed only here, so until this is called the row handles
        // touches in the usual way.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event reaches the check box, even on a disabled row. The box therefore
                // runs its own press animation and toggle on the same gesture, gated by its own
                // enabled state.
                checkBox.onTouchEvent(event);
                if (isEnabled()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            v.setPressed(true);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            v.setPressed(false);
                            break;
                        }
                    }
                }
                // Consuming every event skips the row's own onTouchEvent, which is why the pressed
                // state is set manually above.
                return true;
            }
        });
        return this;
    }

    public CheckedDetailsButton setTexts(String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        return this;
    }

    public CircleCheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getTextView() {
        return titleView;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        // The same listener goes on both views, so a click delivered to either one triggers it.
        checkBox.setOnClickListener(listener);
    }

}
