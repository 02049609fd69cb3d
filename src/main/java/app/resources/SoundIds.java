/*
 * Names the raw clips the code plays. Some names alias the same file: CLICK and click both hold
 * R.raw.click, and dialog_open and dialogOpen both hold R.raw.dialog_open, so each of those pairs
 * is an equal int. dialog_open_sound is a separate file.
 */
package app.resources;

/**
 * Raw sound clips played through the sound pool.
 * Each member aliases the id aapt generates in R.
 */
public final class SoundIds {
    /**
     * answer_correct, correct_answer and correct_answer_mc are three separate files, and
     * answer_wrong, wrong_answer and wrong_answer_mc are three more. Choose a sound by its R name,
     * not by how close the field name reads.
     */
    public static final int answer_correct = com.telvevel.logocore.R.raw.answer_correct;
    public static final int answer_wrong = com.telvevel.logocore.R.raw.answer_wrong;
    public static final int CLICK = com.telvevel.logocore.R.raw.click;
    public static final int click = com.telvevel.logocore.R.raw.click;
    public static final int correct_answer = com.telvevel.logocore.R.raw.correct_answer;
    public static final int correct_answer_mc = com.telvevel.logocore.R.raw.correct_answer_mc;
    public static final int dialog_alert = com.telvevel.logocore.R.raw.dialog_alert;
    public static final int dialog_open = com.telvevel.logocore.R.raw.dialog_open;
    public static final int dialog_open_sound = com.telvevel.logocore.R.raw.dialog_open_sound;
    public static final int dialogOpen = com.telvevel.logocore.R.raw.dialog_open;
    /**
     * The upper-case names here, such as MATCH_END and SOUND_WIN, have no lower-case twin. Each
     * points at a lower-case file, because raw file names must be lower case.
     */
    public static final int MATCH_END = com.telvevel.logocore.R.raw.match_end;
    public static final int match_found = com.telvevel.logocore.R.raw.match_found;
    public static final int MATCH_START = com.telvevel.logocore.R.raw.match_start;
    public static final int question_start = com.telvevel.logocore.R.raw.question_start;
    public static final int round_start = com.telvevel.logocore.R.raw.round_start;
    public static final int screen_open = com.telvevel.logocore.R.raw.screen_open;
    public static final int SOUND_LOSS = com.telvevel.logocore.R.raw.sound_loss;
    public static final int SOUND_NEUTRAL = com.telvevel.logocore.R.raw.sound_neutral;
    public static final int SOUND_POPUP = com.telvevel.logocore.R.raw.sound_popup;
    public static final int SOUND_TIE = com.telvevel.logocore.R.raw.sound_tie;
    public static final int SOUND_WIN = com.telvevel.logocore.R.raw.sound_win;
    public static final int tab_switch = com.telvevel.logocore.R.raw.tab_switch;
    /**
     * tick has three variants, tick_early, tick_middle and tick_late, and each is its own file.
     */
    public static final int tick = com.telvevel.logocore.R.raw.tick;
    public static final int tick_early = com.telvevel.logocore.R.raw.tick_early;
    public static final int tick_late = com.telvevel.logocore.R.raw.tick_late;
    public static final int tick_middle = com.telvevel.logocore.R.raw.tick_middle;
    public static final int wrong_answer = com.telvevel.logocore.R.raw.wrong_answer;
    public static final int wrong_answer_mc = com.telvevel.logocore.R.raw.wrong_answer_mc;
}
