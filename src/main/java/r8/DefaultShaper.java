/*
 * Draws a rounded-rectangle shape for a checked container. onShapeSizeChanged fits bounds into the
 * view less the insets the base shaper reports. drawShape then paints the shadow, the pressed
 * ring, the fill and the border in that order, each through drawOutline. Subclasses override only
 * drawOutline, so every shape shares these bounds and this order.
 */
package r8;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fenlavo.view.widget.shaper.BaseShaper;
import com.fenlavo.view.widget.shaper.CheckedContainer;

/**
 * Shape type 0: a rounded rectangle. The shape fills the view less the shadow and ring insets; the
 * pressed ring grows outward from its edge.
 */
public class DefaultShaper extends BaseShaper {

    protected final RectF bounds = new RectF();
    private final RectF ringBounds = new RectF();

    public DefaultShaper(CheckedContainer container, Context context, TypedArray styleable) {
        super(container, context, styleable);
    }

    @Override
    protected void drawShape(Canvas canvas) {
        if (shadowEnabled) {
            drawOutline(canvas, bounds, shadowPaint);
        }
        if (progress > 0) {
            ringPaint.setStrokeWidth(progress);
            ringBounds.set(bounds);
            // Grows the ring rect by half the stroke on each side, so the stroke's inner edge lies
            // on the shape's edge. With progress 8 the rect grows by 4, and the stroke covers from
            // the edge to 8 beyond it.
            ringBounds.inset(-progress / 2f, -progress / 2f);
            drawOutline(canvas, ringBounds, ringPaint);
        }
        // The fill comes after the shadow and ring, so it covers any part of them inside bounds;
        // the border is drawn last, on top.
        drawOutline(canvas, bounds, fillPaint);
        if (borderEnabled) {
            drawOutline(canvas, bounds, borderPaint);
        }
    }

    @Override
    protected void onShapeSizeChanged(int w, int h, int oldw, int oldh) {
        bounds.set(getHorizontalInset(), getVerticalInset(), w - getHorizontalInset(), h - getVerticalInset());
    }

    protected void drawOutline(Canvas canvas, RectF rect, Paint paint) {
        // A quarter of the shorter side: a 200 by 80 rect gets corners of radius 20.
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
