/*
 * Pairs the busy player with a match id; both getters return the values exactly as stored,
 * possibly null.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;

/**
 * An invited player is busy in another match ("opponentBusy").
 */
public class OpponentBusyObject {

    private String matchId;
    private MPPlayer player;

    public String getMatchId() {
        return matchId;
    }

    public MPPlayer getPlayer() {
        return player;
    }
}
