/*
 * Holds the animator given at construction and returns that same reference; nothing here starts,
 * stops or configures it.
 */
package views;

import android.animation.Animator;

/**
 * The appearance effect of one list item: the animator that plays when the item first shows.
 */
public class ViewEffect {

    private final Animator animator;

    public ViewEffect(Animator animator) {
        this.animator = animator;
    }

    public Animator getAnimator() {
        return animator;
    }
}
