/*
 * Carries three views of one join event: the full match, the joining player and the OpponentMatch
 * list row. Each is returned as stored, with no null defaulting, unlike the player list of
 * MatchJoinedObject.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.Match;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;

/**
 * An opponent joined the player's match ("opponentJoined").
 */
public class OpponentJoinedObject {

    private Match match;
    private MPPlayer player;
    private OpponentMatch opponentMatch;

    public Match getMatch() {
        return match;
    }

    public MPPlayer getPlayer() {
        return player;
    }

    public OpponentMatch getOpponentMatch() {
        return opponentMatch;
    }
}
