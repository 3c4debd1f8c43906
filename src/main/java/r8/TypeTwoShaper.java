/*
 * Draws an oval inside DefaultShaper's bounds, with the same shadow, ring, fill and border order
 * as the base class.
 */
package r8;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fenlavo.view.widget.shaper.CheckedContainer;

/**
 * Shape type 2: an oval (a circle in a square view).
 */
public class TypeTwoShaper extends DefaultShaper {

    public TypeTwoShaper(CheckedContainer container, Context context, TypedArray styleable) {
        super(container, context, styleable);
    }

    @Override
    protected void drawOutline(Canvas canvas, RectF rect, Paint paint) {
        // The oval fills the rect, so a 100 by 100 rect gives a circle, and the larger ring rect
        // gives an oval around it.
        canvas.drawOval(rect, paint);
    }
}
