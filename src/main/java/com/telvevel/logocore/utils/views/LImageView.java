/*
 * Reads the layout's label text and colour into a paint when inflated and draws the label centred
 * over the image after the normal drawing; both helpers are shared with LImageButton.
 */
package com.telvevel.logocore.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The app's ImageView: a plain ImageView under the name the layouts and casts use. A control whose image is a
 * plain placeholder carries its word: the layout's android:text, drawn over the image in android:textColor
 * (LImageButton does the same).
 */
public class LImageView extends ImageView {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence label;

    public LImageView(Context context) {
        // No attributes here, so the label stays null and only the image is drawn.
        super(context);
    }

    public LImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = readLabel(this, attrs, labelPaint);
    }

    public LImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        label = readLabel(this, attrs, labelPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLabel(this, canvas, label, labelPaint);
    }

    /** Sets up the paint from the layout's android:textColor and returns its android:text. */
    static CharSequence readLabel(View view, AttributeSet attrs, Paint paint) {
        // attribute ids in ascending order, as obtainStyledAttributes needs them
        TypedArray values = view.getContext().obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textColor, android.R.attr.text});
        // Index 0 is textColor, falling back to black when the layout sets none.
        paint.setColor(values.getColor(0, Color.BLACK));
        // Index 1 is the text; null when the layout has no android:text, which makes drawLabel
        // draw nothing.
        CharSequence label = values.getText(1);
        // Recycled only after both values have been read from it.
        values.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the label follows the user's font scale.
        paint.setTextSize(12 * view.getResources().getDisplayMetrics().scaledDensity);
        return label;
    }

    static void drawLabel(View view, Canvas canvas, CharSequence label, Paint paint) {
        if (label != null) {
            // Centre alignment makes x the horizontal middle; the baseline sits where the text's
            // box is vertically centred, e.g. height 100, ascent -11, descent 3 gives (100 + 11 -
            // 3) / 2 = 54.
            canvas.drawText(label.toString(), view.getWidth() / 2f,
                    (view.getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
