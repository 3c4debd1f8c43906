/*
 * Draws a circular check box behind its own text, made of a shadow, a press ring, a fill and a
 * border, and switches between a checked and an unchecked label and color pair. init sets up the
 * paints, the two press animators and padding from styled attributes; onSizeChanged derives the
 * circle geometry; onDraw paints the circles before the text. A touch down grows the translucent
 * ring. A release toggles the state and shrinks the ring, and the toggle runs a color animation
 * whose start and end are reported to OnCheckedChangeListener. setLabelStyle and its wrappers set
 * labels, suffixes and colors, and all of them end in updateText.
 */
package com.fenlavo.common.view.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import app.util.EmptyAnimatorListener;

import helper.Fonts;

import resources.Colors;
import resources.Dimens;
import resources.Styleables;

@Deprecated
public class CircleCheckBox extends TextView {

    // animation
    protected float animationProgress;
    private int lineSpacingDp;
    /**
     * Set from the updateColors argument of setCheckedState. While false, state changes skip
     * updateText and leave the border color alone. Touch toggles pass the current value back in,
     * so it stays false.
     */
    private boolean changeTextColor = true;
    /**
     * When false, the fill is pinned to checkedColor and only the text color follows the state.
     */
    private boolean changeBackgroundColor = true;
    /**
     * In milliseconds, shared by both press animators and the color animator.
     */
    private final int animationDuration = 400;
    // drawable
    protected int centerY, centerX;
    protected Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn in checkedColor at alpha 75; its stroke width is reset from animationProgress on every
     * draw.
     */
    protected Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Carries only the shadow layer. Its circle is drawn first, so the fill covers it except where
     * the shadow is offset or blurred.
     */
    protected Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Equals outerRadius minus pressedRingWidth and is recomputed only on size changes.
     */
    protected int innerRadius;
    protected int outerRadius;
    protected String checkedText = "";
    protected String uncheckedText = "";
    /**
     * Stored with a leading newline, or as the empty string, by assignTexts.
     */
    protected String checkedSuffix = "";
    protected String uncheckedSuffix = "";
    /**
     * Full ring stroke in pixels at the end of a press. It is 8dp unless the ringWidth attribute
     * overrides it.
     */
    protected int pressedRingWidth;
    private int checkedColor = Color.BLACK;
    /**
     * Stays 0, which is fully transparent, until setLabelStyle assigns it.
     */
    private int uncheckedColor;
    /**
     * Used as the border color while unchecked; setLabelStyle overwrites it with its
     * backgroundColor argument.
     */
    private int ringColor = Color.GRAY;
    private float strokeWidth;
    private boolean shadowEnabled = true;
    private boolean borderEnabled = true;
    /**
     * Created on the first animated color change and reused afterwards, so its listeners are
     * attached only once.
     */
    private ValueAnimator colorAnimator;
    // animation
    private ObjectAnimator pressDownAnimator;
    /**
     * Its values are fixed in init, running from pressedRingWidth down to 0.
     */
    private ObjectAnimator pressUpAnimator;
    /**
     * A plain flag; changing it alone neither redraws nor recolors anything.
     */
    private boolean checked;
    private float baseSpacing;
    private float basePadding;
    /**
     * Only their absolute values feed the padding computed in init.
     */
    private float offsetX, offsetY;
    private int accentColor;
    private int baseColor;
    private OnCheckedChangeListener checkedChangeListener;
    private OnReleaseListener releaseListener;
    /**
     * This listener is attached only to colorAnimator, so callbacks come only from animated,
     * forced color changes. isChecked() already returns the new state in both callbacks, because
     * setCheckedState stores the state before starting the animation.
     */
    private final EmptyAnimatorListener animatorListener = new EmptyAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(CircleCheckBox.this, isChecked());
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckingStarted(CircleCheckBox.this, isChecked());
            }
        }
    };

    public CircleCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Mixes each channel linearly: ratio 0 gives color1 and ratio 1 gives color2. Black and white
     * at 0.5 give 127.5 per channel, which is truncated to 127. The alpha of both inputs is
     * dropped, so the result is always opaque.
     */
    private int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = Color.red(color2) * ratio + Color.red(color1) * inverseRatio;
        float g = Color.green(color2) * ratio + Color.green(color1) * inverseRatio;
        float b = Color.blue(color2) * ratio + Color.blue(color1) * inverseRatio;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private void assignTexts(String checkedText, String uncheckedText, String checkedSuffix, String uncheckedSuffix) {
        this.checkedText = checkedText;
        this.uncheckedText = uncheckedText;
        // The newline puts the suffix on its own line below the label.
        this.checkedSuffix = (checkedSuffix == null || checkedSuffix.isEmpty()) ? "" : "\n" + checkedSuffix;
        this.uncheckedSuffix = (uncheckedSuffix == null || uncheckedSuffix.isEmpty()) ? "" : "\n" + uncheckedSuffix;
    }

    private void setColor(int color) {
        checkedColor = color;
        borderPaint.setColor(ringColor);
        fillPaint.setColor(checkedColor);
        ringPaint.setColor(checkedColor);
        ringPaint.setAlpha(75);
        invalidate();
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    protected Typeface getDefaultTypeface() {
        return Fonts.getTypeface();
    }

    // update checkbox text value
    public void updateText(boolean checked, boolean force) {

        // For checkedText "On" and checkedSuffix "\nnow", text becomes "On\nnow".
        String text = checked ? checkedText + checkedSuffix : uncheckedText + uncheckedSuffix;

        // Colors are updated even when a label is null; in that case only the text content stays
        // as it was.
        animateColors(force);

        if (checkedText != null && uncheckedText != null) {
            SpannableString spanText = new SpannableString(text);
            // lineSpacingDp is the line spacing given to setLabelStyle; spacing
            // above 1 shrinks the suffix to half, else to 0.8.
            float sizeRatio = (lineSpacingDp > 1) ? .5f : .8f;
            if (!checkedSuffix.isEmpty() && !uncheckedSuffix.isEmpty()) {
                // shrink the suffix that follows the shown label
                String label = checked ? checkedText : uncheckedText;
                // For "On\nnow" the span runs from 2 to 6, covering the newline and the suffix. It
                // is applied only when both suffixes are non-empty, so a single suffix keeps full
                // size.
                spanText.setSpan(
                        new RelativeSizeSpan(sizeRatio),
                        label.length(),
                        text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
            setText(spanText);
        }

    }

    /**
     * Worked example: a 100 by 80 view gives outerRadius 40, and with pressedRingWidth 16 it gives
     * innerRadius 24. The shadow, fill and border then sit at radius 24 (the shadow at 23).
     */
    public void drawRings(Canvas canvas) {
        ringPaint.setStrokeWidth(animationProgress);
        if (shadowEnabled) {
            canvas.drawCircle(centerX, centerY, outerRadius - pressedRingWidth - 1, shadowPaint);
        }
        // The stroke is centred on its radius, so it spans innerRadius - 1 to innerRadius +
        // progress - 1. At full progress 16 the centre is 31, and the ring covers 23 to 39, just
        // inside the view edge.
        canvas.drawCircle(centerX, centerY, innerRadius + animationProgress / 2f - 1, ringPaint);
        // Drawn after the ring, the fill hides the ring's inner pixel of overlap.
        canvas.drawCircle(centerX, centerY, outerRadius - pressedRingWidth, fillPaint);
        if (borderEnabled) {
            canvas.drawCircle(centerX, centerY, outerRadius - pressedRingWidth, borderPaint);
        }
    }

    protected TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] ids) {
        // Hook for subclasses; the default style attribute and style resource are both 0.
        // readAttributes recycles the result.
        return context.obtainStyledAttributes(attrs, ids, 0, 0);
    }

    /**
     * Sets the properties of the shadow
     *
     * @param r   blur radius
     * @param dx  position offset along the x axis
     * @param dy  position offset along to y-axis
     */
    public void setShadow(float r, float dx, float dy) {
        final float density = getResources().getDisplayMetrics().density;
        // Multiplying by density turns dp-like arguments into pixels. init's (4, 0, 3) at density
        // 2 becomes an 8 px blur shifted 6 px down. The shadow color is always gray.
        shadowPaint.setShadowLayer(r * density, dx * density, dy * density, Color.GRAY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGeometry(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rings are painted first so the text from super.onDraw lands on top.
        drawRings(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled box runs no animation and no toggle, but super still receives the event.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getPressDownAnimator().start();
                    break;
                case MotionEvent.ACTION_UP:
                    toggleAndGetReleaseAnimator().start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel reuses the press-down animator, retargeted to shrink the ring back to
                    // 0.
                    getCancelAnimator().start();
                    break;
            }
        }
        // init makes the view clickable, so TextView's handler consumes the gesture and later
        // ACTION_UP and ACTION_CANCEL events still arrive here.
        return super.onTouchEvent(event);
    }

    /**
     * The state flips only when an OnCheckedChangeListener is set; NoOpCheckListener gives
     * toggling without callbacks. force is true, so the color animation runs. The animator is
     * returned unstarted, and the caller starts it.
     */
    public final ObjectAnimator toggleAndGetReleaseAnimator() {
        if (pressUpAnimator != null) {
            if (checkedChangeListener != null) {
                setCheckedState(!isChecked(), changeTextColor, true);
            }
            if (pressDownAnimator != null) {
                // Stops the growth so it no longer writes animationProgress while the release
                // animation shrinks the ring.
                pressDownAnimator.cancel();
            }
            if (releaseListener != null) {
                releaseListener.onRelease(this);
            }
        }
        return pressUpAnimator;
    }

    public final ObjectAnimator getPressDownAnimator() {
        if (pressDownAnimator != null) {
            // Starting from the current progress lets a press during a release continue from the
            // ring's present width instead of jumping.
            pressDownAnimator.setFloatValues(animationProgress, pressedRingWidth);
        }
        return pressDownAnimator;
    }

    public final ObjectAnimator getCancelAnimator() {
        if (pressDownAnimator != null) {
            pressDownAnimator.setFloatValues(pressedRingWidth, 0f);
        }
        return pressDownAnimator;
    }

    protected void animateColors(boolean animate) {
        // With background changes off, the fill is reset to checkedColor on every color update.
        if (fillPaint != null && !changeBackgroundColor) {
            fillPaint.setColor(checkedColor);
        }
        if (animate) {
            if (colorAnimator == null) {
                colorAnimator = ValueAnimator.ofFloat(0f, 1f);
                colorAnimator.setDuration(animationDuration);
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float ratio = animation.getAnimatedFraction();
                        // The state here is already the new one. For a box just checked, the text
                        // blends from checkedColor to uncheckedColor and the fill blends the other
                        // way, ending on the colors the non-animated branch sets.
                        int startStateTextColor = isChecked() ? checkedColor : uncheckedColor;
                        int endStateTextColor = isChecked() ? uncheckedColor : checkedColor;
                        int textColor = blendColors(startStateTextColor, endStateTextColor, ratio);
                        setTextColor(textColor);
                        if (fillPaint != null && changeBackgroundColor) {
                            int viewColor = blendColors(endStateTextColor, startStateTextColor, ratio);
                            fillPaint.setColor(viewColor);
                        }
                    }
                });
                colorAnimator.addListener(animatorListener);
            }
            colorAnimator.start();
        } else {
            // Without changeTextColor the colors ignore the state: checkedColor text on an
            // uncheckedColor fill.
            int backgroundColor = uncheckedColor;
            int textColor = checkedColor;
            if (changeTextColor) {
                backgroundColor = isChecked() ? checkedColor : uncheckedColor;
                textColor = isChecked() ? uncheckedColor : checkedColor;
            }
            setTextColor(textColor);
            if (fillPaint != null && changeBackgroundColor) {
                fillPaint.setColor(backgroundColor);
            }
        }

        if (borderEnabled && changeTextColor) {
            // The border shows checkedColor while checked and ringColor otherwise.
            int borderColor = isChecked() ? checkedColor : ringColor;
            if (borderPaint != null) {
                borderPaint.setColor(borderColor);
            }
        }

    }

    protected void init(Context context, AttributeSet attrs) {
        setFocusable(false);
        setClickable(true);
        final float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        strokeWidth = density * 1.5f;
        borderPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Shadow layers on drawn shapes, as opposed to text, are not rendered by hardware
        // acceleration on many API levels, so the view draws in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setShadow(4f, 0, 3f);
        // 8dp converted to pixels, for example 16 at density 2.
        pressedRingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        int initialColor = Color.BLACK;
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs, Styleables.CircleCheckBox);
            initialColor = array.getColor(Styleables.CircleCheckBox_color, Color.BLACK);
            pressedRingWidth = (int) array.getDimension(Styleables.CircleCheckBox_ringWidth, pressedRingWidth);
            array.recycle();
        }
        setColor(initialColor);
        setPressedRingWidth(pressedRingWidth);

        // Created with 0 to 0 because getPressDownAnimator and getCancelAnimator set the real
        // values before each start. The property name must match getAnimationProgress and
        // setAnimationProgress, which ObjectAnimator finds by reflection.
        pressDownAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
        pressDownAnimator.setDuration(animationDuration);
        // Built after the attribute read so that it uses the final ring width. Later
        // setPressedRingWidth calls do not change it.
        pressUpAnimator = ObjectAnimator.ofFloat(this, "animationProgress", pressedRingWidth, 0);
        pressUpAnimator.setDuration(animationDuration);
        // Must run before the padding below, which reads basePadding and the offsets.
        readAttributes(context, attrs);

        // For example, basePadding 12 px and offsetX -4 px give paddingX 16.
        int paddingX = (int) (basePadding + Math.abs(offsetX));
        int paddingY = (int) (basePadding + Math.abs(offsetY));
        setPadding(paddingX, paddingY, paddingX, paddingY);
    }

    /**
     * Passes no suffixes; setLabelsWithSuffixes then reuses textColorChecked as the border color.
     */
    public void setLabels(String checkedText, String uncheckedText, float textSize, int lineSpacingDp, int textColorChecked, int textColorUnchecked) {
        setLabelsWithSuffixes(
                checkedText, uncheckedText, null, null,
                textSize, lineSpacingDp, textColorChecked, textColorUnchecked
        );
    }

    public void setLabelsWithSpacing(String checkedText, String uncheckedText, float textSize, int lineSpacingDp,
                                     int textColorChecked, int textColorUnchecked, int backgroundColor) {
        setLabelStyle(
                checkedText, uncheckedText, null, null,
                textSize, lineSpacingDp, textColorChecked, textColorUnchecked, backgroundColor
        );
    }

    public void setLabelsWithSuffixes(String checkedText, String uncheckedText, String checkedSuffix, String uncheckedSuffix,
                                      float textSize, int lineSpacingDp, int textColorChecked, int textColorUnchecked) {
        setLabelStyle(
                checkedText, uncheckedText, checkedSuffix, uncheckedSuffix,
                textSize, lineSpacingDp, textColorChecked, textColorUnchecked, textColorChecked
        );
    }

    public void setLabelStyle(String checkedText, String uncheckedText,
                              String checkedSuffix, String uncheckedSuffix,
                              float textSize, int lineSpacingDp,
                              int textColorChecked, int textColorUnchecked, int backgroundColor) {
        checkedColor = textColorChecked;
        uncheckedColor = textColorUnchecked;
        ringColor = backgroundColor;
        // The line spacing is stored in lineSpacingDp, which updateText also uses to pick the suffix
        // size.
        this.lineSpacingDp = lineSpacingDp;
        fillPaint.setColor(checkedColor);
        borderPaint.setColor(ringColor);
        ringPaint.setColor(checkedColor);
        ringPaint.setAlpha(75);
        // TextView.setTextSize(float) interprets the value as sp.
        setTextSize(textSize);
        // setTexts ends in updateText with force false, so the new colors apply at once, without
        // animation or listener callbacks.
        setTexts(checkedText, uncheckedText, checkedSuffix, uncheckedSuffix);
        // lineSpacingDp is added as extra spacing in pixels with a multiplier of 1; 4 at density 2
        // adds 8 px.
        final float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.lineSpacingDp, getResources().getDisplayMetrics());
        setLineSpacing(spacing, 1f);
        invalidate();
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = obtainTypedArray(context, attrs, Styleables.CircleCheckBoxLayout);
        // Without the array, spacing, padding, offsets and the two colors keep their defaults of
        // 0.
        if (arr == null) {
            return;
        }
        try {
            baseSpacing = arr.getDimension(Styleables.CircleCheckBoxLayout_spacing, getResources().getDimension(Dimens.spacing));
            basePadding = arr.getDimension(Styleables.CircleCheckBoxLayout_padding, getResources().getDimension(Dimens.padding));
            offsetX = arr.getDimension(Styleables.CircleCheckBoxLayout_offsetX, 0f);
            offsetY = arr.getDimension(Styleables.CircleCheckBoxLayout_offsetY, 0f);
            accentColor = arr.getColor(Styleables.CircleCheckBoxLayout_accentColor, getResources().getColor(Colors.accent));
            baseColor = arr.getColor(Styleables.CircleCheckBoxLayout_baseColor, getResources().getColor(Colors.base));
        } finally {
            arr.recycle();
        }
    }

    protected void updateGeometry(int w, int h, int oldw, int oldh) {
        // Integer division; the circle takes the smaller side, so a 100 by 80 view gets centre
        // (50, 40) and outerRadius 40.
        centerX = w / 2;
        centerY = h / 2;

        outerRadius = Math.min(w, h) / 2;
        innerRadius = outerRadius - pressedRingWidth;
    }

    /**
     * Called by the animators on every frame; invalidate triggers the redraw that shows the new
     * ring width.
     */
    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    public void setBorderEnabled(boolean borderEnabled) {
        // Read at the next draw or color update; nothing is invalidated here.
        this.borderEnabled = borderEnabled;
    }

    public void setChangeBackgroundColor(boolean changeBackgroundColor) {
        this.changeBackgroundColor = changeBackgroundColor;
    }

    public void setChecked(boolean newValue) {
        // Only stores the flag. Text and colors follow only through setCheckedState or updateText.
        this.checked = newValue;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled box is drawn at 40% opacity.
        setAlpha(enabled ? 1f : 0.4f);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * This is an overload taking OnReleaseListener; it does not replace View's click listener, and
     * it is called on each enabled release.
     */
    public void setOnClickListener(OnReleaseListener listener) {
        this.releaseListener = listener;
    }

    public void setPressedRingWidth(int width) {
        pressedRingWidth = width;
        // innerRadius keeps its old value until the next size change, and ringPaint's width is
        // overwritten by drawRings.
        ringPaint.setStrokeWidth(width);
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public void setTextValues(String text) {
        setTexts(text, text, null, null);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * force true animates the colors and notifies the listener; force false applies them
     * immediately. updateColors false stores the flag and leaves text and colors untouched.
     */
    public void setCheckedState(boolean isChecked, boolean updateColors, boolean force) {
        setChecked(isChecked);
        changeTextColor = updateColors;
        if (changeTextColor) {
            updateText(isChecked, force);
        }
    }

    // set checkbox text values
    public void setTexts(String checkedText, String uncheckedText, String checkedSuffix, String uncheckedSuffix) {
        assignTexts(checkedText, uncheckedText, checkedSuffix, uncheckedSuffix);
        final Typeface typeface = getDefaultTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }
        // Re-renders with the current state and no animation.
        updateText(isChecked(), false);
    }

    // notified when the color animation of a checked state change starts and ends
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CircleCheckBox checkBox, boolean isChecked);

        /**
         * Called when the color animation starts, with the new state already set.
         */
        void onCheckingStarted(CircleCheckBox checkBox, boolean isChecked);
    }

    /**
     * Accepts both callbacks and does nothing, which is enough to let touch releases toggle the
     * state.
     */
    public static class NoOpCheckListener implements OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CircleCheckBox checkBox, boolean isChecked) {
            // no-op
        }

        @Override
        public void onCheckingStarted(CircleCheckBox checkBox, boolean isChecked) {
            // no-op
        }
    }

    public interface OnReleaseListener {
        void onRelease(CircleCheckBox checkBox);
    }

}
