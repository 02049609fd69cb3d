/*
 * Holds the hole settings that Overlay reads on every draw, so a change made after the overlay is
 * shown takes effect at its next redraw. The fields are package-private so the overlay can read
 * them; radius, padding and colour default to 0, and the shape defaults to a circle.
 */
package spotlight;

import android.view.View;

/**
 * How the overlay's hole around the target looks: its shape, corner or circle radius, padding, the
 * view it is cut around (the overlay's target when none is set) and the colour that dims the rest.
 * All setters return this.
 */
public class OverlayStyle {

    public enum Shape {
        Circle,
        Rectangle
    }

    Shape shape = Shape.Circle;
    int radius;
    int paddingLeft, paddingTop, paddingRight, paddingBottom;
    View target;
    int backgroundColorRes;

    public OverlayStyle setShape(Shape shape) {
        this.shape = shape;
        return this;
    }

    /**
     * @param type the shape as a resource integer: 0 a circle, 1 a rectangle
     */
    public OverlayStyle setShape(int type) {
        // Any value other than 1, including unknown ones, gives a circle.
        return setShape(type == 1 ? Shape.Rectangle : Shape.Circle);
    }

    /**
     * @param radius the circle's radius, or the rectangle's corner radius, in px; 0 fits a circle
     *               around the target
     */
    public OverlayStyle setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * Values are px added outward on each side of the target's bounds before the hole is shaped,
     * so negative values shrink the hole.
     */
    public OverlayStyle setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        return this;
    }

    public OverlayStyle setTarget(View target) {
        this.target = target;
        return this;
    }

    /**
     * @param colorRes a colour resource id, resolved when the overlay draws
     */
    public OverlayStyle setBackgroundColor(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }
}
