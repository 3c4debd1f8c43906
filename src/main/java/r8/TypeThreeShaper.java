/*
 * Draws a plain rectangle by giving DefaultShaper's outline square corners; the shadow, ring, fill
 * and border keep their bounds and order.
 */
package r8;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fenlavo.view.widget.shaper.CheckedContainer;

/**
 * Shape type 3: a plain rectangle.
 */
public class TypeThreeShaper extends DefaultShaper {

    public TypeThreeShaper(CheckedContainer container, Context context, TypedArray styleable) {
        super(container, context, styleable);
    }

    @Override
    protected void drawOutline(Canvas canvas, RectF rect, Paint paint) {
        // With no radius, the ring that the base class grows outward also keeps square corners.
        canvas.drawRect(rect, paint);
    }
}
