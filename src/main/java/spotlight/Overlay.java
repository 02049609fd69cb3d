/*
 * Draws a spotlight on every frame: the target's bounds, padded by the overlay style, become a
 * circular or rounded hole in an inverse-filled path, so the dim paint covers everything outside
 * the hole. The pointer circle is placed from the pointer style and scaled by a repeating animator
 * that redraws on each step. Touch handling reuses the hole from the last draw. setTarget attaches
 * the view on first use, and dismiss stops the animator and detaches the view.
 */
package spotlight;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * The tutorial overlay: a full-screen view over the activity's content that dims everything but a
 * hole around the target view and draws a tapping pointer on it. The setters only configure;
 * setTarget shows the overlay (again) on its target, dismiss removes it. Without a mode the overlay
 * lets every touch through to the views below.
 */
public class Overlay extends View {

    public enum Mode {
        /** Only the target takes touches: a touch on the hole reaches it, every other touch stops here. */
        ClickOnly
    }

    private static final int DEFAULT_DIM_COLOR = 0xB3000000;
    private static final int DEFAULT_POINTER_DP = 48;
    private static final long TAP_DURATION_MS = 600;

    private final Activity activity;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path hole = new Path();
    private final RectF holeBounds = new RectF();
    /**
     * Runs between 1 and 0.75 of the pointer's size; setTarget starts it and dismiss cancels it.
     */
    private final ValueAnimator tapAnimator = ValueAnimator.ofFloat(1f, 0.75f);
    /**
     * circleHole, holeRadius and holeBounds are written by onDraw and read by inHole, so touches
     * are tested against the hole of the last drawn frame; before the first draw the bounds are
     * empty and no touch lands in the hole.
     */
    private boolean circleHole;
    private float holeRadius;
    private float tapScale = 1f;
    private Mode mode;
    private PointerStyle pointerStyle = new PointerStyle();
    private OverlayStyle overlayStyle = new OverlayStyle();
    private View target;

    public static Overlay with(Activity activity) {
        return new Overlay(activity);
    }

    private Overlay(Activity activity) {
        super(activity);
        this.activity = activity;
        pointerPaint.setColor(Color.WHITE);
        pointerPaint.setAlpha(200);
        pointerRingPaint.setColor(Color.DKGRAY);
        pointerRingPaint.setStyle(Paint.Style.STROKE);
        pointerRingPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        tapAnimator.setDuration(TAP_DURATION_MS);
        // The infinite reverse repeat makes a 600 ms shrink followed by a 600 ms grow, over and
        // over.
        tapAnimator.setRepeatCount(ValueAnimator.INFINITE);
        tapAnimator.setRepeatMode(ValueAnimator.REVERSE);
        tapAnimator.addUpdateListener(animation -> {
            tapScale = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public Overlay setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public Overlay setPointerStyle(PointerStyle pointerStyle) {
        this.pointerStyle = pointerStyle;
        return this;
    }

    public Overlay setOverlayStyle(OverlayStyle overlayStyle) {
        this.overlayStyle = overlayStyle;
        return this;
    }

    /**
     * Shows the overlay over the activity's content, with its hole and pointer on the target.
     */
    public Overlay setTarget(View target) {
        this.target = target;
        // Added only once, so a second setTarget just moves the hole and pointer to the new
        // target.
        if (getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!tapAnimator.isStarted()) {
            tapAnimator.start();
        }
        invalidate();
        return this;
    }

    public void dismiss() {
        tapAnimator.cancel();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null && isInLayout()) {
            // dismissed by a layout pass (a logo page recycled): its parent is mid-way through its children
            parent.post(() -> parent.removeView(this));
        } else if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target == null) {
            return;
        }
        // Positions are read on every frame, so the hole follows a target that moves after layout.
        OverlayStyle style = overlayStyle;
        // The style's own target takes precedence, which lets the hole surround a different view
        // from the one given to setTarget.
        Rect bounds = boundsOf(style.target != null ? style.target : target);
        holeBounds.set(bounds.left - style.paddingLeft, bounds.top - style.paddingTop,
                bounds.right + style.paddingRight, bounds.bottom + style.paddingBottom);
        circleHole = style.shape == OverlayStyle.Shape.Circle;
        hole.reset();
        if (circleHole) {
            // A zero radius gives the circle through the corners of the padded rectangle: bounds
            // of 100 by 100 give a radius of about 70.7.
            holeRadius = style.radius > 0 ? style.radius
                    : (float) Math.hypot(holeBounds.width(), holeBounds.height()) / 2f;
            hole.addCircle(holeBounds.centerX(), holeBounds.centerY(), holeRadius, Path.Direction.CW);
        } else {
            hole.addRoundRect(holeBounds, style.radius, style.radius, Path.Direction.CW);
        }
        // INVERSE_WINDING fills everything outside the shape, which leaves the hole undimmed.
        hole.setFillType(Path.FillType.INVERSE_WINDING);
        // The colour resource is resolved on every frame, and 0 selects the default dim colour.
        dimPaint.setColor(style.backgroundColorRes != 0
                ? ContextCompat.getColor(getContext(), style.backgroundColorRes) : DEFAULT_DIM_COLOR);
        canvas.drawPath(hole, dimPaint);

        PointerStyle pointer = pointerStyle;
        // Without its own target, the pointer uses the hole target's unpadded bounds.
        Rect pointerBounds = pointer.target != null ? boundsOf(pointer.target) : bounds;
        float x = pointer.origin == PointerStyle.FROM_CORNER ? pointerBounds.left : pointerBounds.exactCenterX();
        float y = pointer.origin == PointerStyle.FROM_CORNER ? pointerBounds.top : pointerBounds.exactCenterY();
        // Fractions scale by the target's size: setScale(0.7f, 0.7f) on bounds at left 10, top 20,
        // 200 by 100 puts the centre at 150, 90.
        x += pointer.fraction ? pointer.x * pointerBounds.width() : pointer.x;
        y += pointer.fraction ? pointer.y * pointerBounds.height() : pointer.y;
        int defaultSize = (int) (DEFAULT_POINTER_DP * getResources().getDisplayMetrics().density);
        // Unset sizes use 48 dp (96 px at density 2), and the smaller side gives the diameter, so
        // the pointer stays round.
        int size = Math.min(pointer.width > 0 ? pointer.width : defaultSize, pointer.height > 0 ? pointer.height : defaultSize);
        // tapScale makes the drawn radius pulse between half the size and three eighths of it.
        float radius = size / 2f * tapScale;
        canvas.drawCircle(x, y, radius, pointerPaint);
        canvas.drawCircle(x, y, radius, pointerRingPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event reach the views drawn below the overlay.
        if (mode != Mode.ClickOnly) {
            return false;
        }
        // In ClickOnly mode a touch inside the hole is declined, so it passes on to the target;
        // any other touch is consumed here.
        return !inHole(event.getX(), event.getY());
    }

    private boolean inHole(float x, float y) {
        if (circleHole) {
            return Math.hypot(x - holeBounds.centerX(), y - holeBounds.centerY()) <= holeRadius;
        }
        return holeBounds.contains(x, y);
    }

    /**
     * @return the view's bounds in this overlay's coordinates
     */
    private Rect boundsOf(View view) {
        int[] viewLocation = new int[2];
        int[] overlayLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        getLocationInWindow(overlayLocation);
        // Subtracting the overlay's window position converts to overlay coordinates: a view at 50,
        // 300 under an overlay at 0, 80 gives left 50, top 220.
        int left = viewLocation[0] - overlayLocation[0];
        int top = viewLocation[1] - overlayLocation[1];
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
