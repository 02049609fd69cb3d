/*
 * Gives stable names to boolean resource ids. Each field holds a resource id, not the flag itself,
 * so a reader must resolve it through Resources to get the boolean.
 */
package resources;

/**
 * Layout switches read by LayoutConfig.
 * Each member aliases the id aapt generates in R.
 */
public final class LayoutFlags {
    public static final int BADGE_SUPPORT = com.telvevel.logocore.R.bool.BADGE_SUPPORT;
    public static final int DIALOG_HINTS_EARNED_WITH_IMAGE = com.telvevel.logocore.R.bool.DIALOG_HINTS_EARNED_WITH_IMAGE;
    public static final int DIALOG_NO_HINTS_WITH_IMAGE = com.telvevel.logocore.R.bool.DIALOG_NO_HINTS_WITH_IMAGE;
    public static final int DIALOG_WATCH_VIDEO_WITH_IMAGE = com.telvevel.logocore.R.bool.DIALOG_WATCH_VIDEO_WITH_IMAGE;
    public static final int EARN_HINTS_SUB_HEADER = com.telvevel.logocore.R.bool.EARN_HINTS_SUB_HEADER;
    public static final int MAIN_STATS_ICON = com.telvevel.logocore.R.bool.MAIN_STATS_ICON;
    public static final int MAIN_WRAPPER_BACKGROUND_IMAGE = com.telvevel.logocore.R.bool.MAIN_WRAPPER_BACKGROUND_IMAGE;
    public static final int PACK_SUBHEADER_ICON = com.telvevel.logocore.R.bool.PACK_SUBHEADER_ICON;
    /**
     * The field names are upper case while the aliased resource names are lower case; a lookup in
     * R uses the lower-case names.
     */
    public static final int PACK_TYPES_EXPANDED_ITEM_WITH_HORIZONTAL_PROGRESSBAR = com.telvevel.logocore.R.bool.pack_types_expanded_item_with_horizontal_progressbar;
    public static final int PACKS_ITEM_DEFAULT_WITH_PROGRESSBAR = com.telvevel.logocore.R.bool.packs_item_default_with_progressbar;
    public static final int SUBHEADER_SCROLLABLE = com.telvevel.logocore.R.bool.SUBHEADER_SCROLLABLE;
}
