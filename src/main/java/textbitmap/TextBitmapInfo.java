/*
 * Holds configuration loaded through BaseConfig. The constructor names the JSON keys "1" to "26",
 * reads three theme colours and calls load, and readJson copies each key's string into the
 * matching valueN field. Two static helpers render text to ARGB_8888 bitmaps, one through a
 * laid-out BorderTextView and one by drawing outlined text directly with two Paint objects. The
 * outline width is computed once from screen density when the class is initialised.
 */
package textbitmap;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import core.App;
import app.crypto.BaseConfig;
import helper.Fonts;
import app.util.ViewUtils;

import com.lorsalin.Motivator.presentation.widget.BorderTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class TextBitmapInfo extends BaseConfig {
    /**
     * Each valueN is filled by readJson from the key whose number matches the field name, for
     * example value10 from key "10"; it stays null until readJson runs.
     */
    public String value1;
    public String value10;
    public String value11;
    public String value12;
    public String value13;
    public String value14;
    public String value15;
    public String value16;
    public String value17;
    public String value18;
    public String value19;
    public String value2;
    public String value20;
    public String value21;
    public String value22;
    public String value23;
    public String value24;
    public String value25;
    public String value26;
    public String value3;
    public String value4;
    public String value5;
    public String value6;
    public String value7;
    public String value8;
    public String value9;
    /**
     * The widget's button glyphs. They are among the payload's values, whose names are lost, so
     * they stay unset and the widget shows its placeholders.
     */
    public String likeIcon;
    public String randomIcon;
    public String forwardIcon;
    public String backwardIcon;
    public String shareIcon;
    public String editorIcon;
    /**
     * The settings rows' glyphs, likewise unnamed in the payload: empty, so each row's check
     * circle, filled while checked, stands in for its icon.
     */
    public String IMAGE = "";
    public String MENU = "";
    public String SHARE = "";
    public String LIKE = "";
    public String BACKWARD = "";
    public String FORWARD = "";
    public String RANDOM = "";
    public String TIME = "";
    public String CHECK = "";
    /**
     * Stroke width in pixels, fixed at class initialisation as 2.5 times the density, so density 3
     * gives 7.5 px; later density changes are not picked up.
     */
    public static float outlineStrokeWidth;
    /**
     * Resolved from app colour resources in the constructor, before load.
     */
    public int accentColor;
    public int primaryColor;
    public int primaryLightColor;

    static {
        TextBitmapInfo.outlineStrokeWidth = new ViewUtils().getDensity()*2.5f;
    }

    /**
     * The keys must be assigned before load, because readJson looks up values by them; the colours
     * are also resolved first.
     */
    public TextBitmapInfo() {
        this.key1 = "1";
        this.key2 = "2";
        this.key3 = "3";
        this.key4 = "4";
        this.key5 = "5";
        this.key6 = "6";
        this.key7 = "7";
        this.key8 = "8";
        this.key9 = "9";
        this.key10 = "10";
        this.key11 = "11";
        this.key12 = "12";
        this.key13 = "13";
        this.key14 = "14";
        this.key15 = "15";
        this.key16 = "16";
        this.key17 = "17";
        this.key18 = "18";
        this.key19 = "19";
        this.key20 = "20";
        this.key21 = "21";
        this.key22 = "22";
        this.key23 = "23";
        this.key24 = "24";
        this.key25 = "25";
        this.key26 = "26";
        this.primaryColor = ContextCompat.getColor(App.getInstance().getContext(), com.lorsalin.Motivator.R.color.primary);
        this.accentColor = ContextCompat.getColor(App.getInstance().getContext(), com.lorsalin.Motivator.R.color.color_accent);
        this.primaryLightColor = ContextCompat.getColor(App.getInstance().getContext(), com.lorsalin.Motivator.R.color.primary_light);
        // load is called last, when every key field is already set.
        this.load();
    }

    /**
     * Renders str as a 25sp white, centred label on a transparent background and returns a bitmap
     * exactly the measured size.
     */
    public static Bitmap createTextBitmap(String str) {
        // Render a view with the text
        final TextView tv = new BorderTextView(App.getInstance().getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setText(str);
        tv.setTextSize(25);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(Color.TRANSPARENT);

        tv.setDrawingCacheEnabled(true);

        final float scale = App.getInstance().getContext().getResources().getDisplayMetrics().density;

        // Width is capped at 320 dp in portrait and 480 dp otherwise, which is 960 px at density 2
        // in landscape. Text wider than the cap wraps, and the height is unconstrained.
        int maxWidthDp = 320;
        int orientation = App.getInstance().getContext().getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            maxWidthDp = 480;
        }
        int maxWidthPx = (int) (maxWidthDp * scale);
        tv.measure(
                View.MeasureSpec.makeMeasureSpec(maxWidthPx,
                        View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        final int height = tv.getMeasuredHeight();
        final int width = tv.getMeasuredWidth();

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas bmpCanvas = new Canvas(bitmap);
        // Layout with the measured size must happen before draw, or the view would draw with zero
        // bounds.
        tv.layout(0, 0, width, height);
        tv.draw(bmpCanvas);

        return bitmap;
    }

    /**
     * Draws text in fillColor with a black outline into a bitmap sized to the text.
     */
    public static Bitmap createOutlinedTextBitmap(String text, int fillColor, float rawTextSize) {
        // Sizes below 5 are raised to 5 before scaling by scaledDensity, so tiny or negative
        // inputs still give a bitmap with nonzero height.
        float textSize = rawTextSize < 5 ? 5 : rawTextSize;

        final float scaledDensity = App.getInstance().getContext().getResources().getDisplayMetrics().scaledDensity;

        final float textSizeScaled = textSize * scaledDensity;

        // Setup the fill paint
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(Fonts.getTypeface());
        paint.setStyle(Style.FILL);
        paint.setColor(fillColor);
        paint.setTextSize(textSizeScaled);
        paint.setTextAlign(Align.CENTER);

        // Setup the stroke paint
        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setSubpixelText(true);
        strokePaint.setTypeface(Fonts.getTypeface());
        strokePaint.setColor(Color.BLACK);
        strokePaint.setTextSize(textSizeScaled);
        strokePaint.setTextAlign(Align.CENTER);
        strokePaint.setStyle(Style.STROKE);
        // Uses the shared density-based width rather than one tied to the text size, so the
        // outline is equally thick at every size.
        strokePaint.setStrokeWidth(outlineStrokeWidth);

        // create Bitmap sized to the text
        final float boundOffset = textSizeScaled / 10f;

        // Example: size 20 at scaledDensity 2 gives 40 px text and 4 px of padding on each side.
        // The height is 40/0.75, truncated to 53 px, and the baseline sits at 44 px.
        int bitmapWidth = (int) (paint.measureText(text) + boundOffset * 2f);
        int bitmapHeight = (int) (textSizeScaled / 0.75);

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        // create Canvas and draw both text and stroke
        Canvas canvas = new Canvas(bitmap);
        // The stroke is drawn first so the fill drawn over it covers the inner half of the
        // outline. Both are centre-aligned, so they are anchored at the bitmap's centre.
        canvas.drawText(text, bitmapWidth / 2f, textSizeScaled + boundOffset, strokePaint);
        canvas.drawText(text, bitmapWidth / 2f, textSizeScaled + boundOffset, paint);

        return bitmap;
    }

    /**
     * JSON keys for readJson, set by the constructor to the decimal string of each field's number.
     */
    protected final String key1;
    protected final String key2;
    protected final String key3;
    protected final String key4;
    protected final String key5;
    protected final String key6;
    protected final String key7;
    protected final String key8;
    protected final String key9;
    protected final String key10;
    protected final String key11;
    protected final String key12;
    protected final String key13;
    protected final String key14;
    protected final String key15;
    protected final String key16;
    protected final String key17;
    protected final String key18;
    protected final String key19;
    protected final String key20;
    protected final String key21;
    protected final String key22;
    protected final String key23;
    protected final String key24;
    protected final String key25;
    protected final String key26;

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when a key is absent, so the payload must contain all 26
        // keys; fields read before a failure keep their new values.
        value1 = jsonObject.getString(key1);
        value2 = jsonObject.getString(key2);
        value3 = jsonObject.getString(key3);
        value4 = jsonObject.getString(key4);
        value5 = jsonObject.getString(key5);
        value6 = jsonObject.getString(key6);
        value7 = jsonObject.getString(key7);
        value8 = jsonObject.getString(key8);
        value9 = jsonObject.getString(key9);
        value10 = jsonObject.getString(key10);
        value11 = jsonObject.getString(key11);
        value12 = jsonObject.getString(key12);
        value13 = jsonObject.getString(key13);
        value14 = jsonObject.getString(key14);
        value15 = jsonObject.getString(key15);
        value16 = jsonObject.getString(key16);
        value17 = jsonObject.getString(key17);
        value18 = jsonObject.getString(key18);
        value19 = jsonObject.getString(key19);
        value20 = jsonObject.getString(key20);
        value21 = jsonObject.getString(key21);
        value22 = jsonObject.getString(key22);
        value23 = jsonObject.getString(key23);
        value24 = jsonObject.getString(key24);
        value25 = jsonObject.getString(key25);
        value26 = jsonObject.getString(key26);
    }

    @Override
    protected String getKeyData() {
        return "iIyyHQUZefkb9x7srX9t29oxMT2zYyzdedHhuEHJWXrcqp0SoQGHuOVrodTqS0DmJeXSoUcvk2Vv\n4wBJZR1Tej9/ErSV17CHN7QdBkXIH+v21i5g21G/r9HasXASqzMJyagR783Z4Hqcd85K3jSRkUsr\nS7FB5WJ2dnAL+mf6Q+DU/NQorrjqPt+48G38AHufvxbYrp8KSTY8NRo9t9bbrEU4AH4jrI8ZSjPQ\nydmhwUlbjE9BEW9AN8zJX4qfgH3UCe4jZn/Nmcqccbpb1zzrfAVeddbOWnLca90FOJ5vHHMAv5ex\nhkQgQdX5RtDaROHMlvOCLxkctF8EzHOlUEqc1+29crFjYxOp4DwkouhhNmOVBd8wiu9Pe/VRWQxE\nFpqv\n";
    }

    protected void writeToJson(JSONObject jsonObject) {
        throw new AbstractMethodError();
    }
}
