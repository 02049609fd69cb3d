/*
 * Tracks how many option hints and which clues were used for one logo. Each purchase is charged to
 * User with a cost from ConfigManager and then kept through save. Option hints are capped at two:
 * the first costs first_hint_cost and each later one costs second_hint_cost. Each clue costs
 * second_hint_cost and is recorded as a bit in cluesUsed. The attempt constructor reads the hint
 * count from the CurrentAttempt and saves back to it. The count-taking constructor has no attempt,
 * so its save writes nothing unless a subclass overrides it.
 */
package com.telvevel.logocore.models;

import android.text.TextUtils;

import app.logo.holder.LogoViewHolder;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;

/**
 * The hint state of one logo in multiple-choice mode: each hint takes out one wrong option, the
 * clues show the logo's clue texts, and the reveal gives the answer. Each use costs hints from the
 * user; the state lives in the pack's current attempt when there is one.
 */
public class LogoHints {

    private static final int MAX_OPTION_HINTS = 2;

    protected final Logo logo;
    private final CurrentAttempt attempt;
    protected int hintsUsed;
    /**
     * Bit 1 is clue 1 and bit 2 is clue 2; for example, 3 means both were bought.
     */
    protected int cluesUsed;

    public LogoHints(Logo logo, CurrentAttempt attempt) {
        this.logo = logo;
        this.attempt = attempt;
        this.hintsUsed = attempt.getLogoHints(logo.getLid());
    }

    public LogoHints(Logo logo, int hintsUsed, int cluesUsed) {
        this.logo = logo;
        this.attempt = null;
        this.hintsUsed = hintsUsed;
        this.cluesUsed = cluesUsed;
    }

    /**
     * Hints used so far: 0 before the first.
     */
    public int getHintsCount() {
        return hintsUsed;
    }

    /**
     * The number of wrong options taken out.
     */
    public int getHintsValue() {
        return hintsUsed;
    }

    /**
     * Null until a hint is used.
     */
    public String getCurrent() {
        return hintsUsed > 0 ? String.valueOf(hintsUsed) : null;
    }

    public boolean hasMore() {
        return hintsUsed < MAX_OPTION_HINTS;
    }

    protected int getNextCost() {
        // With costs of 1 and 3, for example, the first hint is charged 1 and the second is
        // charged 3.
        return hintsUsed == 0 ? ConfigManager.getInstance().getFirstHintCost()
                : ConfigManager.getInstance().getSecondHintCost();
    }

    public boolean canGetNext() {
        return hasMore() && User.getInstance().getHints() >= getNextCost();
    }

    public void getNext() {
        // Only hasMore is checked here, not the user's balance, so callers ask canGetNext first.
        if (!hasMore()) {
            return;
        }
        User.getInstance().deductHints(getNextCost(), "hint");
        // The count rises after the charge, and save then keeps it, so the same options stay
        // removed after a restart.
        hintsUsed++;
        save();
    }

    public boolean hasClue1() {
        return !TextUtils.isEmpty(logo.getClue1());
    }

    public boolean hasClue2() {
        return !TextUtils.isEmpty(logo.getClue2());
    }

    public boolean isClue1Used() {
        return (cluesUsed & 1) != 0;
    }

    public boolean isClue2Used() {
        return (cluesUsed & 2) != 0;
    }

    public String getClue1() {
        return logo.getClue1();
    }

    public String getClue2() {
        return logo.getClue2();
    }

    /**
     * A clue costs what the second hint costs.
     */
    public boolean canGetClue() {
        return User.getInstance().getHints() >= ConfigManager.getInstance().getSecondHintCost();
    }

    public void useClue1() {
        useClue(1);
    }

    public void useClue2() {
        useClue(2);
    }

    private void useClue(int bit) {
        // A clue already bought is not charged again.
        if ((cluesUsed & bit) != 0) {
            return;
        }
        User.getInstance().deductHints(ConfigManager.getInstance().getSecondHintCost(), "clue");
        cluesUsed |= bit;
        save();
    }

    public boolean canReveal() {
        return User.getInstance().getHints() >= ConfigManager.getInstance().getRevealCost();
    }

    /**
     * Charges the reveal, marks the logo so its solve earns no award, and answers it for the
     * player.
     */
    public void revealAnswer(LogoViewHolder holder, Logo logo) {
        User.getInstance().deductHints(ConfigManager.getInstance().getRevealCost(), "reveal");
        // Set before submitAnswer, so the logo is already marked when the answer is handled.
        logo.setRevealUsed(true);
        submitAnswer(holder, logo);
    }

    protected void submitAnswer(LogoViewHolder holder, Logo logo) {
        holder.onAnswerSubmitted(logo.getName());
    }

    /**
     * Keeps the counts where the logo's progress is stored.
     */
    protected void save() {
        if (attempt != null) {
            // Writes the count into the attempt, then saves the multiple-choice data to
            // preferences at once.
            attempt.setLogoHints(logo.getLid(), hintsUsed);
            MCGameData.getInstance().saveGameDataInPref(true);
        }
    }
}
