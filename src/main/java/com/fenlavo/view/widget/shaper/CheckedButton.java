/*
 * A button that shows a text label inside the shaped container and recolors it as the shaper
 * animates the checked state. Its layout and text attributes are applied during the container's
 * construction through the inflateLayout and readAttributes hooks. The shaper's checked and
 * progress callbacks then swap the text and blend its color.
 */
package com.fenlavo.view.widget.shaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import k8.Dimens;
import k8.LayoutIds;
import k8.StyleableAttrs;
import k8.ViewIds;

public class CheckedButton extends CheckedContainer {

    /**
     * Assigned inside the super constructor through inflateLayout. These fields have no
     * initializers, so Java does not reset them when the subclass constructor body runs.
     */
    protected TextView textView;

    protected CharSequence checkedText;
    protected CharSequence uncheckedText;
    protected int textColor;
    protected int alternateTextColor;
    protected int iconColor;

    public CheckedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs after inflateLayout and after the shaper exists, since it uses both textView and the
     * shaper's colors as defaults. A failure partway through prints the error and leaves the
     * remaining text settings unapplied; the array is recycled either way.
     */
    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray styleable = context.obtainStyledAttributes(attrs, StyleableAttrs.CHECKED_BUTTON);
        if (styleable != null) {
            try {
                final CharSequence text = styleable.getString(StyleableAttrs.CHECKED_BUTTON_TEXT);
                final int textSize = styleable.getDimensionPixelSize(StyleableAttrs.CHECKED_BUTTON_TEXT_SIZE, (int) getResources().getDimension(Dimens.TEXT_SIZE));
                textColor = styleable.getColor(StyleableAttrs.CHECKED_BUTTON_TEXT_COLOR, shaper.uncheckedColor);
                alternateTextColor = styleable.getColor(StyleableAttrs.CHECKED_BUTTON_ALTERNATE_TEXT_COLOR, shaper.checkedColor);

                textView.setTextColor(textColor);
                textView.setText(text);
                // The pixel unit keeps the size from getDimensionPixelSize from being scaled again
                // as sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } catch (Throwable error) {
                error.printStackTrace();
            } finally {
                styleable.recycle();
            }
        }
    }

    @Override
    protected void inflateLayout(Context context) {
        // With this as the root, the inflated views are attached as children, so the text view
        // lookup must come after inflation.
        LayoutInflater.from(context).inflate(LayoutIds.CHECKED_BUTTON, this);
        // assign views
        textView = findViewById(ViewIds.TEXT);
    }

    @Override
    public void onCheckedUpdated(boolean isChecked) {
        // The text swaps only when both variants are non-empty.
        if (!TextUtils.isEmpty(checkedText) && !TextUtils.isEmpty(uncheckedText)) {
            CharSequence text = isChecked ? checkedText : uncheckedText;
            setText(text);
        }
    }

    /**
     * Checked blends alternateTextColor into textColor, and unchecked does the reverse. For
     * example, checked at progress 1 shows textColor, which defaults to the shaper's unchecked
     * color.
     */
    @Override
    public void onProgressUpdated(float progress) {
        int color = evaluateColor(progress,
            isChecked() ? alternateTextColor : textColor,
            isChecked() ? textColor : alternateTextColor);

        applyTextColor(color);
    }

    public TextView getTextView() {
        return textView;
    }

    protected void applyTextColor(int color) {
        textView.setTextColor(color);
    }

    public CheckedButton setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public CheckedButton setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
        return this;
    }

    /**
     * Shows the icon before the text.
     */
    public CheckedButton setIconDrawable(Drawable drawable) {
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public int getIconColor() {
        return iconColor;
    }

    /**
     * Tints only the drawables present now, keeping their shape but replacing their colors; a
     * drawable set later through setIconDrawable is not tinted.
     */
    public void setIconColor(int color) {
        iconColor = color;
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
