/*
 * Turns a list of effect codes into one AnimationSet and starts it on the view. build walks the
 * codes in order and makes an animation for each known code, using the first spec's pivot and
 * easing; slide and scale take their key values and easing from the second spec instead. Unknown
 * codes are ignored, a fade is added when nothing was made, and the repeat code makes every child
 * loop. start then sets the duration and delay on the whole set.
 */
package ui;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The screens' view animations, built from effect codes and {@link BorderSpec}s. The animation is
 * set on the view at once (view.getAnimation() is not null after a call, so a listener can be
 * attached to it) and starts after its delay.
 * <p>
 * Effect codes:
 * <ul>
 * <li>30 drift: a slow zoom to 115 % (backgrounds)</li>
 * <li>31 enter: fades in while growing from 80 %</li>
 * <li>32 fade: fades in</li>
 * <li>34 slide: slides into place over the spec's values (from values[1] to values[0], in px),
 * by default over its own height from below</li>
 * <li>35 scale: scales from the spec's from-values to its to-values (x, y), by default 1 to 1.1</li>
 * <li>36 shake: shakes sideways</li>
 * <li>37 pulse: a quick grow to 110 %</li>
 * <li>50 repeat: the whole animation repeats for ever, there and back</li>
 * </ul>
 * No effect at all fades the view in.
 */
public class AnimationUtils {

    public static final int DRIFT = 30;
    public static final int ENTER = 31;
    public static final int FADE = 32;
    public static final int SLIDE = 34;
    public static final int SCALE = 35;
    public static final int SHAKE = 36;
    public static final int PULSE = 37;
    public static final int REPEAT = 50;

    /**
     * Default sideways swing distance in px when no swing animation is given.
     */
    private static final float SHAKE_DISTANCE_PX = 10f;
    /**
     * Number of back-and-forth cycles the shake makes over its duration.
     */
    private static final int SHAKE_CYCLES = 5;

    /**
     * The anchor, easing and key values of an animation. The anchor is the point scaling effects
     * grow from: 0 the centre, 1 the top edge, 2 the bottom edge, 3 the left edge, 4 the right edge,
     * 5 the top-left corner, 6 the bottom-right corner. The easing picks the interpolator:
     * 16 decelerate, 18 linear, 20 accelerate-decelerate, 21 overshoot, 26 anticipate-overshoot,
     * 27 bounce; other values are linear.
     */
    public static class BorderSpec {
        final int anchor;
        final int easing;
        final float[] from;
        final float[] to;

        public BorderSpec(int anchor) {
            this(anchor, 18, null, null);
        }

        public BorderSpec(int anchor, int easing) {
            this(anchor, easing, null, null);
        }

        public BorderSpec(int anchor, int easing, float[] values) {
            // values fill only from, as the slide's key values; to stays null.
            this(anchor, easing, values, null);
        }

        public BorderSpec(int anchor, int easing, float[] from, float[] to) {
            this.anchor = anchor;
            this.easing = easing;
            this.from = from;
            this.to = to;
        }

        /**
         * Fraction of the view's width: anchor 3 or 5 gives the left edge, 4 or 6 the right edge,
         * and any other anchor, including top and bottom, the middle.
         */
        float pivotX() {
            switch (anchor) {
                case 3:
                case 5:
                    return 0f;
                case 4:
                case 6:
                    return 1f;
                default:
                    return 0.5f;
            }
        }

        /**
         * Fraction of the height: anchor 1 or 5 gives the top, 2 or 6 the bottom, so anchor 6
         * pivots at 1, 1, the bottom-right corner.
         */
        float pivotY() {
            switch (anchor) {
                case 1:
                case 5:
                    return 0f;
                case 2:
                case 6:
                    return 1f;
                default:
                    return 0.5f;
            }
        }

        /**
         * A new interpolator is made on each call, so no two animations share one.
         */
        Interpolator interpolator() {
            switch (easing) {
                case 16:
                    return new DecelerateInterpolator();
                case 20:
                    return new AccelerateDecelerateInterpolator();
                case 21:
                    return new OvershootInterpolator();
                case 26:
                    return new AnticipateOvershootInterpolator();
                case 27:
                    return new BounceInterpolator();
                default:
                    return new LinearInterpolator();
            }
        }
    }

    public static void animate(View view, int durationMs, int[] effects, BorderSpec spec) {
        animateWithDelay(view, durationMs, 0, effects, spec);
    }

