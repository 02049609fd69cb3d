/*
 * An attr id is resolved against the current theme, not read directly as a value.
 */
package app.resources;

/**
 * Theme attributes the code resolves.
 * Each member aliases the id aapt generates in R.
 */
public final class AttrIds {
    public static final int claimed_text_color = com.telvevel.logocore.R.attr.claimed_text_color;
}
