/*
 * A view that draws one filled triangle whose corners and colours are set by setGradient. Until
 * that is called the path is empty and nothing is drawn.
 */
package com.telvevel.logocore.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills a triangle with a linear gradient (the two halves of the match-found screen's background).
 * The gradient runs from the first corner to the middle of the opposite edge.
 */
public class DiagonalGradientView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DiagonalGradientView(Context context) {
        super(context);
    }

    public DiagonalGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiagonalGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGradient(Point a, Point b, Point c, int startColor, int endColor) {
        path.reset();
        path.moveTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        path.lineTo(c.x, c.y);
        path.close();
        // CLAMP keeps the end colours past either end of the gradient line. For example, corners
        // (0,0), (100,0) and (0,100) give a gradient from (0,0) to (50,50).
        paint.setShader(new LinearGradient(a.x, a.y, (b.x + c.x) / 2f, (b.y + c.y) / 2f,
                startColor, endColor, Shader.TileMode.CLAMP));
        // Schedules onDraw so the new path and shader are used.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
