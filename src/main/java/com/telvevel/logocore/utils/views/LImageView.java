package com.telvevel.logocore.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's ImageView: a plain ImageView under the name the layouts and casts use. A control whose image is a
 * plain placeholder carries its word: the layout's android:text, drawn over the image in android:textColor.
 */
public class LImageView extends ImageView {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence label;

    public LImageView(Context context) {
        super(context);
    }

    public LImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readLabel(context, attrs);
    }

    public LImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readLabel(context, attrs);
    }

    private void readLabel(Context context, AttributeSet attrs) {
        // attribute ids in ascending order, as obtainStyledAttributes needs them
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor, android.R.attr.text});
        labelPaint.setColor(values.getColor(0, Color.BLACK));
        label = values.getText(1);
        values.recycle();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (label != null) {
            canvas.drawText(label.toString(), getWidth() / 2f,
                    (getHeight() - labelPaint.ascent() - labelPaint.descent()) / 2f, labelPaint);
        }
    }
}
