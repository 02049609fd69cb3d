/*
 * Keeps the style ids together in one place, and no two fields share a resource, even where the
 * names look alike. dialogStyle, dialog_base and STYLE_DIALOG are three separate styles.
 * dialog_animation, dialog_enter_animation, dialog_resume_animation and dialog_window_animation
 * are four more.
 */
package app.resources;

/**
 * Dialog themes and window-animation styles.
 * Each member aliases the id aapt generates in R.
 */
public final class StyleIds {
    /**
     * The upper-case ANIM_ styles are separate from open_animation and resume_animation further
     * down, so changing one leaves the others as they are.
     */
    public static final int ANIM_ENTER = com.telvevel.logocore.R.style.ANIM_ENTER;
    public static final int ANIM_RESUMED = com.telvevel.logocore.R.style.ANIM_RESUMED;
    public static final int ANIM_SIMPLE_ENTER = com.telvevel.logocore.R.style.ANIM_SIMPLE_ENTER;
    public static final int daily_dialog = com.telvevel.logocore.R.style.daily_dialog;
    public static final int defaultTheme = com.telvevel.logocore.R.style.defaultTheme;
    public static final int dialog_animation = com.telvevel.logocore.R.style.dialog_animation;
    public static final int dialog_base = com.telvevel.logocore.R.style.dialog_base;
    public static final int dialog_enter_animation = com.telvevel.logocore.R.style.dialog_enter_animation;
    public static final int dialog_guest_login = com.telvevel.logocore.R.style.dialog_guest_login;
    public static final int dialog_login_options = com.telvevel.logocore.R.style.dialog_login_options;
    public static final int dialog_resume_animation = com.telvevel.logocore.R.style.dialog_resume_animation;
    public static final int dialog_window_animation = com.telvevel.logocore.R.style.dialog_window_animation;
    public static final int dialogStyle = com.telvevel.logocore.R.style.dialogStyle;
    public static final int full_screen_dialog = com.telvevel.logocore.R.style.full_screen_dialog;
    public static final int open_animation = com.telvevel.logocore.R.style.open_animation;
    public static final int option_dialog_theme = com.telvevel.logocore.R.style.option_dialog_theme;
    public static final int queued_dialog_theme = com.telvevel.logocore.R.style.queued_dialog_theme;
    /**
     * resultDialogStyle and resultDialogTheme are two separate styles.
     */
    public static final int resultDialogStyle = com.telvevel.logocore.R.style.resultDialogStyle;
    public static final int resultDialogTheme = com.telvevel.logocore.R.style.resultDialogTheme;
    public static final int resume_animation = com.telvevel.logocore.R.style.resume_animation;
    public static final int STYLE_DIALOG = com.telvevel.logocore.R.style.STYLE_DIALOG;
    /**
     * TimedToastAnimation and TimedToastTheme are two separate styles that share the TimedToast
     * prefix.
     */
    public static final int TimedToastAnimation = com.telvevel.logocore.R.style.TimedToastAnimation;
    public static final int TimedToastTheme = com.telvevel.logocore.R.style.TimedToastTheme;
    public static final int windowAnimation = com.telvevel.logocore.R.style.windowAnimation;
}
