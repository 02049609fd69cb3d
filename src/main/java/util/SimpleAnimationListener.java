/*
 * Empty bodies for all three callbacks, so an anonymous subclass needs to override only the one it
 * uses.
 */
package util;

import android.view.animation.Animation;

/**
 * An animation listener whose methods do nothing, so subclasses override only what they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
