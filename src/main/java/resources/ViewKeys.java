/*
 * The field holds the dimen resource id; its float value is read through Resources.
 */
package resources;

/**
 * Float values read by LayoutConfig (pack types view: 1 list, 2 grid, 3 linear layout).
 * Each member aliases the id aapt generates in R.
 */
public final class ViewKeys {
    public static final int PACK_TYPES_VIEW = com.telvevel.logocore.R.dimen.PACK_TYPES_VIEW;
}
