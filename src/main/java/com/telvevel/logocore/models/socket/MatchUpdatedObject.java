/*
 * Holds one OpponentMatch payload, which its single getter returns as stored.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.OpponentMatch;

/**
 * A row of the player's match list changed ("matchUpdated").
 */
public class MatchUpdatedObject {

    private OpponentMatch opponentMatch;

    public OpponentMatch getOpponentMatch() {
        return opponentMatch;
    }
}
