/*
 * TextView that draws outlined text by drawing itself twice: first as a black stroke using the
 * stroke width from TextBitmapInfo, then filled in its own text colours on top.
 */
package com.lorsalin.Motivator.presentation.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import textbitmap.TextBitmapInfo;

public class BorderTextView extends TextView {

    public BorderTextView(Context context) {
        super(context);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The colours are saved before being overwritten with black so the fill pass can restore
        // them; the paint is left in FILL afterwards.
        ColorStateList textColors = getTextColors();
        TextPaint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        setTextColor(Color.BLACK);
        paint.setStrokeWidth(TextBitmapInfo.outlineStrokeWidth);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColors);
        super.onDraw(canvas);
    }
}
