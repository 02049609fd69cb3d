/*
 * A deserialized event. getOutcome turns a missing outcome into an empty string, so comparing it
 * with the known outcomes needs no null check. EventCache keys it by the opponent match id.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.OpponentMatch;

import java.io.Serializable;

/**
 * A finished match ("endGame", "matchFinished") with this player's outcome.
 */
public class MatchFinishedObject implements Serializable {

    private String outcome;
    private OpponentMatch opponentMatch;

    /**
     * "Win", "Loss", "Tie" or "Canceled"; never null.
     */
    public String getOutcome() {
        return outcome == null ? "" : outcome;
    }

    public OpponentMatch getOpponentMatch() {
        return opponentMatch;
    }
}
