/*
 * A FrameLayout that hosts a shaper chosen by a styled attribute and hands it drawing, sizing and
 * touch handling. Construction builds the shaper first, then calls inflateLayout and
 * readAttributes. Subclasses fill in these hooks, which run before the subclass's own constructor
 * body. The shaper calls back onCheckedUpdated and onProgressUpdated during state changes, and
 * most setters simply forward to it.
 */
package com.fenlavo.view.widget.shaper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import k8.StyleableAttrs;

import r8.DefaultShaper;
import r8.TypeOneShaper;
import r8.TypeThreeShaper;
import r8.TypeTwoShaper;

public class CheckedContainer extends FrameLayout {

    /**
     * Reports only the start and end of animated checked changes, each with the new state.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChangeStart(CheckedContainer view, boolean isChecked);
        void onCheckedChangeEnd(CheckedContainer view, boolean isChecked);
    }

    /**
     * Also the target of the animationProgress property animators, through setAnimationProgress.
     */
    public final BaseShaper shaper;

    public CheckedContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // shaper stays null until the shaper constructor returns, so that constructor must not
        // trigger methods here that read shaper.
        shaper = createShaper(context, attrs);

        inflateLayout(context);
        readAttributes(context, attrs);
    }

    protected int evaluateColor(float progress, int startValue, int endValue) {
        return shaper.evaluateColor(progress, startValue, endValue);
    }

    /**
     * Types 0 (the default) through 3 each pick a shaper, and any other value throws. The shaper
     * must read every attribute inside its constructor, because the array is recycled right after.
     */
    protected BaseShaper createShaper(Context context, AttributeSet attrs) {
        BaseShaper shape = null;
        TypedArray styleable = context.obtainStyledAttributes(attrs, StyleableAttrs.BASE_SHAPER);
        if (styleable == null) {
            throw new Resources.NotFoundException("BaseShaper style is not available");
        }
        try {
            int shapeType = styleable.getInt(StyleableAttrs.BASE_SHAPER_SHAPE_TYPE, 0);
            switch (shapeType) {
            case 0:
                shape = new DefaultShaper(this, context, styleable);
                break;
            case 1:
                shape = new TypeOneShaper(this, context, styleable);
                break;
            case 2:
                shape = new TypeTwoShaper(this, context, styleable);
                break;
            case 3:
                shape = new TypeThreeShaper(this, context, styleable);
                break;
            }
        } finally {
            styleable.recycle();
        }
        if (shape == null) {
            throw new Resources.NotFoundException("BaseShaper style is not available");
        } else {
            return shape;
        }
    }

    public boolean isChecked() {
        return shaper.isChecked();
    }

    /**
     * This getter and setAnimationProgress form the animationProgress property that the shaper's
     * ObjectAnimators resolve by name; renaming either one breaks those animations.
     */
    public float getAnimationProgress() {
        return shaper.getProgress();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        shaper.drawShape(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        shaper.onShapeSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Every event is consumed, even when disabled, and clicks reach listeners only through the
     * shaper's press logic.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        shaper.onTouchEvent(event);
        return true;
    }

    protected void inflateLayout(Context context) {
        // inflate custom layout
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        // acquire our attributes
    }

    /**
     * The shaper calls this with the new state before the checked colors change.
     */
    public void onCheckedUpdated(boolean isChecked) {
        // handle has checked status
    }

    /**
     * Receives the 0 to 1 fill progress of animated changes, and 1 straight away for immediate
     * ones.
     */
    public void onProgressUpdated(float progress) {
        // handle progress color
    }

    public void setAnimationProgress(float progress) {
        shaper.setAnimationProgress(progress);
    }

    public void setBorderEnabled(boolean value) {
        shaper.setBorderEnabled(value);
    }

    public void setChecked(boolean value) {
        shaper.setChecked(value);
    }

    /**
     * A disabled view shows at 40% opacity; the shaper ignores touches while disabled.
     */
    public void setEnabledWithAlpha(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        shaper.setOnCheckedChangeListener(listener);
    }

    /**
     * Not stored on the View, so the standard click path never sees this listener. The shaper
     * calls it on a completed press when no checked-change listener is set.
     */
    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        shaper.setOnClickListener(clickListener);
    }

    public void setBorderWidth(int width) {
        shaper.setBorderWidth(width);
    }

    public void setShadowEnabled(boolean value) {
        shaper.setShadowEnabled(value);
    }

}
