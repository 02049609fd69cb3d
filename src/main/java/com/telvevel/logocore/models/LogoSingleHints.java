/*
 * The keyboard-mode variant of the hints. The hint count becomes the number of leading letters
 * shown by Logo.getMaskedName, capped so one letter always stays hidden. A reveal goes through
 * onAnswerSelected instead of onAnswerSubmitted. Both the hint and clue counts are written to
 * KBGameData and saved after every use.
 */
package com.telvevel.logocore.models;

import app.logo.holder.LogoViewHolder;

import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.types.Logo;

/**
 * Keyboard-mode hints: each hint shows one more letter of the answer, from the start, and the
 * counts are kept in KBGameData so they are saved and synced.
 */
public class LogoSingleHints extends LogoHints {

    public LogoSingleHints(Logo logo, int hintsUsed, int cluesUsed) {
        super(logo, hintsUsed, cluesUsed);
    }

    /**
     * The answer with the hinted letters shown and the others as "_", for the keyboard; null
     * before the first hint.
     */
    @Override
    public String getCurrent() {
        return hintsUsed > 0 ? logo.getMaskedName(hintsUsed) : null;
    }

    /**
     * One letter is always left to guess.
     */
    @Override
    public boolean hasMore() {
        // Example: a 5-letter answer allows at most 4 hints, showing 4 letters; a 1-letter answer
        // allows none.
        return hintsUsed < logo.getLetterCount() - 1;
    }

    @Override
    protected void submitAnswer(LogoViewHolder holder, Logo logo) {
        holder.onAnswerSelected(logo.getName());
    }

    @Override
    protected void save() {
        KBGameData data = GameData.getInstance().getKBGameData();
        data.setLogoHints(logo.getLid(), hintsUsed);
        data.setLogoClues(logo.getLid(), cluesUsed);
        // Saves once, after both counts are set, so they are kept together.
        GameData.getInstance().save();
    }
}
