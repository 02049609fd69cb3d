/*
 * Stores the pointer's size, target and placement for Overlay to read at draw time. Every position
 * setter goes through setPosition, which replaces the origin, both values and the fraction flag
 * together, so the last call wins. Sizes of 0 mean the overlay's default.
 */
package spotlight;

import android.view.View;

/**
 * Where and how big the overlay's tapping pointer is. Its centre is placed relative to its target
 * (the overlay's target when none is set): by pixels from the target's top-left corner or centre,
 * or by fractions of the target's width and height from either. Without a position it sits on the
 * target's centre. All setters return this.
 */
public class PointerStyle {

    static final int FROM_CORNER = 0;
    static final int FROM_CENTER = 1;

    int width;
    int height;
    View target;
    int origin = FROM_CENTER;
    float x;
    float y;
    boolean fraction;

    /**
     * Only the smaller of the two is used as the pointer's diameter, so 60 by 40 draws a 40 px
     * circle.
     */
    public PointerStyle setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public PointerStyle setTarget(View target) {
        this.target = target;
        return this;
    }

    /**
     * Pixels from the target's top-left corner.
     */
    public PointerStyle setOffset(int x, int y) {
        return setPosition(FROM_CORNER, x, y, false);
    }

    /**
     * Pixels from the target's centre.
     */
    public PointerStyle setCenterOffset(int x, int y) {
        return setPosition(FROM_CENTER, x, y, false);
    }

    /**
     * Fractions of the target's width and height from its top-left corner: 0.7, 0.7 is 70 % across
     * and 70 % down.
     */
    public PointerStyle setScale(float x, float y) {
        return setPosition(FROM_CORNER, x, y, true);
    }

    /**
     * Fractions of the target's width and height from its centre.
     */
    public PointerStyle setCenterScale(float x, float y) {
        // Measured from the centre, 0.25, 0 moves the pointer a quarter of the width to the right:
        // 50 px on a target 200 px wide.
        return setPosition(FROM_CENTER, x, y, true);
    }

    private PointerStyle setPosition(int origin, float x, float y, boolean fraction) {
        this.origin = origin;
        this.x = x;
        this.y = y;
        this.fraction = fraction;
        return this;
    }
}
