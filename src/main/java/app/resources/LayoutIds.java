/*
 * Upper-case fields point at lower-case layout files, for example PACKS_SUBHEADER at
 * packs_subheader, because layout file names must be lower case.
 */
package app.resources;

/**
 * Layouts of the packs screen.
 * Each member aliases the id aapt generates in R.
 */
public final class LayoutIds {
    public static final int PACK_TYPE_ITEM = com.telvevel.logocore.R.layout.pack_type_item;
    public static final int PACKS = com.telvevel.logocore.R.layout.packs;
    public static final int PACKS_SUBHEADER = com.telvevel.logocore.R.layout.packs_subheader;
}
