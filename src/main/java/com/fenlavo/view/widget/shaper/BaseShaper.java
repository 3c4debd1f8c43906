/*
 * Drives drawing, touch feedback and checked-state animation for a CheckedContainer, and leaves
 * the actual shape to subclasses through drawShape and onShapeSizeChanged. The constructor reads
 * styled attributes, builds the paints and sets the container's padding from the border and shadow
 * insets. It also prepares animators that write the container's animationProgress property back
 * into progress. Touch events flow from the container into onTouchEvent: a press grows the ring
 * and tints the fill with the ring color, leaving the bounds or cancelling reverses it, and
 * lifting inside the bounds runs the click path. Checked changes recolor fillPaint either at once
 * or frame by frame through the shared fill animator, and report each step to the container.
 */
package com.fenlavo.view.widget.shaper;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import k8.Colors;
import k8.Dimens;
import k8.StyleableAttrs;
import app.util.EmptyAnimatorListener;

public abstract class BaseShaper {

    /**
     * One evaluator serves every instance; both the color ObjectAnimators and evaluateColor use
     * it.
     */
    protected static final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    protected int borderColor;
    protected int borderWidth;
    protected int checkedColor;
    protected int uncheckedColor;
    /**
     * The ring colors tint fillPaint while the shape is pressed; they are not applied to
     * ringPaint.
     */
    protected int checkedRingColor;
    protected int uncheckedRingColor;
    protected int shadowColor;

    /**
     * These stay zero unless shadow is enabled in the attributes; when set, they widen the padding
     * through the inset getters.
     */
    protected float shadowDx;
    protected float shadowDy;
    protected float shadowRadius;

    protected float padding;
    /**
     * Added only to the horizontal padding, split half to each side.
     */
    protected float extraPadding;

    protected boolean enabled;
    protected boolean borderEnabled;
    protected boolean checked;
    protected boolean shadowEnabled;

    /**
     * Ring extent written by the animators through the container's animationProgress setter; press
     * and release runs move it between 0 and borderWidth.
     */
    protected float progress;

    protected Paint fillPaint;
    protected Paint borderPaint;
    protected Paint ringPaint;
    protected Paint shadowPaint;

    protected CheckedContainer container;
    protected ObjectAnimator checkAnimator;
    protected ObjectAnimator uncheckAnimator;
    /**
     * Holds whichever fill-color animator started last, so the next one can cancel it before it
     * takes over fillPaint.
     */
    protected ObjectAnimator colorAnimator;

    protected ValueAnimator fillAnimator;
    /**
     * Fill color captured when an animated checked change starts; updateFill blends from it to the
     * target color.
     */
    protected int fromColor;

    protected CheckedContainer.OnCheckedChangeListener checkedChangeListener;
    protected View.OnClickListener clickListener;

