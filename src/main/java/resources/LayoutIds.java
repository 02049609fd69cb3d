/*
 * Constants hold layout resource ids for inflation; fragmentMatches is named in a different style
 * from the other two.
 */
package resources;

/**
 * Layouts of the multiplayer screens.
 * Each member aliases the id aapt generates in R.
 */
public final class LayoutIds {
    public static final int fragmentMatches = com.telvevel.logocore.R.layout.fragment_matches;
    public static final int MP_MAIN_LAYOUT = com.telvevel.logocore.R.layout.mp_main_layout;
    public static final int MP_PLAY_LAYOUT = com.telvevel.logocore.R.layout.mp_play_layout;
}
