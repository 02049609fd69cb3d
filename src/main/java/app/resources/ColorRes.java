/*
 * Lists colour ids the code applies at run time. By name prefix they fall into the WIN, LOSS, TIE
 * and NEUTRAL set, dialog and gradient backgrounds, multiplayer text, sort icons, status, timer,
 * toast kinds and tooltips. Several names look alike but point at different colour resources, such
 * as gradient_end, gradientEnd and gradientEndColor. Changing one of those values leaves the
 * others as they are.
 */
package app.resources;

/**
 * Colours the code applies at run time.
 * Each member aliases the id aapt generates in R.
 */
public final class ColorRes {
    /**
     * The COLOR_ names are colour resources that are themselves named in upper case; values
     * resources allow this, unlike resource file names. These are plain ints, so the compiler
     * cannot tell them from other ids; pass them only to colour lookups.
     */
    public static final int COLOR_FINISHED_BACKGROUND = com.telvevel.logocore.R.color.COLOR_FINISHED_BACKGROUND;
    public static final int COLOR_LOSS = com.telvevel.logocore.R.color.COLOR_LOSS;
    public static final int COLOR_NEUTRAL = com.telvevel.logocore.R.color.COLOR_NEUTRAL;
    public static final int COLOR_TIE = com.telvevel.logocore.R.color.COLOR_TIE;
    public static final int COLOR_WIN = com.telvevel.logocore.R.color.COLOR_WIN;
    /**
     * The dialog background is split into a center id and an edge id.
     */
    public static final int dialog_bg_color_center = com.telvevel.logocore.R.color.dialog_bg_color_center;
    public static final int dialog_bg_color_edge = com.telvevel.logocore.R.color.dialog_bg_color_edge;
    /**
     * Three start/end families live side by side: gradient_start/gradient_end,
     * gradientStart/gradientEnd and gradientStartColor/gradientEndColor. That makes six separate
     * resources in all.
     */
    public static final int gradient_end = com.telvevel.logocore.R.color.gradient_end;
    public static final int gradient_start = com.telvevel.logocore.R.color.gradient_start;
    public static final int gradientEnd = com.telvevel.logocore.R.color.gradientEnd;
    public static final int gradientEndColor = com.telvevel.logocore.R.color.gradientEndColor;
    public static final int gradientStart = com.telvevel.logocore.R.color.gradientStart;
    public static final int gradientStartColor = com.telvevel.logocore.R.color.gradientStartColor;
    /**
     * multiplayer_text has a _locked variant, just as sort_icon has an _active one; each variant
     * is its own resource.
     */
    public static final int multiplayer_text = com.telvevel.logocore.R.color.multiplayer_text;
    public static final int multiplayer_text_locked = com.telvevel.logocore.R.color.multiplayer_text_locked;
    public static final int refreshIndicator = com.telvevel.logocore.R.color.refreshIndicator;
    public static final int search_icon_tint = com.telvevel.logocore.R.color.search_icon_tint;
    public static final int sort_icon = com.telvevel.logocore.R.color.sort_icon;
    public static final int sort_icon_active = com.telvevel.logocore.R.color.sort_icon_active;
    public static final int status_busy = com.telvevel.logocore.R.color.status_busy;
    public static final int status_offline = com.telvevel.logocore.R.color.status_offline;
    public static final int status_online = com.telvevel.logocore.R.color.status_online;
    public static final int timer_end = com.telvevel.logocore.R.color.timer_end;
    public static final int timer_start = com.telvevel.logocore.R.color.timer_start;
    /**
     * The toast colours come as a background id and a text id for each of five kinds: default,
     * error, extra, info and warning.
     */
    public static final int toast_default_background = com.telvevel.logocore.R.color.toast_default_background;
    public static final int toast_default_text = com.telvevel.logocore.R.color.toast_default_text;
    public static final int toast_error_background = com.telvevel.logocore.R.color.toast_error_background;
    public static final int toast_error_text = com.telvevel.logocore.R.color.toast_error_text;
    public static final int toast_extra_background = com.telvevel.logocore.R.color.toast_extra_background;
    public static final int toast_extra_text = com.telvevel.logocore.R.color.toast_extra_text;
    public static final int toast_info_background = com.telvevel.logocore.R.color.toast_info_background;
    public static final int toast_info_text = com.telvevel.logocore.R.color.toast_info_text;
    public static final int toast_warning_background = com.telvevel.logocore.R.color.toast_warning_background;
    public static final int toast_warning_text = com.telvevel.logocore.R.color.toast_warning_text;
    /**
     * TOOLTIP_BACKGROUND and tooltip_background are distinct resources, as are TOOLTIP_TEXT and
     * tooltip_text. This differs from the case twins in AnimIds, which share one id.
     */
    public static final int TOOLTIP_BACKGROUND = com.telvevel.logocore.R.color.TOOLTIP_BACKGROUND;
    public static final int tooltip_background = com.telvevel.logocore.R.color.tooltip_background;
    /**
     * tooltip_primary and tooltip_secondary have no upper-case twin.
     */
    public static final int tooltip_primary = com.telvevel.logocore.R.color.tooltip_primary;
    public static final int tooltip_secondary = com.telvevel.logocore.R.color.tooltip_secondary;
    public static final int TOOLTIP_TEXT = com.telvevel.logocore.R.color.TOOLTIP_TEXT;
    public static final int tooltip_text = com.telvevel.logocore.R.color.tooltip_text;
}
