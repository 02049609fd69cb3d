/*
 * Uses default methods, so an implementer writes only onResult while the other animator callbacks
 * do nothing.
 */
package util;

import android.animation.Animator;

/**
 * Receives the animation of a list item once the item's appearance animation has ended; added to
 * that animation as its listener.
 */
public interface ViewCallback extends Animator.AnimatorListener {
    void onResult(Animator result);

    /**
     * An Animator also reaches onAnimationEnd after cancel, so onResult runs for a cancelled
     * animation as well.
     */
    @Override
    default void onAnimationEnd(Animator animation) {
        onResult(animation);
    }

    @Override
    default void onAnimationStart(Animator animation) {
    }

    @Override
    default void onAnimationCancel(Animator animation) {
    }

    @Override
    default void onAnimationRepeat(Animator animation) {
    }
}
