/*
 * Names the drawable ids the code uses, one field per resource, and no two fields share a
 * resource. Field and resource names differ in form: camelCase fields such as hintsIcon point at
 * snake_case files such as hints_icon, and DRAWER_SHADOW points at drawer_shadow. When looking for
 * the file, search for the R name rather than the field name.
 */
package app.resources;

/**
 * Drawables: icons, backgrounds and images of the screens.
 * Each member aliases the id aapt generates in R.
 */
public final class DrawableIds {
    /**
     * a0 aliases the drawable literally named a0 and has no link to F0.
     */
    public static final int a0 = com.telvevel.logocore.R.drawable.a0;
    /**
     * The fields ending in Url are drawable ids, not addresses. animatedImageUrl,
     * backgroundImageUrl, levelImageUrl, logoImageUrl and titleImageUrl each hold an int that
     * points at a bundled file.
     */
    public static final int animatedImageUrl = com.telvevel.logocore.R.drawable.animated_image_url;
    public static final int backgroundImageUrl = com.telvevel.logocore.R.drawable.background_image_url;
    public static final int button_badge_icon = com.telvevel.logocore.R.drawable.button_badge_icon;
    public static final int button_left_background = com.telvevel.logocore.R.drawable.button_left_background;
    public static final int daily_badge = com.telvevel.logocore.R.drawable.daily_badge;
    /**
     * daily_badge and daily_locked_badge are two separate drawables, as are multiplayer_button and
     * multiplayer_button_locked.
     */
    public static final int daily_locked_badge = com.telvevel.logocore.R.drawable.daily_locked_badge;
    public static final int defaultPackTypeImage = com.telvevel.logocore.R.drawable.default_pack_type_image;
    public static final int dialog_app_info = com.telvevel.logocore.R.drawable.dialog_app_info;
    public static final int dialog_banner = com.telvevel.logocore.R.drawable.dialog_banner;
    public static final int dialog_gift_icon = com.telvevel.logocore.R.drawable.dialog_gift_icon;
    public static final int DRAWER_SHADOW = com.telvevel.logocore.R.drawable.drawer_shadow;
    public static final int earn_item_divider = com.telvevel.logocore.R.drawable.earn_item_divider;
    /**
     * File-based resource names may contain only lower-case letters, digits, underscores and dots.
     * For that reason the capital-letter fields F0, N, R, X, Y and Z point at files prefixed
     * upper_.
     */
    public static final int F0 = com.telvevel.logocore.R.drawable.upper_f0;
    public static final int header_text_background = com.telvevel.logocore.R.drawable.header_text_background;
    public static final int headerBackground = com.telvevel.logocore.R.drawable.header_background;
    public static final int hintsIcon = com.telvevel.logocore.R.drawable.hints_icon;
    /**
     * The ic_ icons include on and off pairs for accel and sound, and a plain and _active pair for
     * sort. The four ic_toast_ icons match the toast kinds in ColorRes, except that there is no
     * default icon.
     */
    public static final int ic_accel_off = com.telvevel.logocore.R.drawable.ic_accel_off;
    public static final int ic_accel_on = com.telvevel.logocore.R.drawable.ic_accel_on;
    public static final int ic_daily_reminder = com.telvevel.logocore.R.drawable.ic_daily_reminder;
    public static final int ic_facebook = com.telvevel.logocore.R.drawable.ic_facebook;
    public static final int ic_google = com.telvevel.logocore.R.drawable.ic_google;
    public static final int ic_message = com.telvevel.logocore.R.drawable.ic_message;
    public static final int ic_messenger = com.telvevel.logocore.R.drawable.ic_messenger;
    public static final int ic_sort = com.telvevel.logocore.R.drawable.ic_sort;
    public static final int ic_sort_active = com.telvevel.logocore.R.drawable.ic_sort_active;
    public static final int ic_sound_off = com.telvevel.logocore.R.drawable.ic_sound_off;
    public static final int ic_sound_on = com.telvevel.logocore.R.drawable.ic_sound_on;
    public static final int ic_toast_error = com.telvevel.logocore.R.drawable.ic_toast_error;
    public static final int ic_toast_extra = com.telvevel.logocore.R.drawable.ic_toast_extra;
    public static final int ic_toast_info = com.telvevel.logocore.R.drawable.ic_toast_info;
    public static final int ic_toast_warning = com.telvevel.logocore.R.drawable.ic_toast_warning;
    public static final int levelImageUrl = com.telvevel.logocore.R.drawable.level_image_url;
    public static final int listDivider = com.telvevel.logocore.R.drawable.list_divider;
    /**
     * Three ids share the login_ prefix: background, logo and top.
     */
    public static final int login_background = com.telvevel.logocore.R.drawable.login_background;
    public static final int login_logo = com.telvevel.logocore.R.drawable.login_logo;
    public static final int login_top = com.telvevel.logocore.R.drawable.login_top;
    public static final int logoImageUrl = com.telvevel.logocore.R.drawable.logo_image_url;
    /**
     * Three separate ids share the main_ prefix.
     */
    public static final int main_background = com.telvevel.logocore.R.drawable.main_background;
    public static final int main_overlay = com.telvevel.logocore.R.drawable.main_overlay;
    public static final int main_wrapper_background = com.telvevel.logocore.R.drawable.main_wrapper_background;
    public static final int match_background = com.telvevel.logocore.R.drawable.match_background;
    public static final int multiplayer_badge = com.telvevel.logocore.R.drawable.multiplayer_badge;
    public static final int multiplayer_button = com.telvevel.logocore.R.drawable.multiplayer_button;
    public static final int multiplayer_button_locked = com.telvevel.logocore.R.drawable.multiplayer_button_locked;
    public static final int N = com.telvevel.logocore.R.drawable.upper_n;
    public static final int no_hints_image = com.telvevel.logocore.R.drawable.no_hints_image;
    public static final int pack_badge = com.telvevel.logocore.R.drawable.pack_badge;
    public static final int perfectScoreImage = com.telvevel.logocore.R.drawable.perfect_score_image;
    /**
     * Inside this class a bare R would resolve to this int field rather than the generated class,
     * because a variable name wins over a type name. That is why every line writes
     * com.telvevel.logocore.R in full.
     */
    public static final int R = com.telvevel.logocore.R.drawable.upper_r;
    public static final int rewardClaimedIcon = com.telvevel.logocore.R.drawable.reward_claimed_icon;
    public static final int shop_divider = com.telvevel.logocore.R.drawable.shop_divider;
    /**
     * sign_in_icon and sign_in_alt_icon are two different drawables.
     */
    public static final int sign_in_alt_icon = com.telvevel.logocore.R.drawable.sign_in_alt_icon;
    public static final int sign_in_icon = com.telvevel.logocore.R.drawable.sign_in_icon;
    /**
     * tab_selected and tab_unselected are separate drawables, one for each tab state.
     */
    public static final int tab_selected = com.telvevel.logocore.R.drawable.tab_selected;
    public static final int tab_unselected = com.telvevel.logocore.R.drawable.tab_unselected;
    public static final int titleImageUrl = com.telvevel.logocore.R.drawable.title_image_url;
    public static final int try_again_icon = com.telvevel.logocore.R.drawable.try_again_icon;
    public static final int watch_video_image = com.telvevel.logocore.R.drawable.watch_video_image;
    public static final int X = com.telvevel.logocore.R.drawable.upper_x;
    public static final int Y = com.telvevel.logocore.R.drawable.upper_y;
    public static final int Z = com.telvevel.logocore.R.drawable.upper_z;
}
