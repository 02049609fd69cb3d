/*
 * The ids come in pairs per clue: the plain drawable and its _used variant, each a separate file.
 */
package app.resources;

/**
 * Drawables of the two clue buttons of a logo page, unused and used.
 * Each member aliases the id aapt generates in R.
 */
public final class ClueDrawables {
    public static final int clue1 = com.telvevel.logocore.R.drawable.clue1;
    public static final int clue1_used = com.telvevel.logocore.R.drawable.clue1_used;
    public static final int clue2 = com.telvevel.logocore.R.drawable.clue2;
    public static final int clue2_used = com.telvevel.logocore.R.drawable.clue2_used;
}