    /**
     * Attached only to the fill animator, so listeners hear the start and end of animated checked
     * changes. isChecked already reports the new state, because checked is set before the animator
     * starts.
     */
    protected final EmptyAnimatorListener animationListener = new EmptyAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChangeEnd(container, isChecked());
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChangeStart(container, isChecked());
            }
        }
    };

    /**
     * Container bounds in the parent's coordinates, captured at touch down.
     */
    protected Rect pressedBounds;
    protected boolean pressed = false;

    /**
     * Durations are in milliseconds and are read through getters, which subclasses may override.
     */
    protected int colorDuration = 200;
    protected int animationDuration = 400;

    public BaseShaper(CheckedContainer container, Context context, TypedArray styleable) {
        this.container = container;

        container.setFocusable(false);
        container.setClickable(true);

        // A FrameLayout skips onDraw while willNotDraw is set, and drawShape is reached only
        // through onDraw.
        container.setWillNotDraw(false);
        // A software layer lets the shadow layer on shadowPaint draw around shapes, which hardware
        // rendering on older platform levels does not do.
        container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The order matters. The paints use colors and padding filled in by readAttributes, the
        // padding uses the border width and shadow values, and setBorderWidth needs ringPaint to
        // exist already.
        readAttributes(context, styleable);
        createPaints();
        applyPadding();
        applyShadow();

        setBorderWidth(borderWidth);

        // These are placeholder values that setProgressValues replaces before each press or
        // release run. The property name resolves to the container's setAnimationProgress.
        checkAnimator = ObjectAnimator.ofFloat(container, "animationProgress", 0, 0);
        checkAnimator.setDuration(getAnimationDuration());

        // The values are fixed from borderWidth as read here; a later setBorderWidth does not
        // change them.
        uncheckAnimator = ObjectAnimator.ofFloat(container, "animationProgress", borderWidth, 0);
        uncheckAnimator.setDuration(getAnimationDuration());

        container.invalidate();
    }

    protected abstract void drawShape(Canvas canvas);

    protected abstract void onShapeSizeChanged(int w, int h, int oldw, int oldh);

    /**
     * A disabled container skips everything. Otherwise a press is tracked from down until a move
     * out, an up or a cancel, and only an up that ends an active press reaches onPressUp.
     */
    protected void onTouchEvent(MotionEvent event) {
        if (container.isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressedBounds = new Rect(container.getLeft(), container.getTop(),
                            container.getRight(), container.getBottom());

                    pressed = true;
                    animatePress();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pressed && pressedBounds != null) {
                        // getX is relative to the view, so adding getLeft moves it into the parent
                        // coordinates of pressedBounds. For example, left 100, width 200 and local
                        // x 250 give 350, which is outside right 300, so the press is released.
                        int x = container.getLeft() + (int) event.getX();
                        int y = container.getTop() + (int) event.getY();

                        boolean hasBounds = pressedBounds.contains(x, y);
                        if (!hasBounds) {
                            pressed = false;
                            animateRelease();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // An up after the finger left the bounds does nothing, because the move
                    // already released the press.
                    if (pressed) {
                        pressed = false;
                        onPressUp();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (pressed) {
                        pressed = false;
                        animateRelease();
                    }
                    break;
            }
        }
    }

    /**
     * The ObjectAnimators call this on every frame through the container; invalidate makes
     * drawShape run with the new value.
     */
    public void setAnimationProgress(float value) {
        progress = value;
        container.invalidate();
    }

    public void setBorderEnabled(boolean value) {
        borderEnabled = value;
    }

    public void setChecked(boolean value) {
        setCheckedAnimated(value, false);
    }

    /**
     * The container hears the new state before the colors change, so it can swap its text first
     * while onProgressUpdated later drives the colors.
     */
    public void setCheckedAnimated(boolean value, boolean animate) {
        checked = value;
        container.onCheckedUpdated(value);
        applyCheckedState(animate);
    }

    public void setOnCheckedChangeListener(CheckedContainer.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * All ring runs for press and release reuse the one checkAnimator, with only its values
     * replaced.
     */
    protected ObjectAnimator setProgressValues(float...values) {
        if (checkAnimator != null) {
            checkAnimator.setFloatValues(values);
        }
        return checkAnimator;
    }

    /**
     * Only updates ringPaint's stroke; the padding and uncheckAnimator keep the width that was
     * used at construction.
     */
    public void setBorderWidth(int value) {
        borderWidth = value;
        ringPaint.setStrokeWidth(value);
    }

    public void setShadowEnabled(boolean value) {
        shadowEnabled = value;
    }

    /**
     * Pressed tint: fades fillPaint from its current color to the ring color for the current
     * state. Any running color animation is stopped first, so two animators never write fillPaint
     * at once.
     */
    protected ValueAnimator createRingColorAnimator() {
        cancelColorAnimation();

        int startColor = fillPaint.getColor();
        int finalColor = isChecked() ? checkedRingColor : uncheckedRingColor;

        colorAnimator = ObjectAnimator.ofObject(fillPaint, "color", argbEvaluator, startColor, finalColor);
        colorAnimator.setDuration(getColorDuration());

        return colorAnimator;
    }

    /**
     * Starts from the current progress, so a press during a release grows the ring from where it
     * is.
     */
    protected ObjectAnimator createRingInAnimator() {
        return setProgressValues(progress, borderWidth);
    }

    /**
     * Animated: the fill blends from its current color over animationDuration through
     * getFillAnimator and updateFill. Immediate: progress 1 is reported to the container and the
     * target color is set directly. With the border enabled, checked hides the border and
     * unchecked shows borderColor.
     */
    protected void applyCheckedState(boolean animate) {
        if (animate) {
            cancelColorAnimation();
            fromColor = fillPaint.getColor();

            ValueAnimator base = getFillAnimator();
            base.start();
        } else {
            int color = isChecked() ? checkedColor : uncheckedColor;
            container.onProgressUpdated(1f);
            fillPaint.setColor(color);
        }

        // When the border is disabled, borderPaint keeps whatever color it already had.
        if (borderEnabled) {
            int resultColor = isChecked() ? Color.TRANSPARENT : borderColor;
            if (borderPaint != null) {
                borderPaint.setColor(resultColor);
            }
        }
    }

    protected void animateRelease() {
        ObjectAnimator ringOut = createRingOutAnimator();
        ringOut.start();

        ValueAnimator colorIn = createFillColorAnimator();
        colorIn.start();
    }

    protected void animatePress() {
        ObjectAnimator ringIn = createRingInAnimator();
        ringIn.start();

        ValueAnimator colorIn = createRingColorAnimator();
        colorIn.start();
    }

    /**
     * createClickAnimator does the click work itself; the returned uncheckAnimator then shrinks
     * the ring from borderWidth to 0.
     */
    protected void onPressUp() {
        ObjectAnimator animator = createClickAnimator();
        animator.start();
    }

    protected void cancelColorAnimation() {
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
    }

    protected void cancelCheckAnimation() {
        if (checkAnimator != null) {
            checkAnimator.cancel();
        }
    }

    /**
     * Per-frame step of the fill animator: at progress 0 the fill equals fromColor, and at 1 it is
     * checkedColor or uncheckedColor.
     */
    protected void updateFill(float progress) {
        container.onProgressUpdated(progress);
        final int finalColor = isChecked() ? checkedColor : uncheckedColor;
        final int color = evaluateColor(progress, fromColor, finalColor);
        fillPaint.setColor(color);
    }

    /**
     * Uses the stored shadowColor. The passed values are not saved, so the insets and padding stay
     * as computed from the attributes.
     */
    public void setShadow(float shadowRadius, float shadowDx, float shadowDy) {
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    public float getProgress() {
        return progress;
    }

    protected int evaluateColor(float progress, int startValue, int endValue) {
        return (Integer) argbEvaluator.evaluate(progress, startValue, endValue);
    }

    /**
     * Room needed on each side for either the shadow spread or the ring, whichever is larger. For
     * example, radius 4, dx -2 and border 3 give max(6, 3) = 6.
     */
    protected float getHorizontalInset() {
        return Math.max(shadowRadius + Math.abs(shadowDx), borderWidth);
    }

    protected float getVerticalInset() {
        return Math.max(shadowRadius + Math.abs(shadowDy), borderWidth);
    }

    /**
     * Truncated to int. For example, inset 6, padding 8 and extraPadding 10 give 6 + 8 + 5 = 19.
     */
    protected int getHorizontalPadding() {
        return (int) (getHorizontalInset() + padding + extraPadding / 2f);
    }

    /**
     * Same as the horizontal padding, but without extraPadding.
     */
    protected int getVerticalPadding() {
        return (int) (getVerticalInset() + padding);
    }

    protected int getColorDuration() {
        return colorDuration;
    }

    protected int getAnimationDuration() {
        return animationDuration;
    }

    /**
     * Created once and reused, so the update and lifecycle listeners are attached only once; each
     * frame passes its fraction from 0 to 1 to updateFill.
     */
    protected ValueAnimator getFillAnimator() {
        if (fillAnimator == null) {
            fillAnimator = ValueAnimator.ofFloat(0, 1);
            fillAnimator.setDuration(getAnimationDuration());

            fillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = animation.getAnimatedFraction();
                    updateFill(progress);
                }
            });

            fillAnimator.addListener(animationListener);
        }
        return fillAnimator;
    }

    /**
     * Release path: returns fillPaint from its pressed tint to the resting checked or unchecked
     * color.
     */
    protected ValueAnimator createFillColorAnimator() {
        cancelColorAnimation();

        int startColor = fillPaint.getColor();
        int finalColor = isChecked() ? checkedColor : uncheckedColor;

        colorAnimator = ObjectAnimator.ofObject(fillPaint, "color", argbEvaluator, startColor, finalColor);
        colorAnimator.setDuration(getColorDuration());

        return colorAnimator;
    }

    /**
     * Always shrinks from the full borderWidth, whatever the current progress is.
     */
    protected ObjectAnimator createRingOutAnimator() {
        return setProgressValues(borderWidth, 0);
    }

    /**
     * The check animator is stopped first. With a checked-change listener, the state toggles
     * animated, so without such a listener a click never changes checked. Otherwise the press is
     * released and any click listener is called with the container.
     */
    protected ObjectAnimator createClickAnimator() {
        if (uncheckAnimator != null) {
            cancelCheckAnimation();

            if (checkedChangeListener != null) {
                setCheckedAnimated(!isChecked(), true);
            } else if (clickListener != null) {
                animateRelease();
                clickListener.onClick(container);
            } else {
                animateRelease(); // no listeners
            }
        }

        return uncheckAnimator;
    }

    public boolean isBorderEnabled() {
        return borderEnabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    /**
     * Shadow and border values are read only when their flags are set, so otherwise they stay
     * zero. Border width and padding are truncated to whole pixels, while extraPadding is kept as
     * a float.
     */
    protected void readAttributes(Context context, TypedArray styleable) {
        Resources res = context.getResources();

        enabled = styleable.getBoolean(StyleableAttrs.BASE_SHAPER_ENABLED, true);
        container.setEnabled(enabled);

        borderWidth = (int) styleable.getDimension(StyleableAttrs.BASE_SHAPER_BORDER_WIDTH, res.getDimension(Dimens.BORDER_WIDTH));
        padding = (int) styleable.getDimension(StyleableAttrs.BASE_SHAPER_PADDING, res.getDimension(Dimens.PADDING));
        extraPadding = styleable.getDimension(StyleableAttrs.BASE_SHAPER_EXTRA_PADDING, res.getDimension(Dimens.EXTRA_PADDING));

        shadowEnabled = styleable.getBoolean(StyleableAttrs.BASE_SHAPER_SHADOW_ENABLED, false);
        if (shadowEnabled) {
            shadowDx = styleable.getDimension(StyleableAttrs.BASE_SHAPER_SHADOW_DX, res.getDimension(Dimens.SHADOW_DX));
            shadowDy = styleable.getDimension(StyleableAttrs.BASE_SHAPER_SHADOW_DY, res.getDimension(Dimens.SHADOW_DY));
            shadowRadius = styleable.getDimension(StyleableAttrs.BASE_SHAPER_SHADOW_RADIUS, res.getDimension(Dimens.SHADOW_RADIUS));
            shadowColor = styleable.getColor(StyleableAttrs.BASE_SHAPER_SHADOW_COLOR, res.getColor(Colors.SHADOW));
        }

        borderEnabled = styleable.getBoolean(StyleableAttrs.BASE_SHAPER_BORDER_ENABLED, false);
        if (borderEnabled) {
            borderColor = styleable.getColor(StyleableAttrs.BASE_SHAPER_BORDER_COLOR, res.getColor(Colors.BORDER));
        }

        checkedColor = styleable.getColor(StyleableAttrs.BASE_SHAPER_CHECKED_COLOR, res.getColor(Colors.CHECKED));
        uncheckedColor = styleable.getColor(StyleableAttrs.BASE_SHAPER_UNCHECKED_COLOR, res.getColor(Colors.UNCHECKED));
        checkedRingColor = styleable.getColor(StyleableAttrs.BASE_SHAPER_CHECKED_RING_COLOR, res.getColor(Colors.CHECKED_RING));
        uncheckedRingColor = styleable.getColor(StyleableAttrs.BASE_SHAPER_UNCHECKED_RING_COLOR, res.getColor(Colors.UNCHECKED_RING));
    }

    protected void applyPadding() {
        int hPadding = getHorizontalPadding();
        int vPadding = getVerticalPadding();
        container.setPadding(hPadding, vPadding, hPadding, vPadding);
    }

    /**
     * borderPaint's stroke width is the padding, not borderWidth. The ring alpha of 75 out of 255
     * must follow setColor, because setColor replaces the alpha as well.
     */
    protected void createPaints() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(padding);
        borderPaint.setColor(borderColor);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(checkedColor);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(checkedColor);
        ringPaint.setAlpha(75);
    }

    protected void applyShadow() {
        if (isShadowEnabled()) {
            setShadow(shadowRadius, shadowDx, shadowDy);
        }
    }

}
