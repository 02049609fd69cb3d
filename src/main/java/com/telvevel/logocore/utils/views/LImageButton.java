/*
 * Reads the label and its paint through LImageView's shared helpers in the inflating constructors
 * and draws the label on top of the button's image in onDraw.
 */
package com.telvevel.logocore.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The app's ImageButton: a plain ImageButton under the name the layouts and casts use (the like / dislike and
 * clue buttons). Like LImageView, it draws the layout's android:text over its placeholder image.
 */
public class LImageButton extends ImageButton {

    /**
     * Filled with colour, alignment and size by readLabel.
     */
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence label;

    public LImageButton(Context context) {
        // Built in code there are no layout attributes, so label stays null and nothing is drawn.
        super(context);
    }

    public LImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = LImageView.readLabel(this, attrs, labelPaint);
    }

    public LImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        label = LImageView.readLabel(this, attrs, labelPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the superclass so the label lies on top of the image.
        LImageView.drawLabel(this, canvas, label, labelPaint);
    }
}
