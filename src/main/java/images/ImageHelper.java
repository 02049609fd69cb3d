/*
 * A static one-call wrapper that lets callers switch an image view's drawable by resource id.
 */
package images;

import android.widget.ImageView;

/**
 * Sets drawable resources on image views (the clue buttons' used and unused icons).
 */
public class ImageHelper {

    /**
     * Shows the drawable; an id of 0 clears the image.
     */
    public static void setDrawable(ImageView view, int drawableResId) {
        view.setImageResource(drawableResId);
    }
}
