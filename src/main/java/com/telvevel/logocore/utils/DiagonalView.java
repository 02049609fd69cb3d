/*
 * Animates a fraction from 0 to 1 over one second and draws the line from the start point to that
 * fraction of the way to the end point. setLine only changes the coordinates and redraws at the
 * current fraction. reset() cancels any run, hides the line and starts the animator again. The end
 * callback fires only when a run finishes without being cancelled, so neither a reset mid-run nor
 * detaching the view triggers it.
 */
package com.telvevel.logocore.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a line from a start point to an end point that grows over a short animation (the diagonals
 * of the match-found screen). reset() starts the line again from its start point; the end callback
 * runs once the whole line is drawn.
 */
public class DiagonalView extends View {

    private static final long DRAW_DURATION_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private int startX, startY, endX, endY;
    /**
     * Stays 0 until the animator first updates, so the line is hidden before reset() is called.
     */
    private float fraction;
    private Runnable onAnimationEnd;

    public DiagonalView(Context context) {
        this(context, null);
    }

    public DiagonalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiagonalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Four density-independent pixels, converted to pixels for this screen.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        animator.setDuration(DRAW_DURATION_MS);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Needed per run because a cancelled ValueAnimator also calls onAnimationEnd; without
            // the flag, a cancelled run would fire the callback.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
            }
        });
    }

    public void setLine(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        invalidate();
    }

    /**
     * Clears the line and draws it again from its start point.
     */
    public void reset() {
        // Cancelling first sets the flag, so the old run's end callback is skipped; start() then
        // clears it for the new run.
        animator.cancel();
        fraction = 0f;
        invalidate();
        animator.start();
    }

    public void setOnAnimationEnd(Runnable onAnimationEnd) {
        this.onAnimationEnd = onAnimationEnd;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops updates that would otherwise keep invalidating a view that is no longer shown.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction <= 0f) {
            return;
        }
        canvas.drawLine(startX, startY, startX + (endX - startX) * fraction, startY + (endY - startY) * fraction, paint);
    }
}
