/*
 * Card that inflates an image and a circular checkbox from its layout and hands the card's touches
 * and clicks on to that checkbox, so a tap anywhere on the card acts on the checkbox.
 */
package com.lorsalin.Motivator.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.lorsalin.Motivator.R;
import com.fenlavo.common.view.widget.CircleCheckBox;

public class CheckedImageButton extends CardView {

    private ImageView imageView;
    private CircleCheckBox checkBox;

    public CheckedImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    protected void initViews(Context context) {
        // Passing this as the root attaches the layout inside the card, so the lookups below
        // search its children.
        LayoutInflater.from(context).inflate(R.layout.view_checked_image_button, this);
        imageView = findViewById(R.id.cell_image);
        checkBox = findViewById(R.id.cell_checkbox);
    }

    public CircleCheckBox getCheckBox() {
        return checkBox;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setOnCheckedChangeListener(CircleCheckBox.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
        // Replaces any earlier touch listener; because onTouch always returns true, the card's own
        // touch handling is skipped, each event goes to the checkbox, and touches on a disabled
        // card are swallowed.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch events reach the checkbox and the pressed state only while the card is
                // enabled.
                if (isEnabled()) {
                    checkBox.onTouchEvent(event);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The pressed state is set by hand because the card's own handling
                            // that would set it is bypassed.
                            v.setPressed(true);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            v.setPressed(false);
                            break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // The same listener is set on the checkbox so taps that land on it also reach the
        // listener.
        checkBox.setOnClickListener(listener);
    }

}
