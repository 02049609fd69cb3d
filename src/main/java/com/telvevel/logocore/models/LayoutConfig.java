/*
 * Exposes layout switches defined as app resources. init copies named integer and boolean
 * resources into static fields during startup; Game.init calls it. The query methods instead read
 * their flags, or the pack-types view value, through ResourceUtils on every call.
 */
package com.telvevel.logocore.models;

import android.content.Context;

import resources.LayoutFlags;
import resources.ViewKeys;

import util.ResourceUtils;

public class LayoutConfig {
    private static final String TAG = "LayoutConfig";

    /**
     * The three pack-types view kinds. isPackTypesViewList and its two siblings compare the
     * configured value against these.
     */
    public static final int PACK_TYPES_VIEW_LIST = 1;
    public static final int PACK_TYPES_VIEW_GRID = 2;
    public static final int PACK_TYPES_VIEW_LINEAR_LAYOUT = 3;

    /* Valid values of the pack types view:
    *
    *   1 - PACK_TYPES_VIEW_LIST
    *   2 - PACK_TYPES_VIEW_GRID
    *   3 - PACK_TYPES_VIEW_LINEAR_LAYOUT
    *
    */

    public static int iap_view;

    /**
     * The field name carries a "layout_" prefix that its resource name,
     * "header_background_image_enabled", lacks.
     */
    public static boolean layout_header_background_image_enabled;

    // pack types fragment
    public static boolean pack_types_colors_enabled;

    public static boolean pack_types_expanded_item_with_horizontal_progressbar;
    public static boolean main_screen_image_background;

    // logos
    public static boolean logo_category_ribbon_enabled;
    public static int logos_item_min_height;
    public static boolean logo_image_background_smart_fill;
    public static boolean packs_item_default_with_progressbar;

    public static boolean leaderboard_scrim_enabled;
    public static boolean player_image_rounded;
    public static boolean shop_earn_item_divider_enabled;

    /**
     * Each value is found by resource name and type and read from ResourceUtils' resources. This
     * must run before any of these fields is read; until then they keep their defaults of false or
     * 0.
     */
    public static void init(Context context) {
        // The shop IAP view is the only integer read here; every other value is a boolean
        // resource.
        iap_view = ResourceUtils.getResources().getInteger(ResourceUtils.getIdentifier("shop_iap_view", "integer"));

        layout_header_background_image_enabled = ResourceUtils.getResources().getBoolean(ResourceUtils.getIdentifier("header_background_image_enabled", "bool"));

        pack_types_colors_enabled = ResourceUtils.getResources().getBoolean(ResourceUtils.getIdentifier("pack_types_colors_enabled", "bool"));
        logo_category_ribbon_enabled = ResourceUtils.getResources().getBoolean(ResourceUtils.getIdentifier("logo_category_ribbon_enabled", "bool"));

        leaderboard_scrim_enabled = ResourceUtils.getResources().getBoolean(ResourceUtils.getIdentifier("leaderboard_scrim_enabled", "bool"));
        logo_image_background_smart_fill = ResourceUtils.getResources().getBoolean(ResourceUtils.getIdentifier("logo_image_background_smart_fill", "bool"));
        player_image_rounded = ResourceUtils.getResources().getBoolean(ResourceUtils.getIdentifier("player_image_rounded", "bool"));
        shop_earn_item_divider_enabled = ResourceUtils.getResources().getBoolean(ResourceUtils.getIdentifier("shop_earn_item_divider_enabled", "bool"));

        // This field comes from a boolean resource read by name, while
        // isPackTypesExpandedItemWithHorizontalProgressbar reads a LayoutFlags entry through
        // ResourceUtils.isEnabled, so the two values come from separate paths.
        pack_types_expanded_item_with_horizontal_progressbar = ResourceUtils.getResources().getBoolean(ResourceUtils.getIdentifier("pack_types_expanded_item_with_horizontal_progressbar", "bool"));

        packs_item_default_with_progressbar = ResourceUtils.getResources().getBoolean(ResourceUtils.getIdentifier("packs_item_default_with_progressbar", "bool"));
    }

    /**
     * These flag queries are not cached: each call asks ResourceUtils again and returns whatever
     * it reports at that moment.
     */
    public static boolean isSubheaderScrollable() {
        return ResourceUtils.isEnabled(LayoutFlags.SUBHEADER_SCROLLABLE);
    }

    public static boolean isDialogWatchVideoWithImage() {
        return ResourceUtils.isEnabled(LayoutFlags.DIALOG_WATCH_VIDEO_WITH_IMAGE);
    }

    public static boolean isDialogHintsEarnedWithImage() {
        return ResourceUtils.isEnabled(LayoutFlags.DIALOG_HINTS_EARNED_WITH_IMAGE);
    }

    public static boolean isDialogNoHintsWithImage() {
        return ResourceUtils.isEnabled(LayoutFlags.DIALOG_NO_HINTS_WITH_IMAGE);
    }

    public static boolean isMainStatsIconEnabled() {
        return ResourceUtils.isEnabled(LayoutFlags.MAIN_STATS_ICON);
    }

    public static boolean hasPackSubheaderIcon() {
        return ResourceUtils.isEnabled(LayoutFlags.PACK_SUBHEADER_ICON);
    }

    public static boolean hasMainWrapperBackgroundImage() {
        return ResourceUtils.isEnabled(LayoutFlags.MAIN_WRAPPER_BACKGROUND_IMAGE);
    }

    public static boolean hasBadgeSupport() {
        return ResourceUtils.isEnabled(LayoutFlags.BADGE_SUPPORT);
    }

    /**
     * The configured value is read as a float and compared with an int constant, so only an exact
     * whole value matches. A value of 1.0 selects list, 2.0 grid and 3.0 linear layout, while a
     * value such as 2.5 matches none of the three.
     */
    public static boolean isPackTypesViewList() {
        return ResourceUtils.getFloat(ViewKeys.PACK_TYPES_VIEW) == PACK_TYPES_VIEW_LIST;
    }

    public static boolean isPackTypesViewGrid() {
        return ResourceUtils.getFloat(ViewKeys.PACK_TYPES_VIEW) == PACK_TYPES_VIEW_GRID;
    }

    public static boolean isPackTypesViewLinearLayout() {
        return ResourceUtils.getFloat(ViewKeys.PACK_TYPES_VIEW) == PACK_TYPES_VIEW_LINEAR_LAYOUT;
    }

    public static boolean isPackTypesExpandedItemWithHorizontalProgressbar() {
        return ResourceUtils.isEnabled(LayoutFlags.PACK_TYPES_EXPANDED_ITEM_WITH_HORIZONTAL_PROGRESSBAR);
    }

    /**
     * Like the expanded-item query above, this reads a LayoutFlags entry, separately from the
     * packs_item_default_with_progressbar field that init fills from a named resource.
     */
    public static boolean isPacksItemDefaultWithProgressbar() {
        return ResourceUtils.isEnabled(LayoutFlags.PACKS_ITEM_DEFAULT_WITH_PROGRESSBAR);
    }

    public static boolean isEarnHintsSubHeaderEnabled() {
        return ResourceUtils.isEnabled(LayoutFlags.EARN_HINTS_SUB_HEADER);
    }
}
