/*
 * Pairs a locked and an unlocked style id for the daily button and its hint, so a caller picks one
 * of each pair by the puzzle's lock state.
 */
package resources;

/**
 * Text styles that LTextView.applyStyle applies to the daily puzzle button and hint.
 * Each member aliases the id aapt generates in R.
 */
public final class StyleIds {
    public static final int daily_button_locked = com.telvevel.logocore.R.style.daily_button_locked;
    public static final int daily_button_unlocked = com.telvevel.logocore.R.style.daily_button_unlocked;
    public static final int daily_hint_locked = com.telvevel.logocore.R.style.daily_hint_locked;
    public static final int daily_hint_unlocked = com.telvevel.logocore.R.style.daily_hint_unlocked;
}
