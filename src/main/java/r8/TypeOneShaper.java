/*
 * Draws a capsule. It keeps DefaultShaper's bounds and drawing order and only makes the corner
 * radius half the shorter side.
 */
package r8;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fenlavo.view.widget.shaper.CheckedContainer;

/**
 * Shape type 1: a capsule, its ends fully rounded.
 */
public class TypeOneShaper extends DefaultShaper {

    public TypeOneShaper(CheckedContainer container, Context context, TypedArray styleable) {
        super(container, context, styleable);
    }

    @Override
    protected void drawOutline(Canvas canvas, RectF rect, Paint paint) {
        // A 200 by 80 rect gets radius 40, so both short ends become half circles; a square
        // becomes a circle.
        float radius = Math.min(rect.width(), rect.height()) / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
