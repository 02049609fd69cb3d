/*
 * Collects the dimension ids the code reads at run time. By name prefix they cover answers and
 * options, buttons, the banner, headers, the hint dialog, the tray, the tutorial pointer, the
 * video button and wiki text. The fields are plain ints, so nothing at compile time stops one from
 * reaching a colour or string lookup. Pass each one only to a dimension read.
 */
package app.resources;

/**
 * Dimensions the code reads, two of them float values (guideline percents).
 * Each member aliases the id aapt generates in R.
 */
public final class Dimens {
    /**
     * answer_max_height, answer_option_height and mc_answer_option_height are three separate
     * heights. The mc_ one is not an alias of the plain one.
     */
    public static final int answer_max_height = com.telvevel.logocore.R.dimen.answer_max_height;
    public static final int answer_option_height = com.telvevel.logocore.R.dimen.answer_option_height;
    public static final int answer_spacing = com.telvevel.logocore.R.dimen.answer_spacing;
    public static final int answers_arrow_height = com.telvevel.logocore.R.dimen.answers_arrow_height;
    public static final int banner_height = com.telvevel.logocore.R.dimen.banner_height;
    /**
     * Button padding has separate horizontal and vertical ids.
     */
    public static final int buttons_padding_horizontal = com.telvevel.logocore.R.dimen.buttons_padding_horizontal;
    public static final int buttons_padding_vertical = com.telvevel.logocore.R.dimen.buttons_padding_vertical;
    public static final int daily_top_spacing = com.telvevel.logocore.R.dimen.daily_top_spacing;
    public static final int free_offer_button_width = com.telvevel.logocore.R.dimen.free_offer_button_width;
    public static final int friend_item_width = com.telvevel.logocore.R.dimen.friend_item_width;
    public static final int header_padding = com.telvevel.logocore.R.dimen.header_padding;
    /**
     * The hint dialog has two margin ids: one for the title's top and one for the stats' bottom.
     */
    public static final int hint_dialog_stats_bottom_margin = com.telvevel.logocore.R.dimen.hint_dialog_stats_bottom_margin;
    public static final int hint_dialog_title_top_margin = com.telvevel.logocore.R.dimen.hint_dialog_title_top_margin;
    public static final int hints_flag_height = com.telvevel.logocore.R.dimen.hints_flag_height;
    public static final int login_button_padding = com.telvevel.logocore.R.dimen.login_button_padding;
    public static final int mc_answer_option_height = com.telvevel.logocore.R.dimen.mc_answer_option_height;
    public static final int option_margin_top = com.telvevel.logocore.R.dimen.option_margin_top;
    public static final int title_bar_height = com.telvevel.logocore.R.dimen.title_bar_height;
    public static final int tray_margin_bottom = com.telvevel.logocore.R.dimen.tray_margin_bottom;
    public static final int tutorial_pointer_size = com.telvevel.logocore.R.dimen.tutorial_pointer_size;
    public static final int video_button_width = com.telvevel.logocore.R.dimen.video_button_width;
    public static final int wiki_text_margin = com.telvevel.logocore.R.dimen.wiki_text_margin;
}