    /**
     * @param specs the first gives the animation's anchor and easing; a second, when given, the key
     *              values and easing of the effects
     */
    public static void animateWithDelay(View view, int durationMs, int delayMs, int[] effects, BorderSpec... specs) {
        // With one spec, specs[0] and the last spec are the same, so that spec fills both roles.
        start(view, build(effects, specs[0], specs[specs.length - 1], null), durationMs, delayMs);
    }

    /**
     * Shakes the view with the given animation as the shake's one swing, repeated over the duration.
     */
    public static void animateShake(View view, int durationMs, int[] effects, Animation swing) {
        // The specs are centre-anchored and linear; shake replaces the easing with its cycle
        // interpolator, so over 500 ms each of the five cycles takes 100 ms.
        start(view, build(effects, new BorderSpec(0), new BorderSpec(0), swing), durationMs, 0);
    }

    public static void fadeIn(View view) {
        Animation fade = new AlphaAnimation(0f, 1f);
        // Uses the platform's short animation time rather than a given duration.
        fade.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        view.startAnimation(fade);
    }

    public static void resetAnimation(View view) {
        // Cancels any animation on the view, including one still waiting out its start offset.
        view.clearAnimation();
    }

    private static void start(View view, AnimationSet set, int durationMs, int delayMs) {
        // An AnimationSet passes its duration down to every child, overriding the children's own
        // durations.
        set.setDuration(durationMs);
        // The offset delays the whole set, while the view already holds the animation during the
        // wait.
        set.setStartOffset(delayMs);
        view.startAnimation(set);
    }

    private static AnimationSet build(int[] effects, BorderSpec spec, BorderSpec part, Animation swing) {
        // false lets each child keep its own interpolator, so effects can ease differently.
        AnimationSet set = new AnimationSet(false);
        boolean repeat = false;
        for (int effect : effects) {
            Animation animation = null;
            Interpolator easing = spec.interpolator();
            switch (effect) {
                case DRIFT:
                    animation = scale(1f, 1f, 1.15f, 1.15f, spec);
                    break;
                case ENTER:
                    Animation fade = new AlphaAnimation(0f, 1f);
                    fade.setInterpolator(easing);
                    // The enter fade is added here directly, so only the scale goes through the
                    // shared add below.
                    set.addAnimation(fade);
                    animation = scale(0.8f, 0.8f, 1f, 1f, spec);
                    break;
                case FADE:
                    animation = new AlphaAnimation(0f, 1f);
                    break;
                case SLIDE:
                    // Key values need at least two entries: from[1] = 200 and from[0] = 0 slide
                    // the view up from 200 px below into place. Otherwise the view rises from one
                    // of its own heights below.
                    animation = part.from != null && part.from.length > 1
                            ? new TranslateAnimation(0f, 0f, part.from[1], part.from[0])
                            : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                    easing = part.interpolator();
                    break;
                case SCALE:
                    // Both arrays are read at indexes 0 and 1, x then y, while the pivot still
                    // comes from the first spec.
                    animation = part.from != null && part.to != null
                            ? scale(part.from[0], part.from[1], part.to[0], part.to[1], spec)
                            : scale(1f, 1f, 1.1f, 1.1f, spec);
                    easing = part.interpolator();
                    break;
                case SHAKE:
                    // A given swing is used as it is; the cycle interpolator turns it into
                    // repeated back-and-forth motion.
                    animation = swing != null ? swing : new TranslateAnimation(0f, SHAKE_DISTANCE_PX, 0f, 0f);
                    easing = new CycleInterpolator(SHAKE_CYCLES);
                    break;
                case PULSE:
                    animation = scale(1f, 1f, 1.1f, 1.1f, spec);
                    break;
                case REPEAT:
                    // Adds no animation itself; it marks the set for looping once all codes are
                    // read.
                    repeat = true;
                    break;
            }
            if (animation != null) {
                animation.setInterpolator(easing);
                set.addAnimation(animation);
            }
        }
        // Also reached when effects is empty or holds only unknown codes or the repeat code.
        if (set.getAnimations().isEmpty()) {
            Animation fade = new AlphaAnimation(0f, 1f);
            fade.setInterpolator(spec.interpolator());
            set.addAnimation(fade);
        }
        if (repeat) {
            // An AnimationSet does not repeat itself; its children do.
            for (Animation animation : set.getAnimations()) {
                // The children share the set's duration, so they turn around together.
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.REVERSE);
            }
        }
        return set;
    }

    private static Animation scale(float fromX, float fromY, float toX, float toY, BorderSpec spec) {
        // Pivots are fractions of the view's own size, taken from the spec's anchor.
        return new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, spec.pivotX(),
                Animation.RELATIVE_TO_SELF, spec.pivotY());
    }
}
