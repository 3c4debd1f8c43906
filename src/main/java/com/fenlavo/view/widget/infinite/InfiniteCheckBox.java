/*
 * Draws a circular, image-backed checkbox that cycles through a list of CheckState objects held by
 * a CheckStateManager. A touch grows a translucent ring around the circle through the
 * "animationProgress" property; releasing shrinks the ring and notifies the press listener. When a
 * state listener is set, releasing also moves to the next state with an animated color blend. The
 * fill, the border and the drawable's tint are all derived from checkedColor, uncheckedColor and
 * borderColor according to the current and previous states. The state-change listener hears only
 * about color animations: changes applied without animation do not reach it.
 */
package com.fenlavo.view.widget.infinite;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import res.Colors;

import res.Dimens;

import res.StyleableAttrs;

import res.Strings;

import states.CheckState;

import states.CheckStateGroup;

import states.CheckStateManager;

import app.util.EmptyAnimatorListener;

public class InfiniteCheckBox extends AppCompatImageView {

    public interface OnStateChangeListener {
        void onStateChangeStart(InfiniteCheckBox checkBox, CheckState state);
        void onStateChangeEnd(InfiniteCheckBox checkBox, CheckState state);
    }

    public interface PressListener {
        void onRelease(InfiniteCheckBox checkBox);
    }

    /**
     * The four paints are drawn in onDraw in this order: shadow, pressed ring, fill, border. The
     * image is drawn on top of them.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressedRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The circle geometry is recomputed on every size change; until the first layout it is all
     * zero.
     */
    private int centerX;
    private int centerY;
    private int innerRadius;
    private int outerRadius;
    private float strokeWidth;
    private int checkedColor = Color.BLACK;
    private int uncheckedColor;
    private int borderColor = Color.GRAY;
    private ValueAnimator colorAnimator;
    private boolean stateColorsEnabled = true;
    private boolean colorTransitionEnabled = true;
    private float padding;
    private int ringColor;
    /**
     * Current stroke width of the pressed ring, in pixels. The ObjectAnimators drive it by the
     * property name "animationProgress", so renaming the getter or setter stops the ring from
     * animating.
     */
    private float animationProgress;
    private int pressedRingWidth;
    private float insetX;
    private float insetY;
    private ObjectAnimator pressAnimator;
    private ObjectAnimator releaseAnimator;

    public InfiniteCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Used only for the color blend; the ring animators set their own 400 ms.
     */
    private final int animationDuration = 400;
    private EmptyAnimatorListener animationListener;
    private PressListener pressListener;
    private boolean shadowEnabled = false;
    private boolean borderVisible = true;
    private float borderWidth;
    private OnStateChangeListener stateListener;
    private final CheckStateManager stateManager = new CheckStateManager();

