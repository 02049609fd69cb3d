/*
 * Gives the code one place to name its anim resources. The upper-case ENTER, EXIT, POP_ENTER and
 * POP_EXIT hold the same ids as their lower-case twins, so either spelling loads the same
 * animation file.
 */
package app.resources;

/**
 * View animations, also used as fragment transitions.
 * Each member aliases the id aapt generates in R.
 */
public final class AnimIds {
    public static final int answer_out = com.telvevel.logocore.R.anim.answer_out;
    public static final int countdownAnimation = com.telvevel.logocore.R.anim.countdown_animation;
    /**
     * ENTER and enter are equal ints. If the enter resource is renamed, both lines must change
     * together.
     */
    public static final int ENTER = com.telvevel.logocore.R.anim.enter;
    public static final int enter = com.telvevel.logocore.R.anim.enter;
    public static final int EXIT = com.telvevel.logocore.R.anim.exit;
    public static final int exit = com.telvevel.logocore.R.anim.exit;
    public static final int fade_in = com.telvevel.logocore.R.anim.fade_in;
    public static final int fade_out = com.telvevel.logocore.R.anim.fade_out;
    public static final int fragment_enter = com.telvevel.logocore.R.anim.fragment_enter;
    public static final int gradient_in = com.telvevel.logocore.R.anim.gradient_in;
    public static final int invite_in = com.telvevel.logocore.R.anim.invite_in;
    public static final int invite_slide_in = com.telvevel.logocore.R.anim.invite_slide_in;
    public static final int left_slide_out = com.telvevel.logocore.R.anim.left_slide_out;
    /**
     * logo_enter and logo_exit are their own pair of files, separate from enter and exit.
     */
    public static final int logo_enter = com.telvevel.logocore.R.anim.logo_enter;
    public static final int logo_exit = com.telvevel.logocore.R.anim.logo_exit;
    public static final int POP_ENTER = com.telvevel.logocore.R.anim.pop_enter;
    public static final int pop_enter = com.telvevel.logocore.R.anim.pop_enter;
    public static final int POP_EXIT = com.telvevel.logocore.R.anim.pop_exit;
    public static final int pop_exit = com.telvevel.logocore.R.anim.pop_exit;
    /**
     * Each slide name maps to its own file. right_slide_in and right_slide_out are two resources,
     * not one played in reverse.
     */
    public static final int right_slide_in = com.telvevel.logocore.R.anim.right_slide_in;
    public static final int right_slide_out = com.telvevel.logocore.R.anim.right_slide_out;
    public static final int slide_in = com.telvevel.logocore.R.anim.slide_in;
    public static final int slide_out = com.telvevel.logocore.R.anim.slide_out;
}
