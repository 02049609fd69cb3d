package com.telvevel.logocore.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * The app's ImageButton: a plain ImageButton under the name the layouts and casts use (the like / dislike and
 * clue buttons). Its image is a plain placeholder shape, so the word that the layout gives as android:text (in
 * android:textColor) is drawn over it.
 */
public class LImageButton extends ImageButton {

    private CharSequence label;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LImageButton(Context context) {
        super(context);
    }

    public LImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readLabel(attrs);
    }

    public LImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readLabel(attrs);
    }

    private void readLabel(AttributeSet attrs) {
        // obtainStyledAttributes wants the attributes in id order: textColor comes before text.
        TypedArray values = getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.textColor, android.R.attr.text});
        labelPaint.setColor(values.getColor(0, Color.WHITE));
        label = values.getText(1);
        values.recycle();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (label != null) {
            float baseline = (getHeight() - labelPaint.ascent() - labelPaint.descent()) / 2f;
            canvas.drawText(label.toString(), getWidth() / 2f, baseline, labelPaint);
        }
    }
}