    public InfiniteCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This listener is attached only to colorAnimator, so onStateChangeStart and
        // onStateChangeEnd fire only for animated state changes. Both report the state that is
        // current when the callback runs.
        this.animationListener = new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stateListener != null)
                    stateListener.onStateChangeEnd(InfiniteCheckBox.this, stateManager.getCurrent());
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (stateListener != null)
                    stateListener.onStateChangeStart(InfiniteCheckBox.this, stateManager.getCurrent());
            }
        };
        this.init(context, attrs);
    }

    // Linear mix of two colors; ratio 0 gives color1, ratio 1 gives color2
    private int blendColor(int color1, int color2, float ratio) {
        final float inverseRatio = 1f-ratio;
        // Color.rgb makes the result fully opaque, so any alpha in either input is dropped.
        // Example: red channels 200 and 0 at ratio 0.25 give (int)(200*0.75 + 0*0.25) = 150.
        return Color.rgb(
                (int) (Color.red(color1) * inverseRatio + Color.red(color2) * ratio),
                (int) (Color.green(color1) * inverseRatio + Color.green(color2) * ratio),
                (int) (Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio)
        );
    }

    /**
     * SRC_IN replaces the color of every non-transparent pixel in the drawable with the given
     * color. A null drawable removes the image and forces a redraw of the circles.
     */
    private void applyDrawable(Drawable drawable, int color) {
        if (drawable != null)
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        else
            invalidate();
        setImageDrawable(drawable);
    };

    private void init(Context context, AttributeSet attrs) {
        setFocusable(false);
        setClickable(true);

        // Software rendering is used so that the shadow layer on shadowPaint is drawn for the
        // circle.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setShadow(4.0f, 0.0f, 3.0f);

        // The default ring width is 8dp. readAttributes may override it, so setPressedRingWidth
        // runs only after the attributes have been read.
        this.pressedRingWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        readAttributes(context, attrs);
        setPressedRingWidth(this.pressedRingWidth);

        // The range {0, 0} is a placeholder: getPressAnimator and getCancelAnimator set the real
        // range before each start.
        this.pressAnimator = ObjectAnimator.ofFloat(this, "animationProgress", new float[]{0, 0});
        this.pressAnimator.setDuration(400L);
        // The release range is fixed here from the width at construction, so later calls to
        // setPressedRingWidth do not change how far the release animates.
        this.releaseAnimator = ObjectAnimator.ofFloat(this, "animationProgress", new float[]{this.pressedRingWidth, 0});
        this.releaseAnimator.setDuration(400L);

        // The inset is added as an absolute value, so the content stays inside in either
        // direction. Example: padding 4 and insetX -3 give 7 pixels on the left and on the right.
        int paddingHorizontal = (int) (padding + Math.abs(insetX));
        int paddingVertical = (int) (padding + Math.abs(insetY));
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        borderPaint.setStyle(Paint.Style.STROKE);
        strokeWidth = borderWidth;
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(borderColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(checkedColor);
        pressedRingPaint.setStyle(Paint.Style.STROKE);
        pressedRingPaint.setColor(checkedColor);
        // The alpha is set after setColor because setColor also overwrites the alpha. 75 out of
        // 255 makes the ring translucent.
        pressedRingPaint.setAlpha(75);

        invalidate();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.InfiniteCheckBox, 0, 0);
        // Without a typed array every field keeps its initializer; the floats stay at 0.
        if (typedArray == null) return;
        try {
            this.borderWidth = typedArray.getDimension(
                    StyleableAttrs.InfiniteCheckBox_borderWidth,
                    getResources().getDimension(Dimens.checkbox_border_width)
            );
            this.padding = typedArray.getDimension(
                    StyleableAttrs.InfiniteCheckBox_padding,
                    getResources().getDimension(Dimens.checkbox_padding)
            );
            this.insetX = typedArray.getDimension(StyleableAttrs.InfiniteCheckBox_insetX, 0);
            this.insetY = typedArray.getDimension(StyleableAttrs.InfiniteCheckBox_insetY, 0);
            this.ringColor = typedArray.getColor(
                    StyleableAttrs.InfiniteCheckBox_ringColor,
                    getResources().getColor(Colors.checkbox_ring)
            );
            this.checkedColor = typedArray.getColor(
                    StyleableAttrs.InfiniteCheckBox_checkedColor,
                    getResources().getColor(Colors.checkbox_checked)
            );
            this.uncheckedColor = typedArray.getColor(
                    StyleableAttrs.InfiniteCheckBox_uncheckedColor,
                    getResources().getColor(Colors.checkbox_unchecked)
            );
            this.borderColor = typedArray.getColor(
                    StyleableAttrs.InfiniteCheckBox_borderColor,
                    getResources().getColor(Colors.checkbox_border)
            );
            this.shadowEnabled = typedArray.getBoolean(StyleableAttrs.InfiniteCheckBox_shadowEnabled, false);
            // The fallback is the 8dp computed in init, so leaving the attribute unset keeps that
            // default.
            this.pressedRingWidth = (int) typedArray.getDimension(StyleableAttrs.InfiniteCheckBox_pressedRingWidth, this.pressedRingWidth);
        } finally {
            // Recycling in finally returns the array even when a lookup throws.
            typedArray.recycle();
        }
    }

    private void applyState(CheckState state, boolean animated) {
        // A null state, for example from an empty manager, leaves the drawing unchanged.
        if (state == null)
            return;
        // With color transitions turned off, the fill stays at checkedColor whatever the state.
        if (this.fillPaint != null && !this.colorTransitionEnabled)
            this.fillPaint.setColor(this.checkedColor);
        if (animated) {
            // The animator is created once and reused. Its update listener reads the current and
            // previous states from stateManager on every frame, so it always blends toward
            // whatever state is current when the frame runs.
            if (this.colorAnimator == null) {
                this.colorAnimator = ValueAnimator.ofFloat(0f, 1f);
                this.colorAnimator.setDuration(animationDuration);
                this.colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        CheckState checkedState = stateManager.getCurrent();
                        boolean checked = checkedState != null ? checkedState.isChecked() : false;
                        Drawable drawable = checkedState != null ? checkedState.getDrawable() : null;

                        CheckState uncheckedState = stateManager.getPrevious();
                        boolean unchecked = uncheckedState != null ? uncheckedState.isChecked() : false;

                        float ratio = animation.getAnimatedFraction();

                        // The drawable's tint runs from the current state's own color toward the
                        // opposite color. That way a checked state ends with an unchecked-colored
                        // icon over a checked-colored fill. At ratio 0.5 both are at their
                        // midpoint.
                        int checkedState_old_color = checked ? checkedColor : uncheckedColor;
                        int checkedState_new_color = checked ? uncheckedColor : checkedColor;
                        // When the current and previous states are the same object, the tint jumps
                        // straight to the final color without blending.
                        int newcolor = checkedState == uncheckedState ? checkedState_new_color : blendColor(checkedState_old_color, checkedState_new_color, ratio);
                        applyDrawable(drawable, newcolor);

                        // The fill blends the other way, but only when the checked flag actually
                        // differs between the previous and current states. For example, going from
                        // unchecked to checked moves the fill from uncheckedColor to checkedColor.
                        if (colorTransitionEnabled && unchecked != checked) {
                            int fillcol = blendColor(checkedState_new_color, checkedState_old_color, ratio);
                            fillPaint.setColor(fillcol);
                        }
                    }
                });
                this.colorAnimator.addListener(animationListener);
            }
            this.colorAnimator.start();
        } else {
            // Without animation, the final colors are set at once, matching the end of the
            // animated blend: checked gives a checkedColor fill and an uncheckedColor icon, and
            // unchecked gives the reverse.
            int old_color = this.uncheckedColor;
            int new_color = this.checkedColor;
            if (this.stateColorsEnabled) {
                old_color = this.isChecked() ? this.checkedColor : this.uncheckedColor;
                new_color = this.isChecked() ? this.uncheckedColor : this.checkedColor;
            }
            applyDrawable(state.getDrawable(), new_color);
            if (colorTransitionEnabled)
                fillPaint.setColor(old_color);
        }
        // The border color changes immediately, even when the change is animated: checkedColor
        // when checked, otherwise borderColor.
        if(borderVisible && stateColorsEnabled) {
            int stroke_color = this.isChecked() ? this.checkedColor : this.borderColor;
            this.borderPaint.setColor(stroke_color);
        }
    }

    public float getAnimationProgress() {
        return this.animationProgress;
    }

    public CheckState getCurrentState() {
        return stateManager.getCurrent();
    }

    /**
     * The arguments are in dp and are scaled to pixels. init uses a 4dp blur with a 3dp downward
     * offset, and the shadow is only drawn when shadowEnabled is set.
     */
    public void setShadow(float radius, float dx, float dy) {
        float density = getResources().getDisplayMetrics().density;
        shadowPaint.setShadowLayer(radius*density, dx*density, dy*density, Color.GRAY);
    }

    /**
     * Each call has side effects. When a state listener is set, it moves to the next state with
     * animation. It then cancels any running press and calls the press listener. Call it once per
     * release.
     */
    public final ObjectAnimator getReleaseAnimator() {
        if(releaseAnimator != null) {
            if(stateListener != null)
                applyDefaultState(true);
            if(pressAnimator != null)
                pressAnimator.cancel();
            if(pressListener != null)
                pressListener.onRelease(this);
        }
        return this.releaseAnimator;
    }

    /**
     * This reuses the press animator and only shrinks the ring from its full width back to zero;
     * the state does not change.
     */
    public final ObjectAnimator getCancelAnimator() {
        if (this.pressAnimator != null)
            this.pressAnimator.setFloatValues(new float[] {this.pressedRingWidth, 0});
        return this.pressAnimator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        pressedRingPaint.setStrokeWidth(animationProgress);
        if (shadowEnabled)
            canvas.drawCircle((float)this.centerX, (float)this.centerY, (float)(this.outerRadius - this.pressedRingWidth - 1), this.shadowPaint);
        // A stroke is centered on its radius, so adding half the progress makes the ring grow
        // outward from the inner radius. Example: with outerRadius 40 and ring width 8, the inner
        // radius is 32; at progress 8 the circle is drawn at radius 35 and spans roughly 31 to 39.
        canvas.drawCircle((float)this.centerX, (float)this.centerY, (float)this.innerRadius + this.animationProgress / 2.0F - 1.0F, this.pressedRingPaint);
        canvas.drawCircle((float) this.centerX, (float) this.centerY, (float) (this.outerRadius - this.pressedRingWidth), this.fillPaint);
        if (borderVisible)
            canvas.drawCircle((float)this.centerX, (float)this.centerY, (float)(this.outerRadius - this.pressedRingWidth), this.borderPaint);
        // super draws the ImageView's drawable last, so the icon sits above the fill and the
        // border.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);

        this.centerX = width / 2;
        this.centerY = height / 2;
        // Takes the smaller side, so the circle fits in views that are not square.
        this.outerRadius = Math.min(width, height) / 2;
        // This uses the ring width at the time of layout; a later setPressedRingWidth call takes
        // effect for innerRadius only at the next size change.
        this.innerRadius = (this.outerRadius - this.pressedRingWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, touches get the default handling and no ring animation.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getPressAnimator().start();

                break;
            case MotionEvent.ACTION_UP:
                this.getReleaseAnimator().start();
                break;
            case MotionEvent.ACTION_CANCEL:
                this.getCancelAnimator().start();
                break;
            default:
                break;
        }
        // The event is always passed on to super, so the view's own click and press handling still
        // runs after the animation has started.
        return super.onTouchEvent(event);
    }

    public boolean isChecked() {
        CheckState checkedState = stateManager.getCurrent();
        // Reports false when there is no current state.
        return checkedState != null ? checkedState.isChecked() : false;
    }

    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    public void setBunch(CheckStateGroup group) {
        throw null;
    }

    public void setDouble(int checkedPos) {
        // checkedPos is an index into this list: 0 is the unchecked state without an icon and 1 is
        // the checked state with an icon.
        addStates(
                new CheckState().setValue(0).setChecked(false),
                new CheckState().setValue(1).setDrawable(Strings.ic_checked, getContext()).setChecked(true));
        applyStateAt(checkedPos, false);

    }

    public void setEnabledWithAlpha(boolean enabled) {
        this.setEnabled(enabled);
        // A disabled box is drawn at 40% opacity.
        this.setAlpha(enabled ? 1.0f : 0.4f);
    }

    public void setMany(CheckState... states) {
        setStatesAt(0, false, states);
    }

    public void setOnCheckedChangeListener(OnStateChangeListener onStateChangeListener) {
        this.stateListener = onStateChangeListener;
    }

    /**
     * This is an overload, not an override of View.setOnClickListener. The listener is called from
     * getReleaseAnimator when a touch is released.
     */
    public void setOnClickListener(PressListener listener) {
        this.pressListener = listener;
    }

    public void setPressedRingWidth(int pressedRingWidth) {
        this.pressedRingWidth = pressedRingWidth;
        // Only the paint is updated here: innerRadius and the release range keep their old values.
        this.pressedRingPaint.setStrokeWidth((float)pressedRingWidth);
    }

    public void setSingle(int checkedResId) {
        setStateWithResource(checkedResId, true);
    }

    public void setTriple(int checkedPos) {
        // The list order is unchecked (-1), checked (1), then the plain state (0); checkedPos
        // indexes this order, not the values.
        addStates(
                new CheckState().setValue(-1).setDrawable(Strings.ic_unchecked, getContext()).setChecked(false),
                new CheckState().setValue(1).setDrawable(Strings.ic_checked, getContext()).setChecked(true),
                new CheckState().setValue(0).setChecked(false));
        applyStateAt(checkedPos, false);
    }

    public void setStateWithResource(int resid, boolean checked) {
        addStates(
                new CheckState().setValue(checked ? 1 : 0)
                        .setDrawable(resid, getContext())
                        .setChecked(checked));
        applyStateAt(0, false);
    }

    public InfiniteCheckBox addStates(CheckState... states) {
        // Returns this so that calls can be chained.
        stateManager.setStates(states);
        return this;
    }

    public final ObjectAnimator getPressAnimator() {
        // Starts from the current progress, so a press during a running release continues from the
        // ring's current width; the release stops so the two don't drive the ring at once.
        if (this.releaseAnimator != null)
            this.releaseAnimator.cancel();
        if (this.pressAnimator != null)
            this.pressAnimator.setFloatValues(new float[] {this.animationProgress, this.pressedRingWidth});
        return this.pressAnimator;
    }

    public void applyStateAt(int index, boolean animate) {
        // The move is applied before the state is read, so applyState always sees the new current
        // state.
        applyState(stateManager.moveTo(index).getCurrent(), animate);
    }

    public void applyDefaultState(boolean animate) {
        // The state listener is only called later, through colorAnimator, and only when animate is
        // true.
        applyState(stateManager.next().getCurrent(), animate);
    }

    public void setStatesAt(int checkedPos, boolean animated, final CheckState... drawables) {
        // The states are handed over before moving, so checkedPos refers to positions in the new
        // list.
        addStates(drawables);
        applyStateAt(checkedPos, animated);
    }
}
