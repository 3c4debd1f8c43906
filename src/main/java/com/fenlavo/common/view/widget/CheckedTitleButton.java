/*
 * Combines a CircleCheckBox and a single title into one pressable row. init inflates the layout,
 * finds both children and gives the row a ripple background in the pressed color.
 * setCheckedChangeListener passes the listener to the check box and installs a touch listener.
 * That listener forwards every touch event to the box and drives the row's pressed state itself.
 * setOnClickListener sends clicks to both views.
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

public class CheckedTitleButton extends RelativeLayout {

    private CircleCheckBox checkBox;
    private TextView textView;

    public CheckedTitleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedTitleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(BillingLayouts.checkedTitleButton, this);
        checkBox = findViewById(BillingIds.checkBox);
        textView = findViewById(BillingIds.title);
        final int pressColor = ContextCompat.getColor(context, Colors.buttonPressed);
        // The ripple reacts to the setPressed calls made in the touch listener below.
        ViewUtils.setBackgroundCompat(this, ViewUtils.createRipple(pressColor, true));
        invalidate();
    }

    public CheckedTitleButton setCheckedChangeListener(final CircleCheckBox.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
        // Until this is called no touch listener exists, so the row then handles touches in the
        // usual way.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The box gets every event, even when the row is disabled. It animates and toggles
                // on the same gesture, subject only to its own enabled state.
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
                // Returning true consumes the gesture and skips the row's own onTouchEvent, hence
                // the manual pressed handling above.
                return true;
            }
        });
        return this;
    }

    public CheckedTitleButton setTitle(String title) {
        textView.setText(title);
        return this;
    }

    public CircleCheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        // Both views get the same listener, so a click delivered to either one triggers it.
        checkBox.setOnClickListener(listener);
    }

}
